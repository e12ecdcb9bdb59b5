/*
 * Static HTTP helpers that the rest of the app calls. doPostRequest sends a multipart/form-data
 * POST through HttpURLConnection, after detectProxy has chosen a mobile HTTP proxy or none, and
 * returns the response body as one string. commonPostRequest and commonPostRequestPhone wrap it.
 * They check that the body begins with an expected JSON prefix and then parse it. doHttpClientGet
 * sends the query parameters as a GET through Apache HttpClient, and commonGetRequest parses its
 * result. All requests share the static mProxy field, which each POST resets.
 */
package com.jalvobex.phoenixcar.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvobex.phoenixcar.PhoenixCarApp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBase {
	protected static final String BASE_URL_HEAD = "action=get_xinche";

	protected static final String BASE_URL = "http://newsfeed.example/app/xinche/news_list.php?";

	protected static final String BASE_URL_CITY = "http://203.0.113.10/api/all_city.php";
	
	protected static final String BASE_URL_PRICE = "http://quotes.example/sms/mobileMessageHander?";

	protected static final String BASE_URL_PHONE = "http://newsfeed.example/app/xinche/api/brand_dealer.php";
	
	protected static final String BASE_URL_OTHERCARINFO = "http://203.0.113.10/api/cms_news.php?";
	
	
	/**
	 * In milliseconds, used for both the connect and read timeouts of POSTs.
	 */
	protected static int CONNTIMEOUT = 30000;
	protected static String LINE_END = "\r\n";
	/**
	 * Used with TWO_HYPENS to mark each part and, with trailing hyphens, the end of the body.
	 */
	protected static String BOUNDARY = "******";
	protected static String TWO_HYPENS = "--";
	protected static String ENCODING_UTF8 = "utf-8";
	protected static String MULTIPART_FORM_DATA = "multipart/form-data;boundary=";
	/**
	 * The response must begin with exactly these characters. Leading whitespace or another first
	 * key makes analyzeJSONDATA throw.
	 */
	protected static String FLAG_DATA_STATUS = "{\"item\"";
	protected static String ERROR_DATA_FORMAT = "返回数据格式错误！";
	
	/**
	 * Shared by every request. detectProxy sets it before each POST: the proxy of a mobile network
	 * when one is set, otherwise null.
	 */
	static Proxy mProxy = null;

	/**
	 * A prefix check is done before full parsing, so a body that is valid JSON but starts
	 * differently still fails with ERROR_DATA_FORMAT.
	 */
	private static JSONObject analyzeJSONDATA(String strJSONDATA)
			throws JSONException, QueryException {
		if (!strJSONDATA.startsWith(FLAG_DATA_STATUS))
			throw (new JSONException(ERROR_DATA_FORMAT));

		return new JSONObject(strJSONDATA);
	}
	

	/**
	 * Reads the active network on every call. Only an available mobile network with a default
	 * proxy host sets mProxy; Wi-Fi or no network leaves it null.
	 */
	private static void detectProxy() {
		ConnectivityManager cm = (ConnectivityManager) PhoenixCarApp.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		mProxy = null;
		if (ni != null && ni.isAvailable()
				&& ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (proxyHost != null) {
				InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
				mProxy = new Proxy(Proxy.Type.HTTP, sa);
			}
		}
	}

	/**
	 * Body layout for the map {a:"1"} and no file is: --******, CRLF, Content-Disposition:
	 * form-data; name="a";, two CRLFs, 1, CRLF, --******--, CRLF. The response lines are joined
	 * with their line breaks dropped.
	 */
	public static String doPostRequest(String strUrl,
			HashMap<String, String> map, File mediaFile)
			throws MalformedURLException, IOException {

		detectProxy();
		URL url = new URL(strUrl);
		HttpURLConnection conn;
		if (mProxy != null)
			conn = (HttpURLConnection) url.openConnection(mProxy);
		else
			conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(CONNTIMEOUT);
		conn.setReadTimeout(CONNTIMEOUT);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("User-Agent", "sampleclient/Android");
		conn.setRequestProperty("Charset", ENCODING_UTF8);
		conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + BOUNDARY);

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
	
		// When map and mediaFile are both null, no body is written at all.
		if (map != null) {
			for (Map.Entry<String, String> param : map.entrySet()) {
				dos.writeBytes(TWO_HYPENS + BOUNDARY + LINE_END);
				// Field names go through writeBytes, which keeps only the low byte of each char,
				// so only ASCII names arrive intact. Values are encoded as UTF-8 on the next line.
				dos.writeBytes("Content-Disposition: form-data; name=\""
						+ param.getKey() + "\";" + LINE_END + LINE_END);
				dos.write(param.getValue().getBytes(ENCODING_UTF8));
				dos.writeBytes(LINE_END);
			}
			// the closing boundary is written after the file part when a file follows
			if (mediaFile == null) {
				dos.writeBytes(TWO_HYPENS + BOUNDARY + TWO_HYPENS + LINE_END);
			}
		}

		// head=@文件名
		if (mediaFile != null) {
			// A null map with a file sends just this part, which is always named "head".
			dos.writeBytes(TWO_HYPENS + BOUNDARY + LINE_END);

			dos.writeBytes("Content-Disposition: form-data; name=\"" + "head"
					+ "\"; filename=\""
					+ URLEncoder.encode(mediaFile.getName(), ENCODING_UTF8)
					+ "\"" + LINE_END + LINE_END);
			FileInputStream fileInputStream = new FileInputStream(mediaFile);
			// The buffer is the smaller of available() and 1 MiB. For example, a 300 KB file gets
			// a 300 KB buffer, and an empty file an empty one, which reads 0 and ends the loop.
			int bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
			byte[] buffer = new byte[bufferSize];
			int length = 0;
			try {
				while ((length = fileInputStream.read(buffer)) > 0) {
					dos.write(buffer, 0, length);
				}
			} finally {
				fileInputStream.close();
			}
			// Ends the file data with a line break, then writes the closing boundary.
			dos.writeBytes(LINE_END + TWO_HYPENS + BOUNDARY + TWO_HYPENS
					+ LINE_END);
			dos.flush();
		}
		// Getting the input stream completes the request. An error status throws IOException here,
		// and the streams are then not closed.
		InputStream is = conn.getInputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(is,
				ENCODING_UTF8));
		String line = null;
		StringBuilder totalLine = new StringBuilder();
		while ((line = in.readLine()) != null) {
			totalLine.append(line);
		}
		dos.close();
		in.close();
		conn.disconnect();
		return totalLine.toString();
	}

	/**
	 * 提交到服务器
	 * 
	 * @param url 追加在BASE_URL之后的参数串
	 * @param map 参数列表
	 * @param mediaFile 上传的文件，可为null
	 * @return 返回JSON解析对象，解析异常将抛出JSONException 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JSONException
	 * @throws QueryException
	 */
	public static JSONObject commonPostRequest(String url,
			HashMap<String, String> map, File mediaFile) throws MalformedURLException, IOException, JSONException, QueryException 
	{
		// An empty map means the closing boundary is written even when there are no fields.
		if (map == null) {
			map = new HashMap<String, String>();
		}

		// BASE_URL ends in "?", so url must be a query string, such as the BASE_URL_HEAD form.
		String jsonStr = QueryBase.doPostRequest(BASE_URL + url, map,
				mediaFile);

		return QueryBase.analyzeJSONDATA(jsonStr);
	}
	
	/**
	 * 经销商查询接口请求
	 * 
	 * @param map 参数列表
	 * @param mediaFile 上传的文件，可为null
	 * @return 返回JSON解析对象，解析异常将抛出JSONException 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JSONException
	 * @throws QueryException
	 */
	
	public static JSONObject commonPostRequestPhone(HashMap<String, String> map, File mediaFile) throws MalformedURLException, IOException, JSONException, QueryException 
	{
		if (map == null) {
			map = new HashMap<String, String>();
		}

		String jsonStr = QueryBase.doPostRequest(BASE_URL_PHONE, map, mediaFile);
		
		// The dealer endpoint answers with a "flag" key first, so it uses its own prefix check
		// instead of FLAG_DATA_STATUS.
		if (!jsonStr.startsWith("{\"flag\"")){
			throw (new JSONException(ERROR_DATA_FORMAT));}
		return new JSONObject(jsonStr);
	}

	
	public static JSONObject commonGetRequest(HashMap<String, String> map) throws MalformedURLException,
			IOException, JSONException, QueryException {
		if (map == null) {
			map = new HashMap<String, String>();
		}

		// Uses the dealer endpoint, and no prefix check is done before parsing.
		String jsonStr = doHttpClientGet(BASE_URL_PHONE, map);

		return new JSONObject(jsonStr);
	}
	
	/**
	 * For example, {brand:"a b"} gives "…brand_dealer.php?brand=a+b". A null or empty map leaves a
	 * bare trailing "?". The order of parameters follows HashMap iteration.
	 */
	public static String doHttpClientGet(String url,
			HashMap<String, String> httpParams) throws MalformedURLException, IOException{
		List<NameValuePair> getParams = new ArrayList<NameValuePair>();
		String getParamsStr = "";
		if(httpParams != null){
			for( Map.Entry<String , String > param : httpParams.entrySet() ){
				getParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));				
			 }
			 getParamsStr = URLEncodedUtils.format(getParams, "UTF-8");
		 }
		 String requestUrl = url + "?" + getParamsStr;
		 HttpGet request = new HttpGet(requestUrl); 
		 // A new client is made for each call. It goes through the same system HTTP proxy that
		 // detectProxy reads for POSTs, whenever one is set.
		 HttpClient client = new DefaultHttpClient();
		 String proxyHost = android.net.Proxy.getDefaultHost();
		 if (proxyHost != null)
			 client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, android.net.Proxy.getDefaultPort()));
		 HttpResponse response = client.execute(request);
		 // The body is read as UTF-8 whatever the status code. A failed request body is returned
		 // like a normal one.
		 return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

}
