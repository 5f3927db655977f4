/*
 * Base for module configuration that holds the module's ModuleApi, such as a NetWorkApi.
 * Subclasses implement startConfig, stopConfig and release, and T is the bridge type that
 * startConfig receives.
 */
package com.calsalio.ib.devicesdk.base.module.base;

import android.app.Activity;

public abstract class ModuleConfig<T> implements  BaseModule{

    public ModuleApi moduleApi;

    public   void setModuleApi(ModuleApi moduleApi){
        this.moduleApi = moduleApi;
    }
    public ModuleApi getModuleApi(){
        return this.moduleApi;
    }
	/**
	 * 开始配置小脚本程序，用于配置方案将小脚本写到设备内。
	 * 
	 * @param context Activity
	 * @param bridge 流桥接工具
	 * @return 返回status错误码
     */
	public abstract int startConfig(Activity context, T bridge);
	
	/**
	 * 停止配置小脚本。
	 */
	public  abstract void stopConfig();

    public abstract void release();
}
