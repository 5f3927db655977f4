/*
 * Wraps a set of backend HTTP endpoints behind asynchronous calls that report back through
 * IResultCallback. Each public method first validates its arguments and network state, reporting
 * failures at once. It then runs NetUtils.post on a shared thread pool, parses the JSON reply with
 * Gson into ResponseData, and hands the caller a CallbackData tagged with one of the CALLBACK_
 * constants and a short status. All requests share the static SERVER_HOST, which initServerHost
 * can replace. They also share channelId and userId, which only authorize writes; authorize also
 * clears the NetUtils session before it posts.
 */
package com.pelrerex.sdk.wifidevice;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.util.SdkLog;
import com.pelrerex.sdk.wifidevice.bean.BaseConfig;
import com.pelrerex.sdk.wifidevice.bean.DeviceInfo;
import com.pelrerex.sdk.wifidevice.bean.IdentificationBean;
import com.pelrerex.sdk.wifidevice.bean.ResponseData;
import com.pelrerex.sdk.wifidevice.bean.UpgradeInfo;
import com.pelrerex.sdk.wifidevice.util.NetUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class WiFiDeviceSdkHelper {
	/**
	 * These tags go into every CallbackData, so one IResultCallback shared across requests can
	 * tell which call a result answers.
	 */
	public final static String CALLBACK_CHECK_TOKEN = "check_token"; 
	public final static String CALLBACK_DEVICE_LIST = "device_list";
	public final static String CALLBACK_DEVICE_BIND = "device_bind";
	public final static String CALLBACK_DEVICE_UNBIND = "device_unbind";
	public final static String CALLBACK_COMMON_CONFIG_SET = "common_config_set";
	public final static String CALLBACK_COMMON_CONFIG_GET = "common_config_get";
	public final static String CALLBACK_SLEEP_REPORT = "sleep_report";
	public final static String CALLBACK_SLEEP_SCORE = "sleep_score";
	public final static String CALLBACK_LAST_FIRMWARE_VERSION = "last_firmware_version";
	private final static String TAG = WiFiDeviceSdkHelper.class.getSimpleName();
	/**
	 * A zero-length array used only as the monitor for the double-checked creation in getInstance.
	 */
	private final static byte[] mLock = new byte[0];
	/**
	 * A cached pool gives each request its own pooled thread, so network results arrive off the
	 * caller's thread and in no fixed order between requests.
	 */
	private final static ExecutorService sTheadExecutor = Executors.newCachedThreadPool();

	/**
	 * Each URL_ path is prefixed with this base at request time, so a later initServerHost call
	 * affects every request made after it, including those from the existing instance.
	 */
	private static String SERVER_HOST = "http://203.0.113.10:9080";

	private static final String URL_CHECK_TOKEN = "/app/tokenCheck";
	private static final String URL_DEVICE_LIST = "/app/bindInfo";
	private static final String URL_BIND_DEVICE = "/app/bind";
	private static final String URL_UNBIND_DEVICE = "/app/unbind";
	private static final String URL_COMMON_CONFIG_SET = "/app/commonConfig";
	private static final String URL_COMMON_CONFIG_GET = "/app/commonConfig/get";
	private static final String URL_SLEEP_REPORT = "/app/analysis/data";
	private static final String URL_REPORT_SCORE = "/app/analysis/score";
	private static final String URL_LAST_FIRMWARE_VERSION = "/app/deviceVersions";

	private static final Gson gson = new Gson();
	private static WiFiDeviceSdkHelper instance;
	/**
	 * Static, so every instance and caller sees the value recorded by the last authorize call.
	 */
	private static String channelId;
	private static int userId;
	/**
	 * Used for NetUtils posts and the connectivity check; it is the context from the first
	 * getInstance call.
	 */
	private Context mContext;

	private WiFiDeviceSdkHelper(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked creation: only the first caller's context is stored, and later calls return
	 * the same instance whatever context they pass.
	 */
	public static WiFiDeviceSdkHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new WiFiDeviceSdkHelper(context);
				}
			}
		}
		return instance;
	}

	public static String getChannelId() {
		return channelId;
	}
	public static int getUserId() {
		return userId;
	}
	/**
	 * Rejects null or empty input with an exception; any other string is accepted as is and used
	 * as the URL prefix.
	 */
	public static void initServerHost(String serverHost){
		if(TextUtils.isEmpty(serverHost)){
			throw new IllegalArgumentException("server host cannot be empty");
		}
		SERVER_HOST = serverHost;
	}
	/**
	 * Reports -5 when args is null, empty or lacks "channelId", and -4 when offline; in those
	 * cases nothing is posted and the callback runs on the calling thread.
	 */
	public void authorize(final HashMap<String, Object> args, final IResultCallback callback) {
		if (!checkParameter(args, callback, CALLBACK_CHECK_TOKEN)) {
			return;
		}
		if (!args.containsKey("channelId")) {
			doCallback(callback, CALLBACK_CHECK_TOKEN, (short) -5);
			return;
		}
		if (!checkNetwork(callback, CALLBACK_CHECK_TOKEN)) {
			return;
		}

		// Stored on the calling thread before the request is sent, so getChannelId returns this
		// value even if the token check later fails.
		channelId = (String) args.get("channelId");
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// a new token check starts a new session
					NetUtils.clearSession();
					String res = NetUtils.post(mContext, SERVER_HOST + URL_CHECK_TOKEN, args);
					if (res != null) {
						JSONObject json = new JSONObject(res);
						// Status 0 means the token was accepted; sid, tcpServer ip and port, and
						// user.userId are copied from the reply's data object into the
						// IdentificationBean result.
						if (json.optInt("status") == 0) {
							JSONObject data = json.optJSONObject("data");
							String sid = data.optString("sid");
							JSONObject tcpServer = data.optJSONObject("tcpServer");
							String ip = tcpServer.optString("ip");
							int port = tcpServer.optInt("port");
							IdentificationBean identification = new IdentificationBean();
							identification.setSid(sid);
							identification.setIp(ip);
							identification.setPort(port);
							JSONObject user = data.optJSONObject("user");
							int userId = user.optInt("userId");
							identification.setUserId(userId);
							// The local variable shadows the static field, so the class name is
							// needed; the static userId changes only on a successful check.
							WiFiDeviceSdkHelper.userId = userId;
							doCallback(callback, CALLBACK_CHECK_TOKEN, (short) 0, identification);
						} else {
							// A non-zero server status is reported as -3 carrying the server's msg
							// text, not the server's own code.
							doCallback(callback, CALLBACK_CHECK_TOKEN, (short) -3, json.optString("msg"));
						}
					} else {
						// NetUtils.post gives null when no reply was read, which is reported as
						// -2.
						doCallback(callback, CALLBACK_CHECK_TOKEN, (short) -2, "authorize timeout");
					}
				} catch (Exception e) {
					// Any JSON or other exception in this block becomes -3 with the exception
					// message.
					doCallback(callback, CALLBACK_CHECK_TOKEN, (short) -3, e.getMessage());
				}
			}
		});
	}

	/**
	 * Posts args and, on success, returns the reply's data as a List of UpgradeInfo.
	 */
	public void getlastFirmwareVersion(final HashMap<String, Object> args, final IResultCallback callback) {
		if (!checkParameter(args, callback, CALLBACK_LAST_FIRMWARE_VERSION)) {
			return;
		}
		if (!checkNetwork(callback, CALLBACK_LAST_FIRMWARE_VERSION)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_LAST_FIRMWARE_VERSION, args);
				if (res != null) {
					// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
					// UpgradeInfo elements rather than plain maps.
					Type type = new TypeToken<ResponseData<List<UpgradeInfo>>>() {
					}.getType();
					ResponseData<List<UpgradeInfo>> data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						doCallback(callback, CALLBACK_LAST_FIRMWARE_VERSION, (short) 0, data.getData());
					} else {
						// On failure the server's own status is cast to short and passed with its
						// msg, so callers see server codes alongside the SDK's 0, -2, -4 and -5.
						doCallback(callback, CALLBACK_LAST_FIRMWARE_VERSION, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_LAST_FIRMWARE_VERSION, (short) -2, "http timeout");
				}
			}
		});
	}
	
	
	public void getReportScore(final HashMap<String, Object> args, final IResultCallback callback) {
		if (!checkParameter(args, callback, CALLBACK_SLEEP_SCORE)) {
			return;
		}
		if (!checkNetwork(callback, CALLBACK_SLEEP_SCORE)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_REPORT_SCORE, args);
				if (res != null) {
					// With Object as the payload type Gson builds its own tree of maps, lists,
					// strings and Double numbers, and that tree is passed to the callback
					// unchanged.
					Type type = new TypeToken<ResponseData<Object>>() {
					}.getType();
					ResponseData<Object> data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						doCallback(callback, CALLBACK_SLEEP_SCORE, (short) 0, data.getData());
					} else {
						doCallback(callback, CALLBACK_SLEEP_SCORE, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_SLEEP_SCORE, (short) -2, "http timeout");
				}
			}
		});
	}
	
	
	
	public void getSleepReport(final HashMap<String, Object> args, final IResultCallback callback) {
		if (!checkParameter(args, callback, CALLBACK_SLEEP_REPORT)) {
			return;
		}
		if (!checkNetwork(callback, CALLBACK_SLEEP_REPORT)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_SLEEP_REPORT, args);
				if (res != null) {
					// Same untyped parsing as getReportScore: the report data reaches the caller
					// as Gson's generic map and list tree.
					Type type = new TypeToken<ResponseData<Object>>() {
					}.getType();
					ResponseData<Object> data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						doCallback(callback, CALLBACK_SLEEP_REPORT, (short) 0, data.getData());
					} else {
						doCallback(callback, CALLBACK_SLEEP_REPORT, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_SLEEP_REPORT, (short) -2, "http timeout");
				}
			}
		});
	}

	/**
	 * Takes no arguments, so there is no checkParameter step, and the post is sent with a null
	 * body.
	 */
	public void getBindedDevice(final IResultCallback callback) {
		if (!checkNetwork(callback, CALLBACK_DEVICE_LIST)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_DEVICE_LIST, null);
				if (res != null) {
					Type type = new TypeToken<ResponseData<List<DeviceInfo>>>() {
					}.getType();
					ResponseData<List<DeviceInfo>> data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						doCallback(callback, CALLBACK_DEVICE_LIST, (short) 0, data.getData());
					} else {
						doCallback(callback, CALLBACK_DEVICE_LIST, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_DEVICE_LIST, (short) -2, "http timeout");
				}
			}
		});
	}

	/**
	 * Success carries no payload; the callback gets status 0 and a null result.
	 */
	public void bindDevice(final HashMap<String, Object> args, final IResultCallback callback) {
		if (!checkParameter(args, callback, CALLBACK_DEVICE_BIND)) {
			return;
		}
		if (!checkNetwork(callback, CALLBACK_DEVICE_BIND)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_BIND_DEVICE, args);
				if (res != null) {
					// A raw ResponseData is enough because only the status and msg are read.
					Type type = new TypeToken<ResponseData>() {
					}.getType();
					ResponseData data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						doCallback(callback, CALLBACK_DEVICE_BIND, (short) 0);
					} else {
						doCallback(callback, CALLBACK_DEVICE_BIND, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_DEVICE_BIND, (short) -2, "http timeout");
				}
			}
		});
	}

	public void unbindDevice(final HashMap<String, Object> args, final IResultCallback callback) {
		if (!checkParameter(args, callback, CALLBACK_DEVICE_UNBIND)) {
			return;
		}
		if (!checkNetwork(callback, CALLBACK_DEVICE_UNBIND)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_UNBIND_DEVICE, args);
				if (res != null) {
					// Like bindDevice, only the success flag, status and msg matter here.
					Type type = new TypeToken<ResponseData>() {
					}.getType();
					ResponseData data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						doCallback(callback, CALLBACK_DEVICE_UNBIND, (short) 0);
					} else {
						doCallback(callback, CALLBACK_DEVICE_UNBIND, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_DEVICE_UNBIND, (short) -2, "http timeout");
				}
			}
		});
	}

	/**
	 * Sends args as the config to store; success is reported as status 0 with no result.
	 */
	public void commonConfigSet(final HashMap<String, Object> args, final IResultCallback callback) {
		if (!checkParameter(args, callback, CALLBACK_COMMON_CONFIG_SET)) {
			return;
		}
		if (!checkNetwork(callback, CALLBACK_COMMON_CONFIG_SET)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_COMMON_CONFIG_SET, args);
				if (res != null) {
					Type type = new TypeToken<ResponseData>() {
					}.getType();
					ResponseData data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						doCallback(callback, CALLBACK_COMMON_CONFIG_SET, (short) 0);
					} else {
						doCallback(callback, CALLBACK_COMMON_CONFIG_SET, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_COMMON_CONFIG_SET, (short) -2, "http timeout");
				}
			}
		});
	}

	/**
	 * configClass supplies at run time the type that T stands for, so the reply can be parsed into
	 * it.
	 */
	public <T> void commonConfigGet(final HashMap<String, Object> args, final Class<T> configClass, final IResultCallback<T> callback) {
		if (!checkParameter(args, callback, CALLBACK_COMMON_CONFIG_GET)) {
			return;
		}
		if (!checkNetwork(callback, CALLBACK_COMMON_CONFIG_GET)) {
			return;
		}

		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String res = NetUtils.post(mContext, SERVER_HOST + URL_COMMON_CONFIG_GET, args);
				if (res != null) {
					// The config's class comes from the caller, since T is not known at run time.
					Type type = TypeToken.getParameterized(ResponseData.class,
							TypeToken.getParameterized(BaseConfig.class, configClass).getType()).getType();
					// For configClass Foo the type built above is ResponseData<BaseConfig<Foo>>,
					// so getConfigJson returns a Foo instance.
					ResponseData<BaseConfig<T>> data = gson.fromJson(res, type);
					if (data.isSuccess()) {
						BaseConfig<T> obj = data.getData();
						SdkLog.log(TAG + " commonConfigGet config:" + obj);
						// A success reply with no data object still reports status 0, but with a
						// null config.
						T config = null;
						if (obj != null) {
							config = obj.getConfigJson();
						}
						doCallback(callback, CALLBACK_COMMON_CONFIG_GET, (short) 0, config);
					} else {
						doCallback(callback, CALLBACK_COMMON_CONFIG_GET, (short) data.getStatus(), data.getMsg());
					}
				} else {
					doCallback(callback, CALLBACK_COMMON_CONFIG_GET, (short) -2, "http timeout");
				}
			}
		});
	}

	/**
	 * Null or empty args produce -5 and false, and the caller returns at once, so no request is
	 * queued.
	 */
	private boolean checkParameter(HashMap<String, Object> args, IResultCallback callback, String callbackType) {
		if (args == null || args.size() <= 0) {
			doCallback(callback, callbackType, (short) -5);
			return false;
		}
		return true;
	}

	/**
	 * Reports -4 on the calling thread when NetUtils sees no connection.
	 */
	private boolean checkNetwork(IResultCallback callback, String callbackType) {
		if (!NetUtils.isNetworkConnected(mContext)) {
			doCallback(callback, callbackType, (short) -4);
			return false;
		}
		return true;
	}

	/**
	 * Used for results that carry only a status; the result object is null.
	 */
	private static void doCallback(IResultCallback callback, String callbackType, short status) {
		doCallback(callback, callbackType, status, null);
	}

	/**
	 * With a null callback the result is dropped, though the request still runs; the callback runs
	 * on the calling thread for validation errors and on a pool thread for network results.
	 */
	private static void doCallback(IResultCallback callback, String callbackType, short status, Object obj) {
		if (callback != null) {
			CallbackData callbackData = new CallbackData();
			callbackData.setCallbackType(callbackType);
			callbackData.setStatus(status);
			callbackData.setResult(obj);
			callback.onResultCallback(callbackData);
		}
	}

}
