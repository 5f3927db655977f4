package com.calsalio.ib.devicesdk.base.bind.inter;

/**
 * 绑定接口
 */

public interface OnBindListener {
    //绑定状态变化，如当前步骤
    void onBindState(int state, String msg);

    //绑定进度
    void onBindProgress(float count, float total);

    //配置绑定成功回调
    void onBindSucess(Object result);

    //绑定失败回调
    void onBindFailed(int errorCode);
}
