/*
 * ORMLite table row for one brand, with columns named after the fields. Its database key _id is
 * separate from the brand's own id string.
 */
package com.jalvobex.phoenixcar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 品牌信息。id、name、logo 由 gson 从品牌列表填充；brandIndex（分组字母）、position（组内顺序）
 * 和 isSubs（1 已订阅，0 未订阅）由本地写入。
 */
@DatabaseTable
public class CarBrandInfoBean {

    /**
     * Filled in by ORMLite on insert; it is unrelated to id.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String id;
    @DatabaseField
    private String logo;
    @DatabaseField
    private String name;
    @DatabaseField
    private String brandIndex;
    /**
     * SubsListAdapter reads this value to pick the switch image.
     */
    @DatabaseField
    private int isSubs;
    @DatabaseField
    private int position;

    /**
     * Setting the key lets an existing row be the target of an ORMLite update or delete, which
     * match rows by this field.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * brandIndex and position have setters but no getters, so their values are read back only
     * through the table columns.
     */
    public void setBrandIndex(String brandIndex) {
        this.brandIndex = brandIndex;
    }

    public int getIsSubs() {
        return isSubs;
    }

    public void setIsSubs(int isSubs) {
        this.isSubs = isSubs;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
