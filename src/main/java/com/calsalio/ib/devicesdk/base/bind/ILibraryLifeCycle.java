/*
 * Library lifecycle hooks: setup receives the Application, and onTerminate tears down.
 */
package com.calsalio.ib.devicesdk.base.bind;

import android.app.Application;

/**
 * <pre>
 *     desc   : 一般library的生命周期
 * </pre>
 */

public interface ILibraryLifeCycle{

    void onCreate(Application application);

    void onTerminate();
}
