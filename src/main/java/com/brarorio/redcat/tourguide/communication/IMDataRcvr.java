/*
 * Forwards each received IM message to at most two listeners, a service one and a web one, always
 * on the main thread through a main-looper Handler.
 */
package com.brarorio.redcat.tourguide.communication;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMMessage;

public class IMDataRcvr {
    public static interface IMDataCallback {
        void onTIMMessage(TIMMessage message);

    }

    /**
     * One slot per listener; setting it again replaces the previous listener, and setting null
     * clears it.
     */
    private static IMDataCallback mServiceHandleIMDataCallback;
    private static IMDataCallback mWebviewHandleIMDataCallback;

    public static void setServiceIMDataCallback(IMDataCallback callback) {
        mServiceHandleIMDataCallback = callback;
    }

    public static void setWebIMDataCallback(IMDataCallback callback) {
        mWebviewHandleIMDataCallback = callback;
    }


    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void onIMDataRcv(final TIMMessage msg) {
        // Both slots are read when the posted task runs, not when onIMDataRcv is called, and the
        // service listener is called before the web one.
        mHandler.post(()->{
            if (mServiceHandleIMDataCallback != null) {
                mServiceHandleIMDataCallback.onTIMMessage(msg);
            }
            if (mWebviewHandleIMDataCallback != null) {
                mWebviewHandleIMDataCallback.onTIMMessage(msg);
            }
        });

    }
}
