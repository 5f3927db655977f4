package com.calsalio.ib.devicesdk.base.module.base;

/**
 * Description:模块需要的API对象接口
 */
public abstract class ModuleApi {
}
