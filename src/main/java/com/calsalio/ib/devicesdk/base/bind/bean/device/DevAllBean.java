/*
 * Caches a user's product catalogue in one local ActiveAndroid table and serves it back. getData
 * loads the stored row once into the static data field, and the user-scoped overload returns it
 * only when the userId matches. Device types load lazily from their own table by this row's id.
 */
package com.calsalio.ib.devicesdk.base.bind.bean.device;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * ActiveAndroid table "devallbean": the whole product list of a user, as device types holding
 * products. The types are not a column; they are set from the cloud's reply or loaded through
 * DevTypeIdBean's "devAllBean" column. data keeps the copy last read from the database.
 */
@Table(name = "devallbean")
public class DevAllBean extends Model implements Serializable {
    /**
     * getData loads this only while it is null, so a row saved later is not seen until this field
     * is replaced.
     */
    public static DevAllBean data;
    @Column
    private String userId;
    @Column
    private String appId;
    @Column
    private long dataVersion;
    private List<DevTypeIdBean> deviceTypeVos;

    /** The stored list, or null when none is stored. */
    public static DevAllBean getData() {
        if (data == null) {
            // executeSingle returns one row, so when several are stored only one is served.
            data = new Select().from(DevAllBean.class).executeSingle();
        }
        return data;
    }

    /** The stored list when it is the user's, else null. */
    public static DevAllBean getData(String userId) {
        DevAllBean all = getData();
        return all != null && TextUtils.equals(all.userId, userId) ? all : null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public List<DevTypeIdBean> getDeviceTypeVos() {
        // An unsaved row has no id, so no lookup is made and null is returned.
        if (deviceTypeVos == null && getId() != null) {
            deviceTypeVos = getMany(DevTypeIdBean.class, "devAllBean");
        }
        return deviceTypeVos;
    }
}
