/*
 * Keeps one process-wide registry mapping an integer upgrade mode to the IModuleUpgradeFactory
 * that handles it. Callers register a module per mode, then check or fetch it by that mode;
 * fetching also records the result as the current module.
 */
package com.calsalio.ib.devicesdk.base.device.detail.upgrade;

import com.calsalio.ib.devicesdk.base.device.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>功能描述：</b>升级管理类<br>
 */

public class DeviceUpgradeManager {

    private static DeviceUpgradeManager instance;

    /**
     * 不同升级模式对应的升级模块
     */
    private Map<Integer, IModuleUpgradeFactory> moduleFac = new HashMap<>();

    private IModuleUpgradeFactory curModule = null;

    public static DeviceUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (DeviceUpgradeManager.class) {
                if (instance == null) {
                    instance = new DeviceUpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册升级模块
     * @param moduleType 升级模式
     * @param module 升级模块
     */
    public void register(int moduleType,IModuleUpgradeFactory module){
        // A second registration for the same mode replaces the earlier module.
        moduleFac.put(moduleType,module);
    }

    public IModuleUpgradeFactory getModule(int moduleType){
        // Stores the lookup even when it is null, so an unknown mode clears the current module.
        curModule = moduleFac.get(moduleType);
        return curModule;
    }

    public boolean isModuleExist(int moduleType){
        // A mode registered with a null module also counts as absent.
        return moduleFac.get(moduleType) == null ? false :true;
    }

}
