/*
 * Offers network-state checks and a JSON POST helper whose session cookie is kept in static fields
 * shared by all callers. post opens the connection through getConnection, wraps the parameters
 * under a "data" key in getParams4Json, and adds the cookie, sid and device headers in
 * setConnectionParam. It then writes the body and, on HTTP 200, captures Set-Cookie values once
 * before reading the reply in readStream. clearSession empties the stored session, so the next
 * successful post captures a new one.
 */
package com.pelrerex.sdk.wifidevice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrerex.sdk.util.SdkLog;
import com.pelrerex.sdk.util.StringUtil;
import com.pelrerex.sdk.util.TimeUtil;
import com.pelrerex.sdk.wifidevice.WiFiDeviceSdkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class NetUtils {
	
	private static final String TAG=NetUtils.class.getSimpleName();
	/**
	 * SESSION_ID holds the full Cookie header value, for example "JSESSIONID=abc;" followed by any
	 * remember cookie; SID holds only the bare JSESSIONID value. An empty string means no session.
	 */
	private static String SESSION_ID="";
	private static String SID="";
	
	private static final String CHARSET = "UTF-8";
	/**
	 * Timeouts are in milliseconds: 30 seconds to connect and 20 seconds to read.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 20000;
	
	public enum NetworkType {
		MOBILE,
		WIFI,
		NONE;
	}
	
	private static final Gson gson=new Gson();
	
	public static void clearSession() {
		SESSION_ID="";
		SID="";
	}
	/**
	 * A null context, or no active network, gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 是否wifi链接
	 */
	public static boolean isWifiConnected(Context context) {
		// Checks the Wi-Fi network itself, whether or not it is the active network.
		ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo!=null&&networkInfo.isConnected();
	}
	
	/**
	 * wifi是否可用
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	public static String getGatewayIP(Context context){
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// The gateway comes from DHCP as an int and is turned into text by StringUtil.int2IP.
		return StringUtil.int2IP(dhcpInfo.gateway);
	}
	
	/**
	 * 发送post请求
	 */
	public static String post(Context context,String url, Map<String, Object> params) {
		// Returns the response body only on HTTP 200. It returns null for any other code, for an
		// empty url, or when any exception is caught and logged.
		HttpURLConnection conn =null;
		String args = null;
		int responseCode=-1;
		String result =null;
		try {
			conn = getConnection(url);
			if(conn==null){
				SdkLog.log(TAG+" post getConnection fail");
				SdkLog.log(TAG+" post url:"+url+",args:"+args+",rspCode:"+responseCode+",res:"+result);
				return result;
			}
			args = getParams4Json(params);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Both the length and the written body use args.getBytes() with the same default
			// charset, so they agree.
			conn.setRequestProperty("Content-Length", String.valueOf(args.getBytes().length));
			
			// Headers must be set before getOutputStream, because request properties cannot be
			// changed once the connection is open.
			setConnectionParam(context, conn);
			OutputStream out = conn.getOutputStream();
			out.write(args.getBytes());
			out.flush();
			out.close();
			responseCode=conn.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Cookies are captured only while no session is stored. Later Set-Cookie headers
				// are ignored until clearSession runs.
				if(TextUtils.isEmpty(SESSION_ID)){
					for(int i=0;;i++){
						String headerFieldKey=conn.getHeaderFieldKey(i);
						if(headerFieldKey==null){
							SdkLog.log(TAG+" post sid:"+(TextUtils.isEmpty(SESSION_ID)?"":"***"));
							break;
						}
						SdkLog.log(TAG+" post header key:"+headerFieldKey+",val:"+(headerFieldKey.equalsIgnoreCase("Set-Cookie")?"***":conn.getHeaderField(i)));
						if(headerFieldKey.equalsIgnoreCase("Set-Cookie")){
							// Example: "JSESSIONID=abc; Path=/" sets SESSION_ID to
							// "JSESSIONID=abc;" and SID to "abc". A JSESSIONID part resets
							// SESSION_ID while a remember part is appended, so header order
							// decides the result.
							String[] values=conn.getHeaderField(i).split(";");
							for(String val:values){
								if(val.startsWith("JSESSIONID")){
									SESSION_ID=val+";";
									SID=val.replace("JSESSIONID=", "");
								}
								if(val.startsWith("remember")){
									SESSION_ID+=val;
								}
							}
						}
					}
				}
				result=readStream(conn.getInputStream());
			}
			conn.disconnect();
		} catch (Exception e) {
			SdkLog.log(TAG+" post err:"+e.getMessage());
		}
		SdkLog.log(TAG+" post url:"+url+",args:"+args+",rspCode:"+responseCode+",res:"+result);
		return result;
	}
	
	/**
	 * Gathers every byte before decoding them once, so a multibyte character split across reads
	 * stays whole. Decoding uses the platform default charset, and a null stream gives "".
	 */
	private static String readStream(InputStream inputStream) throws IOException {
		ArrayList<Byte> result=new ArrayList<Byte>();
		if (inputStream != null) {
			int len=0;
			byte[] buffer=new byte[1024*10];
			while ((len=inputStream.read(buffer))!=-1) {
				for(int i=0;i<len;i++){
					result.add(buffer[i]);
				}
			}
			inputStream.close();
			byte[] data=new byte[result.size()];
			for(int i=0;i<result.size();i++){
				data[i]=result.get(i);
			}
			return new String(data,0,data.length);
		}
		return "";
	}
	
	
	/**
	 * Example: {"a":1} becomes {"data":{"a":1}}, and a null map becomes {"data":{}}.
	 */
	private static String getParams4Json(Map<String, Object> params) {
		if(params==null){
			params=new HashMap<String, Object>();
		}
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("data", params);
		return gson.toJson(param);
	}
	
	/**
	 * Builds key=value pairs joined by "&" with URL-encoded values, for example {a:"x y"} gives
	 * a=x+y. Keys are left unencoded, null values become empty, and a null or empty map gives "".
	 */
	private static String getParams(Map<String, Object> params) {
		if ((params != null) && (params.size() > 0)) {
			Iterator<Entry<String, Object>> it = params.entrySet().iterator();
			StringBuilder sb = new StringBuilder();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				sb.append(entry.getKey());
				Object obj = entry.getValue();
				String value = obj!=null? obj.toString() : "";
				sb.append("=").append(toURLEncoded(value));
				sb.append("&");
			}
			sb.deleteCharAt(sb.lastIndexOf("&"));//删掉最后的&
			return sb.toString();
		}
		return "";
	}
	
	private static void setConnectionParam(Context context,HttpURLConnection connection){
		if(connection==null){
			return;
		}
		SdkLog.log(TAG+" setConnectionParam session:"+(TextUtils.isEmpty(SESSION_ID)?"":"***")+",sid:"+(TextUtils.isEmpty(SID)?"":"***"));
		if (!TextUtils.isEmpty(SESSION_ID)){
			connection.setRequestProperty("Cookie", SESSION_ID);
		}
		if (!TextUtils.isEmpty(SID)){
			connection.setRequestProperty("sid", SID);
		}
		// The timezone header is TimeUtil.getTimeZone() times 3600, truncated to an int, so 8
		// becomes 28800. S-netWork is "wifi" only for Wi-Fi and "g" for every other case,
		// including no network.
		connection.setRequestProperty("Accept-Language", LanguageUtil.getLanguage4Http(context));
			connection.setRequestProperty("S-userId", String.valueOf(WiFiDeviceSdkHelper.getUserId()));
			connection.setRequestProperty("S-appVer", "0");
			connection.setRequestProperty("S-plat", "android");
			connection.setRequestProperty("S-osVer", Build.VERSION.RELEASE);
			connection.setRequestProperty("S-timezone", String.valueOf((int)(TimeUtil.getTimeZone()*3600)));
			connection.setRequestProperty("S-model", Build.MODEL);
			connection.setRequestProperty("S-status", "3");
			connection.setRequestProperty("S-channelId", WiFiDeviceSdkHelper.getChannelId());
			connection.setRequestProperty("S-netWork", getNetworkType(context)==NetworkType.WIFI?"wifi":"g");
	}
	
	public static NetworkType getNetworkType(Context context){
		NetworkType type=NetworkType.NONE;
		ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=cm.getActiveNetworkInfo();
		if(networkInfo==null){
			return type;
		}
		int networkType = networkInfo.getType();
		// Any active type other than mobile or Wi-Fi, such as Ethernet, also stays NONE.
		if (networkType == ConnectivityManager.TYPE_MOBILE) {
			type= NetworkType.MOBILE;
		} else if (networkType == ConnectivityManager.TYPE_WIFI) {
			type= NetworkType.WIFI;
		}
		return type;
	}
	
	/**
	 * Encodes in UTF-8 form, so a space becomes "+". A null or empty value, or any exception,
	 * gives "".
	 */
	public static String toURLEncoded(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			return URLEncoder.encode(new String(value.getBytes(),CHARSET), CHARSET);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns null for a null or empty url. openConnection does not connect yet, which lets the
	 * caller set the method and headers first.
	 */
	public static HttpURLConnection getConnection(String url)
			throws IOException {
		if (TextUtils.isEmpty(url))
			return null;
		return (HttpURLConnection) new URL(url).openConnection();
		
	}
	
}
