/*
 * ORMLite table row that caches a map from province name to its cities, along with a time string.
 * JSONParser.parseCityInfo fills both fields.
 */
package com.jalvobex.phoenixcar.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 城市信息缓存（暂时只缓存城市信息）
 * 
 */

@DatabaseTable
public class CityCacheBean {
    private static final long serialVersionUID = 5698445558426587L;

    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * DataType.SERIALIZABLE makes ORMLite store the whole map as Java-serialized bytes, so every
     * CityInfo in it must be serializable.
     */
    @DatabaseField(indexName = "cityMap", dataType = DataType.SERIALIZABLE)
    private HashMap<String, List<CityInfo>> cityMap;

    /**
     * Holds Date.toString() of the moment the map was parsed, as plain text.
     */
    @DatabaseField(indexName = "time")
    private String time;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public HashMap<String, List<CityInfo>> getCityMap() {
        return cityMap;
    }

    public void setCityMap(HashMap<String, List<CityInfo>> cityMap) {
        this.cityMap = cityMap;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
