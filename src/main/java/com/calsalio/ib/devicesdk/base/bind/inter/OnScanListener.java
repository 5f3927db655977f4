package com.calsalio.ib.devicesdk.base.bind.inter;

/**
 * 扫描接口
 */

public interface OnScanListener {
    //扫描状态变化，如当前步骤
    void onScanState(int state, String msg);

    //扫描进度
    void onScanProgress(float count, float total);

    //扫描成功回调
    void onScanResult(Object obj);

    //扫描失败回调
    void onScanFailed(int errorCode);
}
