/*
 * Contract for one upgrade module: start an upgrade of a device with firmware details, bind a UI
 * context, listener and a bean of type T, and release.
 */
package com.calsalio.ib.devicesdk.base.device.detail.upgrade.callback;

import android.content.Context;

import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;

/**
 * <b>功能描述：</b>升级模块接口<br>
 */

public interface IModuleUpgradeFactory <T>{

    /*启动设备升级*/
    void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean);
    /*初始化ui升级*/
    void initUiUpgrade(Context mContext,IDeviceUpgrade iDeviceUpgrade,T bean);

    void release();

}
