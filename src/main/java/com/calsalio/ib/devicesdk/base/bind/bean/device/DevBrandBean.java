/*
 * A brand row links to its device type through a foreign-key column and loads its products lazily.
 */
package com.calsalio.ib.devicesdk.base.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * ActiveAndroid table "devbrandbean": a brand of a device type. Its products are not a column;
 * they are set or loaded on demand through DevProductBean's "devBrandBean" column.
 */
@Table(name = "devbrandbean")
public class DevBrandBean extends Model implements Serializable {
    @Column
    private int brandId;
    @Column
    private String brandName;
    @Column
    private String brandIcon;
    /**
     * transient keeps the parent type out of Java serialization of a brand, while the database
     * column still stores the link.
     */
    @Column(name = "devTypeIdBean")
    private transient DevTypeIdBean devTypeIdBean;
    private List<DevProductBean> product;

    public void setDevTypeIdBean(DevTypeIdBean devTypeIdBean) {
        this.devTypeIdBean = devTypeIdBean;
    }

    public List<DevProductBean> getProduct() {
        // Without an id the row is unsaved, so no lookup is made and null is returned.
        if (product == null && getId() != null) {
            product = getMany(DevProductBean.class, "devBrandBean");
        }
        return product;
    }
}
