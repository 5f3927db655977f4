package com.calsalio.ib.devicesdk.base.device.bean;

import com.calsalio.ib.devicesdk.base.bind.bean.ParamValueBean;

/**
 * A named setting from device/getParamValue, as ParamValueBean holds it; for a product's device
 * config its value is JSON text.
 */
public class DigitalBean extends ParamValueBean {
}
