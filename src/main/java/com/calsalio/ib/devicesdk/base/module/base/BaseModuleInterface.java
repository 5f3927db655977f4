package com.calsalio.ib.devicesdk.base.module.base;

import java.io.Serializable;

/**
 * Description:方案摸块的基础参数接口
 */
public interface BaseModuleInterface extends Serializable{
}
