/*
 * Stand-in for xUtils' com.lidroid.xutils.bitmap.BitmapCommonUtils: the screen size, used as the
 * largest size BitmapUtils decodes to.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
