package com.bravivia.home.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The picture selection shared between the picker and the screens that upload it: drr holds the
 * selected paths, bmp the thumbnails decoded for them. clearMap frees the thumbnails only; drr
 * is emptied by whoever owns the selection.
 */
public class Bimp {

	public static ArrayList<String> drr = new ArrayList<String>();

	public static HashMap<String, Bitmap> bmp = new HashMap<String, Bitmap>();

	public static void clearMap() {
		// Not recycled: a closing screen may still draw them.
		bmp.clear();
	}

	/**
	 * A thumbnail of the picture at path no larger than about size pixels a side, kept in bmp.
	 */
	public static Bitmap getThumbnail(String path, int size) {
		// The cache is keyed by path alone, so a later call with another size gets the first
		// thumbnail.
		Bitmap bitmap = bmp.get(path);
		if (bitmap == null) {
			bitmap = decode(path, size, size);
			// A failed decode is not cached, so the next call tries the file again.
			if (bitmap != null) {
				bmp.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Scales the picture at path down to fit width x height and rewrites it as a JPEG of at most
	 * maxBytes (lowering the quality step by step).
	 */
	public static void compressImage7(int width, int height, int maxBytes, String path) throws IOException {
		Bitmap bitmap = decode(path, width, height);
		// If the picture cannot be decoded, the file is left unchanged.
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down 90, 80 … 10, so there are at most nine passes. If even 10 exceeds
		// maxBytes, the larger result is still written.
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Recycling is only safe here, after the last compress; out already holds the bytes.
		bitmap.recycle();
		// The file is overwritten only after all encoding, so a failure before this keeps the
		// original.
		FileOutputStream file = new FileOutputStream(path);
		try {
			out.writeTo(file);
		} finally {
			file.close();
		}
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Sample doubles while one more halving still covers both target sides. For 4000x3000 to
		// 800x600: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give 500x375, so sample is 4.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
