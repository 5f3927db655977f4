/*
 * Maps one protocolxml row to an object and back: parse reads a cursor's current row, and
 * toContentValues gives the values for an insert or update. Both use the column names of COLUMNS
 * and of DatabaseHelper's table.
 */
package com.calsalio.ib.devicesdk.base.protocol.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the protocolxml table: the protocol document of one product and its date.
 */
public class DeviceProtocolModel extends AbstractModel<DeviceProtocolModel> {
    public static final String[] COLUMNS = {"productId", "protocolDate", "content"};

    private int productId;
    private String protocolDate;
    private String content;

    public DeviceProtocolModel(int productId, String protocolDate, String content) {
        this.productId = productId;
        this.protocolDate = protocolDate;
        this.content = content;
    }

    /**
     * Reads by column name, so the column order of the query doesn't matter; a missing column
     * makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static DeviceProtocolModel parse(Cursor cursor) {
        return new DeviceProtocolModel(cursor.getInt(cursor.getColumnIndexOrThrow("productId")),
                cursor.getString(cursor.getColumnIndexOrThrow("protocolDate")),
                cursor.getString(cursor.getColumnIndexOrThrow("content")));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        values.put("protocolDate", protocolDate);
        values.put("content", content);
        return values;
    }

    public int getProductId() {
        return productId;
    }
}
