/*
 * Carries the module ID, the current Activity, and the WiFi SSID and password that an
 * IWiFiInputActivityInterceptor receives in onInterceptor.
 */
package com.calsalio.ib.devicesdk.base.module.api.interceptor;

import android.app.Activity;

import java.io.Serializable;

/**
 * Description: 传递WIFI给拦截器部分需要用到的参数
 */
public class WiFiInputParamBean implements Serializable{
    private int moduleId;  //模块id
    private Activity activity; //当前界面
    private String ssid; //wifi名
    private String password; //wifi密码


    /**
     * Leaves moduleId at 0 and the other fields null until the setters run.
     */
    public WiFiInputParamBean() {
    }

    /**
     * Stores each argument as given, without checking any of them for null.
     */
    public WiFiInputParamBean(int moduleId, Activity activity, String ssid, String password) {
        this.moduleId = moduleId;
        this.activity = activity;
        this.ssid = ssid;
        this.password = password;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
