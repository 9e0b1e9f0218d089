/*
 * Shows one server document described by myPreview. The static preview method turns an id, title,
 * extension and size into that MyPreview. afterViews, called by the generated subclass once the
 * extras are read, builds a name line, a download button and, for previewable types, a WebView on
 * the view URL. The button downloads the file into the app's download folder and hands it to
 * another app through a content URI.
 */
package com.bravivia.home.file.preview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.FileProvider7;
import com.bravivia.home.utils.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows a server file described by myPreview: its name and size, the office/pdf view page when
 * it can be previewed, and a button that downloads it to the device and opens it with another
 * app. The extra is read by DocumentViewActivityV2_.
 */
public class DocumentViewActivityV2 extends BaseActionBarActivity {

	/**
	 * Lower-case extensions that get the view page inline, and whose download URL is the view URL
	 * itself.
	 */
	private static final String[] PREVIEW_TYPES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"};

	protected MyPreview myPreview;

	private Button downloadButton;

	/**
	 * A preview for attachment id with the title and ending given, built the way the file list
	 * builds it.
	 */
	public static MyPreview preview(String id, String title, String ext, long size) {
		// The extension is lower-cased with its dots removed, so ".PDF" becomes "pdf". It is
		// appended only when the title does not already end with it, so "report" becomes
		// "report.pdf" while "report.pdf" stays as it is.
		ext = ext == null ? "" : ext.replace(".", "").toLowerCase();
		String docName = TextUtils.isEmpty(ext) || title.endsWith("." + ext) ? title : title + "." + ext;
		String encoded = docName;
		try {
			// The name is URL-encoded because it forms the last path segment of the view URL.
			encoded = URLEncoder.encode(docName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		boolean isPreview = java.util.Arrays.asList(PREVIEW_TYPES).contains(ext);
		MyPreview preview = new MyPreview();
		preview.setDocName(docName);
		preview.setIsPreview(isPreview);
		String host = BasicHttpRequest.getRootHost();
		String viewUrl = host + "/prodocument_srv/docView/" + id + "/" + encoded;
		preview.setUrl(viewUrl);
		preview.setDownloadUrl(isPreview ? viewUrl : host + "/home/proupload/pc/component/upload/download?id=" + id);
		// Below 1 MiB the size is whole kilobytes by integer division, e.g. 524288 bytes is
		// "512KB" and 1023 bytes is "0KB". From 1 MiB up it is megabytes with two decimals, e.g.
		// 1572864 bytes is "1.50MB".
		preview.setSize(size < 1024 * 1024 ? (size / 1024) + "KB" : String.format("%.2fMB", size / 1048576f));
		preview.setType("file");
		preview.fileSize = (int) size;
		return preview;
	}

	protected void afterViews() {
		// With no preview there is nothing to show, so the screen closes.
		if (myPreview == null) {
			finish();
			return;
		}
		setTitleBtnText(myPreview.getDocName());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView info = new TextView(this);
		info.setText(myPreview.getDocName() + (myPreview.getSize() == null ? "" : "  " + myPreview.getSize()));
		root.addView(info);
		downloadButton = new Button(this);
		downloadButton.setText("下载并打开");
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		root.addView(downloadButton);
		if (myPreview.isPreview() && !TextUtils.isEmpty(myPreview.getUrl())) {
			WebView web = new WebView(this);
			web.getSettings().setJavaScriptEnabled(true);
			web.loadUrl(myPreview.getUrl());
			// Height 0 with weight 1 lets the web view fill the space below the name and the
			// button.
			root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		((LinearLayout) parent.findViewById(R.id.contentLayout)).addView(root,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(parent);
	}

	private void download() {
		String url = myPreview.getDownloadUrl();
		String host = BasicHttpRequest.getRootHost();
		// Only URLs starting with the root host are downloaded, because that prefix is cut off
		// before setUrl.
		if (url == null || !url.startsWith(host)) {
			Toast.makeText(this, "无法下载此文件", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			// getExternalFilesDir can return null when external storage is unavailable; internal
			// storage is used then.
			dir = getFilesDir();
		}
		// Slashes become underscores, and the names "." and ".." get a leading underscore, so the
		// document name stays a single entry inside dir.
		String name = myPreview.getDocName().replace('/', '_');
		if (".".equals(name) || "..".equals(name)) {
			name = "_" + name;
		}
		final String path = new File(dir, name).getAbsolutePath();
		// The button stays disabled until the download ends, so a second tap cannot start another
		// download.
		downloadButton.setEnabled(false);
		downloadButton.setText("正在下载...");
		BasicHttpRequest request = new BasicHttpRequest() {
			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onError(String message, int errorCode) {
				downloadButton.setEnabled(true);
				downloadButton.setText("下载并打开");
				Toast.makeText(DocumentViewActivityV2.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void downloadSuccess(final File file) {
				// The button state and the open intent are handled on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downloadButton.setEnabled(true);
						downloadButton.setText("下载并打开");
						open(file);
					}
				});
			}
		};
		// The request is given the part after the root host; for example, host + "/a?id=5" becomes
		// "/a?id=5".
		request.setUrl(url.substring(host.length()));
		request.download(path, true, myPreview.getDocName());
	}

	private void open(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Util.getExtension(file.getName()).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is passed as a content URI, and read permission is granted to the app that
		// opens it.
		intent.setDataAndType(FileProvider7.getUriForFile(this, file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no installed app can open the file, the user is told where it was saved instead.
			Toast.makeText(this, "已下载到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
	}
}
