/*
 * Read-only carrier of the user id; with no setter, it is filled externally.
 */
package com.calsalio.ib.devicesdk.base.bind.bean;

import java.io.Serializable;

/**
 * The signed-in user as the cloud's user/get returns it.
 */
public class UserInfoBean implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
