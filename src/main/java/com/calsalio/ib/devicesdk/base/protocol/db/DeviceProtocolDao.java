/*
 * Reads and writes DeviceProtocolModel rows in the protocolxml table, keyed by productId, through
 * one SQLiteDatabase obtained at construction. loadAll and get map cursor rows through
 * DeviceProtocolModel.parse. save chooses between insert and update by first calling get. insert
 * wraps save in a transaction, and update opens its own, so an update reached through insert runs
 * as a nested transaction inside it.
 */
package com.calsalio.ib.devicesdk.base.protocol.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DeviceProtocolDao {

    private SQLiteDatabase mDb;

    public DeviceProtocolDao(Context context) {
        mDb = DatabaseHelper.getDatabase(context);
    }

    public List<DeviceProtocolModel> loadAll() {
        Cursor cursor = mDb.query("protocolxml",
                DeviceProtocolModel.COLUMNS, null, null, null, null, null);
        List<DeviceProtocolModel> list = new ArrayList<DeviceProtocolModel>();
        while (cursor.moveToNext()) {
            // Each row becomes one model, so an empty table yields an empty list, never null.
            list.add(DeviceProtocolModel.parse(cursor));
        }
        cursor.close();
        return list;
    }

    public DeviceProtocolModel get(int productId) {
        String where = "productId = ?";
        String[] whereValue = {String.valueOf(productId)};
        Cursor cursor = mDb.query("protocolxml",
                DeviceProtocolModel.COLUMNS, where, whereValue,
                null, null, null);
        DeviceProtocolModel model = null;
        // Only the first matching row is parsed; null is returned when none matches.
        if (cursor.moveToFirst()) {
            model = DeviceProtocolModel.parse(cursor);
        }
        cursor.close();
        return model;
    }

    public boolean save(DeviceProtocolModel model) {
        long id = -1;
        // An existing row for this productId means update rather than insert.
        DeviceProtocolModel oldModel = get(model.getProductId());
        if (oldModel == null) {
            id = mDb.insert("protocolxml", null,
                    model.toContentValues());
        } else {
            id = update(model);
        }
        // SQLiteDatabase.insert returns -1 on failure, while update returns a row count, so an
        // update touching zero rows still counts as success.
        return id != -1;
    }

    public int update(DeviceProtocolModel model) {
        int rows = -1;
        try {
            mDb.beginTransaction();
            String where = "productId = ?";
            String[] whereValue = {String.valueOf(model.getProductId())};
            rows = mDb.update("protocolxml",
                    model.toContentValues(), where, whereValue);
            if (rows != -1) {
                mDb.setTransactionSuccessful();
            }
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful ran, including when update
            // throws.
            mDb.endTransaction();
        }
        return rows;
    }

    public boolean insert(DeviceProtocolModel model) {
        boolean success = false;
        try {
            mDb.beginTransaction();
            // Any nested transaction opened by update joins this one, and if the inner transaction
            // is not marked successful the whole transaction rolls back.
            success = save(model);
            if (success) {
                mDb.setTransactionSuccessful();
            }
        } finally {
            mDb.endTransaction();
        }
        return success;
    }

}
