/*
 * Callback that ControlManager calls with one device's running data, as produced by
 * DataUtil.toJson.
 */
package com.calsalio.ib.devicesdk.event;

/**
 * 订阅运行数据
 */
public interface RunningDataListener {
    void onRunningData(String runningData);
}
