package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback;

/**
 * Returning true marks the code as handled here, so it is not processed further.
 */
public interface OnQrCodeInterceptor {
    /**
     * 二维码拦截
     *
     * @param qrCode
     * @return 是否拦截处理
     */
    boolean onQrCode(String qrCode);
}
