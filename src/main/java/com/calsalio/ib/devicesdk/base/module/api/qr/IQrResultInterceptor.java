/*
 * Per-module QR hook: onInterceptor maps a scanned string to an int, and onQrResult handles the
 * scan through an OnQrScanApiListener.
 */
package com.calsalio.ib.devicesdk.base.module.api.qr;

import android.app.Activity;

public interface IQrResultInterceptor {

    //获取当前扫描得到的二维码是那个模块的
    int onInterceptor(String qrScanResult);

    int getModuleId();

    /**
     *
     * @param activity
     * @param onQrScanApiListener
     */
    int onQrResult(Activity activity, OnQrScanApiListener onQrScanApiListener);
}
