package com.calsalio.ib.devicesdk.base.bind.bean;

import java.io.Serializable;

/**
 * The cloud's answer to the bind-status request; no caller reads a field of it.
 */
public class BindStatusBean implements Serializable {
}
