/*
 * Template for Bluetooth configuration. onModuleConfig and onModuleConnect store the caller's
 * listeners and bean. When the inherited moduleApi is a NetWorkApi, they take the HTTP API from
 * it. They then hand off to startConfig or to the subclass's connect. onDestroy and onStopConfig
 * forward to release and stopConfig. Both entry points return 1 for a null bean, and
 * onModuleConnect also returns 2 for a non-ModuleBean.
 */
package com.calsalio.ib.devicesdk.base.module.impl;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.module.api.NetWorkApi;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHeTHttpApi;
import com.calsalio.ib.devicesdk.base.module.base.BaseModuleFactory;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.tools.Logc;

/**
 * description：蓝牙的工厂方法
 */
public abstract  class BleModuleConfigFactory extends BaseModuleFactory {

    protected Activity activity;

    protected ModuleBean moduleBean;

    protected IHeTHttpApi httpApi;

    protected OnModuleConfigListener onModuleConfigListener;

    protected OnModuleRegisterListener onModuleRegisterListener;


    /**
     * Subclasses receive the Bluetooth permission outcome here, as a code and a description.
     */
    public abstract void onBlePermissionResult(int code,String desc);


    @Override
    public int onModuleConfig(Activity activity, Object object, OnModuleConfigListener onModuleConfigListener) {
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;
        // httpApi keeps its previous value when moduleApi is not a NetWorkApi. A null from
        // getHttpApi is only logged, so later code that uses httpApi must allow for null.
        if(moduleApi!=null && moduleApi instanceof NetWorkApi){
            httpApi = (IHeTHttpApi) ((NetWorkApi) moduleApi).getHttpApi();
            if(httpApi == null){
                Logc.e("httpApi is null");
            }
        }

        if(object!=null){
            // A non-null bean of another type still reaches startConfig, while moduleBean keeps
            // whatever an earlier call stored.
            if(object instanceof ModuleBean){
                moduleBean = (ModuleBean) object ;
            }
            return startConfig(this.activity,object);
        }else{
            return 1;
        }
    }

    /**
     * 模组绑定
     *
     * @param bean
     * @return 参数为空返回1，类型不对返回2
     */
    @Override
    public int onModuleConnect(Object bean, OnModuleRegisterListener onModuleRegisterListener) {
        this.onModuleRegisterListener = onModuleRegisterListener;
        if(bean!=null){
            if(bean instanceof ModuleBean){
                moduleBean = (ModuleBean) bean;
                return connect(moduleBean);
            }else{
                return 2;
            }
        }else{
            return 1;
        }
    }

    /**
     * 销毁，释放资源
     */
    @Override
    public void onDestroy() {
        release();
    }

    /**
     * 停止模组配网
     */
    @Override
    public void onStopConfig() {
        stopConfig();
    }

    protected abstract int connect(ModuleBean moduleBean);

}
