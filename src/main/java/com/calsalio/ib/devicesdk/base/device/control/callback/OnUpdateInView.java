/*
 * Lets UI code receive device events on the main thread. Each public update method posts the
 * matching abstract hook to a Handler on the main Looper and returns before that hook runs. A stop
 * flag suppresses config, run and warm posts, but never errors, device errors or status changes.
 * updateDeviceStatus forwards only OFFLINE and SERVER_ONLINE; other states are logged and dropped,
 * and onDeviceStatus is never called from this class.
 */
package com.calsalio.ib.devicesdk.base.device.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.ib.devicesdk.base.device.control.manager.DeviceStatusEnum;
import com.calsalio.ib.devicesdk.base.tools.Logc;

/**
 * 用户界面需要实现的回调
 */
public abstract class OnUpdateInView {

    /**
     * Bound to the main Looper in the constructor, so the object can be created on any thread.
     */
    private Handler mDelivery;
    /**
     * The flag is checked only when posting, so runnables already queued still run after it turns
     * true.
     */
    private boolean bStopUpdateView;

    public OnUpdateInView() {
        mDelivery = new Handler(Looper.getMainLooper());
        bStopUpdateView = false;
    }

    /**
     * Passing true stops the gated updates and passing false resumes them.
     */
    public void setUpdateViewStatus(boolean status) {
        bStopUpdateView = status;
    }

    /**
     * Returns silently while stopped; the config string is captured as final for the posted
     * runnable.
     */
    public void updateConfig(final String config) {
        if (bStopUpdateView) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateConfig(config);
            }
        });
    }

    public void updateRun(final String run) {
        if (bStopUpdateView) {
            return;
        }

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateRun(run);
            }
        });
    }

    public void updateWarm(final String warm) {
        if (bStopUpdateView) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateWarm(warm);
            }
        });
    }

    /**
     * Not gated by the stop flag, unlike the three update methods above.
     */
    public void onNoThisDeviceError(final String error) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onDeviceError(error);
            }
        });
    }

    /**
     * Logs every state before filtering, including the states that are then dropped.
     */
    public void updateDeviceStatus(final DeviceStatusEnum state) {
        Logc.w(" uu. updateDeviceStatus:" + state);
        if (state == DeviceStatusEnum.OFFLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    Logc.w(" 大循环离线 updateDeviceStatus:" + String.valueOf(state));
                    onDeviceOffline();
                }
            });
        } else if (state == DeviceStatusEnum.SERVER_ONLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();

                }
            });
        }


    }

    public void updateError(final Throwable error) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }

    /**
     * The default prints the stack trace and ignores null; subclasses may override it.
     */
    protected void onError(Throwable error) {
        if (error != null) error.printStackTrace();
    }

    /**
     * 设备上线
     */
    protected abstract void onDeviceOnline();

    /**
     * 设备离线
     */
    protected abstract void onDeviceOffline();

    /**
     * 设备错误
     */
    protected abstract void onDeviceError(String error);

    /**
     * 更新设备配置信息
     *
     * @param json
     */
    protected abstract void onUpdateConfig(String json);

    /**
     * 更新设备运行状态
     *
     * @param json
     */
    protected abstract void onUpdateRun(String json);

    /**
     * 更新设备故障告警信息
     *
     * @param json
     */
    protected abstract void onUpdateWarm(String json);

    /**
     * 设备运行状态
     */
    public void onDeviceStatus(DeviceStatusEnum status) {
    }
}
