/*
 * Builds a three-column grid of thumbnails above a footer with a select-all box. onCreate fills
 * paths once through loadPaths and seeds selected from Bimp.drr; the grid adapter reads both
 * lists, and every tap or footer change edits selected and redraws the grid. rightBtnClick
 * compares selected with the old Bimp.drr before overwriting it, which is how new pictures are
 * told apart from ones already chosen.
 */
package com.bravivia.home.photoGrid;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.info.Base64CodePathInfo;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks pictures from the device's gallery (the media index, else the public picture folders).
 * The selection starts from Bimp.drr; "完成" writes the
 * whole selection back to Bimp.drr, puts the newly picked pictures (with a base64 JPEG thumbnail
 * for web pages) into base64CoverList, and returns RESULT_OK. Extra "select" ("web" from the web
 * pages and the editor) only names the caller.
 */
public class PhotoGridContentActivity extends BaseActionBarActivity {

	/**
	 * Static and shared with the callers; it is emptied on every confirm, so it holds only what
	 * the last confirm added.
	 */
	public static ArrayList<Base64CodePathInfo> base64CoverList = new ArrayList<Base64CodePathInfo>();

	/**
	 * Size handed to Bimp.getThumbnail and also the pixel height of each grid image.
	 */
	private static final int THUMB = 200;

	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("选择图片");
		setRightBtnText("完成");
		loadPaths();
		// Paths in Bimp.drr that the grid does not show stay selected and are written back on
		// confirm.
		selected.addAll(Bimp.drr);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				String path = paths.get(position);
				// remove returns false when the path was not selected, so one tap toggles it.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Height 0 with weight 1 lets the grid take the room the footer leaves.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		PictureSelectView foot = PictureSelectView_.build(this);
		foot.setOnSelectAllListener(new PictureSelectView.OnSelectAllListener() {
			@Override
			public void onSelectAll(boolean all) {
				// Both ways clear first, so the selection becomes exactly all shown pictures or
				// none, which also drops chosen pictures that are not in the grid.
				selected.clear();
				if (all) {
					selected.addAll(paths);
				}
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(foot);
		((LinearLayout) parent.findViewById(R.id.contentLayout)).addView(root,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(parent);
	}

	private void loadPaths() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// The query may return a null cursor; the loop then adds nothing.
			while (cursor != null && cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} catch (Exception e) {
			// no gallery access: an empty grid
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (paths.isEmpty()) {
			// No media index (or an empty one): the pictures in the public picture folders.
			for (String type : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
				// listFiles is not recursive, so only files directly in each folder are found; it
				// returns null when the folder cannot be read.
				File[] files = Environment.getExternalStoragePublicDirectory(type).listFiles();
				if (files != null) {
					// Files sort by path name, so each folder's entries come in name order.
					Arrays.sort(files);
					for (File file : files) {
						String name = file.getName();
						// The part after the last dot is tested: "IMG_1.jpg" gives "jpg", and a
						// name without a dot passes the whole name.
						if (file.isFile() && Util.isPicture(name.substring(name.lastIndexOf('.') + 1))) {
							paths.add(file.getAbsolutePath());
						}
					}
				}
			}
		}
	}

	@Override
	public void rightBtnClick(View v) {
		base64CoverList.clear();
		for (String path : selected) {
			// Must run before Bimp.drr is replaced below; otherwise every selected path would
			// already be in it and no thumbnails would be made.
			if (!Bimp.drr.contains(path)) {
				base64CoverList.add(new Base64CodePathInfo(path, "", thumbnailBase64(path)));
			}
		}
		Bimp.drr.clear();
		Bimp.drr.addAll(selected);
		setResult(RESULT_OK);
		finish();
	}

	private static String thumbnailBase64(String path) {
		Bitmap bitmap = Bimp.getThumbnail(path, THUMB);
		// A missing bitmap gives an empty thumbnail string, not a skipped entry.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			FrameLayout cell = (FrameLayout) convertView;
			// Cells are built once and reused; getView depends on the image being child 0 and the
			// mark child 1.
			if (cell == null) {
				cell = new FrameLayout(PhotoGridContentActivity.this);
				ImageView image = new ImageView(PhotoGridContentActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, THUMB));
				cell.addView(new TextView(PhotoGridContentActivity.this));
			}
			String path = paths.get(position);
			((ImageView) cell.getChildAt(0)).setImageBitmap(Bimp.getThumbnail(path, THUMB));
			((TextView) cell.getChildAt(1)).setText(selected.contains(path) ? "✓" : "");
			return cell;
		}
	}
}
