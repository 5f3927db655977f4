/*
 * Lists device communication module kinds, each tied to the fixed integer code getType returns,
 * from WIFI 1 to INFRARED 5.
 */
package com.calsalio.ib.devicesdk.base.device.bean;

public enum ModuleType {
    /**
     * 1:WIFI，2:蓝牙，3:音频，4:GSM，5:红外
     */
    WIFI(1),BLE(2),AUDIO(3),GSM(4),INFRARED(5);

    private int type ;

    ModuleType(int type){
        this.type = type ;
    }

    public int getType() {
        return type;
    }
}
