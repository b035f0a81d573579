package com.brarorio.redcat.tourguide.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {
    private static final Gson sGson = new Gson();

    /**
     * Gives null for a reply that is not JSON of that shape.
     */
    public static Object JsonToBean(String json, Class<?> cls) {
        try {
            return sGson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String BeanToJson(Object bean) {
        return sGson.toJson(bean);
    }
}
