package com.calsalio.ib.devicesdk.base.device.control.callback;

/**
 * 数据控制对应处理
 */
public interface IDataConver {

    /**
     * 将json转化为配置数据组装命令
     *
     * @param json
     * @return
     */
    byte[] toConfigBytes(String json);

    /**
     * 将配置数据转化为json
     *
     * @param data
     * @return
     */
    String toConfigJson(byte[] data);

    /**
     * 错误码返回数据转化为json
     *
     * @param data
     * @return
     */
    String toErrorJson(byte[] data);

    /**
     * 将实际运行的状态数据转化为json
     *
     * @param data
     * @return
     */
    String toRunJson(byte[] data);
}
