package com.zaldara.epic.yixin.utils;

import android.content.Context;

import com.bravivia.home.MainApplication;

/**
 * Small app-info helpers.
 */
public class Utils {

    /** The app's versionName, or "" if it can't be read (MainApplication.getVersionName). */
    public static String getVersionName(Context context) {
        // The context argument is not used; the value comes from the application instance.
        return MainApplication.getInstance().getVersionName();
    }
}
