package com.brarorio.redcat.tourguide.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /**
     * True when the microphone and camera may be used; otherwise asks for them (request code 100)
     * and gives false.
     */
    public static boolean checkRecordPermission(Activity activity) {
        for (String p : RECORD) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, RECORD, 100);
                return false;
            }
        }
        return true;
    }
}
