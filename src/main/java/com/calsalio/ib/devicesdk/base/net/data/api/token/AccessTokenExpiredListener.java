/*
 * Callback that returns an AuthModel when told whether the access token expired.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.token;

import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;

public interface AccessTokenExpiredListener {
    AuthModel accessTokenExpiredListener(boolean isExpired);
}
