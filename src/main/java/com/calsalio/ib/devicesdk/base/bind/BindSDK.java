/*
 * BindSDK drives device scanning and binding through one shared ModuleConfigSDK and forwards its
 * callbacks to the caller's OnScanListener or OnBindListener. The BindThreadSDK base class
 * supplies idle, setInterval, scanForUi, bindForUi and destroy, and calls back into the
 * onScanProgress and onBindProgress overrides here. Because the listeners are kept in fields,
 * those progress hooks can report elapsed time and timeouts. A bind call stops any running
 * configuration before it starts. Device list requests skip the module entirely and go to the
 * BindDataSDK singleton.
 */
package com.calsalio.ib.devicesdk.base.bind;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.inter.OnBindListener;
import com.calsalio.ib.devicesdk.base.bind.inter.OnScanListener;
import com.calsalio.ib.devicesdk.base.bind.sdk.ApFitManager;
import com.calsalio.ib.devicesdk.base.bind.sdk.BindDataSDK;
import com.calsalio.ib.devicesdk.base.bind.sdk.BindThreadSDK;
import com.calsalio.ib.devicesdk.base.bind.sdk.ModuleConfigSDK;
import com.calsalio.ib.devicesdk.base.bind.util.BindConst;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;

/**
 * 聚合扫描、绑定功能,设备列表相关的方法由 BindDataSDK 管理
 * <p>
 */
public class BindSDK extends BindThreadSDK implements IBindSDK<ModuleBean, ApiResult<DevAllBean>> {
    private Set<String> foundSets = new HashSet<>();
    /**
     * Set true by the first non-null discovery and reset at each scan start and on module failure;
     * onScanProgress reports a timeout only while it is false.
     */
    private boolean isDevFound = false;
    /**
     * Both listeners live in fields so the progress hooks can reach them; each new scan or bind
     * call replaces the earlier one.
     */
    private OnBindListener onBindListener;
    private OnScanListener onScanListener;
    /**
     * One instance serves both scan and bind, which is why bind stops the configuration before
     * starting.
     */
    private ModuleConfigSDK moduleConfigSDK = new ModuleConfigSDK();

    public BindSDK() {
        // 初始化时获取 models
        ApFitManager.getInstance().getModels();
        Logc.i("##uu##clife.BindSDK.BindSDK");
    }

    /**
     * 功能：获取用户所有设备
     */
    @Override
    public void getDeviceList(Action1<ApiResult<DevAllBean>> onNext,
                              Action1<Throwable> onError) {
        // Pure delegation: results and errors arrive through onNext and onError from BindDataSDK.
        BindDataSDK.getInstance().getDeviceList(onNext, onError);
    }

    /**
     * 功能：扫描  扫描结果通过 OnScanListener 回调
     *
     * @param model   用于初始化扫描类　
     */
    @Override
    public void scan(Activity context, ModuleBean model, OnScanListener onScanListener) {
        // Reset per-scan state first so a device found in an earlier scan cannot suppress this
        // scan's timeout report.
        this.onScanListener = onScanListener;
        this.isDevFound = false;
        foundSets.clear();
        // The returned status code only says whether the scan started; discoveries, failures and
        // states arrive later through the callbacks.
        int result = moduleConfigSDK.onModuleScan(context, model, new OnModuleConfigListener() {
            @Override
            public void onModuleDiscover(Object moduleBean) {
                // A null discovery is treated as the end of scanning: the SDK goes idle and the
                // listener is not notified.
                if (moduleBean != null) {
                    isDevFound = true;
                    // Reads the field rather than the parameter, so late callbacks reach whichever
                    // listener the most recent scan registered.
                    if (BindSDK.this.onScanListener != null) {
                        BindSDK.this.onScanListener.onScanResult(moduleBean);
                    }
                } else {
                    idle();
                }
            }

            @Override
            public void onMuduleConfigFailed(int error, String devAddress) {
                isDevFound = false;
                if (BindSDK.this.onScanListener != null) {
                    BindSDK.this.onScanListener.onScanFailed(error);
                }
            }

            @Override
            public void onModuleState(int state, String msg) {
                if (BindSDK.this.onScanListener != null) {
                    BindSDK.this.onScanListener.onScanState(state, msg);
                }
            }
        });

        // When the scan fails to start, the caller gets the start code as the failure and the
        // module is stopped; otherwise the progress timer takes its interval from the module
        // configuration.
        if (result != BindConst.BindCode.SUCCESS) {
            idle();
            if (onScanListener != null) {
                onScanListener.onScanFailed(result);
            }
            moduleConfigSDK.stopConfig();
        } else {
            setInterval(moduleConfigSDK.getInterval());
            scanForUi();
        }
    }

    /**
     * 功能：绑定  绑定结果通过 OnBindListener 回调
     *
     * @param moduleBean 要绑定的设备信息
     */
    @Override
    public void bind(ModuleBean moduleBean, final OnBindListener onBindListener) {
        // A null bean acts as a cancel: the configuration stops and the SDK idles without any
        // listener callback.
        if (moduleBean == null) {
            Logc.d("bean is null, call moduleConfigSDK.stopConfig() and make BindSDK idle.");
            moduleConfigSDK.stopConfig();
            idle();
            return;
        }
        this.onBindListener = onBindListener;
        moduleConfigSDK.stopConfig();
        // Callbacks can only capture a final local, so an AtomicBoolean records success and lets a
        // later failure callback be ignored.
        final AtomicBoolean isSuccess = new AtomicBoolean(false);
        int result = moduleConfigSDK.onModuleBind(moduleBean, new OnModuleRegisterListener() {
            @Override
            public void onRegisterSucess(Object data) {
                isSuccess.set(true);
                idle();
                Logc.e("onRegisterSucess:" + data.toString());
                if (onBindListener != null) {
                    onBindListener.onBindSucess(data);
                }
                moduleConfigSDK.release();
            }

            @Override
            public void onRegisterFailed(int error, Throwable throwable) {
                if(isSuccess.get()){
                    Logc.w("Already register success, ignore onRegisterFailed:" + throwable.getMessage());
                    return;
                }
                Logc.e("onRegisterFailed:" + throwable.getMessage());
                // An error code of 0 is not reported and does not idle the SDK, but the module is
                // still released.
                if (error != 0) {
                    idle();
                    if (onBindListener != null) {
                        onBindListener.onBindFailed(error);
                    }
                }
                moduleConfigSDK.release();
            }

            @Override
            public void onRegiterState(int state, String msg) {
                if (onBindListener != null) {
                    onBindListener.onBindState(state, msg);
                }
            }
        });
        // Mirrors the scan start failure: idle, report the start code, stop the module.
        if (result != BindConst.BindCode.SUCCESS) {
            idle();
            if (onBindListener != null) {
                onBindListener.onBindFailed(result);
            }
            moduleConfigSDK.stopConfig();
        } else {
            bindForUi();
        }
    }

    @Override
    protected void onScanProgress(float currentTime, float totalTime) {
        if (onScanListener != null) {
            onScanListener.onScanProgress(currentTime, totalTime);
            // Reaching totalTime counts as a timeout and is reported as error 4 when no device was
            // found. A scan timeout stops the configuration, while a bind timeout releases it.
            if (currentTime >= totalTime) {
                // 扫描超时
                if (!isDevFound) {
                    onScanListener.onScanFailed(BindConst.BindCode.TIMEOUT);
                }
                moduleConfigSDK.stopConfig();
            }
        }
    }

    @Override
    protected void onBindProgress(float currentTime, float totalTime) {
        if (onBindListener != null) {
            onBindListener.onBindProgress(currentTime, totalTime);
            // Reaching totalTime reports TIMEOUT regardless of discoveries and releases the module
            // rather than stopping it.
            if (currentTime >= totalTime) {
                // 绑定超时
                onBindListener.onBindFailed(BindConst.BindCode.TIMEOUT);
                moduleConfigSDK.release();
            }
        }
    }

    @Override
    public void release() {
        foundSets.clear();
        destroy();
        if (moduleConfigSDK != null) {
            moduleConfigSDK.release();
        }
    }

}
