/*
 * Fixes the generic decoder's result type to QrCodeBean and declares nothing further.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.decode;

import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.bean.QrCodeBean;

public interface OnQrDecoder extends OnHeTQrDecoder<QrCodeBean> {
}
