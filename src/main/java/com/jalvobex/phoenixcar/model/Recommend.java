/*
 * Has getters but no setters. Gson writes the private fields directly by reflection, so each field
 * name must stay equal to its key in the reply.
 */
package com.jalvobex.phoenixcar.model;

/**
 * 精品推荐的一个应用，由 gson 从 moreApps 回复 [{"name","icon","downloadUrl"}] 填充。
 */
public class Recommend {

    private String name;
    private String icon;
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
