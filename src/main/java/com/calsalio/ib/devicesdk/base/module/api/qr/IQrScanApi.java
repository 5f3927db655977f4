package com.calsalio.ib.devicesdk.base.module.api.qr;

import android.app.Activity;

/**
 * Description:打开相机扫描二维码功能接口
 */

public interface IQrScanApi {
    /**
     * 打开相机，扫描二维码
     * @param onScanQrResultListener 扫描结果回调
     *
     */
    void startQrScan(Activity context, OnQrScanApiListener onScanQrResultListener);
    /**
     * 使用zxing进行扫描
     */
    void startQrScanByZxing(Activity context, OnQrScanApiListener onScanQrResultListener);

}
