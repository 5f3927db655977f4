/*
 * Keeps the application and the registered model classes in static state. The two synchronized
 * entry points may be called in either order, and classes added before initActiveAndroid are only
 * recorded until it runs.
 */
package com.calsalio.ib.devicesdk.base.sql;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Starts the ORM (ActiveAndroid) for the SDK's tables. AppNetDelegate.initOkHttps starts it and
 * AppNetDelegate.addModelClass adds tables; each change starts it again with every model class.
 */
public class AppSqliteDelegate {
    private static Application app;
    /**
     * Insertion-ordered set: a class added twice is registered once, in its first position.
     */
    private static final Set<Class> modelClasses = new LinkedHashSet<>();

    public static synchronized void initActiveAndroid(Application application) {
        app = application;
        initialize();
    }

    public static synchronized void addModelClass(Class... classes) {
        for (Class c : classes) {
            modelClasses.add(c);
        }
        if (app != null) {
            initialize();
        }
    }

    private static void initialize() {
        // Disposing first lets the new configuration, with the whole set, replace the running one.
        ActiveAndroid.dispose();
        ActiveAndroid.initialize(new Configuration.Builder(app)
                .addModelClasses(modelClasses.toArray(new Class[0]))
                .create());
    }
}
