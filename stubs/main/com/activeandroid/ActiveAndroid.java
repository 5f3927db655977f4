// Stand-in for ActiveAndroid's entry class (com.activeandroid, the ORM; no registry serves it):
// initialize opens the configured SQLite database with android.database.sqlite and makes the
// tables of its model classes; dispose closes it. The transaction calls run on the database.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration config) {
        // The database file is opened directly and only missing tables are made, with no schema
        // version or migration step, unlike ActiveAndroid, whose open helper upgrades the database
        // by version.
        database = config.getContext().openOrCreateDatabase(config.getDatabaseName(), 0, null);
        for (Class<?> type : config.getModelClasses()) {
            Model.createTable(database, type);
        }
    }

    public static synchronized void dispose() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
