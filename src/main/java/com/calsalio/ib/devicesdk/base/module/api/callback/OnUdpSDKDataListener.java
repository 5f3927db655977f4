/*
 * Callback passed to IUdpSDK.init that receives incoming data as UdpSDKDataBean.
 */
package com.calsalio.ib.devicesdk.base.module.api.callback;

import com.calsalio.ib.devicesdk.base.module.bean.UdpSDKDataBean;

/**
 * Description:UDP数据返回监听
 */
public interface OnUdpSDKDataListener {
    void onUdpData(UdpSDKDataBean udpData);

}
