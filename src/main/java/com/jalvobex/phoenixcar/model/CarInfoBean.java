/*
 * Holds one new-car record. The same class is both parsed from server data and stored as an
 * ORMLite row, and it is Serializable so a record can go through Java serialization. Every data
 * field is a String, including price, hits and ss_date, so no number or date conversion happens in
 * this class.
 */
package com.jalvobex.phoenixcar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 新车信息（我喜欢的车存于本表）。字段名即服务器 JSON 的键名，也是表的列名。
 */
@DatabaseTable
public class CarInfoBean implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize. Keeping it fixed
     * lets compatible field changes still read old data.
     */
    private static final long serialVersionUID = 3120945712804417L;

    /**
     * The local database key, generated on insert and never part of the server data.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * The server's record id, kept apart from _id, so the same record stored twice gets two _id
     * values with the same id.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String b_id;
    @DatabaseField
    private String s_id;
    @DatabaseField
    private String bname;
    @DatabaseField
    private String sname;
    @DatabaseField
    private String cname;
    /**
     * Stored as text, so sorting or comparing this column in the database compares strings, not
     * dates.
     */
    @DatabaseField
    private String ss_date;
    @DatabaseField
    private String url;
    @DatabaseField
    private String img;
    /**
     * Kept as text exactly as received. Nothing here converts it to a number.
     */
    @DatabaseField
    private String price;
    /**
     * Also text, so ordering by hits in the database is lexical: for example, "9" sorts after
     * "10".
     */
    @DatabaseField
    private String hits;
    @DatabaseField
    private String summary;
    /**
     * Stored apart from url; each has its own getter and column.
     */
    @DatabaseField
    private String wap_url;
    @DatabaseField
    private String title;
    @DatabaseField
    private String news_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getSs_date() {
        return ss_date;
    }

    public void setSs_date(String ss_date) {
        this.ss_date = ss_date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * news_id has a setter only, so once stored it is read back only through its column.
     */
    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

}
