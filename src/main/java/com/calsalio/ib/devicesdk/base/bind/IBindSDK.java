/*
 * Contract for a device binding SDK, generic over the module type T given to scan and bind and the
 * AllData type delivered by getDeviceList, with results reported through the listeners.
 */
package com.calsalio.ib.devicesdk.base.bind;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.bind.inter.OnBindListener;
import com.calsalio.ib.devicesdk.base.bind.inter.OnScanListener;

import rx.functions.Action1;

public interface IBindSDK<T,AllData> {

    /**
     * 获取设备列表
     */
    void getDeviceList(Action1<AllData> onNext,
                       Action1<Throwable> onError);

    /**
     * 扫描
     */
    void scan(Activity context, T model,
              OnScanListener onScanListener);
    /**
     * 注册
     */
    void bind( T model,
               OnBindListener onBindListener);

    /**
     * 注销
     */
    void release();
}
