/*
 * Gives each module an integer ID, the kind of key ProServiceApi.register uses.
 */
package com.calsalio.ib.devicesdk.base.module.base;

/**
 * Description:模块接口
 */
public interface BaseModule {
    int getModuleId();
}
