/*
 * Template for Clink configuration that also wires in the QR scanning and permission APIs from
 * ModuleApiService. The public lifecycle methods pass straight through to five abstract hooks.
 * onModuleConfig goes through startConfig to onModuleStartConfig, and onModuleConnect goes to
 * onModuleStartRegiter. onStopConfig goes through stopConfig to onModuleStopConfig, onDestroy goes
 * through release to onModuleDestroy, and getModuleId goes to getClinkModuleId. The listeners and
 * moduleBean are kept in fields for the subclass to use.
 */
package com.calsalio.ib.devicesdk.base.module.impl;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.module.api.ModuleApiService;
import com.calsalio.ib.devicesdk.base.module.api.NetWorkApi;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHeTHttpApi;
import com.calsalio.ib.devicesdk.base.module.api.permission.IPermissionApi;
import com.calsalio.ib.devicesdk.base.module.api.qr.IQrScanApi;
import com.calsalio.ib.devicesdk.base.module.base.BaseModuleFactory;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.tools.Logc;

/**
 * description：Clink 固件配置模板类
 */
public abstract class ClinkModuleFactory extends BaseModuleFactory<ModuleBean> {

    protected Activity activity;

    protected ModuleBean moduleBean;

    protected IQrScanApi qrScanApi; //二维码扫描

    protected IPermissionApi permissionApi;  // 权限请求动作

    /**
     * Assigned in onModuleConfig when moduleApi is a NetWorkApi. Until then it is null.
     */
    protected IHeTHttpApi httpApi;

    protected OnModuleConfigListener onModuleConfigListener;

    protected OnModuleRegisterListener onModuleRegisterListener;

    @Override
    public int onModuleConfig(Activity activity, Object bean, OnModuleConfigListener onModuleConfigListener) {
        // Both services are fetched again on every configuration call, before any argument check.
        // So they are set even when the bean is then rejected.
        qrScanApi = ModuleApiService.getInstance(IQrScanApi.class);
        permissionApi = ModuleApiService.getInstance(IPermissionApi.class);
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            httpApi = (IHeTHttpApi) ((NetWorkApi) moduleApi).getHttpApi();
            if (httpApi == null) {
                Logc.e("httpApi is null");
            }
        }
        // Unlike the Bluetooth and WiFi templates, a non-ModuleBean here returns 1, the same code
        // as null, and no configuration starts.
        if (bean != null && bean instanceof ModuleBean) {
            moduleBean = (ModuleBean) bean;
            return startConfig(this.activity, moduleBean);
        } else {
            return 1;
        }
    }

    @Override
    public int onModuleConnect(Object bean, OnModuleRegisterListener onModuleRegisterListener) {
        this.onModuleRegisterListener = onModuleRegisterListener;
        if (bean != null) {
            // A bean of another type returns 2 and a null bean returns 1, before the subclass hook
            // runs.
            if (bean instanceof ModuleBean) {
                moduleBean = (ModuleBean) bean;
                return onModuleStartRegiter(moduleBean);
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onStopConfig() {
        stopConfig();
    }

    @Override
    public int getModuleId() {
        return getClinkModuleId();
    }

    @Override
    public int startConfig(Activity activity, ModuleBean bean) {
        return onModuleStartConfig(activity, bean);
    }

    @Override
    public void stopConfig() {
        onModuleStopConfig();
    }

    @Override
    public void release() {
        onModuleDestroy();
    }

    protected abstract int getClinkModuleId();

    protected abstract int onModuleStartConfig(Activity activity, ModuleBean bean);


    protected abstract int onModuleStartRegiter(ModuleBean bean);


    protected abstract void onModuleDestroy();

    protected abstract void onModuleStopConfig();

    /**
     * Always 0, so no send interval applies.
     */
    @Override
    public int getInterval() {
        return 0;
    }
}
