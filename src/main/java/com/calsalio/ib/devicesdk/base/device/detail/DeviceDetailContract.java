/*
 * Defines the view, model and presenter roles of the device detail screen as nested types. Model
 * declares Observable-returning requests with the same signatures as the matching public methods
 * of DevUpgradeApi, while Presenter declares the same operations as void methods plus onStart. A
 * presenter receives its view and model through setVM and its Activity through setActivity, and
 * onDestroy releases what its RxManage holds.
 */
package com.calsalio.ib.devicesdk.base.device.detail;

import android.app.Activity;

import com.calsalio.ib.devicesdk.base.device.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.RoomBean;
import com.calsalio.ib.devicesdk.base.device.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.base.RxManage;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.List;

import rx.Observable;

public interface DeviceDetailContract {
    interface View {
        /**
         * The only call a presenter can make on its view, passing a text message.
         */
        void tips(String tips);
    }

    interface Model {
        //设备详情
        Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceid);
        //修改设备名称和房间
        Observable<ApiResult> update(String deviceid, String deviceName, String roomId);
        //解绑
        Observable<ApiResult> unbind(String deviceid);
        //取消分享
        Observable<ApiResult> unsharebind(String deviceid,String userId);
        //检测更新
        Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId);
        //确认更新设备版本
        Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);
        //查询设备更新进度
        Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId);
        //固件更新成功接口
        Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId);
        //获取房间列表
        Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId);
        //添加房间
        Observable<ApiResult<String>> addRoom(String roomName, String houseId);
        //删除房间
        Observable<ApiResult<String>> deleteRoom(String roomId);

        //Wi-Fi发起升级
        Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId);
        //Wi-Fi确认更新
        Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId);
    }

    /**
     * E is unbounded, so the model a presenter stores need not implement Model.
     */
    abstract class Presenter<E> {
        //设备详情
        public abstract void getDeviceInfo(String deviceid);
        //修改设备名称和房间
        public abstract void update(String deviceid, String deviceName, String roomId);
        //解绑
        public abstract void unbind(String deviceid);
        //取消分享
        public abstract void unsharebind(String deviceid,String userId);
        //检测固件更新
        public abstract void checkFirewareVerion(String deviceId);
        //确认固件更新
        public abstract void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);
        //查询设备升级进度
        public abstract void firewareUpdateProgress(String deviceId, String deviceVersionId);
        //固件更新成功
        public abstract void firewareConfirmSuccess(String deviceId, String deviceVersionId);
        //获取房间列表
        public abstract void getRoomList(String familyId, String houseId);
        //添加房间
        public abstract void addRoom(String roomName, String houseId);
        //删除房间
        public abstract void deleteRoom(String roomId);

        public abstract void upgradeWiFiCheck(String deviceId);
        //Wi-Fi确认更新
        public abstract void upgradeWiFiConfirm(String deviceId, String deviceVersionId);

        public abstract void onStart();
        /**
         * No code in this class assigns it, so it stays null unless a subclass sets it.
         */
        protected IDeviceUpgrade deviceUpgrade;

        /**
         * Created along with each presenter, so every instance has its own RxManage.
         */
        public RxManage mRxManage = new RxManage();

        /**
         * mView, mModel and activity are null until setVM and setActivity are called, so any
         * method that uses them needs those calls first.
         */
        public View mView;
        public E mModel;
        public Activity activity;

        public Activity getActivity() {
            return activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        /**
         * Stores the view and the model in one call, replacing any earlier pair.
         */
        public void setVM(View view, E model) {
            this.mView = view;
            this.mModel = model;
        }

        /**
         * Only calls mRxManage.clear(); mView, mModel and activity keep their values.
         */
        public void onDestroy() {
            mRxManage.clear();
        }

    }
}
