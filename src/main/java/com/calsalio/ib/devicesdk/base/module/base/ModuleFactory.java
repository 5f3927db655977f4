package com.calsalio.ib.devicesdk.base.module.base;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.module.callback.OnModuleConfigListener;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;

/**
 * 模块管理器
 */
public interface ModuleFactory extends BaseModule {

    /**
     * 开始配置小脚本程序，用于配置方案将小脚本写到设备内。
     *
     * @param activity Activity
     * @param bridge 流桥接工具
     * @param listener 回调用户
     * @return 返回status错误码
     */
    int onModuleConfig(Activity activity, Object bridge, OnModuleConfigListener listener);

    /**
     * 停止配置小脚本。
     */
    void onStopConfig();



    /**
     * 将内容生成注册包
     * @param storageObject 注册包内容
     * @param callback  该回调会附带当前模块类型
     * @return
     */
    int onModuleConnect(Object storageObject, OnModuleRegisterListener callback);

    /**
     * Each module supplies its own interval; this interface fixes neither its unit nor its range.
     */
    int getInterval();


    /**
     * 当前模块销毁
     */
    void onDestroy();

}
