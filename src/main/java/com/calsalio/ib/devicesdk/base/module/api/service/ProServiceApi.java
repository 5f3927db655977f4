/*
 * Static registry that maps module IDs to service objects; register replaces any earlier entry for
 * the same ID.
 */
package com.calsalio.ib.devicesdk.base.module.api.service;

import com.calsalio.ib.devicesdk.base.module.api.service.base.BaseServiceApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供四大模块能框架层的功能，使方案移动功能不局限业务框架 .
 */

public class ProServiceApi {

    private static Map<Integer, BaseServiceApi> services = new HashMap<Integer, BaseServiceApi>();//key=moduleId,value=指定某方案的必选和可选的功能对象

    public static void register(int moduleId, BaseServiceApi api) {
        services.put(moduleId, api);
    }

    /**
     * Returns null for an unknown ID; the cast is unchecked, so a wrong T fails with
     * ClassCastException at the caller's assignment.
     */
    public static <T extends BaseServiceApi> T getService(int key) {
        BaseServiceApi value = services.get(key);
        if (value != null) {
            return (T) value;
        }
        return null;
    }
}
