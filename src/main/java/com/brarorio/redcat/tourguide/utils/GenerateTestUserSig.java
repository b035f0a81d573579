/*
 * Builds a signed string for an IM user: it runs HMAC-SHA256 over "userId:appId:expiry" with the
 * class's key and appends the Base64 digest after one more colon.
 */
package com.brarorio.redcat.tourguide.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an IM user id, with an expiry, using the IM app id and secret kept here.
 */
public class GenerateTestUserSig {
    public static final int SDKAPPID = 1400000001;
    /**
     * 7 × 24 × 3600 = 604800 seconds, one week.
     */
    public static final int EXPIRETIME = 7 * 24 * 3600;
    public static final String SECRETKEY = "tourguide-im-secret";

    public static String genTestUserSig(String userId) {
        try {
            // Seconds since the epoch plus one week; at 1,000,000 s this gives 1,604,800.
            long expire = System.currentTimeMillis() / 1000 + EXPIRETIME;
            String content = userId + ":" + SDKAPPID + ":" + expire;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the 32-byte digest on one line of 44 characters.
            return content + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure gives an empty string instead of an exception.
            return "";
        }
    }
}
