/*
 * Sets up a BitmapUtils for a context with RGB_565 bitmaps capped at screen size, 10-second
 * connect and read timeouts, both caches on and the expiry below.
 */
package com.zaldara.epic.yixin.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

public class XXBitmapUtils extends BitmapUtils {
	/**
	 * 1000 * 60 * 60 ms, which is one hour.
	 */
	public long BITMAP_UTIL_DEFAULT_CACHEEXPIRY = (long) (1000L * 60 * 60);

	public XXBitmapUtils(Context context) {
		super(context);
		// 你还可以自己自由配置其他配置属性
		configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
		configDefaultConnectTimeout(10000);
		configDefaultReadTimeout(10000);
		configMemoryCacheEnabled(true);
		configDiskCacheEnabled(true);
		configDefaultCacheExpiry(BITMAP_UTIL_DEFAULT_CACHEEXPIRY);
	}

}
