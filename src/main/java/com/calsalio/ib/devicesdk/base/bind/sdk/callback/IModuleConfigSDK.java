/*
 * Declares the contract for a module configuration SDK. The bind and scan calls each take a module
 * and a listener and return an int, stopConfig and release end the work, and getInterval returns
 * an int.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.callback;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;

import java.io.Serializable;

public interface IModuleConfigSDK extends Serializable {

    int onModuleBind(ModuleBean module, OnModuleRegisterListener onModuleRegisterListener);

    int onModuleScan(Activity activity, ModuleBean module, OnModuleConfigListener onModuleConfigListener);

    void stopConfig();

    int getInterval();

    void release();
}
