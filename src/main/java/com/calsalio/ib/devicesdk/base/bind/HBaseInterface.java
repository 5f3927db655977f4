/*
 * Marker interface that adds no methods, only Serializable.
 */
package com.calsalio.ib.devicesdk.base.bind;

import java.io.Serializable;

public interface HBaseInterface extends Serializable {

}
