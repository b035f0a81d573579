package com.brarorio.redcat.tourguide.utils;

public class UrlUtil {
    /** The backend's base address, ending in "/"; it points at this machine's loopback. */
    public static String Url = "http://127.0.0.1:18080/";
    /** The key the app sends with its requests. */
    public static final String app_key = "tourguide-android";
}
