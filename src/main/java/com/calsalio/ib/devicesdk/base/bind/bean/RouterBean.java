package com.calsalio.ib.devicesdk.base.bind.bean;

import java.io.Serializable;

/**
 * The cloud's answer to device/authDevice; no caller reads a field of it.
 */
public class RouterBean implements Serializable {
}
