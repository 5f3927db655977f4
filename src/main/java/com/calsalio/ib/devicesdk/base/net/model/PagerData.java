package com.calsalio.ib.devicesdk.base.net.model;

import java.io.Serializable;

/**
 * One page of a list reply; no caller reads a field of it.
 */
public class PagerData<T> implements Serializable {
}
