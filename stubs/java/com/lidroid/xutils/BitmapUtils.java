/*
 * Stand-in for xUtils' com.lidroid.xutils.BitmapUtils: only the settings calls that the project's
 * one subclass makes. Nothing asks it to load an image, so it loads none and the settings are
 * accepted and dropped.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
    }

    public void configDefaultBitmapMaxSize(Point maxSize) {
    }

    public void configDefaultConnectTimeout(int timeout) {
    }

    public void configDefaultReadTimeout(int timeout) {
    }

    public void configMemoryCacheEnabled(boolean enabled) {
    }

    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void configDefaultCacheExpiry(long expiry) {
    }
}
