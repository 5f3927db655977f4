/*
 * Declares a registration contract: register takes a module and a listener and returns an int, and
 * release ends it.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.callback;

import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;

public interface IModuleRegisterSDK {
    //module注册
    int register(ModuleBean module, OnModuleRegisterListener listener);


    void release();
}
