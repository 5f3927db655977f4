// Stand-in for ActiveAndroid's entry class (com.activeandroid, the ORM; no registry serves it):
// initialize opens the configured SQLite database with android.database.sqlite and keeps the
// configuration (its model classes); dispose closes it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static Configuration configuration;
    private static SQLiteDatabase database;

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
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public static synchronized Configuration getConfiguration() {
        return configuration;
    }
}
