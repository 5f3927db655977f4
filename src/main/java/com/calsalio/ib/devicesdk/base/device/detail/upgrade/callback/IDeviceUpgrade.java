/*
 * Base for upgrade listeners: subclasses receive success, failure with its cause and integer
 * progress reports, and carry an upgrade type that starts at 0.
 */
package com.calsalio.ib.devicesdk.base.device.detail.upgrade.callback;

/**
 * <b>功能描述：</b>Device升级接口回调<br>
 */

public abstract  class IDeviceUpgrade {
    public abstract void upgradeSuccess();
    public abstract void upgradeFailed(Throwable throwable);
    public abstract void upgradeProgress(int progress);

    private int upgradeType = 0;

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }
}
