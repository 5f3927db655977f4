package com.calsalio.ib.devicesdk.base.net.model;

import java.io.Serializable;

/**
 * The data of the strategy and imei replies; its callers read none of its fields.
 */
public class StrategyBean implements Serializable {
}
