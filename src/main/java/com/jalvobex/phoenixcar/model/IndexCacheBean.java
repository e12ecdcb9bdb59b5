/*
 * ORMLite row that caches the unparsed response text of a first page together with a monthId and a
 * year. Reading the cache means parsing json again.
 */
package com.jalvobex.phoenixcar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 首页新车列表第一页缓存
 * 
 */
@DatabaseTable
public class IndexCacheBean {

    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * Written through setMonthId only; there is no getter.
     */
    @DatabaseField
    private String monthId;

    /**
     * 缓存时的年份
     */
    @DatabaseField
    private int year;

    /**
     * 返回的json数据
     */
    @DatabaseField
    private String json;

    public void setMonthId(String monthId) {
        this.monthId = monthId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
