/*
 * Template for LAN WiFi configuration that also listens for UDP data. onModuleConfig stores the
 * config listener and bean, takes the HTTP API from moduleApi, and calls startConfig.
 * onModuleConnect stores the register listener and bean and calls the subclass's connect. Incoming
 * UDP data goes through onUdpDataRecv. There the subclass's isUdpDataFinish decides whether the
 * data belongs to the device being configured, and its network fields are then copied into
 * moduleBean. The shared state is the protected fields, written by these entry points and read by
 * subclasses.
 */
package com.calsalio.ib.devicesdk.base.module.impl;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.module.api.NetWorkApi;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHeTHttpApi;
import com.calsalio.ib.devicesdk.base.module.api.callback.OnUdpDataListener;
import com.calsalio.ib.devicesdk.base.module.base.BaseModuleFactory;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.tools.Logc;

/**
 * description：局域网内固件配置模板类
 */
public abstract class WiFiModuleFactory extends BaseModuleFactory implements OnUdpDataListener {

    protected Activity activity;

    protected ModuleBean moduleBean;

    protected IHeTHttpApi httpApi;

    protected OnModuleConfigListener onModuleConfigListener;

    protected OnModuleRegisterListener onModuleRegisterListener;

    @Override
    public int onModuleConfig(Activity activity, Object object, OnModuleConfigListener onModuleConfigListener) {
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;
        // A null HTTP API is logged but not treated as an error. A moduleApi of another type
        // leaves httpApi unchanged.
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            httpApi = (IHeTHttpApi) ((NetWorkApi) moduleApi).getHttpApi();
            if (httpApi == null) {
                Logc.e("httpApi is null");
            }
        }

        if (object != null) {
            // A non-null bean of another type is still passed to startConfig, and moduleBean keeps
            // whatever an earlier call set.
            if (object instanceof ModuleBean) {
                moduleBean = (ModuleBean) object;
            }
            return startConfig(this.activity, object);
        } else {
            return 1;
        }
    }

    /**
     * 模组绑定
     *
     * @param object
     * @return 参数为空返回1，类型不对返回2
     */
    @Override
    public int onModuleConnect(Object object, OnModuleRegisterListener onModuleRegisterListener) {
        this.onModuleRegisterListener = onModuleRegisterListener;
        if (object != null) {
            if (object instanceof ModuleBean) {
                moduleBean = (ModuleBean) object;
                return connect(moduleBean);
            } else {
                return 2;
            }
        } else {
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


    protected abstract int connect(Object object);

    /**
     * 是否是容器当中一个合格的数据，进而判断是不是固件推送过来的数据
     *
     * @param response
     * @return
     */
    protected abstract boolean isUdpDataFinish(Object response);


    @Override
    public int getInterval() {
        return 0;
    }


    @Override
    public void onUdpDataRecv(Object data) {
        // Data the subclass rejects is dropped. Accepted data is copied only when it is a
        // ModuleBean and an earlier config or connect call has stored a bean.
        if (isUdpDataFinish(data)) {
            if (data instanceof ModuleBean) {
                ModuleBean discovered = (ModuleBean) data;
                if(moduleBean!=null){
                    moduleBean.setIp(discovered.getIp());
                    moduleBean.setPort(discovered.getPort());
                    moduleBean.setDevMacAddr(discovered.getDevMacAddr());
                    moduleBean.setProtocolHead(discovered.getProtocolHead());
                    moduleBean.setProtocolVersion(discovered.getProtocolVersion());
                }
            }
        }
    }
}
