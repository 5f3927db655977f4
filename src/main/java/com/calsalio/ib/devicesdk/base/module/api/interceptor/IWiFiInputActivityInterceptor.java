package com.calsalio.ib.devicesdk.base.module.api.interceptor;

/**
 * Description:输入WiFi界面拦截器
 */
public interface IWiFiInputActivityInterceptor {
    /**
     * 配置参数，主要是框架将配置参数需要交给子类
     * @param argsBean
     *
     * @link DevGuideArgsBean
     */
    void init(DevGuideArgsBean argsBean);

    /**
     * 获取配置参数
     * @return
     */
    DevGuideArgsBean getArgs();

    /**
     * 如果子类返回true，框架将停止继续进行当前处理逻辑,此时子类需要通过 onResultCallback 返回结构业务逻辑
     * 其他将继续执行框架逻辑。
     *
     * @param paramBean  部分参数
     * @return
     */
    boolean onInterceptor(WiFiInputParamBean paramBean, OnWiFiInoutActivityCallback onResultCallback);
}
