/*
 * Checks each entry of PERMISSIONS against the activity, gathers the ones not granted, and asks
 * for them in a single request.
 */
package com.norneVio.VivoUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions that the vivo SDK needs and that are not granted yet.
 */
public class PermissionUtil {
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static void checkAndRequestPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all three are granted, nothing is requested.
        if (!missing.isEmpty()) {
            // Request code 1 is the value the activity's onRequestPermissionsResult receives for
            // this request.
            activity.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }
}
