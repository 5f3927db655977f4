package com.calsalio.ib.devicesdk.base.module.api.bind;

import android.app.Activity;

/**
 * Description:父类添加子设备成功拦截器，默认会使用内部默认实现
 */
public interface IBindSucessInterceptor {
    /**
     * 返回true表示父类需要暂停添加设备流程，直到子类发送onComplete消息为止
     * @param productId    产品ID
     * @param addInputView  添加输入UI界面
     * @param listaner     回调监听，当子类处理成功后改回调将继续执行添加设备流程
     * @return  boolean    返回true表示需要暂停添加设备流程，返回false表示直接通知到APP，默认到APPID相同，不需要进行特殊处理
     * @link  OnBindInterceptotListaner
     */
    boolean onBindSucessInterceptor(int productId, Activity addInputView, OnBindInterceptotListaner listaner);
}
