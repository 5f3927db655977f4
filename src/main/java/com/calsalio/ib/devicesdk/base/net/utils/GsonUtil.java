/*
 * A single instance, made when the class loads, wraps one default Gson that every caller shares
 * for turning objects into JSON and back.
 */
package com.calsalio.ib.devicesdk.base.net.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson.
 */
public class GsonUtil {
    private static final GsonUtil INSTANCE = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil instance() {
        return INSTANCE;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T toObject(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Use this overload for generic targets such as a List of a type, which a Class can't express.
     */
    public <T> T toObject(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
