/*
 * Bridges a bed and mattress sensing SDK to an app-side receiver. Each public method forwards its
 * arguments to one of two SDK helpers that initData creates. Where a method reports back, its
 * callback switches to the activity's UI thread, builds a flat map whose "type" key names the
 * method, and hands the map to the receiver set with setOnReceiveListener. Call getInstance and
 * initData first, then setOnReceiveListener, and only then any request, because the callbacks use
 * the activity and receiver fields without checks. The shared state also carries the user id from
 * authorize into stopCollection, and the real-time listener from registration to unregistration.
 */
package mattress;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.sdc100.SDC100Helper;
import com.pelrerex.sdk.sdc100.SDC100TcpManager;
import com.pelrerex.sdk.sdc100.domain.Analysis;
import com.pelrerex.sdk.sdc100.domain.CollectState;
import com.pelrerex.sdk.sdc100.domain.Detail;
import com.pelrerex.sdk.sdc100.domain.DeviceInfo;
import com.pelrerex.sdk.sdc100.domain.HistoryData;
import com.pelrerex.sdk.sdc100.domain.HistoryDataList;
import com.pelrerex.sdk.sdc100.domain.RealTimeData;
import com.pelrerex.sdk.sdc100.domain.SleepState;
import com.pelrerex.sdk.sdc100.domain.Summary;
import com.pelrerex.sdk.sdc100.domain.WorkStatus;
import com.pelrerex.sdk.util.SdkLog;
import com.pelrerex.sdk.wifidevice.WiFiDeviceSdkHelper;
import com.pelrerex.sdk.wifidevice.bean.IdentificationBean;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mattress100Tool {

    /**
     * The one shared instance, created lazily by getInstance. All fields below live on it, so a
     * value set by one call (activity, receiver, user id, listener) is seen by every later call
     * from any caller.
     */
    private static Mattress100Tool instance = null;
    /**
     * Device-side SDK helper. It is null until initData runs. It serves connection, network
     * configuration, status queries, collection, login and real-time methods.
     */
    private SDC100Helper helper;
    /**
     * Second SDK helper. It is also set in initData and serves authorize, getSleepReport,
     * getBindedDevice, bindDevice and unbindDevice.
     */
    private WiFiDeviceSdkHelper wifiDeviceSdkHelper;
    /**
     * Activity passed to initData. Every asynchronous callback posts through its runOnUiThread, so
     * it must be set before any request whose callback can fire.
     */
    private Activity _activity;
    /**
     * Receiver of every result map. It stays null until setOnReceiveListener is called, and the
     * callbacks call it directly, so it must be registered before results arrive.
     */
    private MattressPacket _packet = null;
    /**
     * User id saved by the last successful authorize. It stays 0 until then and is passed
     * unchanged to stopCollection.
     */
    private int _userId = 0;
    /**
     * Holds the listener object created in registRealtimeDataListener, so
     * unregistRealtimeDataListener can hand the SDK that same instance back.
     */
    private SDC100TcpManager.RealtimeDataListener realtimeDataListener;

    //初始化
    public static synchronized Mattress100Tool getInstance() {
        // The method is synchronized on the class, so two threads that race on the first call
        // still share a single instance rather than each building one.
        if (instance == null) {
            instance = new Mattress100Tool();
        }

        return instance;

    }



    //初始化数据
    public void initData(Activity activity) {
        // Store the activity first, because the two getInstance calls and the log path below all
        // read it.
        this._activity = activity;
        helper = SDC100Helper.getInstance(_activity);
        wifiDeviceSdkHelper = WiFiDeviceSdkHelper.getInstance(_activity);
        // getExternalFilesDir(null) gives the app's external files directory, and string
        // concatenation appends "/log". For example, a directory ".../files" gives
        // ".../files/log".
        String log_dir = _activity.getExternalFilesDir(null) + "/log";
        SdkLog.setLogTag("SDC100");
        SdkLog.setLogDir(log_dir);
        // Both console logging and saving to file are switched off here. The tag and directory are
        // still configured just above.
        SdkLog.setLogEnable(false);
        SdkLog.setSaveLog(false);

    }


    //连接设备
    public void connectDevice(String mac) {
        // The outcome is reported later through the callback as a map with type "connectDevice"
        // and result "1" on success or "0" on failure.
        helper.connectDevice(mac, 10000, new IResultCallback<Void>() {

            @Override
            public void onResultCallback(CallbackData<Void> callbackData) {
                // Moving to the UI thread before building the map means the receiver is always
                // called on the main thread, whatever thread the SDK uses for this callback. Every
                // other callback in this class follows the same step.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "connectDevice");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        // Every report in this class is a single map with "type" set to the method
                        // name and "result" set to "1" or "0". Some methods add data keys on
                        // success.
                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //设备网络设置接口(有线连接时)
    public void serverConfigSet(String host, short port) {
        // Host and port are passed through unchanged. Only the success flag comes back, as a
        // "serverConfigSet" message.
        helper.serverConfigSet(host, port, new IResultCallback<Void>() {

            @Override
            public void onResultCallback(CallbackData<Void> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "serverConfigSet");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        _packet.MattressPacket(map);

                    }
                });

            }
        });
    }

    //设备网络设置接口(无线连接时)
    public void wifiConfigSet(String wifiSSID, String wifiPassword) {
        // The SSID goes to the SDK as the bytes from String.getBytes(), which uses the platform
        // default charset (UTF-8 on Android). A name of two Chinese characters therefore becomes 6
        // bytes, while the password stays a String.
        helper.wifiConfigSet(wifiSSID.getBytes(), wifiPassword, new IResultCallback<Void>() {

            @Override
            public void onResultCallback(CallbackData<Void> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "wifiConfigSet");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        _packet.MattressPacket(map);
                    }
                });

            }
        });
    }

    //获取设备信息
    public void getDeviceInfo() {

        // On success the report carries three device fields besides the result. On failure it
        // carries only type and result.
        helper.getDeviceInfo(new IResultCallback<DeviceInfo>() {
            @Override
            public void onResultCallback(CallbackData<DeviceInfo> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "getDeviceInfo");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                            // deviceType is turned into text with String.valueOf. The ID and
                            // firmware version are stored as returned, because this map holds only
                            // Strings.
                            map.put("deviceType", String.valueOf(callbackData.getResult().getDeviceType()));// 设备类型
                            map.put("deviceId", callbackData.getResult().getDeviceId()); // 设备ID
                            map.put("firmwareVersion", callbackData.getResult().getFirmwareVersion()); // 固件版本号
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //床体控制接口
    public void bedControl(byte action, byte value, byte position) {
        // The result is received and discarded, so the caller gets no message for a bed control
        // command.
        helper.bedControl(action, value, position, new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {


            }
        });
    }

    //打鼾智能调整设置接口
    public void smartStopSnoringSet(byte onOff) {
        // Setting the snoring option sends no message either. The stored value can be read back
        // with smartStopSnoringGet.
        helper.smartStopSnoringSet(onOff, new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {


            }
        });
    }

    //打鼾智能调整获取接口
    public void smartStopSnoringGet() {
        // The result is a boxed Byte. The check below tests it for null before comparing, so the
        // unboxing never happens on a missing value.
        helper.smartStopSnoringGet(new IResultCallback<Byte>() {
            @Override
            public void onResultCallback(CallbackData<Byte> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    public void run() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "smartStopSnoringGet");
                        // This message has no "result" key and does not check success. onOff is
                        // "1" only when the returned byte is exactly 1; every other value, or none,
                        // gives "0".
                        if (callbackData.getResult() != null && callbackData.getResult() == 1) {
                            map.put("onOff", "1");
                        } else {
                            map.put("onOff", "0");
                        }
                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //设备工作状态获取接口
    public void workStatusGet() {
        helper.workStatusGet(new IResultCallback<WorkStatus>() {
            @Override
            public void onResultCallback(CallbackData<WorkStatus> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful read sends anything. On failure the receiver gets no
                        // "workStatusGet" message at all, so a caller waiting for a reply must
                        // allow for none arriving.
                        if (callbackData.isSuccess()) {
                            // This is a raw Map, but every value is still text. For example, a
                            // back angle of 30 becomes "30" through String.valueOf.
                            Map map = new HashMap();
                            map.put("type", "workStatusGet");
                            map.put("result", "1");
                            map.put("mode", String.valueOf(callbackData.getResult().getMode()));
                            map.put("pushRodState", String.valueOf(callbackData.getResult().getPushRodState()));
                            map.put("lockState", String.valueOf(callbackData.getResult().getLockState()));
                            map.put("bedBottomLightState", String.valueOf(callbackData.getResult().getBedBottomLightState()));
                            map.put("backAngle", String.valueOf(callbackData.getResult().getBackAngle()));
                            map.put("legAngle", String.valueOf(callbackData.getResult().getLegAngle()));
                            map.put("headAngle", String.valueOf(callbackData.getResult().getHeadAngle()));
                            map.put("waistAngle", String.valueOf(callbackData.getResult().getWaistAngle()));
                            _packet.MattressPacket(map);
                        }
                    }
                });
            }
        });
    }

    //断开设备
    public void disConnect() {
        // The disconnect runs on the device helper with no callback, so no message is sent to the
        // receiver.
        helper.disconnectBle();
    }

    //授权登录，保存返回的用户ID供停止采集使用
    public void authorize(String token) {
        // The token and a fixed channel id are sent as a parameter map to the second helper.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("channelId", "YOUR_CHANNEL_ID");

        wifiDeviceSdkHelper.authorize(params, new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    public void run() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "authorize");
                        if (callbackData.isSuccess()) {
                            // The untyped result is cast to IdentificationBean. The user id is
                            // saved before the map is sent, so a stopCollection issued in reaction
                            // to this message already sees the new id.
                            IdentificationBean identificationBean = (IdentificationBean) callbackData.getResult();
                            _userId = identificationBean.getUserId();
                            map.put("result", "1");
                            // ip, port and sid have the same names and meanings as the host, port
                            // and sid parameters of login, with port turned into text.
                            map.put("ip", identificationBean.getIp());
                            map.put("port", String.valueOf(identificationBean.getPort()));
                            map.put("sid", identificationBean.getSid());
                        } else {
                            map.put("result", "0");
                        }


                        _packet.MattressPacket(map);

                    }
                });
            }
        });
    }


    //初始化host
    public void initServerHost(String host) {

        // This is a static SDK call with no callback. The "1" result is sent at once on the
        // caller's own thread, not through runOnUiThread, and it is sent regardless of the host
        // value.
        WiFiDeviceSdkHelper.initServerHost(host);
        Map map = new HashMap();
        map.put("type", "initServerHost");
        map.put("result", "1");
        _packet.MattressPacket(map);
    }

    //账号登录
    public void login(String host, int port, String sid, String deviceId) {

        // All four arguments go to the device helper unchanged. Only the success flag is reported,
        // as a "login" message.
        helper.login(host, port, sid, deviceId, new IResultCallback<Void>() {
            @Override
            public void onResultCallback(CallbackData<Void> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "login");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        _packet.MattressPacket(map);

                    }
                });
            }
        });
    }

    //查询设备在线状态
    public void queryDeviceOnlineState(short deviceType, String deviceId) {

        // The online state arrives as a Byte and is reported under "state" on success.
        helper.queryDeviceOnlineState(deviceType, deviceId, new IResultCallback<Byte>() {
            @Override
            public void onResultCallback(CallbackData<Byte> callbackData) {

                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "queryDeviceOnlineState");

                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                            // String.valueOf on the Byte gives, for example, "1" for a value of 1.
                            // A successful callback with no result gives "null".
                            map.put("state", String.valueOf(callbackData.getResult()));
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        _packet.MattressPacket(map);

                    }
                });
            }
        });
    }

    //查询采集传送睡眠状态
    public void querySleepState(short deviceType, String deviceId, int leftBedCollectFlag) {
        // leftBedCollectFlag is passed through as given. On success the four sleep flags are
        // reported as text.
        helper.querySleepState(deviceType, deviceId, leftBedCollectFlag, new IResultCallback<SleepState>() {
            @Override
            public void onResultCallback(CallbackData<SleepState> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "querySleepState");
                        if (callbackData.isSuccess()) {
                            // Debug logging only. It has no effect on the message that is built.
                            Log.d("TAG", "onResultCallback: 1");
                            map.put("result", "1");// 成功
                            SleepState data = callbackData.getResult();
                            map.put("asleepFlag", String.valueOf(data.getAsleepFlag()));
                            map.put("situpFlag", String.valueOf(data.getSitupFlag()));
                            map.put("outOfBedFlag", String.valueOf(data.getOutOfBedFlag()));
                            map.put("wakeupFlag", String.valueOf(data.getWakeupFlag()));

                        } else {
                            map.put("result", "0"); // 失败
                        }

                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //查询启停采集状态
    public void queryCollectState(short deviceType, String deviceId, int leftRight) {
        helper.queryCollectState(deviceType, deviceId, leftRight, new IResultCallback<CollectState>() {
            @Override
            public void onResultCallback(CallbackData<CollectState> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Unlike most reports, this map holds Objects, so state and startTime
                        // reach the receiver as the values the getters return rather than as text.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("type", "queryCollectState");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                            map.put("state", callbackData.getResult().getState());
                            map.put("startTime", callbackData.getResult().getStartTime());

                        } else {
                            map.put("result", "0"); // 失败
                        }

                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //停止采集
    public void stopCollection(short deviceType, String deviceId, int leftRight) {
        // Current time in whole seconds: milliseconds are divided by 1000 with integer division,
        // dropping the remainder (1,234,567 ms gives 1,234), then narrowed to int. The int holds
        // the value while it stays at or below 2,147,483,647 seconds.
        int startTime = (int) (System.currentTimeMillis() / 1000);
        // _userId comes from the last successful authorize and is still 0 if none has completed
        // yet.
        helper.stopCollection(_userId, deviceType, deviceId, leftRight, startTime, new IResultCallback<Void>() {
            @Override
            public void onResultCallback(CallbackData<Void> callbackData) {

                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "stopCollection");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }


    //获取睡眠报告
    public void getSleepReport(int num, int order) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // startTime is computed as whole seconds in the same way as in stopCollection. num and
        // order go to the SDK unchanged.
        params.put("startTime", (int) (System.currentTimeMillis() / 1000));
        params.put("num", num);
        params.put("order", order);
        wifiDeviceSdkHelper.getSleepReport(params, new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("type", "getSleepReport");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功

                            // The untyped result is written to JSON and read back as
                            // HistoryDataList, which gives typed access as long as the result's
                            // field names match that class.
                            Gson gson = new Gson();
                            HistoryDataList historyDataList = gson.fromJson(gson.toJson(callbackData.getResult()), HistoryDataList.class);
                            historyDataList.getHistory();
                            // The loop builds one map per HistoryData, each with summary, detail
                            // and analysis sub-maps.
                            List<Map> historyList = new ArrayList();
                            // An empty history still gives a success message with result "1" and
                            // an empty historyList.
                            for (int i = 0; i < historyDataList.getHistory().size(); i++) {

                                Map<String, Object> historyS = new HashMap<String, Object>();
                                Map<String, Object> summaryS = new HashMap <String, Object>();
                                Map<String, Object> detailS = new HashMap<String, Object>();
                                Map<String, Object> analysisS = new HashMap<String, Object>();
                                HistoryData historyData = historyDataList.getHistory().get(i);

                                //获取Summary属性
                                Summary summaryData = historyData.getSummary();
                                //获取Detail属性
                                Detail detailData = historyData.getDetail();
                                //获取analysis属性
                                Analysis analysisData = historyData.getAnalysis();

                                // The keys copy the getter names. Values keep the types the
                                // getters return instead of being turned into text.
                                summaryS.put("recordCount", summaryData.getRecordCount());
                                summaryS.put("startTime", summaryData.getStartTime());
                                summaryS.put("stopMode", summaryData.getStopMode());
                                summaryS.put("timeStep", summaryData.getTimeStep());

                                detailS.put("breathRate", detailData.getBreathRate());
                                detailS.put("heartRate", detailData.getHeartRate());
                                detailS.put("status", detailData.getStatus());
                                detailS.put("statusValue", detailData.getStatusValue());

                                analysisS.put("averageBreathRate", analysisData.getAverageBreathRate());
                                analysisS.put("averageHeartBeatRate", analysisData.getAverageHeartBeatRate());
                                analysisS.put("fallAlseepAllTime", analysisData.getFallAlseepAllTime());
                                analysisS.put("wakeAndLeaveBedBeforeAllTime", analysisData.getWakeAndLeaveBedBeforeAllTime());
                                analysisS.put("leaveBedTimes", analysisData.getLeaveBedTimes());
                                analysisS.put("trunOverTimes", analysisData.getTrunOverTimes());
                                analysisS.put("bodyMovementTimes", analysisData.getBodyMovementTimes());
                                analysisS.put("breathPauseTimes", analysisData.getBreathPauseTimes());
                                analysisS.put("deepSleepPerc", analysisData.getDeepSleepPerc());
                                analysisS.put("inSleepPerc", analysisData.getInSleepPerc());
                                analysisS.put("lightSleepPerc", analysisData.getLightSleepPerc());
                                analysisS.put("wakeSleepPerc", analysisData.getWakeSleepPerc());
                                analysisS.put("duration", analysisData.getDuration());
                                analysisS.put("wakeTimes", analysisData.getWakeTimes());
                                analysisS.put("lightSleepAllTime", analysisData.getLightSleepAllTime());
                                analysisS.put("inSleepAllTime", analysisData.getInSleepAllTime());
                                analysisS.put("deepSleepAllTime", analysisData.getDeepSleepAllTime());
                                analysisS.put("wakeAllTime", analysisData.getWakeAllTime());
                                analysisS.put("breathPauseAllTime", analysisData.getBreathPauseAllTime());
                                analysisS.put("leaveBedAllTime", analysisData.getLeaveBedAllTime());
                                analysisS.put("maxHeartBeatRate", analysisData.getMaxHeartBeatRate());
                                analysisS.put("maxBreathRate", analysisData.getMaxBreathRate());
                                analysisS.put("minHeartBeatRate", analysisData.getMinHeartBeatRate());
                                analysisS.put("minBreathRate", analysisData.getMinBreathRate());
                                analysisS.put("heartBeatRateFastAllTime", analysisData.getHeartBeatRateFastAllTime());
                                analysisS.put("heartBeatRateSlowAllTime", analysisData.getHeartBeatRateSlowAllTime());
                                analysisS.put("breathRateFastAllTime", analysisData.getBreathRateFastAllTime());
                                analysisS.put("breathRateSlowAllTime", analysisData.getBreathRateSlowAllTime());
                                analysisS.put("sleepScore", analysisData.getSleepScore());
                                // The curve and status arrays are stored as the objects the
                                // getters return, so the receiver gets them nested inside the
                                // analysis map.
                                analysisS.put("sleepCurveArray", analysisData.getSleepCurveArray());
                                analysisS.put("sleepCurveStatusArray", analysisData.getSleepCurveStatusArray());
                                analysisS.put("breathRateStatusAry", analysisData.getBreathRateStatusAry());
                                analysisS.put("heartRateStatusAry", analysisData.getHeartRateStatusAry());
                                analysisS.put("leftBedStatusAry", analysisData.getLeftBedStatusAry());
                                analysisS.put("turnOverStatusAry", analysisData.getTurnOverStatusAry());
                                analysisS.put("fallsleepTimeStamp", analysisData.getFallsleepTimeStamp());
                                analysisS.put("wakeupTimeStamp", analysisData.getWakeupTimeStamp());
                                analysisS.put("reportFlag", analysisData.getReportFlag());
                                // These keys keep the underscore spelling of their getters, unlike
                                // the camelCase keys above.
                                analysisS.put("md_body_move_decrease_scale", analysisData.getMd_body_move_decrease_scale());
                                analysisS.put("md_leave_bed_decrease_scale", analysisData.getMd_leave_bed_decrease_scale());
                                analysisS.put("md_wake_cnt_decrease_scale", analysisData.getMd_wake_cnt_decrease_scale());
                                analysisS.put("md_start_time_decrease_scale", analysisData.getMd_start_time_decrease_scale());
                                analysisS.put("md_fall_asleep_time_decrease_scale", analysisData.getMd_fall_asleep_time_decrease_scale());
                                analysisS.put("md_perc_deep_decrease_scale", analysisData.getMd_perc_deep_decrease_scale());
                                analysisS.put("md_sleep_time_decrease_scale", analysisData.getMd_sleep_time_decrease_scale());
                                analysisS.put("md_sleep_time_increase_scale", analysisData.getMd_sleep_time_increase_scale());
                                analysisS.put("md_breath_stop_decrease_scale", analysisData.getMd_breath_stop_decrease_scale());
                                analysisS.put("md_heart_low_decrease_scale", analysisData.getMd_heart_low_decrease_scale());
                                analysisS.put("md_heart_high_decrease_scale", analysisData.getMd_heart_high_decrease_scale());
                                analysisS.put("md_breath_low_decrease_scale", analysisData.getMd_breath_low_decrease_scale());
                                analysisS.put("md_breath_high_decrease_scale", analysisData.getMd_breath_high_decrease_scale());
                                analysisS.put("md_perc_effective_sleep_decrease_scale", analysisData.getMd_perc_effective_sleep_decrease_scale());
                                analysisS.put("bmCnt", analysisData.getBmCnt());
                                analysisS.put("ahIndex", analysisData.getAhIndex());
                                analysisS.put("ahiMaxDur", analysisData.getAhiMaxDur());
                                analysisS.put("csaDur", analysisData.getCsaDur());
                                analysisS.put("csaCnt", analysisData.getCsaCnt());
                                analysisS.put("csaMaxDur", analysisData.getCsaMaxDur());
                                analysisS.put("osaDur", analysisData.getOsaDur());
                                analysisS.put("osaCnt", analysisData.getOsaCnt());
                                analysisS.put("osaMaxDur", analysisData.getOsaMaxDur());
                                analysisS.put("ahiArrayStr", analysisData.getAhiArrayStr());

                                // Each entry has the shape {summary: {...}, detail: {...},
                                // analysis: {...}}.
                                historyS.put("summary", summaryS);
                                historyS.put("detail", detailS);
                                historyS.put("analysis", analysisS);
                                historyList.add(historyS);
                            }
                            // On success the list sits under "historyList" next to type and
                            // result. A failure map holds only type and result "0".
                            map.put("historyList", historyList);
                        } else {
                            map.put("result", "0"); // 失败
                        }

                        _packet.MattressPacket(map);

                    }
                });
            }
        });
    }

    //实时数据开始获取
    public void startRealTimeData(short deviceType, String deviceId, int leftBedCollectFlag) {

        // Only the success flag is reported here. The RealTimeData argument of this callback is
        // not read, and samples reach the receiver through the listener set up by
        // registRealtimeDataListener.
        helper.startRealTimeData(deviceType, deviceId, leftBedCollectFlag, new IResultCallback<RealTimeData>() {
            @Override
            public void onResultCallback(CallbackData<RealTimeData> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "startRealTimeData");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }

                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //实时数据停止获取
    public void stopRealTimeData(short deviceType, String deviceId, int leftBedCollectFlag) {
        // Stopping reports the success flag under type "stopRealTimeData" and nothing else.
        helper.stopRealTimeData(deviceType, deviceId, leftBedCollectFlag, new IResultCallback<Void>() {
            @Override
            public void onResultCallback(CallbackData<Void> callbackData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "stopRealTimeData");

                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }
                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //注册实时数据
    public void registRealtimeDataListener() {
        // The assignment inside the call stores the new listener in the field. A second
        // registration overwrites the field, so only the newest listener can later be handed back
        // by unregistRealtimeDataListener.
        helper.registRealtimeDataListener(realtimeDataListener = new SDC100TcpManager.RealtimeDataListener() {
            @Override
            public void onReceive(RealTimeData realTimeData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, Object> map = new HashMap<String, Object>();
                        // Each received sample produces one message of this type, with result
                        // always "1" and the sample fields in their own types.
                        map.put("type", "registRealtimeDataListener");
                        map.put("result", "1");// 成功
                        map.put("leftRight", realTimeData.getLeftRight());
                        map.put("heartRate", realTimeData.getHeartRate());
                        map.put("breathRate", realTimeData.getBreathRate());
                        map.put("status", realTimeData.getStatus());
                        map.put("statusValue", realTimeData.getStatusValue());
                        map.put("sleepFlag", realTimeData.getSleepFlag());
                        map.put("wakeFlag", realTimeData.getWakeFlag());
                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //注销实时数据
    public void unregistRealtimeDataListener() {
        // This call hands the SDK the listener stored by registRealtimeDataListener.
        helper.unregistRealtimeDataListener(realtimeDataListener);
        helper.unregistRealtimeDataListener(new SDC100TcpManager.RealtimeDataListener() {
            @Override
            public void onReceive(RealTimeData realTimeData) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("type", "unregistRealtimeDataListener");
                        map.put("result", "1");// 成功
                        map.put("leftRight", realTimeData.getLeftRight());
                        map.put("heartRate", realTimeData.getHeartRate());
                        map.put("breathRate", realTimeData.getBreathRate());
                        map.put("status", realTimeData.getStatus());
                        map.put("statusValue", realTimeData.getStatusValue());
                        map.put("sleepFlag", realTimeData.getSleepFlag());
                        map.put("wakeFlag", realTimeData.getWakeFlag());


                        _packet.MattressPacket(map);
                    }
                });

            }
        });
    }

    //获取设备绑定
    public void getBindedDevice() {
        wifiDeviceSdkHelper.getBindedDevice(new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {

                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, Object> map = new HashMap<String, Object>();

                        map.put("type", "getBindedDevice");
                        if (callbackData.isSuccess()) {

                            // The fully qualified name is needed because this DeviceInfo is a
                            // different class from the imported one that getDeviceInfo uses. The
                            // untyped result is cast to a list of it.
                            List<com.pelrerex.sdk.wifidevice.bean.DeviceInfo> deviceInfos = (List<com.pelrerex.sdk.wifidevice.bean.DeviceInfo>) callbackData.getResult();
                            List deviceS = new ArrayList();
                            // One map is built per bound device. An empty list still gives result
                            // "1" with an empty deviceList.
                            for (int i = 0; i < deviceInfos.size(); i++) {
                                com.pelrerex.sdk.wifidevice.bean.DeviceInfo deviceInfo = deviceInfos.get(i);
                                Map<String, Object> deviceInfoS = new HashMap<String, Object>();

                                deviceInfoS.put("deviceType", deviceInfo.getDeviceType());
                                deviceInfoS.put("deviceId", deviceInfo.getDeviceId());
                                deviceInfoS.put("leftRight", deviceInfo.getLeftRight());
                                deviceInfoS.put("deviceVersion", deviceInfo.getDeviceVersion());


                                deviceS.add(deviceInfoS);
                            }


                            // Values in deviceList keep the types their getters return, for
                            // example leftRight as a number rather than text.
                            map.put("result", "1");
                            map.put("deviceList", deviceS);
                        } else {
                            map.put("result", "0");
                        }


                        _packet.MattressPacket(map);
                    }
                });

            }
        });
    }

    //设备绑定
    public void bindDevice(String deviceId, int leftRight) {

        // The SDK receives deviceId and leftRight as a parameter map. unbindDevice uses the same
        // keys.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", deviceId);
        params.put("leftRight", leftRight);
        // The log line only prints the side value being bound.
        Log.i("TAG", "bindDevice: bindDevice== "+String.valueOf(leftRight));
        wifiDeviceSdkHelper.bindDevice(params, new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {

                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "bindDevice");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }

                        _packet.MattressPacket(map);
                    }
                });
            }
        });
    }

    //设备解绑
    public void unbindDevice(String deviceId, int leftRight) {

        // Same parameter keys as bindDevice. Only the success flag is reported, as an
        // "unbindDevice" message.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", deviceId);
        params.put("leftRight", leftRight);
        wifiDeviceSdkHelper.unbindDevice(params, new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {

                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "unbindDevice");
                        if (callbackData.isSuccess()) {
                            map.put("result", "1");// 成功
                        } else {
                            map.put("result", "0"); // 失败
                        }

                        _packet.MattressPacket(map);
                    }
                });

            }
        });
    }

    public void initEventChannel(FlutterEngine flutterEngine) {

    }

    /**
     * This replaces any earlier receiver. Callbacks already queued also use the new one, because
     * each reads the field at the moment it runs rather than when the request was made.
     */
    public void setOnReceiveListener(MattressPacket mattressPacket) {
        _packet = mattressPacket;
    }
}
