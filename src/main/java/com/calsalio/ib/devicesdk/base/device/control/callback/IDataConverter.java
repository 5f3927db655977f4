/*
 * Converts JSON to device bytes, and bytes back to JSON using an area number.
 */
package com.calsalio.ib.devicesdk.base.device.control.callback;

/**
 * 数据控制对应处理
 */
public interface IDataConverter {

    byte[] convertToBytes(String json);

    String convertToJson(int areaNum, byte[] data);
}
