/*
 * Asks for one or more runtime permissions for an Activity and reports the outcome to an
 * OnPermissionListener.
 */
package com.calsalio.ib.devicesdk.base.module.api.permission;

import android.app.Activity;

/**
 * Description:相机权限接口
 */
public interface IPermissionApi {
    void requestPermissions(Activity activity, OnPermissionListener listener, String... permissions);
}
