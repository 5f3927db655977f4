// Stand-in for ActiveAndroid's Configuration (com.activeandroid, the ORM; no registry serves it):
// the context, database name and model classes that ActiveAndroid.initialize opens the database
// with.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    private final Context context;
    private final String databaseName;
    private final List<Class<?>> modelClasses;

    private Configuration(Context context, String databaseName, List<Class<?>> modelClasses) {
        this.context = context;
        this.databaseName = databaseName;
        this.modelClasses = modelClasses;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public List<Class<?>> getModelClasses() {
        return modelClasses;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<?>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addModelClasses(Class<?>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        public Configuration create() {
            // The database name is always Application.db here, while ActiveAndroid's builder also
            // takes one from setDatabaseName or the manifest.
            return new Configuration(context, "Application.db", modelClasses);
        }
    }
}
