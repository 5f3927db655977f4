package com.calsalio.ib.devicesdk.base.device.control.callback;

/**
 * @describe(描述)：数据初始化完成之后的处理
 */
public interface IDevProtocolComplete {

    /**
     * desc: 设备配置协议组装完成返回值
     */
    void onDevConfigProtocolComplete(String configJson);

    /**
     * desc: 设备运行状态协议组装完成返回值
     */
    void onDevRunProtocolComplete(String runJson);
}
