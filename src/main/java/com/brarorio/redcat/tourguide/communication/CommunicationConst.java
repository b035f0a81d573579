/*
 * String codes for call states, mute, sync, user updates, weak network and offline events; because
 * they are strings, compare them with equals, not ==.
 */
package com.brarorio.redcat.tourguide.communication;

public class CommunicationConst {
    /**
     * Values don't follow declaration order: CALLING is "1" and CALL_OUT_CONNECTED is "2", so
     * don't rely on field order.
     */
    public final static String CALL_OUT_CONNECTED = "2";
    public final static String CALL_OUT_HANGUP = "8";
    public final static String CALL_OUT_TIMEOUT = "6";
    public final static String CALL_IN_CONNECTED = "3";
    public final static String CALL_IN_REFUSED = "5";
    public final static String CALL_IN_BUSY = "4";
    public final static String CALLING = "1";
    public final static String CALL_IN_HANGUP = "7";
    public final static String CALL_MUTE = "101";
    public final static String CALL_CONN_ERROR = "9";
    public final static String CALL_UPDADTE_USER = "200";
    public final static String CALL_SYNC = "103";
    public final static String CALL_LAST_TIME = "10";
    public final static String SELF_WEAK_NETWORK = "301";
    public final static String INCALL_WEAK_NETWORK = "302";
    public final static String OFFLINE = "303";

    public final static String DEFINE="900";
}
