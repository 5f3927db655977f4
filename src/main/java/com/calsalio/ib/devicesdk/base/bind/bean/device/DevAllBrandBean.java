package com.calsalio.ib.devicesdk.base.bind.bean.device;

import java.io.Serializable;

/**
 * One brand of the product list by brand (getRelaProductsByBrandName); no caller reads a field of
 * it.
 */
public class DevAllBrandBean implements Serializable {
}
