/*
 * Reads device product data through ActiveAndroid queries and DevAllBean.getData(). It offers a
 * name search, a read of the whole table, and a flat list of products gathered from the device
 * types that DevAllBean holds.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevTypeIdBean;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public static List<DevProductBean> getProductsByName(String name) {
        // A null or empty name returns null rather than an empty list.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The % wrapping lets LIKE match the name anywhere, so "fan" becomes "%fan%" and matches
        // "Ceiling fan". The value is bound to ?, but a % or _ inside the name still acts as a
        // wildcard.
        name = "%" + name + "%";
        return new Select().from(DevProductBean.class).where("productName LIKE ?", name).execute();
    }

    public static List<DevProductBean> getAllProductRows() {
        return new Select().from(DevProductBean.class).execute();
    }

    public static List<DevProductBean> getAllProducts() {
        DevAllBean devAllBean = getDeviceType();
        if (devAllBean == null) {
            return null;
        }
        List<DevTypeIdBean> devTypeIdBeens = devAllBean.getDeviceTypeVos();

        List<DevProductBean> devProductBeens = new ArrayList<>();
        for (DevTypeIdBean devTypeIdBean : devTypeIdBeens) {
            // Types with id 0 are skipped. Products of the other types are appended in type order,
            // and duplicates are kept.
            if (devTypeIdBean.getDeviceTypeId() == 0) {
                continue;
            }
            List<DevProductBean> typeProducts = devTypeIdBean.getProduct();
            if (typeProducts != null && !typeProducts.isEmpty()) {
                devProductBeens.addAll(typeProducts);
            }
        }

        return devProductBeens;
    }

    public static DevAllBean getDeviceType() {
        return DevAllBean.getData();
    }
}
