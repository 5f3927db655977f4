/*
 * Presenter for a device detail screen. Each contract method subscribes to the matching mModel
 * request and keeps the subscription in mRxManage. On a usable ApiResult it either posts the data
 * on mRxManage under a DeviceControl key, or calls the view or the upgrade callback. Every failure
 * handler except the one in firewareConfirmSuccess only prints the stack trace. Firmware upgrades
 * run through a module factory held in a static field: initUiUpgrade must choose and store it
 * before startDeviceUpgrade can run, and stopUpgrade releases it.
 */
package com.calsalio.ib.devicesdk.base.device.detail;

import android.content.Context;

import com.calsalio.ib.devicesdk.base.device.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.RoomBean;
import com.calsalio.ib.devicesdk.base.device.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.ib.devicesdk.base.device.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.ib.devicesdk.base.device.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.ib.devicesdk.base.device.event.DeviceControlEvent.DeviceControl;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.List;

import rx.functions.Action1;

/**
 * None of the mModel, mView, mRxManage and deviceUpgrade members used below is declared here; the
 * superclass chain supplies them.
 */
public class DeviceDetailPresent extends DeviceDetailContract.Presenter<DeviceDetailContract.Model> {
    /**
     * Static, so the factory stored by the latest initUiUpgrade is shared by every instance of
     * this presenter. startDeviceUpgrade and stopUpgrade act on whatever was stored last.
     */
    private static IModuleUpgradeFactory moduleUpgradeFactory;
    /**
     * Public flag marking a 5.x module upgrade; it starts false.
     */
    public boolean isV5xModule = false; // 是否为5.x模块升级

    /**
     * Nothing is set up at start; each request is made only when its method is called.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void getDeviceInfo(String deviceId) {
        // The device bean is not handed to mView but posted as an event under GETDEVICEINFO, so
        // whichever code listens for that key receives it.
        mRxManage.add(mModel.getDeviceInfo(deviceId).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> deviceBeanApiResult) {
                // A null result or null data posts nothing, so listeners simply get no event.
                if (deviceBeanApiResult != null && deviceBeanApiResult.getData() != null) {
                    mRxManage.post(DeviceControl.GETDEVICEINFO, deviceBeanApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }


    @Override
    public void unbind(String deviceId) {
        mRxManage.add(mModel.unbind(deviceId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // Success here is judged by code 0, not by data, so a code-0 result whose data is
                // null still posts a null payload under DeviceControl.unbind.
                if (apiResult != null && apiResult.getCode() == 0) {
                    mRxManage.post(DeviceControl.unbind, apiResult.getData());
                    // The tip appears only on code 0; a non-zero code or a thrown error leaves the
                    // user without a message.
                    mView.tips("解除成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void unsharebind(String deviceId, String userId) {
        mRxManage.add(mModel.unsharebind(deviceId,userId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult != null && apiResult.getCode() == 0) {
                    // Posts under the same DeviceControl.unbind key as unbind, so listeners cannot
                    // tell the two removals apart by key.
                    mRxManage.post(DeviceControl.unbind, apiResult.getData());
                    mView.tips("解除成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void update(String deviceId, String deviceName, String roomId) {

        mRxManage.add(mModel.update(deviceId, deviceName, roomId).subscribe(new Action1<ApiResult>() {

            @Override
            public void call(ApiResult apiResult) {
                if (apiResult != null && apiResult.getCode() == 0) {
                    // The payload is getCode(), which the check above forces to be 0 in every
                    // case, so listeners receive the integer 0 rather than any returned data.
                    mRxManage.post(DeviceControl.UPDATEDEVICE, apiResult.getCode());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void checkFirewareVerion(String deviceId) {
        mRxManage.add(mModel.checkFirewareVerion(deviceId).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
            @Override
            public void call(ApiResult<FirmwareUpdateBean> firewareUpdateBeanApiResult) {
                if (firewareUpdateBeanApiResult != null && firewareUpdateBeanApiResult.getData() != null) {
                    // upgradeWiFiCheck posts under this same CHECKFIREWAREVERION key, so one
                    // handler receives the FirmwareUpdateBean from both checks.
                    mRxManage.post(DeviceControl.CHECKFIREWAREVERION, firewareUpdateBeanApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {

        mRxManage.add(mModel.confirmUpdate(deviceId, deviceVersionType, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult != null) {
                    apiResult.getData();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void firewareUpdateProgress(String deviceId, String deviceVersionId) {
        mRxManage.add(mModel.firewareUpdateProgress(deviceId, deviceVersionId).subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
            @Override
            public void call(ApiResult<FirewareUpdateProgressBean> firewareUpdateProgressBeanApiResult) {
                if (firewareUpdateProgressBeanApiResult != null && firewareUpdateProgressBeanApiResult.getData() != null) {
                    // Progress goes straight to deviceUpgrade.upgradeProgress instead of being
                    // posted as an event; when no upgrade callback is set, the value is dropped.
                    if (deviceUpgrade != null) {
                        // For example, a response with progress 40 becomes upgradeProgress(40);
                        // the deviceVersionId and upgradeStatus in the same bean are not used
                        // here.
                        deviceUpgrade.upgradeProgress(firewareUpdateProgressBeanApiResult.getData().getProgress());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        mRxManage.add(mModel.firewareConfirmSuccess(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // Any non-null data counts as success, whatever the code. A null result or null
                // data is reported to the callback as a failure with the message result error.
                if (apiResult != null && apiResult.getData() != null) {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeSuccess();
                    }
                } else {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeFailed(new Exception("result error"));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // Unlike the other handlers, a thrown error here is shown to the user through
                // mView.tips and also passed to upgradeFailed, so both the screen and the callback
                // hear of it.
                mView.tips(throwable.getMessage());
                if (deviceUpgrade != null) {
                    deviceUpgrade.upgradeFailed(throwable);
                }
            }
        }));
    }


    @Override
    public void getRoomList(String familyId, String houseId) {
        // The result is a list of families with nested houses and rooms, posted under GETROOMLIST;
        // null data posts nothing.
        mRxManage.add(mModel.getRoomList(familyId, houseId).subscribe(new Action1<ApiResult<List<RoomBean>>>() {
            @Override
            public void call(ApiResult<List<RoomBean>> listApiResult) {
                if (listApiResult != null && listApiResult.getData() != null) {
                    mRxManage.post(DeviceControl.GETROOMLIST, listApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void addRoom(String roomName, String houseId) {
        mRxManage.add(mModel.addRoom(roomName, houseId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                // As with unbind, code 0 decides success, and the String data, possibly null, is
                // posted under ADDROOM.
                if (stringApiResult != null && stringApiResult.getCode() == 0) {
                    mRxManage.post(DeviceControl.ADDROOM, stringApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void deleteRoom(String roomId) {
        mRxManage.add(mModel.deleteRoom(roomId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                if (stringApiResult != null && stringApiResult.getCode() == 0) {
                    // Posts under DELETEROOM on code 0; on failure the UI receives no event.
                    mRxManage.post(DeviceControl.DELETEROOM, stringApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void upgradeWiFiCheck(String deviceId) {
        mRxManage.add(mModel.upgradeWiFiCheck(deviceId).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
            @Override
            public void call(ApiResult<FirmwareUpdateBean> firewareUpdateBeanApiResult) {
                if (firewareUpdateBeanApiResult != null && firewareUpdateBeanApiResult.getData() != null) {
                    // Uses the same success test and the same event key as checkFirewareVerion;
                    // only the model request differs.
                    mRxManage.post(DeviceControl.CHECKFIREWAREVERION, firewareUpdateBeanApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
        mRxManage.add(mModel.upgradeWiFiConfirm(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult != null) {
                    apiResult.getData();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();

            }
        }));
    }


    /**
     * 初始化升级，将升级回调交给对应模块
     *
     * @param context
     * @param upgradeCallback
     * @param configBitMap
     * @throws Exception
     */
    public void initUiUpgrade(Context context, IDeviceUpgrade upgradeCallback, int configBitMap) throws Exception {
        // Checked first, so a null callback never reaches the module factory.
        if (upgradeCallback == null) {
            throw new IllegalArgumentException("callback is null.");
        }
        // configBitMap selects which module factory handles the upgrade. The result replaces the
        // static field even when it is null; the check below then throws, and the static field is
        // left null, so any earlier factory is cleared.
        moduleUpgradeFactory = DeviceUpgradeManager.getInstance().getModule(configBitMap);
        if (moduleUpgradeFactory == null) {
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        }
        // The module receives this presenter along with the callback, giving it access to the
        // request methods above.
        moduleUpgradeFactory.initUiUpgrade(context, upgradeCallback, this);
    }

    /**
     * 开始升级
     *
     * @param deviceBean
     * @param firewareUpdateBean
     * @throws Exception
     */
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firewareUpdateBean) throws Exception {
        // Checks run in order. A null deviceBean throws first. With no factory stored, a null
        // firewareUpdateBean is named before the missing factory; for example, a non-null
        // deviceBean with both the factory and firewareUpdateBean null gives firewareUpdateBean is
        // null.
        if (deviceBean == null) {
            throw new IllegalArgumentException("deviceBean is null.");
        } else if (moduleUpgradeFactory == null && firewareUpdateBean == null) {
            throw new IllegalArgumentException("firewareUpdateBean is null.");
        } else if (moduleUpgradeFactory == null) {
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        }
        // When a factory is stored, a null firewareUpdateBean is not rejected here and is passed
        // on to the module.
        moduleUpgradeFactory.startDeviceUpgrade(deviceBean, firewareUpdateBean);
    }

    /**
     * 释放资源
     */
    public void stopUpgrade() {
        // Does nothing if initUiUpgrade never stored a factory; release does not clear the static
        // field itself.
        if (null != moduleUpgradeFactory) {
            moduleUpgradeFactory.release();
        }
    }


}
