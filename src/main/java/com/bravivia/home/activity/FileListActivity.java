package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravivia.home.R;
import com.bravivia.home.file.MyFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Picks local files to upload by browsing the device storage: a folder tap opens it, ".." goes
 * up, a file tap selects or clears it. "完成" returns RESULT_OK with "data" (ArrayList of
 * MyFileItem) and "path" (ArrayList of the same paths).
 */
public class FileListActivity extends BaseActionBarActivity {

	private static final String UP = "..";

	/**
	 * Absolute paths in the order they were picked. Keyed by path, so a selection survives moving
	 * between folders.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Runs parallel to the adapter's rows, index for index; a null entry stands for the ".." row.
	 */
	private final ArrayList<File> entries = new ArrayList<File>();
	private File dir;
	private File root;
	private ArrayAdapter<String> adapter;

	void afterViews() {
		setTitleBtnText("选择文件");
		setRightBtnText("完成");
		root = Environment.getExternalStorageDirectory();
		// Without readable external storage, browsing starts in the app's own files folder.
		if (root == null || !root.canRead()) {
			root = getFilesDir();
		}
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				File file = entries.get(position);
				if (file == null) {
					show(dir.getParentFile());
				} else if (file.isDirectory()) {
					show(file);
				} else {
					// remove returns false when the path was not selected, so one tap toggles the
					// file in or out.
					if (!selected.remove(file.getAbsolutePath())) {
						selected.add(file.getAbsolutePath());
					}
					// Redraws the same folder so the check mark follows the toggle.
					show(dir);
				}
			}
		});
		((LinearLayout) parent.findViewById(R.id.contentLayout)).addView(list,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(parent);
		show(root);
	}

	private void show(File folder) {
		dir = folder;
		entries.clear();
		adapter.clear();
		// No ".." at the root or at a folder without a parent, so browsing never climbs above
		// root.
		if (!dir.equals(root) && dir.getParentFile() != null) {
			entries.add(null);
			adapter.add(UP);
		}
		// listFiles gives null for an unreadable folder; then only ".." is listed.
		File[] files = dir.listFiles();
		if (files != null) {
			ArrayList<File> sorted = new ArrayList<File>(Arrays.asList(files));
			Collections.sort(sorted);
			for (File file : sorted) {
				// Hidden files are left out of both lists together, keeping entries and rows
				// aligned.
				if (file.isHidden()) {
					continue;
				}
				entries.add(file);
				// Folders end in "/"; selected files get a check mark.
				String mark = file.isDirectory() ? "/" : selected.contains(file.getAbsolutePath()) ? "  ✓" : "";
				adapter.add(file.getName() + mark);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void rightBtnClick(View v) {
		ArrayList<MyFileItem> data = new ArrayList<MyFileItem>();
		for (String path : selected) {
			MyFileItem item = new MyFileItem();
			item.path = path;
			data.add(item);
		}
		Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.putStringArrayListExtra("path", new ArrayList<String>(selected));
		setResult(RESULT_OK, intent);
		finish();
	}
}
