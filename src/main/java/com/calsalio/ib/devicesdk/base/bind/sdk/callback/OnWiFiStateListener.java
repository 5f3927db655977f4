/*
 * Callback that receives a WiFiBean when a Wi-Fi change is reported.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.callback;

import com.calsalio.ib.devicesdk.base.module.bean.WiFiBean;

public interface OnWiFiStateListener {
    void onWiFiChange(WiFiBean wiFiBean);
}
