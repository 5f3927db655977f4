package com.calsalio.ib.devicesdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calsalio.ib.devicesdk.base.device.control.bean.product.HotBadDeviceBean;
import com.calsalio.ib.devicesdk.base.net.utils.GsonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class DataUtil {

    /**
     * 更新HotBadDeviceBean
     *
     * @param hotBadDeviceBean
     * @param json
     */
    public static void updateHotBadFromJson(HotBadDeviceBean hotBadDeviceBean, String json) {
        // Only fields declared directly on HotBadDeviceBean are matched by name, not inherited
        // ones. Fields whose name is missing from the JSON keep their current values. json must
        // parse to a JSON object.
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        Field[] fields = HotBadDeviceBean.class.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            if (jsonObject.has(name)) {
                JsonElement jsonElement = jsonObject.get(name);
                Object obj = gson.fromJson(jsonElement, field.getType());
                // This is needed to write private fields.
                field.setAccessible(true);
                try {
                    field.set(hotBadDeviceBean, obj);
                } catch (IllegalAccessException e) {
                    // A failed write is only logged, so the remaining fields are still updated.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新实体类
     *
     * @param bean
     * @param clazz
     * @param json
     * @param <D>
     */
    public static <D> void updateBeanFromJson(D bean, Class clazz, String json) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        // Only fields declared on clazz itself are matched. bean must be an instance of clazz or
        // field.set throws.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            if (jsonObject.has(name)) {
                JsonElement jsonElement = jsonObject.get(name);
                Object obj = gson.fromJson(jsonElement, field.getType());
                field.setAccessible(true);
                try {
                    field.set(bean, obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String toJson(Object src) {
        return GsonUtil.instance().toJson(src);
    }


    public static <T> T parseJson(String src, Class<T> classOfT) {
        return GsonUtil.instance().toObject(src, classOfT);
    }

    /**
     * Use this overload for generic targets that a Class cannot express.
     */
    public static <T> T parseJson(String src, Type typeOfT) {
        return GsonUtil.instance().toObject(src, typeOfT);

    }
}
