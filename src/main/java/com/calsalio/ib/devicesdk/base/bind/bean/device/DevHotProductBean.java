package com.calsalio.ib.devicesdk.base.bind.bean.device;

import com.activeandroid.annotation.Table;

/**
 * ActiveAndroid table "devhotprobean": a product of the hot list, stored like DevProductBean.
 */
@Table(name = "devhotprobean")
public class DevHotProductBean extends DevProductBean {
}
