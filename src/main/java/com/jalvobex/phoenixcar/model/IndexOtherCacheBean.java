/*
 * ORMLite table row that caches the raw JSON text returned for one list category id, so that a
 * category's data can be stored and read back without calling the server.
 */
package com.jalvobex.phoenixcar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 首页其它辅助样式缓存
 * 
 */
@DatabaseTable
public class IndexOtherCacheBean implements Serializable {

    private static final long serialVersionUID = 855451362198L;

    /**
     * ORMLite assigns _id on insert, so a new bean's value is only meaningful after it has been
     * created in the table.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * item.catid（当前列表catid）
     */
    @DatabaseField(indexName = "catid")
    private int catid;

    /**
     * 返回的json数据
     */
    @DatabaseField(indexName = "json")
    private String json;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
