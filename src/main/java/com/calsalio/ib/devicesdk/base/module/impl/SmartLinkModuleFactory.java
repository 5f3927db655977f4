/*
 * Runs SmartLink WiFi configuration and then device registration. startConfig takes the router
 * SSID and password from the bean and passes them to the subclass's three-argument startConfig.
 * Discovery replies arrive through isUdpDataFinish. It accepts a reply only when the command
 * passes isCmd and the type and subtype match moduleBean, then copies the reply's address into
 * moduleBean and reports it. connect hands the bean to a new HeTDevRegisterApi built from the
 * register listener and httpApi. release stops configuration and releases that register API.
 */
package com.calsalio.ib.devicesdk.base.module.impl;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.module.api.HeTDevRegisterApi;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.bean.WiFiBean;

public abstract class SmartLinkModuleFactory extends WiFiModuleFactory {

    private HeTDevRegisterApi registerApi;

    @Override
    protected int connect(Object bean) {
        if(bean!=null){
            if(bean instanceof ModuleBean){
                ModuleBean moduleBean = (ModuleBean) bean;
                if(moduleBean == null){
                    return 1;
                }
                // Each connect replaces the register API in this field. httpApi is assigned by
                // onModuleConfig, so connecting before configuring passes null.
                registerApi = new HeTDevRegisterApi(onModuleRegisterListener,httpApi);
                return registerApi.startRegister(moduleBean);
            }else{
                return 2;
            }
        }else{
            return 1;
        }
    }


    /**
     * 收到的数据是否是当前配网设备的发现数据，是则更新设备信息并回调
     *
     * @param response
     * @return
     */
    @Override
    protected boolean isUdpDataFinish(Object response) {

        if (response == null) {
            return false;
        }
        if (response instanceof ModuleBean) {
            ModuleBean discovered = (ModuleBean) response;
            // Example: the stored moduleBean has devType 3 and devSubType 2. A reply with command
            // 1024, devType 3 and devSubType 2 passes. The same reply with command 2 is rejected
            // by isCmd.
            if (discovered == null || isCmd(discovered.getCommand()) == 0 || !isDeviceTypeEqual(discovered)) {
                return false;
            }else{
                moduleBean.setIp(discovered.getIp());
                moduleBean.setPort(discovered.getPort());
                moduleBean.setDevMacAddr(discovered.getDevMacAddr());
                moduleBean.setProtocolHead(discovered.getProtocolHead());
                moduleBean.setProtocolVersion(discovered.getProtocolVersion());
                if(onModuleConfigListener!=null){
                    onModuleConfigListener.onModuleDiscover(moduleBean);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 设备类型和子类型是否与当前配网的设备一致
     *
     * @param response
     * @return
     */
    private boolean isDeviceTypeEqual(ModuleBean response) {
        // Until onModuleConfig has stored a bean, no reply can match.
        if(moduleBean == null){
            return false;
        }
        if(response == null){
            return false;
        }
        boolean ret = false;
        if (response.getDevType() == moduleBean.getDevType()
                && response.getDevSubType() == moduleBean.getDevSubType()) {
            ret = true;
        }
        return ret;
    }

    /**
     * the method of connect wifi
     *
     * @param activity
     * @return
     */
    @Override
    public int startConfig(Activity activity, Object bean) {
        if(bean!=null){
            if(bean instanceof ModuleBean){
                WiFiBean wiFiBean = ((ModuleBean) bean).getRouterWiFi();
                try {
                    // Any exception, including one caused by a null routerWiFi, is reported as
                    // state -1 with its message. The method still returns 0.
                    startConfig(activity,wiFiBean.getSsid(),wiFiBean.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(onModuleConfigListener!=null)
                        onModuleConfigListener.onModuleState(-1,e.getMessage());
                }
                return 0;
            }else{
                return 2;
            }
        }else{
            return 1;
        }
    }

    /**
     * 使用路由器的ssid 和密码开始SmartLink配网
     *
     * @param activity
     */
    public abstract void startConfig(Activity activity, String ssid, String password) throws Exception;


    /**
     * 销毁方法
     */
    @Override
    public void release() {
        // Stops configuration before releasing the register API. The register API exists only
        // after connect has run.
        stopConfig();
        if (registerApi != null) {
            registerApi.release();
        }
    }

    /**
     * 发送间隔
     *
     * @return
     */
    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int isCmd(short command) {
        if (command == (short) 0x0001 || command == (short) 1024) {
            return 1;
        } else {
            return 0;
        }
    }

}
