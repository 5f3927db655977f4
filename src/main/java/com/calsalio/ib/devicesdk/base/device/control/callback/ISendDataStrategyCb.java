package com.calsalio.ib.devicesdk.base.device.control.callback;

/**
 * Generic over the command model type; each model arrives through filterData.
 */
public interface ISendDataStrategyCb<T> {
    /**
     * 将T类型指令走过滤策略之后再交给Socket前进行编码数据
     *
     * @param model 特殊类型数据
     */
    void filterData(T model);
}
