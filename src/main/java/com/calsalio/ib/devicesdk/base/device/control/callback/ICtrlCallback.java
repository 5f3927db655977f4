package com.calsalio.ib.devicesdk.base.device.control.callback;

/**
 * Success, control failure and protocol data error arrive through three separate methods. An
 * implementation has to handle all three.
 */
public interface ICtrlCallback {
    /**
     * 控制成功
     */
    void onSucess();

    /**
     * 控制失败
     *
     * @param error 错误信息
     */
    void onFailed(Throwable error);


    /**
     * 协议数据错误
     *
     * @param t
     */
    void onProtocolError(final Throwable t);
}
