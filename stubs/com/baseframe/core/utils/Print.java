// Stand-in for the app's base framework (com.baseframe), which no registry serves: logs any object.
package com.baseframe.core.utils;

import android.util.Log;

public class Print {
    private static final String TAG = "Print";

    public static void e(Object o) {
        Log.e(TAG, String.valueOf(o));
    }

    public static void d(Object o) {
        Log.d(TAG, String.valueOf(o));
    }

    public static void i(Object o) {
        Log.i(TAG, String.valueOf(o));
    }
}
