package com.bravivia.home.file.preview;

import android.util.Log;

/**
 * Info-level log lines under one app tag.
 */
public class LogUtils {

    private static final String TAG = "bravivia";

    public static void showI(String msg) {
        // String.valueOf turns a null message into the text "null" instead of handing null to
        // Log.i.
        Log.i(TAG, String.valueOf(msg));
    }
}
