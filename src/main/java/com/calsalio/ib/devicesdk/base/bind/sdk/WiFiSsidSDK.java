/*
 * Pairs the phone's current Wi-Fi SSID with a password saved in SharedPreferences, using the SSID
 * as the key. save writes a pair, while getConnectionInfo and getSavedPassword read one
 * synchronously. getWiFiInfo checks the location permissions in permissions; when all are granted,
 * it subscribes to connectivity changes and passes each non-null WiFiBean to the listener. The
 * single live subscription is held in a field shared by subscribeWifiListener and release, so
 * release must be called to stop the updates.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calsalio.ib.devicesdk.base.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.ib.devicesdk.base.bind.util.RxBroadcastReceiver;
import com.calsalio.ib.devicesdk.base.bind.util.WifiUtil;
import com.calsalio.ib.devicesdk.base.module.bean.WiFiBean;
import com.calsalio.ib.devicesdk.base.net.base.helper.RxSchedulers;
import com.calsalio.ib.devicesdk.base.net.utils.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * WiFiSsid存储SDK
 */

public class WiFiSsidSDK {

    /**
     * Returns the coarse and fine location permissions that getWiFiInfo requires before it reads
     * the SSID.
     */
    private static String[] getWiFiPermissions() {
        String[] permissionsNew = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 对应 API 33
            permissionsNew = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };

        } else {
            // Android 12 及以下
            permissionsNew = new String[]{

                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };

        }
        return permissionsNew;
    }

    /**
     * Computed once, when the class is loaded.
     */
    public static String[] permissions = getWiFiPermissions();


    private Activity activity;

    public WiFiSsidSDK(Activity activity) {
        // The Activity is the Context for permission checks, toasts, preference storage and the
        // connectivity broadcast source, and it stays referenced until this object is dropped.
        this.activity = activity;
    }


    /**
     * 订阅 wifi 状态改变
     */
    private void subscribeWifiListener(final OnWiFiStateListener onWiFiStateListener) {
        // An earlier subscription is cancelled first, so release() cancels the only one left.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = listenerWiFiState().subscribe(new Action1<Object>() {

            @Override
            public void call(Object bean) {
                // Null beans, which occur when no SSID is available, are skipped, so the listener
                // hears nothing while disconnected.
                if (bean != null && onWiFiStateListener != null && bean instanceof WiFiBean) {
                    onWiFiStateListener.onWiFiChange((WiFiBean) bean);
                }
            }
        });
    }

    /**
     * 获取wifi名称和密码信息
     *
     * @param onWiFiStateListener
     */
    public void getWiFiInfo(final OnWiFiStateListener onWiFiStateListener) {
        // Collects every permission not yet granted; a non-empty list blocks the subscription.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.isEmpty()) {
            //说明权限已经通过，直接获取WiFi连接信息
            subscribeWifiListener(onWiFiStateListener);
        } else {
            // Missing permissions only produce a toast: nothing is requested and the listener is
            // never called.
            Toast.makeText(activity, "请授予权限", Toast.LENGTH_LONG).show();
        }
    }


    private Subscription subscription;

    /**
     * Each connectivity broadcast re-reads the SSID and maps it to a WiFiBean, or to null when it
     * is empty; the project's scheduler helper then sets the threads.
     */
    private Observable<Object> listenerWiFiState() {
        return RxBroadcastReceiver.fromConnectivityManager(activity).
                map(new Func1<Boolean, WiFiBean>() {

                    @Override
                    public WiFiBean call(Boolean aBoolean) {
                        String ssid = WifiUtil.getSSid(activity);
                        WiFiBean wiFiBean = null;
                        if (!TextUtils.isEmpty(ssid)) {
                            wiFiBean = new WiFiBean();
                            // The password comes from preferences under the SSID key and may be
                            // null if none was ever saved.
                            wiFiBean.setPassword(getString(ssid));
                            wiFiBean.setSsid(ssid);
                        }
                        return wiFiBean;
                    }
                }).compose(RxSchedulers.<Object>io_main());
    }

    /**
     * 存储对应关系
     *
     * @param ssid     无线wifi名称
     * @param password 无线wifi对应的密码
     */
    public void save(String ssid, String password) {
        // A second save for the same SSID overwrites the earlier password.
        putString(ssid, password);
    }


    protected void putString(String key, String value) {
        SharePreferencesUtil.putString(activity, key, value);
    }

    protected String getString(String key) {
        return SharePreferencesUtil.getString(activity, key);
    }

    /**
     * Stops the connectivity updates; the field is not cleared, so a later getWiFiInfo first
     * unsubscribes it again before subscribing anew.
     */
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public String getSavedPassword(String ssid) {
        String password = getString(ssid);
        // Returns an empty string instead of null when nothing is stored for the SSID.
        return password == null ? "" : password;
    }

    /**
     * Synchronous version of the broadcast mapping: null when no SSID is available, and the
     * password may be null, unlike getSavedPassword.
     */
    public WiFiBean getConnectionInfo() {
        String ssid = WifiUtil.getSSid(activity);
        WiFiBean wiFiBean = null;
        if (!TextUtils.isEmpty(ssid)) {
            wiFiBean = new WiFiBean();
            wiFiBean.setPassword(getString(ssid));
            wiFiBean.setSsid(ssid);
        }
        return wiFiBean;
    }
}
