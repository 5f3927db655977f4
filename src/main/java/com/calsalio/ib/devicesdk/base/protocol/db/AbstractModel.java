/*
 * Abstract base for row models that implement BaseDbModel, adding nothing.
 */
package com.calsalio.ib.devicesdk.base.protocol.db;

public abstract class AbstractModel<T> implements BaseDbModel<T> {

}
