/*
 * Receives a Throwable reported while a QR scan runs.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback;

public interface OnScanErrorCallback {
    /**
     * 扫描过程中错误回调
     *
     * @param throwable 错误
     */
    public void onScanError(Throwable throwable);
}
