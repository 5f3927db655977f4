/*
 * Contract for models that convert themselves into ContentValues for database writes.
 */
package com.calsalio.ib.devicesdk.base.protocol.db;

import android.content.ContentValues;

public interface BaseDbModel<T> {
    ContentValues toContentValues();
}
