package com.calsalio.ib.devicesdk.base.module.base;

/**
 * Description: 模块的基础功能需要实现此接口，具体功能可能需要参照标准业务履写
 */
public abstract class BaseModuleFactory <T> extends ModuleConfig<T> implements ModuleFactory {
}
