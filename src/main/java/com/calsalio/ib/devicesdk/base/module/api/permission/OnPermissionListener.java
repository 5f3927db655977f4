/*
 * Reports a permission request as onSucess with a flag, or as onFailed with its cause.
 */
package com.calsalio.ib.devicesdk.base.module.api.permission;

/**
 * Description:摄像像机功能结果回调
 */
public interface OnPermissionListener {
    void onSucess(boolean reaquest);
    void onFailed(Throwable t);
}
