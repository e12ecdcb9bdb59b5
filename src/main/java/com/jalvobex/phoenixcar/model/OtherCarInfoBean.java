/*
 * Plain Serializable holder for one article from the other sections. It has no ORMLite
 * annotations, so it is not mapped to a table. news_id, thumb, inputtime, wap_url and time have
 * setters only, so outside code can read just title, summary, url, category, pc_url and image.
 */
package com.jalvobex.phoenixcar.model;

import java.io.Serializable;

/**
 * 其它栏目（海外、图片、试驾等）的资讯，由 JSONParser.parseCarInfoForOther 填充。
 */
public class OtherCarInfoBean implements Serializable {

    /**
     * Fixed so that serialized instances keep deserializing while fields stay compatible; changing
     * it breaks reading them.
     */
    private static final long serialVersionUID = 6620318814570923L;

    private String news_id;
    private String title;
    /**
     * thumb and image are separate fields, and only image can be read back.
     */
    private String thumb;
    private String summary;
    /**
     * inputtime and time are both raw strings with no parsing or conversion.
     */
    private String inputtime;
    private String url;
    private String category;
    private String pc_url;
    private String wap_url;
    private String time;
    private String image;

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPc_url() {
        return pc_url;
    }

    public void setPc_url(String pc_url) {
        this.pc_url = pc_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
