/*
 * Holds one firmware upgrade progress report as three ints. The presenter's firewareUpdateProgress
 * reads only progress from it and forwards that value to the upgrade callback.
 */
package com.calsalio.ib.devicesdk.base.device.detail.bean;

import java.io.Serializable;

public class FirewareUpdateProgressBean implements Serializable {
    /**
     * deviceVersionId : 0
     * progress : 0
     * upgradeStatus : 0
     */

    private int deviceVersionId;
    /**
     * Passed unchanged to upgradeProgress, so its scale is whatever the server sends.
     */
    private int progress;
    private int upgradeStatus;

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public int getProgress() {
        return progress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }
}
