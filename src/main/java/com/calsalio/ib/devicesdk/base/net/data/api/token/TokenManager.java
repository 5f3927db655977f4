/*
 * Process-wide holder of the logged-in user's AuthModel and of a server-aligned request timestamp.
 * The model is cached in memory and kept in shared preferences as a Base64 string under a fixed
 * key. getAuthModel falls back to the stored copy while the in-memory token is empty; setAuthModel
 * writes both copies, and clearAuth blanks the token and deletes the stored copy. HetParamsMerge
 * reads the token and the timestamp through getInstance when it merges request parameters.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.token;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.utils.Base64;
import com.calsalio.ib.devicesdk.base.net.utils.SharePreferencesUtil;

public class TokenManager {

    /**
     * volatile together with the double-checked lock in getInstance ensures every thread sees one
     * fully built instance.
     */
    private static volatile TokenManager instance;
    private static final String key = "auth_model_new_two";
    private AuthModel authModel;
    private Long timestamp = System.currentTimeMillis();
    /**
     * Server time minus local time, in milliseconds.
     */
    private Long serverOffset = 0L;
    /**
     * 540000 ms, the window that getTimestamp waits before advancing.
     */
    private Long aging = (60 * 9 * 1000L);

    public TokenManager() {
        // The token starts empty, so the first getAuthModel call reads the stored copy.
        this.authModel = new AuthModel();
        this.authModel.setAccessToken("");
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the last server-aligned time and advances it only once a full window has passed. Set
     * server 3000 at local 1000 (serverOffset 2000): until local 541000 it returns 3000, then 543000.
     */
    public Long getTimestamp() {
        long now = System.currentTimeMillis();
        long elapsed = (now + serverOffset) - timestamp;
        if (elapsed >= aging) {
            // timestamp + elapsed equals local now plus serverOffset, which is the current
            // server-aligned time.
            now = timestamp + elapsed;
            timestamp = now;
        }
        return timestamp;
    }

    /**
     * null means the local clock is used and serverOffset becomes 0.
     */
    public void setTimestamp(Long time) {
        long now = System.currentTimeMillis();
        if (time == null) {
            time = now;
        }
        timestamp = time;
        serverOffset = time - now;
    }

    public AuthModel getMemoryAuthModel() {
        return authModel;
    }

    /**
     * 是否是第一次登陆成功后
     */
    public boolean isFistLogin() {
        // Reads only the in-memory model; a login count of 0 gives true.
        if (authModel == null) {
            return false;
        } else {
            return authModel.getLoginCount() == 0;
        }
    }

    /**
     * @return 获取AuthModel
     */
    public AuthModel getAuthModel() {
        // Never returns null, because authModel starts non-null and only non-null models are
        // assigned to it. While the token is empty, every call reads storage again, and a stored
        // model replaces memory even if its own token is empty.
        if (authModel != null && !TextUtils.isEmpty(authModel.getAccessToken())) {
            return authModel;
        }
        String authModelStr = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key);
        AuthModel<?> model = (AuthModel) Base64.strBase64Obj(authModelStr);
        if (model != null) {
            authModel = model;
        }
        return authModel;
    }

    /**
     * @param authModel 保存登陆用户信息
     */
    public void setAuthModel(AuthModel authModel) {
        // A null argument keeps the in-memory model, but storage is still written with whatever
        // objBase64Str returns for it.
        if (authModel != null) {
            this.authModel = authModel;
        }
        String strAuth = Base64.objBase64Str(authModel);
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), key, strAuth);
    }

    /**
     * 清除用户信息
     */
    public void clearAuth() {
        // The model object is kept with a blank token, so the next getAuthModel reads storage,
        // which was just cleared.
        if (authModel != null) {
            authModel.setAccessToken("");
        }
        SharePreferencesUtil.removeKey(AppNetDelegate.getAppContext(), key);
    }

    /**
     * 是否已经登录, 还是未登录
     *
     * @return true 已经登录
     */
    public boolean isLogin() {
        // Checks only the stored copy, not memory, and returns false before the app context is
        // available.
        if (AppNetDelegate.getAppContext() == null) {
            return false;
        }
        String authModelStr = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key);
        AuthModel<?> model = (AuthModel) Base64.strBase64Obj(authModelStr);
        if (model == null)
            return false;
        return !TextUtils.isEmpty(model.getAccessToken());
    }
}
