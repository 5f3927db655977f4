// Stand-in for ActiveAndroid's entry class (com.activeandroid, the ORM; no registry serves it):
// initialize opens the configured SQLite database with android.database.sqlite and keeps the
// configuration (its model classes); dispose closes it. A Model's table is made as it is first
// used; the transaction calls run on the database.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static Configuration configuration;
    private static SQLiteDatabase database;
    static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration config) {
        configuration = config;
        database = config.getContext().openOrCreateDatabase(config.getDatabaseName(), 0, null);
    }

    public static synchronized void dispose() {
        if (database != null) {
            database.close();
        }
        database = null;
        configuration = null;
        synchronized (created) {
            created.clear();
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public static synchronized Configuration getConfiguration() {
        return configuration;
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
