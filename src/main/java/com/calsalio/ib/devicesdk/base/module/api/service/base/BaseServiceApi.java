package com.calsalio.ib.devicesdk.base.module.api.service.base;

/**
 * 提供四大模块能框架层的功能，使方案移动功能不局限业务框架 .
 */

public interface BaseServiceApi {

}
