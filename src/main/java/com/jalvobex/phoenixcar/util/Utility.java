/*
 * Static helpers for the rest of the app: a connectivity check, cache-folder cleanup, JSON reads
 * that fall back on null, exception-to-message mapping, reads of cached home-page JSON, and a
 * favourite check. Methods that need the application or its ORM helper use one PhoenixCarApp
 * instance, which is captured when the class is initialised.
 */
package com.jalvobex.phoenixcar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.IndexCacheBean;
import com.jalvobex.phoenixcar.model.IndexOtherCacheBean;
import com.jalvobex.phoenixcar.net.QueryException;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mCarApp is read once from PhoenixCarApp.getInstance() when the class is initialised, and it is
 * not refreshed afterwards.
 */
public class Utility extends UtilityBase {
	
	//application context
	private static PhoenixCarApp mCarApp = PhoenixCarApp.getInstance();
	
	public static boolean isNetWorkConnected(){
		ConnectivityManager connectivityManager = (ConnectivityManager) mCarApp.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives false when there is no active network. It only reports connected when the active
		// network's isConnected() is true.
		return connectivityManager.getActiveNetworkInfo() != null
				? connectivityManager.getActiveNetworkInfo().isConnected() : false;
	}


	/**
	 * 清除缓存图片
	 */
	public static void clearCacheDir(Context ctx) {
		// Deletes only the entries found one level inside each direct subfolder of the cache dir.
		// Files directly in the cache dir are skipped, because listFiles on a plain file returns
		// null. For example, cache/img/a.png is deleted, but cache/x.tmp is kept.
		File dir = ctx.getCacheDir();
		if (dir != null && dir.isDirectory()) {
			try {
				File[] children = dir.listFiles();
				if (children.length > 0) {
					for (int i = 0; i < children.length; i++) {
						File[] temp = children[i].listFiles();
						// 非目录的子项没有可删除的内容
						if (temp == null) {
							continue;
						}
						for (int x = 0; x < temp.length; x++) {
							// The delete result is not checked. File.delete only removes empty
							// directories, so a non-empty subfolder at this level stays.
							temp[x].delete();
						}
					}
				}
			} catch (Exception e) {
				// Any failure is logged and swallowed, so the caller cannot tell whether the
				// cleanup finished.
				Log.e("Cache", "failed cache clean");
			}
		}
	}

	/**
	 * 解析json字符串
	 * 
	 * @param jObj
	 *            json对象
	 * @param key
	 *            key
	 * @return
	 * @throws JSONException
	 */
	public static String parseValueOfJson(JSONObject jObj, String key)
			throws JSONException {
		// isNull is true both for a missing key and for a JSON null, so either case gives "".
		// Other values, such as numbers, come back as their string form.
		if (jObj.isNull(key)) {
			return "";
		}
		return jObj.getString(key);
	}
	
	/**
	 * 解析json字符串
	 * 
	 * @param jObj
	 *            json对象
	 * @param key
	 *            key
	 * @param defaultvalue
	 * 			  默认值
	 * @return
	 * @throws JSONException
	 */
	public static String parseValueOfJson(JSONObject jObj, String key, String defaultvalue)
			throws JSONException {
		if (jObj.isNull(key)) {
			return defaultvalue;
		}else{
			return jObj.getString(key);
		}
	}

	/**
	 * 解析json字符串(int)
	 * 
	 * @param jObj
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public static int parseIntValueOfJson(JSONObject jObj, String key)
			throws JSONException {
		// A missing or null key gives 0. getInt also accepts numeric strings such as "12", but
		// throws JSONException for a value it cannot convert.
		if (jObj.isNull(key)) {
			return 0;
		}
		return jObj.getInt(key);
	}
	
	/**
	 * 解析json字符串(int)
	 * 
	 * @param jObj
	 * @param key
	 * @param defaultvalue
	 * 			  默认值
	 * @return
	 * @throws JSONException
	 */
	public static int parseIntValueOfJson(JSONObject jObj, String key, int defaultvalue)
			throws JSONException {
		if (jObj.isNull(key)) {
			return defaultvalue;
		}else{
			return jObj.getInt(key);
		}
	}

	/**
	 * 处理网络异常，返回异常信息描述
	 * 
	 * @param ctx
	 * @param e
	 * @return 异常信息描述
	 */
	public static String getErrorMSG(Context ctx, Exception e) {
		// The order of checks matters. SocketTimeoutException, UnknownHostException,
		// ConnectException and MalformedURLException are all IOException subclasses. A timeout
		// gets the timeout text only because it is tested before the general IOException branch,
		// which would otherwise give the connection-failure text. A QueryException's own message
		// is returned unchanged.
		String errorMsg = null;
		if (e instanceof QueryException) {
			errorMsg = e.getMessage();
		} else if (e instanceof SocketTimeoutException) {
			errorMsg = ctx.getResources().getString(R.string.j_net_time_out);
		} else if (e instanceof UnknownHostException) {
			errorMsg = ctx.getResources().getString(R.string.j_unknow_host);
		} else if (e instanceof ConnectException) {
			errorMsg = ctx.getResources().getString(R.string.j_conn_refuse);
		} else if (e instanceof SocketException
				|| e instanceof IOException
				|| e instanceof MalformedURLException) {
			errorMsg = ctx.getResources().getString(R.string.j_conn_fail);
		} else if (e instanceof ParseException || e instanceof JSONException) {
			errorMsg = ctx.getResources().getString(R.string.j_json_error);
		} else {
			errorMsg = ctx.getResources().getString(R.string.serious_error);
		}
		return errorMsg;
	}
	
	/**
	 * 获取首页Cache的json数据
	 * @return
	 * @throws JSONException
	 */
	public static String getIndexCache() throws JSONException {
		// Only the first stored row is used. The result is null when the list is null or empty.
		List<IndexCacheBean> beans = mCarApp.getORMLite().getAllIndexCacheBean();
		return (beans != null && beans.size() > 0) ? beans.get(0).getJson() : null;
	}
	
	/**
	 * 获取首页Other表的json数据
	 * @param catid 分类id
	 * @return json数据，无缓存时为null
	 */
	public static String getIndexOtherCache(int catid){
		IndexOtherCacheBean indexCacheOther = mCarApp.getORMLite().getOtherIndexCacheByCatId(catid);
		return (indexCacheOther != null) ? indexCacheOther.getJson() : null;
	}
	
	/**
	 * A car counts as a favourite when any stored row has the same s_id. When one is found, the
	 * stored favourite is also updated from the passed bean, so this check has a write side
	 * effect.
	 */
	public static boolean isLove(CarInfoBean carInfoBean) {
		OrmUtil ormHelper = mCarApp.getORMLite();
		List<CarInfoBean> carLst = ormHelper.getCarInfo(carInfoBean.getS_id());
		boolean isLove = false;
		if (carLst.size() > 0) {
			isLove = true;
			//更新收藏的车辆
			ormHelper.updateFavCarBrandInfo(carInfoBean);
		}
		return isLove;
	}

	
}
