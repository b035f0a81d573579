// Stand-in for the app's base framework (com.baseframe), which no registry serves: shows a toast.
package com.baseframe.core.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
