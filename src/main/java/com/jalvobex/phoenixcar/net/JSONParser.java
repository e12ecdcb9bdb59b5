/*
 * Turns server JSON into model objects. parseCarInfo and parseCarInfoForOther each map the "item"
 * array to a list of beans, and parseBrandSaleInfos groups dealers under the city name of each
 * group. parseNotificationJSON reads one car from a push message's "extra" object, and
 * parseCityInfo builds the province-to-cities cache bean. Each method uses getString or
 * getJSONArray, which throw JSONException when a key is missing. One bad entry therefore stops the
 * whole parse, and no partial result is returned.
 */
package com.jalvobex.phoenixcar.net;

import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CityCacheBean;
import com.jalvobex.phoenixcar.model.CityInfo;
import com.jalvobex.phoenixcar.model.OtherCarInfoBean;
import com.jalvobex.phoenixcar.model.SaleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Input is the JSONObject that QueryBase.commonPostRequest returns. Entries keep their array
	 * order, and an empty "item" array gives an empty list.
	 */
	public static List<CarInfoBean> parseCarInfo(JSONObject jObj)
			throws JSONException {
		List<CarInfoBean> carList = new ArrayList<CarInfoBean>();

		JSONArray jArray = jObj.getJSONArray("item");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			CarInfoBean bean = new CarInfoBean();
			bean.setId(jObject.getString("id"));
			bean.setB_id(jObject.getString("b_id"));
			bean.setS_id(jObject.getString("s_id"));
			bean.setBname(jObject.getString("bname"));
			bean.setSname(jObject.getString("sname"));
			bean.setCname(jObject.getString("cname"));
			bean.setSs_date(jObject.getString("ss_date"));
			bean.setUrl(jObject.getString("url"));
			bean.setImg(jObject.getString("img"));
			bean.setPrice(jObject.getString("price"));
			bean.setHits(jObject.getString("hits"));
			bean.setSummary(jObject.getString("summary"));
			bean.setWap_url(jObject.getString("wap_url"));
			bean.setTitle(jObject.getString("title"));
			bean.setNews_id(jObject.getString("news_id"));
			carList.add(bean);
		}
		return carList;
	}
	
	/**
	 * Each element of "items" is a city group whose "cityname" becomes the key. A repeated
	 * cityname replaces the list put under it earlier.
	 */
	public static HashMap<String, List<SaleInfo>> parseBrandSaleInfos(
			JSONObject jObj) throws JSONException {
		HashMap<String, List<SaleInfo>> map = new HashMap<String, List<SaleInfo>>();

		JSONArray array = jObj.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			// A new list is made for each group, so groups never share entries.
			ArrayList<SaleInfo> infos = new ArrayList<SaleInfo>();
			String province = obj.getString("cityname");
			JSONArray data = obj.getJSONArray("data");
			
			for (int j = 0; j < data.length(); j++) {
				JSONObject item = data.getJSONObject(j);
				SaleInfo sale = new SaleInfo();
				sale.setCoaname(item.getString("coaname"));
				// The dealer id arrives under "did" and is stored as bid.
				sale.setBid(item.getString("did"));
				sale.setConame(item.getString("coname"));
				sale.setAddress(item.getString("address"));
				sale.setIs_400(item.getString("is_400"));
				sale.setTel_400(item.getString("tel_400"));
				sale.setTel_400_s(item.getString("tel_400_s"));
				sale.setTel_sale(item.getString("tel_sale"));
				sale.setProvince(item.getString("province"));
				sale.setShow_tel(item.getString("show_tel"));
				infos.add(sale);
			}
			// An empty "data" array still adds its key, mapped to an empty list.
			map.put(province, infos);
		}

		return map;
	}	

	/**
	 * 解析生活其它数据
	 * 
	 * @param jObj
	 * @return
	 * @throws JSONException
	 */
	public static List<OtherCarInfoBean> parseCarInfoForOther(JSONObject jObj)
			throws JSONException {
		List<OtherCarInfoBean> carList = new ArrayList<OtherCarInfoBean>();

		JSONArray jArray = jObj.getJSONArray("item");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			OtherCarInfoBean bean = new OtherCarInfoBean();
			bean.setNews_id(jObject.getString("news_id"));
			bean.setTitle(jObject.getString("title"));
			bean.setThumb(jObject.getString("thumb"));
			bean.setSummary(jObject.getString("summary"));
			bean.setInputtime(jObject.getString("inputtime"));
			bean.setUrl(jObject.getString("url"));
			bean.setCategory(jObject.getString("category"));
			bean.setPc_url(jObject.getString("pc_url"));
			bean.setWap_url(jObject.getString("wap_url"));
			bean.setTime(jObject.getString("time"));
			bean.setImage(jObject.getString("image"));
			carList.add(bean);
		}
		return carList;
	}

	/**
	 * Parses the string itself, unlike the other parsers. It sets the same fields as parseCarInfo
	 * except title and news_id, which stay unset.
	 */
	public static CarInfoBean parseNotificationJSON(String jsonStr)
			throws JSONException {
		JSONObject jObj = new JSONObject(jsonStr);
		CarInfoBean bean = new CarInfoBean();
		JSONObject jObject = jObj.getJSONObject("extra");
		bean.setId(jObject.getString("id"));
		bean.setB_id(jObject.getString("b_id"));
		bean.setS_id(jObject.getString("s_id"));
		bean.setBname(jObject.getString("bname"));
		bean.setSname(jObject.getString("sname"));
		bean.setCname(jObject.getString("cname"));
		bean.setSs_date(jObject.getString("ss_date"));
		bean.setUrl(jObject.getString("url"));
		bean.setImg(jObject.getString("img"));
		bean.setPrice(jObject.getString("price"));
		bean.setHits(jObject.getString("hits"));
		bean.setSummary(jObject.getString("summary"));
		bean.setWap_url(jObject.getString("wap_url"));
		return bean;
	}

	/**
	 * First builds a flat list of cities in array order, then groups them. Grouping matches on
	 * pCode but keys the map by pName.
	 */
	public static CityCacheBean parseCityInfo(JSONArray array)
			throws JSONException {
		CityCacheBean bean = new CityCacheBean();
		HashMap<String, List<CityInfo>> map = new HashMap<String, List<CityInfo>>();
		List<CityInfo> list = new ArrayList<CityInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jobj = array.getJSONObject(i);
			CityInfo info = new CityInfo();
			info.setCityCode(jobj.getString("code"));
			info.setCityName(jobj.getString("name"));
			info.setpName(jobj.getString("pname"));
			info.setpCode(jobj.getString("pcode"));
			info.setFirstPy(jobj.getString("firstpy"));
			list.add(info);
		}
		// For each city whose pName is not yet a key, scans the whole list for cities with the
		// same pCode, which is quadratic in the city count. For example, A(pcode 1, P), B(pcode 1,
		// P) and C(pcode 2, Q) give P→[A,B] and Q→[C]. When B reaches this step P is already a
		// key, so it is skipped.
		for (int i = 0; i < list.size(); i++) {
			CityInfo info = list.get(i);
			if (map.containsKey(info.getpName())) {
				continue;
			} else {
				List<CityInfo> cityList = new ArrayList<CityInfo>();
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getpCode().equals(info.getpCode())) {
						cityList.add(list.get(j));
					}
				}
				map.put(info.getpName(), cityList);
			}
		}
		bean.setCityMap(map);
		// Stamps the parse time as Date.toString() in the default time zone.
		bean.setTime(Calendar.getInstance().getTime().toString());
		return bean;
	}

}
