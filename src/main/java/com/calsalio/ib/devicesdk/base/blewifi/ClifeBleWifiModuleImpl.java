/*
 * Drives Android BLE-assisted Wi-Fi provisioning as a ModuleFactory: scan for a device, push
 * router credentials to it, then register it with the platform. onModuleConfig creates the
 * BleWifiSdk lazily once a user ID has been fetched, then scans and reports each matching
 * advertiser once through onModuleDiscover. onModuleConnect stops the scan and runs
 * sdk.startConfig, restarting it until the device returns its UID or timeoutMillis passes. It then
 * looks up the product by code, with retries, and starts a thread that polls bindNew until it
 * succeeds or times out. The static timeout, ignore list and prefix map are shared by every
 * instance, while sdk, deviceDiscovered, isConfiguring, isBinding and bindThread are per instance.
 */
package com.calsalio.ib.devicesdk.base.blewifi;

import android.app.Activity;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calsalio.ib.devicesdk.base.bind.api.http.BindHttpApi;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.util.BindConst;
import com.calsalio.ib.devicesdk.base.module.base.ModuleFactory;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;

public class ClifeBleWifiModuleImpl implements ModuleFactory {
    static final String TAG = ClifeBleWifiModuleImpl.class.getSimpleName();
    protected boolean isConfiguring = false;
    /**
     * Shared by all instances and used as the limit for both the device-config phase and the
     * platform-bind phase, each measured from its own start time.
     */
    protected static long timeoutMillis = 60000;
    /**
     * Holds values compared against moduleBean.getProductId() during scanning; for those products
     * a device is matched by its BLE name prefix only, not by the type and subtype in the
     * broadcast data.
     */
    private static final ArrayList<Integer> ignoreBleBroadcastProductCodeList = new ArrayList<>();
    /**
     * Keyed by product ID; when present, this prefix replaces the computed name prefixes in
     * isValidBleName.
     */
    static final Map<Integer, String> customBlePrefix = new HashMap<>();
    BleWifiSdk sdk;
    /**
     * Keyed by BLE address and cleared at each config start; only matched devices are stored, so
     * each match is reported once while unmatched devices are checked again on every callback.
     */
    Map<String, ScanResult> deviceDiscovered = new HashMap<>();
    Activity activity;
    /**
     * True only while the bind loop should run; getAndSet(false) lets exactly one of the success
     * or timeout paths notify the listener.
     */
    final AtomicBoolean isBinding = new AtomicBoolean(false);
    Thread bindThread;

    /**
     * 设置配网的超时时长(s)，默认60秒（1分钟）
     */
    public static void setTimeout(int timeoutInSeconds) {
        // Multiplying by a long literal keeps large second counts from overflowing int; for
        // example 90 gives 90000 ms.
        timeoutMillis = 1000L * timeoutInSeconds;
    }

    /**
     * 注册产品code以忽略蓝牙广播中的deviceTypeId与subTypeId的检查
     * 默认情况下本模块会使用ModuleBean.getDevType()与ModuleBean.getDevSubType()与广播中的值进行匹配
     * 本方法用于登记一些需要忽略的产品
     *
     * @param productCode 产品code列表
     */
    public static void registerIgnoreBroadcastProductCode(int... productCode) {
        for (int id : productCode) {
            ignoreBleBroadcastProductCodeList.add(id);
        }
    }

    /**
     * 注册产品code以自定义蓝牙广播的过滤名称(前缀)
     * 默认情况下本模块会使用ModuleBean.getRadioCastName()拼装
     * 本方法用于自行指定过滤广播的名称(前缀)
     *
     * @param productId 外部DB中的产品ID
     * @param blePrefix 蓝牙名称(前缀)
     */
    public static void registerBlePrefix(int productId, String blePrefix) {
        // Rejected because startsWith with an empty prefix is true for every name, so the filter
        // would accept any device.
        if (blePrefix.isEmpty()) {
            Logc.e("Empty BLE prefix filter is NOT acceptable!");
            return;
        }
        customBlePrefix.put(productId, blePrefix);
    }

    @Override
    public int getModuleId() {
        return 310;
    }

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int onModuleConfig(Activity context, Object obj, OnModuleConfigListener listener) {
        this.activity = context;
        if (sdk == null) {
            // On first use the method returns 0 at once; the SDK is created and the scan started
            // only inside this callback, and a failed or errored user lookup is reported to the
            // listener instead.
            BindHttpApi.getInstance().getUserInfo().subscribe(userInfoApiResult -> {
                if (userInfoApiResult != null && userInfoApiResult.isOk()) {
                    sdk = new BleWifiSdk();
                    sdk.setUserId(userInfoApiResult.getData().getUserId());
                    onModuleConfigWithSDK(context, obj, listener);
                } else {
                    listener.onMuduleConfigFailed(-1, "Unable to get userId: " + userInfoApiResult);
                }
            }, throwable -> {
                throwable.printStackTrace();
                listener.onMuduleConfigFailed(-1, "Unable to get userId: " + throwable);
            });
            return 0;
        } else {
            // Reusing an existing SDK, so any scan still running from an earlier call is stopped
            // before a new one begins.
            stopScan();
            return onModuleConfigWithSDK(context, obj, listener);
        }
    }

    private int onModuleConfigWithSDK(Activity context, Object obj, OnModuleConfigListener listener) {
        // Scanning runs only below API level S_V2. On newer levels this returns 0 without clearing
        // or scanning, and the listener is told that the scan failed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            deviceDiscovered.clear();
            Log.d(TAG, "Clear discovered device list");
            // If obj is not a ModuleBean, or context or listener is null, nothing is scanned and 0
            // is still returned with no listener call.
            if (obj instanceof ModuleBean && context != null && listener != null) {
                startScan(context, (ModuleBean<?, ?>) obj, listener);
            }
        } else if (listener != null) {
            listener.onMuduleConfigFailed(-1, "No scan on API level " + Build.VERSION.SDK_INT);
        }
        return 0;
    }

    @Override
    public int onModuleConnect(Object obj, OnModuleRegisterListener listener) {
        stopScan();
        if (obj instanceof ModuleBean && listener != null) {
            startConfigDevice((ModuleBean<?, ?>) obj, listener);
        }
        return 0;
    }

    @Override
    public void onStopConfig() {
        Log.d(TAG, "onStopConfig");
        isConfiguring = false;
        stopScan();
        stopBinding();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        stopScan();
        stopBinding();
    }

    private void stopScan() {
        if (sdk != null) {
            sdk.stopScan();
            Log.d(TAG, "Stopping scan");
        }
    }

    private void startScan(Activity context, ModuleBean<?, ?> moduleBean, OnModuleConfigListener listener) {
        // sdk.startScan reports through its boolean whether the scan began; false becomes a config
        // failure below.
        boolean succ = sdk.startScan(context, new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                Log.d(TAG, "Device found: " + result.getDevice().getAddress());
                if (deviceDiscovered.containsKey(result.getDevice().getAddress())) {
                    Log.d(TAG, "Device already added: " + result.getDevice().getAddress());
                    return;
                }
                String deviceName = result.getDevice().getName();
                boolean nameOk = !TextUtils.isEmpty(deviceName);
                // Both branches require a non-empty advertised name; products in the ignore list
                // are then checked by name prefix, all others by the parsed broadcast data.
                boolean matched = ignoreBleBroadcastProductCodeList.contains(moduleBean.getProductId())
                        ? nameOk && isValidBleName(deviceName, moduleBean)
                        : nameOk && isMatchedResult(result, moduleBean);
                if (matched) {
                    deviceDiscovered.put(result.getDevice().getAddress(), result);
                    Log.d(TAG, "Found " + deviceName + ", " + result.getDevice().getAddress());
                    // Each discovery gets its own clone so beans already handed out are not
                    // changed; args carries the address without colons, for example
                    // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, which formatMac later turns back for
                    // startConfig.
                    ModuleBean clone = moduleBean.clone();
                    BelDetailBean belDetailBean = parseScanResult(result);
                    if (belDetailBean != null) {
                        clone.setArgs(result.getDevice().getAddress().replace(":", ""));
                        clone.setDevMacAddr(belDetailBean.getMac());
                        listener.onModuleDiscover(clone);
                    } else {
                        Logc.e("Failed to parse scan record for " + result);
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        });
        if (!succ) {
            listener.onMuduleConfigFailed(-1, "Fail to start scan");
        }
    }

    private void startConfigDevice(ModuleBean<?, ?> moduleBean, OnModuleRegisterListener<?> listener) {
        // Expects the colon-free address stored in args at discovery; anything else that is not a
        // String leaves mac null and fails here.
        Object args = moduleBean.getArgs();
        String mac = null;
        if (args instanceof String) {
            mac = formatMac((String) args);
        }
        if (TextUtils.isEmpty(mac)) {
            Logc.e("ERROR! Something's up! NO MAC in ARGS.");
            listener.onRegisterFailed(-1, new Throwable("NO MAC in args."));
            return;
        }
        // Any earlier bind loop is stopped first; stopBinding also calls sdk.stopConfig, and it
        // blocks until the old thread ends.
        if (bindThread != null) {
            stopBinding();
        }
        listener.onRegiterState(22, "Configuring device");
        final String gwHost = AppGlobalHost.getHost();
        // Taken once before startConfig, so the timeout spans every restartConfig attempt, not
        // each one separately.
        long startTime = SystemClock.uptimeMillis();
        // Result code 0 with DataIn means the device sent its UID and product code, so the product
        // check begins. BindEvent reports progress as state 26. Any other callback restarts the
        // config, until more than timeoutMillis has passed since startTime; then the failure is
        // reported and config stops.
        sdk.startConfig(activity, mac, gwHost, moduleBean.getRouterWiFi().getSsid(), moduleBean.getRouterWiFi().getPassword(), (code, message, data) -> {
            if (code == 0 && data instanceof DataHandler.DataIn) {
                DataHandler.DataIn dataIn = (DataHandler.DataIn) data;
                String uid = dataIn.getData().getDevUID();
                listener.onRegiterState(23, "Binding to platform");
                Log.d(TAG, "binding with " + uid);
                checkProductCode(moduleBean, dataIn.getData().getProductCode(), uid, listener);
            } else if (data instanceof DataHandler.BindEvent) {
                DataHandler.BindEvent bindEvent = (DataHandler.BindEvent) data;
                String description = BleWifiSdk.getBindEventDescription(activity, bindEvent.data.getEvent(), bindEvent.data.getDescribe());
                listener.onRegiterState(26, description);
            } else if (SystemClock.uptimeMillis() - startTime > timeoutMillis) {
                listener.onRegisterFailed(-1, new Throwable("Timeout in configuring"));
                sdk.stopConfig();
            } else {
                sdk.restartConfig();
            }
        });
    }



    private void checkProductCode(ModuleBean<?, ?> moduleBean, String productCode, String uid, OnModuleRegisterListener<?> listener) {
        // Cleared by onStopConfig, which makes any retry still waiting in getProductInfo give up.
        isConfiguring = true;
        // A retry count of 5 allows up to six requests, about one second apart.
        getProductInfo(moduleBean, productCode, uid, listener, 5);
    }

    private void getProductInfo(ModuleBean<?, ?> moduleBean, String productCode, String uid, OnModuleRegisterListener<?> listener, int retryCount) {
        // Results are observed on the main thread; a bad result or an error posts a retry to the
        // main looper after 1000 ms with the count lowered. For example counts 5,4,3,2,1 retry,
        // and at 0 the failure is shown as a toast and sent to the listener.
        BindHttpApi.getInstance().getProductByIdOrCode(null, productCode).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result.isOk() && result.getData() != null) {
                if (moduleBean.getProductId() == result.getData().getProductId()) {
                    startBind(moduleBean, uid, listener);
                } else {
                    Logc.w("-------------> show confirm dialog getProductId no same");
                }
            } else if (retryCount > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (isConfiguring) {
                        getProductInfo(moduleBean, productCode, uid, listener, retryCount - 1);
                    }
                }, 1000);
            } else {
                tips("获取不到产品信息");
                listener.onRegisterFailed(-1, new Throwable("Fail to get product info: " + result));
            }
        }, throwable -> {
            if (retryCount > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (isConfiguring) {
                        getProductInfo(moduleBean, productCode, uid, listener, retryCount - 1);
                    }
                }, 1000);
            } else {
                tips("获取不到产品信息:" + throwable);
                listener.onRegisterFailed(-1, new Throwable("Fail to get product info: " + throwable));
            }
        });
    }



    private void startBind(ModuleBean<?, ?> moduleBean, String uid, OnModuleRegisterListener listener) {
        // One nonce and product ID are reused for every bindNew request issued by this loop.
        final String nonce = String.valueOf(System.currentTimeMillis());
        final String productId = String.valueOf(moduleBean.getProductId());
        // The loop sends a bindNew request about once a second without waiting for its answer, so
        // the timeout check follows each send and answers are handled in the subscriber.
        bindThread = new Thread(() -> {
            long startTime = SystemClock.uptimeMillis();
            while (isBinding.get()) {
                BindHttpApi.getInstance().bindNew(productId, uid, nonce).subscribe(result -> {
                    // Answers arriving after success, timeout or stopBinding find isBinding false
                    // and are dropped.
                    if (result == null || !isBinding.get()) {
                        return;
                    }
                    if (result.isOk()) {
                        // getAndSet ensures onRegisterSucess fires once even if several pending
                        // requests succeed.
                        if (isBinding.getAndSet(false)) {
                            listener.onRegisterSucess(result);
                        }
                    } else {
                        listener.onRegiterState(result.getCode(), result.getMsg());
                    }
                }, throwable -> {});
                if (SystemClock.uptimeMillis() - startTime > timeoutMillis) {
                    // Reports timeout only if nothing else has already cleared the flag, so a
                    // success that arrived first is not followed by a failure.
                    if (isBinding.getAndSet(false)) {
                        listener.onRegisterFailed(BindConst.BindCode.TIMEOUT, new Throwable("Timeout"));
                    }
                    break;
                } else {
                    try {
                        // An interrupt from stopBinding ends this sleep early; the loop then exits
                        // because isBinding was already cleared.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "Bind thread terminated");
        });
        // Must be set before start, otherwise the thread could test the flag while it is still
        // false and exit at once.
        isBinding.set(true);
        bindThread.start();
    }

    private void stopBinding() {
        // Clearing the flag first makes the loop stop and late answers drop; interrupt then cuts
        // the sleep short and join blocks the caller until the thread has ended.
        isBinding.set(false);
        if (sdk != null) {
            Log.d(TAG, "Stop config");
            sdk.stopConfig();
        }
        if (bindThread != null) {
            bindThread.interrupt();
            try {
                bindThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private String formatMac(String mac) {
        // Only a 12-character string is split into colon pairs, for example AABBCCDDEEFF becomes
        // AA:BB:CC:DD:EE:FF; any other length is returned unchanged.
        if (mac.length() == 12) {
            mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":"
                    + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12);
        }
        return mac;
    }

    private boolean isValidBleName(String bleName, ModuleBean<?, ?> moduleBean) {
        // A registered custom prefix decides the match alone; any exception in this lookup falls
        // through to the computed prefixes.
        try {
            String blePrefix = customBlePrefix.get(moduleBean.getProductId());
            if (blePrefix != null && !blePrefix.isEmpty()) {
                return bleName.startsWith(blePrefix);
            }
        } catch (Exception ignored) {
        }
        // Prefixes are radioCastName followed by the type as four uppercase hex digits and the
        // subtype as two, joined directly or with _ or -; for example name AB, type 26 and subtype
        // 3 give AB001A03, AB_001A03 and AB-001A03.
        String radioCastName = moduleBean.getRadioCastName();
        int deviceTypeId = moduleBean.getDevType();
        int deviceSubType = moduleBean.getDevSubType();
        // Define a list of prefixes to check
        List<String> prefixes = Arrays.asList(
                String.format("%s%04X%02X", radioCastName, deviceTypeId, deviceSubType),
                String.format("%s_%04X%02X", radioCastName, deviceTypeId, deviceSubType),
                String.format("%s-%04X%02X", radioCastName, deviceTypeId, deviceSubType)
        );
        // Check each prefix against the Bluetooth name
        for (String prefix : prefixes) {
            if (bleName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private BelDetailBean parseScanResult(ScanResult result) {
                // Without a scan record there is nothing to parse, so null is returned and the
                // caller logs the device instead of reporting it.
                byte[] beaconData = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                if (beaconData == null) {
                    return null;
                } else {
                    return (new BelDetailBean()).parse(result.getDevice(), result.getRssi(), beaconData);
                }
    }

    /**
     * 提供过滤本需求的广播测试设备信息
     */
    private boolean isMatchedResult(ScanResult result, ModuleBean<?, ?> moduleBean) {
        // Without a scan record, matching falls back to the name prefix check.
        byte[] beaconData = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        if (beaconData == null) {
            return isValidBleName(result.getDevice().getName(), moduleBean);
        }
        BelDetailBean belDetailBean = (new BelDetailBean()).parse(result.getDevice(), result.getRssi(), beaconData);
        if (belDetailBean == null) return false;

        String deviceTypeId = belDetailBean.getDevTypeId();
        String deviceSubTypeId = belDetailBean.getDevSubTypeId();
        // Broadcast values are compared as decimal strings, so a bean type of 26 must appear as
        // "26" in the parsed data.
        if (!TextUtils.equals(deviceTypeId, String.valueOf(moduleBean.getDevType())) ||
                !TextUtils.equals(deviceSubTypeId, String.valueOf(moduleBean.getDevSubType()))) {
            Logc.e("ERROR! Dev type and sub type in BLE broadcast data not matched: " + deviceTypeId + deviceSubTypeId);
            return false;
        }
        Object data = moduleBean.getData();
        // The product number from the broadcast must equal the DevProductBean's product version as
        // a string; any other data type rejects the device.
        if (data instanceof DevProductBean) {
            //check product version
            DevProductBean product = (DevProductBean) data;
            if (TextUtils.equals(belDetailBean.getProductNo(), String.valueOf(product.getProductVersion()))) {
                Logc.d("Pass device type and subtype and product version check for " + result);
                return true;
            } else {
                Logc.e("ERROR! Product version from BLE broadcast data not matched: " + belDetailBean.getProductNo());
                return false;
            }
        } else {
            Logc.e("ERROR! Args in module bean SHOULD be DevProductBean instance while it is " + data);
            return false;
        }
    }

    private void tips(String tip) {
        // Without a stored activity the message is dropped; otherwise the toast is shown on the UI
        // thread, since callers may run elsewhere.
        if (activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show());
        }
    }
}
