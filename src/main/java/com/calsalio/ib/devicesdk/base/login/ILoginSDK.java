/*
 * Contract for a pluggable login module whose user model type is T and whose login-page component
 * type is H. A caller first registers a listener, then opens one of the login, QR login, account
 * safety, personal info or user center screens; afterwards it reads the user model, checks login
 * state or logs out.
 */
package com.calsalio.ib.devicesdk.base.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * <p>
 * Integrate HetSdk Interface
 */

public interface ILoginSDK<T, H> {
    // -----------------------------------------------------------------------------------------------------------
    // 第一步：注册登录监听 第二步：跳转相应的页面
    // 1、回调
    // 注册登录监听对象
    void setLoginListener(ILoginListener<T> iLoginListener);

    // 启动登录页面
    void startHetLoginActivity(Context context, String appName, boolean hasBanner, boolean hasThreePartThirdOauth2);

    // 启动登录页面
    void startHetLoginActivity(Context context, String appName);

    // 3、跳转个人中心
    void startUserCenterActivity(Activity mActivity);

    // 4、启动登录页面
    void startHetLoginActivity(Activity mActivity, H biComponentEntity, String mAppName, int... loginComponent);

    // 5、启动扫码登录页面
    void startHetQrLoginActivity(Activity mActivity);

    /**
     * Hands an activity result, with its request code and extras, back to the login module.
     */
    void startHetLoginOnActivityResult(Activity mActivity, int requestCode, Bundle data);

    // 7、启动账号安全页面
    void startHetAccountSafeActivity(Activity mActivity);

    void startSetPersonInfoActivity(Context context);

    // -----------------------------------------------------------------------------------------------------------
    // 第一步：获取消息实体类 第二步：登出删除对应的实体类
    // 1、获取消息实体类
    T getUserModel();

    // 2、判断是否登陆
    boolean isLogin();

    // 3、退出登陆
    void logout(Activity mActivity);

    // -----------------------------------------------------------------------------------------------------------

}
