/*
 * Holds the setBleVersion request path, prefixed with the HTTP version from AppNetDelegate when
 * the class is initialized.
 */
package com.calsalio.ib.devicesdk.base.bind.api.http;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;

public class BindPath {
    public static String SET_BLE_VERSION_PATH = "/" + AppNetDelegate.getHttpVersion() + "/device/setBleVersion";

}
