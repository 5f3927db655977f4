/*
 * Groups the string keys for device control actions, such as firmware checks and upgrades,
 * unbinding, protocol, config, run and error data, BLE upload, rooms and device info. Each value
 * is identical to its constant name, and all are compile-time constants in an inner class of an
 * ECode subclass.
 */
package com.calsalio.ib.devicesdk.base.device.event;

import com.calsalio.ib.devicesdk.base.net.constact.ECode;

public class DeviceControlEvent extends ECode {
    /**
     * Although this inner class is not static, its fields are static final constants, so they are
     * read as DeviceControlEvent.DeviceControl.NAME without any instance.
     */
    public final class DeviceControl{

        public final static String CHECKFIREWAREVERION ="CHECKFIREWAREVERION";                                 // 对比设备固件版本
        public final static String UPDATEDEVICE ="UPDATEDEVICE";                                               //升级设备固件
        /**
         * Unlike the other keys this value is lowercase, and String comparison is case-sensitive,
         * so only the exact text unbind matches it.
         */
        public final static String unbind ="unbind";                                                           //解绑定
        public final static String GETPROTOCOL ="GETPROTOCOL";                                                   //获取设备控制协议
        public final static String SETCONFIG="SETCONFIG";                                                 //设置
        public final static String GETCONFIG="GETCONFIG";                                                 //获取
        public final static String GETRUN="GETRUN";                                                        //运行数据
        public final static String GETERROR="GETERROR";                                                    //错误
        public final static String UPLOADBLEDATA="UPLOADBLEDATA";                                          //蓝牙数据上传
        public final static String GETROOMLIST="GETROOMLIST";                                              //查询房间列表
        public final static String ADDROOM="ADDROOM";                                                      //添加房间
        public final static String DELETEROOM="DELETEROOM";                                                 //删除房间
        public final static String GETDEVICEINFO="GETDEVICEINFO";                                         //获取设备详情

    }

}
