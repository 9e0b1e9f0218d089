package com.bravivia.home.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.bravivia.home.utils.Util;

/**
 * Small UI helpers: a wait dialog, date formatting and toasts. No payment logic.
 */
public class PayUtils {

    /** Shows a cancelable "please wait" dialog over the activity. */
    public static ProgressDialog showDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("请稍候...");
        // The dialog is cancelable, so Back can dismiss it before the caller's work ends. Callers
        // must not assume it is still showing.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /** Formats a time in milliseconds with a SimpleDateFormat pattern. */
    public static String formatData(String pattern, long time) {
        return Util.formatTime(pattern, time);
    }

    /** Toast; a duration above 2 s shows it long. */
    public static void showToast(Context context, String message, int durationMs) {
        // Toast has only two lengths, so 2000 shows short and 2001 shows long.
        Toast.makeText(context, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
