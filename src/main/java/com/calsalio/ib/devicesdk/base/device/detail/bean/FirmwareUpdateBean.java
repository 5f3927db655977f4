/*
 * Carries the result of a firmware version check: old and new version strings and ids, download
 * paths, a release note, a status code, and two public lists of per-part FirmwareInfo records. The
 * presenter posts it from both version-check requests, and startDeviceUpgrade hands it to the
 * upgrade module. Scalar fields go through getters and setters, while the lists and all
 * FirmwareInfo fields are public and read directly.
 */
package com.calsalio.ib.devicesdk.base.device.detail.bean;

import java.io.Serializable;
import java.util.List;

public class FirmwareUpdateBean implements Serializable {

    /**
     * oldDeviceVersion : 1.0.0
     * deviceVersionId : 143360
     * newDeviceVersion : 1.0.1
     * status : 0 无需升级 、1 未升级、2 成功、3、失败
     */

    private String oldDeviceVersion;
    private String filePath;
    private String pcbFilePath;
    private int deviceVersionId;
    private String newDeviceVersion;
    private String releaseNote;
    private int deviceBleFirmId;
    private int status;
    private int newDeviceVersionId;
    /**
     * Public and left out of toString, so logging this bean never shows the per-part entries; it
     * stays null unless it is filled in.
     */
    public List<FirmwareInfo> firmwareInfos;
    /**
     * Holds FirmwareInfo entries separately from firmwareInfos, and is also left out of toString.
     */
    public List<FirmwareInfo> oldFirmwareInfos;

    /**
     * Implements Serializable so that a FirmwareUpdateBean with non-empty lists can be serialized;
     * a non-serializable element would make ObjectOutputStream throw NotSerializableException.
     */
    public static class FirmwareInfo implements Serializable {
        public String extVersion;
        public int deviceVersionId;
        public String deviceVersionName;
        public int deviceVersionType;
        public String deviceVersionTypeName;
        /**
         * Kept as a long, unlike the int fileSize, so a check value above Integer.MAX_VALUE still
         * fits.
         */
        public long fileCheckValue;
        public int fileSize;
        public int firmwareVersionType;
        public String firmwareVersionTypeName;
        public int mainVersion;
        public String releaseTime;
        public int status;
        public String totalVersion;
        public int updateStatus;
        public int upgradeType;
        public String uploadTime;
        public String filePath;
    }

    public void setOldDeviceVersion(String oldDeviceVersion) {
        this.oldDeviceVersion = oldDeviceVersion;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setDeviceBleFirmId(int deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public int getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public int getStatus() {
        return status;
    }

    public String getPcbFilePath() {
        return pcbFilePath;
    }

    public void setPcbFilePath(String pcbFilePath) {
        this.pcbFilePath = pcbFilePath;
    }

    public int getNewDeviceVersionId() {
        return newDeviceVersionId;
    }

    public void setNewDeviceVersionId(int newDeviceVersionId) {
        this.newDeviceVersionId = newDeviceVersionId;
    }

    /**
     * Prints every scalar field, including pcbFilePath and newDeviceVersionId, but neither list.
     */
    @Override
    public String toString() {
        return "FirmwareUpdateBean{" +
                "oldDeviceVersion='" + oldDeviceVersion + '\'' +
                ", filePath='" + filePath + '\'' +
                ", pcbFilePath='" + pcbFilePath + '\'' +
                ", deviceVersionId=" + deviceVersionId +
                ", newDeviceVersion='" + newDeviceVersion + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", deviceBleFirmId=" + deviceBleFirmId +
                ", status=" + status +
                ", newDeviceVersionId=" + newDeviceVersionId +
                '}';
    }
}
