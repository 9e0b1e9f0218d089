/*
 * Each array lists the Android manifest permission strings of one device feature (camera,
 * location, phone, storage or microphone), so a feature's permissions can be handled together.
 */
package com.bravivia.home.utils;

import android.Manifest;

public class PermissionGroup {

    public static String[] CAMERA = new String[]{Manifest.permission.CAMERA};
    public static String[] LOCATION = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static String[] PHONE = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    public static String[] STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] MICROPHONE = new String[]{Manifest.permission.RECORD_AUDIO};

}
