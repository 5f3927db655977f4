/*
 * Settings handed to a WiFi input interceptor through init: the bind type, the module ID, whether
 * the WiFi input screen is needed, and the product IDs that the screen handles.
 */
package com.calsalio.ib.devicesdk.base.module.api.interceptor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Description: 定义需要用到的参数
 */
public  class DevGuideArgsBean implements Serializable{
    private int bindType; //绑定方式
    private int moduleId; //当前需要绑定的模块ID
    /**
     * Defaults to true, unlike the other fields.
     */
    private boolean needWiFiInputView=true;
    private Set<Integer> products = new HashSet<>();//一个界面可能处理多套方案

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isNeedWiFiInputView() {
        return needWiFiInputView;
    }

    public void setNeedWiFiInputView(boolean needWiFiInputView) {
        this.needWiFiInputView = needWiFiInputView;
    }


    /**
     * A null array is ignored, and repeated IDs are kept once, so addProduct(3, 3, 5) stores {3,
     * 5}.
     */
    public void addProduct(Integer... pids){
        if(pids == null)return;
        for(Integer pid:pids){
             products.add(pid);
        }
    }

    public boolean containProductId(int productId){
        return products.contains(productId);
    }
}
