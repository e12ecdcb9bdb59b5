/*
 * Fetches car news, brand sales, price quotes and city lists from remote endpoints and turns the
 * replies into model objects through JSONParser. The two news-list methods share one caching
 * pattern. When the network is up, a request for page 0 deletes the stored entry, fetches fresh
 * JSON and stores that first page through the app's ORMLite helper. When offline, they parse the
 * cached string instead. City data works the other way round: the stored cache is read first, and
 * the network is used only when it is absent or empty. The inherited request helpers can throw
 * I/O, JSON or QueryException, which callers must handle.
 */
package com.jalvobex.phoenixcar.net;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CityCacheBean;
import com.jalvobex.phoenixcar.model.IndexCacheBean;
import com.jalvobex.phoenixcar.model.IndexOtherCacheBean;
import com.jalvobex.phoenixcar.model.OtherCarInfoBean;
import com.jalvobex.phoenixcar.model.SaleInfo;
import com.jalvobex.phoenixcar.util.Utility;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHelper extends QueryBase {

	/**
	 * 首页
	 * 有网络时请求并缓存第一页，无网络时读取缓存
	 */
	public static List<CarInfoBean> getCarForMonth(int page, int pageSize)
			throws MalformedURLException, IOException, JSONException, QueryException {
		JSONObject tempJson = null;
		List<CarInfoBean> mResults = null;
		
		// The current year is stored with the cached first page; it is not sent with the request.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		boolean isNetworkCon = Utility.isNetWorkConnected();
		String cacheStr = Utility.getIndexCache();
		
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("page", page + "");
		parm.put("pagesize", pageSize + "");
		
		if (isNetworkCon) {
			// Only a page 0 request replaces the cache, so loading later pages never disturbs the
			// stored first page.
			if (cacheStr != null && page == 0) { // 删除缓存
				PhoenixCarApp.getInstance().getORMLite().delOneIndexCache();
			}
			tempJson = commonPostRequest(BASE_URL_HEAD, parm, null);
			// Only page 0 is written to the cache, so offline reads always return the first page,
			// whatever page was requested.
			if (page == 0) {
				IndexCacheBean cacheBean = new IndexCacheBean();
				cacheBean.setMonthId("1");
				cacheBean.setYear(year);
				cacheBean.setJson(tempJson.toString());
				PhoenixCarApp.getInstance().getORMLite().insertIndexCache(cacheBean);
			}
		} else {
			// Offline, the cached first-page string is parsed; the page and pagesize parameters
			// play no part here.
			tempJson = new JSONObject(cacheStr);
		}
		
		// A reply without an "item" array makes the method return null rather than an empty list.
		if (tempJson.optJSONArray("item") != null) {
			mResults = JSONParser.parseCarInfo(tempJson);
		}
		
		return mResults;
		
	}
	
	/**
	 * 根据品牌获取销售信息
	 */
	public static HashMap<String, List<SaleInfo>> getBrandSaleInfo(String brand)
			throws MalformedURLException, IOException, JSONException, QueryException {
		HashMap<String, List<SaleInfo>> mResult = null;
		
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("brand", brand);
		JSONObject json = commonGetRequest(parm);
		
		// A non-zero "flag" is treated as success; a zero flag or a missing "items" array returns
		// null.
		if (json.getInt("flag") != 0) {
			if (json.optJSONArray("items") != null) {
				mResult = JSONParser.parseBrandSaleInfos(json);
			}
		}
		return mResult;
	}
	
	/**
	 * 按栏目获取资讯列表
	 * 有网络时请求并缓存第一页，无网络时读取缓存
	 */
	public static List<OtherCarInfoBean> getCarForOther(int catid, int page, int pageSize) throws MalformedURLException,
			IOException, JSONException, QueryException {
		List<OtherCarInfoBean> mResults = null;
		JSONObject jsonTemp = null;
		boolean isNetworkCon = Utility.isNetWorkConnected();
		
		String cacheStr = Utility.getIndexOtherCache(catid);
		
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("catid", catid + "");
		parm.put("page", page + "");
		parm.put("pagesize", pageSize + "");
		
		if (isNetworkCon) {
			if (cacheStr != null && page == 0) { // 删除缓存
				PhoenixCarApp.getInstance().getORMLite().delOneIndexOtherCache(catid);
			}
			// The raw response string is kept so it can be cached verbatim and reparsed later when
			// offline.
			String resultStr = doHttpClientGet("http://203.0.113.76/api/cms_news.php", parm);
			jsonTemp = new JSONObject(resultStr);
			if (page == 0) {
				IndexOtherCacheBean cacheBean = new IndexOtherCacheBean();
				cacheBean.setCatid(catid);
				cacheBean.setJson(resultStr);
				PhoenixCarApp.getInstance().getORMLite().insertIndexOtherCache(cacheBean);
			}
		} else {
			jsonTemp = new JSONObject(cacheStr);
		}

		if (jsonTemp.optJSONArray("item") != null) {
			mResults = JSONParser.parseCarInfoForOther(jsonTemp);
		}
		return mResults;

	}
	
	/**
	 * 询价
	 */
	public static String getPriceOfSales(String userName, String mobile,
			String cityCode, String brandId, String serialId,
			String guidePrice, String serialName) throws MalformedURLException,
			IOException, JSONException, QueryException {

		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("userName", userName);
		parm.put("mobile", mobile);
		parm.put("city", cityCode);
		parm.put("brandId", brandId);
		parm.put("serialId", serialId);
		// carId is always sent as "-1"; only the series identifies the car.
		parm.put("carId", "-1");
		parm.put("guidePrice", guidePrice);
		parm.put("serialName", serialName);
		String resultStr = doHttpClientGet(
				"http://dealer.autonews.example/sms/mobileMessageHander", parm);
		System.out.print(resultStr);

		return resultStr;
	}
	
	
	/**
	 * 获取城市列表，缓存为空时从网上获取
	 */
	public static CityCacheBean getCityInfo() throws MalformedURLException, IOException, JSONException, QueryException {
		CityCacheBean cityCacheBean = PhoenixCarApp.getInstance().getORMLite().getCityCache();
		// The network is used only when there is no cached bean or its city map is empty;
		// otherwise the cached bean is returned unchanged.
		if (cityCacheBean == null || cityCacheBean.getCityMap().size() <= 0 ) {
			String resultStr = doHttpClientGet("http://203.0.113.76/api/all_city.php",null);
			JSONArray jsonArray = new JSONArray(resultStr);
			// An empty array leaves cityCacheBean as it was (null or the empty cached bean), and
			// that value is still passed to insertCityCacheBean.
			if (jsonArray.length() > 0) {
				cityCacheBean = JSONParser.parseCityInfo(jsonArray);
			}
			PhoenixCarApp.getInstance().getORMLite().insertCityCacheBean(cityCacheBean);
		} 
		return cityCacheBean;
	}


}
