/*
 * Single-method contract that starts a QR scan with result and error callbacks, a request code and
 * two display flags.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback;

import android.content.Context;

public interface IQrScanSDK {
    void startQrScan(Context context, OnQrScanListener onQrScanListener, OnScanErrorCallback errorCallback,
                     int requestCode, boolean isShowDilog, boolean singlePage);
}
