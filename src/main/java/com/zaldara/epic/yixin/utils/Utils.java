package com.zaldara.epic.yixin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small app-info helpers.
 */
public class Utils {

    /** The app's versionName, or "" if it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
