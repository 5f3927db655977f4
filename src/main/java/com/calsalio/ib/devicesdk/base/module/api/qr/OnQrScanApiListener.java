package com.calsalio.ib.devicesdk.base.module.api.qr;

/**
 * Description:扫描二维码回调监听接口
 */
public interface OnQrScanApiListener {
    //打开相机失败
    void onScanQRCodeOpenCameraError(Throwable t);
    //返回扫描页面内容
    void onQrScanResult (String result);
}
