/*
 * Serializable dealer record that JSONParser.parseBrandSaleInfos fills, one per entry in a city's
 * "data" array. Every field is kept as the server's string, flags and phone numbers included, with
 * no conversion or checks.
 */
package com.jalvobex.phoenixcar.model;

import java.io.Serializable;

public class SaleInfo implements Serializable {

	private static final long serialVersionUID = 10877361263723542L;
	private String address;
    /**
     * Filled from the JSON key "did", not "bid".
     */
    private String bid;
	private String coaname;
	private String coname;
	/**
	 * Kept as the raw string the server sends, not as a boolean.
	 */
	private String is_400;
	/**
	 * Comes from the entry's own "province" key, which may differ from the map key that groups it.
	 */
	private String province;
	private String show_tel;
	private String tel_400;
	private String tel_400_s;
	private String tel_sale;

	
	public String getCoaname() {
		return coaname;
	}
	public void setCoaname(String coaname) {
		this.coaname = coaname;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getConame() {
		return coname;
	}
	public void setConame(String coname) {
		this.coname = coname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIs_400() {
		return is_400;
	}
	public void setIs_400(String is_400) {
		this.is_400 = is_400;
	}
	public String getTel_400() {
		return tel_400;
	}
	public void setTel_400(String tel_400) {
		this.tel_400 = tel_400;
	}
	public String getTel_400_s() {
		return tel_400_s;
	}
	public void setTel_400_s(String tel_400_s) {
		this.tel_400_s = tel_400_s;
	}
	public String getTel_sale() {
		return tel_sale;
	}
	public void setTel_sale(String tel_sale) {
		this.tel_sale = tel_sale;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getShow_tel() {
		return show_tel;
	}
	public void setShow_tel(String show_tel) {
		this.show_tel = show_tel;
	}
	/**
	 * Prints only coaname, address, province and show_tel. A null field prints as "null".
	 */
	@Override
	public String toString() {
		return "SaleInfo [coaname=" + coaname + " address=" + address + ", province=" + province + ", show_tel=" + show_tel + "]";
	}

}
