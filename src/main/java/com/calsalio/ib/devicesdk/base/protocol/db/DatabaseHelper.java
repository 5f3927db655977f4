/*
 * Owns the SQLite file that holds protocol documents: getDatabase builds one helper on first use
 * and hands out its writable database, and the helper creates or rebuilds the protocolxml table.
 */
package com.calsalio.ib.devicesdk.base.protocol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The protocol database (DataBaseInfo's version and extension) with its protocolxml table; one
 * shared handle.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Built once, under the class lock in getDatabase; it holds the application context, so no
     * shorter-lived context passed by a caller is kept.
     */
    private static DatabaseHelper helper;

    private DatabaseHelper(Context context) {
        super(context, "protocol" + DataBaseInfo.EXTENSION, null, DataBaseInfo.VERSION);
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS protocolxml (productId INTEGER, protocolDate TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away the stored documents and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS protocolxml");
        onCreate(db);
    }
}
