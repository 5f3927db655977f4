/*
 * Generic decoder that turns a scanned string into a result of type T.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.decode;

public interface OnHeTQrDecoder<T> {
    T onDecode(String qr);
}
