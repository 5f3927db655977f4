/*
 * Callback for one QR decoding run: hooks before and after it, a result with an int type and a
 * product bean, and an exception hook.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback;

import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;

/**
 * 功能描述:解码监听
 */
@SuppressWarnings("ALL")
public interface OnQrCodeDecodeListener {
    //老二维码
    final int QR_OLD = 0;
    //Mac Imei
    final int QR_MAC_IMEI = 1;
    //统一过滤处理,跳转到这里
    final int QR_FILTER = 2;

    void onCompleteExecute();

    void onPreExecute();

    void onDecode(int type, DevProductBean devProductBean);

    void onException(Throwable throwable);
}
