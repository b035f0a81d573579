package com.brarorio.redcat.tourguide;

import com.tencent.mmkv.MMKV;

/**
 * The last account and password that logged in, kept in MMKV like the app's other values.
 */
public class DataLocation {
    public static String getLoginAccount() {
        return MMKV.defaultMMKV().decodeString("MMKV_LOGIN_ACCOUNT", "");
    }

    public static String getLoginPwd() {
        return MMKV.defaultMMKV().decodeString("MMKV_LOGIN_PWD", "");
    }

    public static void storageLoginAccount(String account) {
        MMKV.defaultMMKV().encode("MMKV_LOGIN_ACCOUNT", account);
    }

    public static void storageLoginPwd(String pwd) {
        MMKV.defaultMMKV().encode("MMKV_LOGIN_PWD", pwd);
    }
}
