/*
 * Prepares process-wide services at startup. MultiDex is installed when the context is attached.
 * onCreate then stores the application context in a static field, initializes MMKV storage and
 * creates the shared TRTCCalling instance.
 */
package com.brarorio.redcat.tourguide.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.brarorio.redcat.tourguide.trtc.trtccalling.model.TRTCCalling;
import com.tencent.mmkv.MMKV;
import com.tencent.trtc.TRTCCloud;

public class App extends Application {
    public static Context mContext;
    public static Activity mMainActivity;
    TRTCCloud mTRTCCloud;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load by the time
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Must come before any MMKV.defaultMMKV() call, such as the token reads in NetResponses.
        MMKV.initialize(this);
        TRTCCalling.sharedInstance(this);
    }

}
