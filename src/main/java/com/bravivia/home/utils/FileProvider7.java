package com.bravivia.home.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A content Uri for a file handed to another app (the camera): through the app's FileProvider
 * (authority <package>.fileprovider) from Android 7 on, a plain file Uri before.
 */
public class FileProvider7 {

	public static Uri getUriForFile(Context context, File file) {
		// From API 24, a file Uri given to another app throws FileUriExposedException. The
		// authority must match the provider declared for this package, and the file must lie under
		// a path it exposes.
		if (Build.VERSION.SDK_INT >= 24) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}
}
