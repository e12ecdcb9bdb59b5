/*
 * Plain Serializable holder of a city's code and name plus its province's name and code. It has no
 * ORMLite annotations; CityAdapter shows its cityName.
 */
package com.jalvobex.phoenixcar.model;

import java.io.Serializable;

/**
 * 城市信息，由 JSONParser.parseCityInfo 填充，序列化后存于 CityCacheBean。
 */
public class CityInfo implements Serializable {

    /**
     * Serialized instances are cached, so changing this value would make every earlier cached copy
     * fail to deserialize.
     */
    private static final long serialVersionUID = 4417093325180061L;

    private String cityCode;
    private String cityName;
    private String pName;
    private String pCode;
    private String firstPy;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpCode() {
        return pCode;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }

    /**
     * firstPy has a setter but no getter here.
     */
    public void setFirstPy(String firstPy) {
        this.firstPy = firstPy;
    }

}
