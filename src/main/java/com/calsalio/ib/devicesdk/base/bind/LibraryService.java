/*
 * Gives the bind library static access to the module API service lookup, passing getService
 * straight to getInstance.
 */
package com.calsalio.ib.devicesdk.base.bind;

import com.calsalio.ib.devicesdk.base.module.api.ModuleApiService;

/**
 * The library's service registry (HService): registerService(Class) files an implementation
 * under its first interface; getService builds one for an interface.
 */
public class LibraryService extends ModuleApiService {
    public static <T> T getService(Class<T> service) {
        return getInstance(service);
    }
}
