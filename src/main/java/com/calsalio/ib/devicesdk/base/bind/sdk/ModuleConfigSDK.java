/*
 * Picks a ModuleFactory for a ModuleBean, looking it up by product id first and then by module id,
 * and keeps it in moduleFactory. Scan, connect, interval, stop and release calls go to that
 * factory. Factories that are ModuleConfig get a new NetWorkApi before use. A scan always looks up
 * the factory again, while a bind reuses any factory already held, so a bind after a scan uses the
 * factory that scan chose.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.bind.api.http.SampleHeTHttpApi;
import com.calsalio.ib.devicesdk.base.bind.sdk.callback.IModuleConfigSDK;
import com.calsalio.ib.devicesdk.base.bind.util.BindConst;
import com.calsalio.ib.devicesdk.base.module.BindModuleManager;
import com.calsalio.ib.devicesdk.base.module.ProductIdManager;
import com.calsalio.ib.devicesdk.base.module.api.NetWorkApi;
import com.calsalio.ib.devicesdk.base.module.base.ModuleConfig;
import com.calsalio.ib.devicesdk.base.module.base.ModuleFactory;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.tools.Logc;

public class ModuleConfigSDK implements IModuleConfigSDK {

    /**
     * The last factory resolved, shared by all methods; it stays null until a lookup finds one.
     */
    private ModuleFactory moduleFactory;

    @Override
    public int onModuleScan(Activity context, ModuleBean moduleBean, OnModuleConfigListener onModuleConfigListener) {
        if (moduleBean != null) {
            // The lookup runs afresh on every scan and overwrites the factory chosen for any
            // earlier bean.
            getFactory(moduleBean);
            if (moduleFactory != null) {
                if (moduleFactory instanceof ModuleConfig) {
                    ModuleConfig moduleConfig = (ModuleConfig) moduleFactory;
                    // Each scan gives the config a new NetWorkApi, replacing the one from an
                    // earlier call.
                    moduleConfig.setModuleApi(new NetWorkApi(new SampleHeTHttpApi()));
                }
                return moduleFactory.onModuleConfig(context, moduleBean, onModuleConfigListener);
            }
            Logc.e("uu.>>>>>>no found module,moduleId is " + moduleBean.getModuleId());
            return BindConst.BindCode.NOFOUND_MODULE;//不支持的类型
        }
        return BindConst.BindCode.NULLPOINT;
    }

    @Override
    public int onModuleBind(ModuleBean moduleBean, OnModuleRegisterListener onModuleRegisterListener) {
        if (moduleBean == null) {
            return 2;
        }
        // createModule looks up only when no factory is held, so this bean's ids are ignored if a
        // scan already chose a factory.
        int result = createModule(moduleBean);
        if (result == BindConst.BindCode.NOFOUND_MODULE) {
            return result;
        }
        // After createModule returns SUCCESS the field is non-null, so this branch goes on to
        // onModuleConnect.
        if (moduleFactory != null) {
            if (moduleBean != null) {
                return moduleFactory.onModuleConnect(moduleBean, onModuleRegisterListener);
            } else {
                return 2;
            }
        } else {
            return BindConst.BindCode.NULLPOINT;
        }
    }

    @Override
    public int getInterval() {
        if (moduleFactory != null) {
            return moduleFactory.getInterval();
        } else {
            // With no factory chosen yet, the interval is 0.
            return 0;
        }
    }

    @Override
    public void stopConfig() {
        if (moduleFactory != null) {
            moduleFactory.onStopConfig();
        }
    }

    @Override
    public void release() {
        if (moduleFactory != null) {
            // moduleFactory keeps its value after onDestroy, so later calls still go to the same
            // factory object.
            moduleFactory.onDestroy();
        }
    }

    private int createModule(ModuleBean moduleBean) {
        if (moduleFactory == null) {
            getFactory(moduleBean);
        }
        if (moduleFactory != null) {
            if (moduleFactory instanceof ModuleConfig) {
                ModuleConfig moduleConfig = (ModuleConfig) moduleFactory;
                moduleConfig.setModuleApi(new NetWorkApi(new SampleHeTHttpApi()));
            }
            return BindConst.BindCode.SUCCESS;
        }
        Logc.e("uu.>>>>>>no found module,moduleId is " + moduleBean.getModuleId());
        return BindConst.BindCode.NOFOUND_MODULE;//不支持的类型
    }

    /**
     * 取策略
     */
    private void getFactory(ModuleBean moduleBean) {
        // A product-id match wins; the module-id lookup runs only when it returns null, and the
        // cast fails if the returned object is not a ModuleFactory.
        Object module = ProductIdManager.getInstance().getModule(moduleBean.getProductId());//先按产品ID找，没有再按模块ID找
        if (module != null) {
            moduleFactory = (ModuleFactory) module;
        } else {
            moduleFactory = BindModuleManager.getInstance().getModule(moduleBean.getModuleId());
        }

    }

}
