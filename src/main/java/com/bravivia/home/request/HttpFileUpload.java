/*
 * Uploads local files as multipart POSTs to a path under the root host, on one background thread
 * shared by every instance, and reports the course back through the listener on the main thread.
 * setParam, isContinuous and addParam set up an instance. execute then posts onPreExecute, and
 * either stops with onNoneData for an empty list or hands the work to the executor. sendAll and
 * sendEach build their bodies with builder, which merges shared and per-file form values, and call
 * send. The two-slot answer from send (error code or null, then message or text) decides which
 * callbacks they post.
 */
package com.bravivia.home.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Multipart upload of files to a path on the app's root host, with the login cookies. Continuous
 * mode sends all files in one request (parts file0, file1, ...) whose answer is
 * {succeed, errMsg, fileList[{fileid}]};
 * otherwise each file goes in its own request with its own FileItem.param, and each answer is
 * passed to onAFileUploadResult (the envelope's data when it has one). Shared params from addParam
 * go with every request. The listener is called on the main thread.
 */
public class HttpFileUpload {

	private static final String TAG = "HttpFileUpload";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Every form value goes as a text/plain part in UTF-8, the same charset the builder is set to.
	 */
	private static final ContentType TEXT = ContentType.create("text/plain", UTF8);
	/**
	 * A single worker shared by all instances, so uploads started by different instances queue and
	 * run one after another, never side by side.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Bound to the main looper, so every posted callback runs on the UI thread whatever thread
	 * execute was called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private List<FileItem> items = new ArrayList<FileItem>();
	private String url;
	private BaseResopnseData.OnFileResponseListener listener;
	private boolean continuous;

	public HttpFileUpload setParam(List<FileItem> items, String url, BaseResopnseData.OnFileResponseListener listener) {
		// The list is copied, so a caller changing its own list afterwards does not change what is
		// sent. A null list becomes empty, which execute reports through onNoneData.
		this.items = items == null ? new ArrayList<FileItem>() : new ArrayList<FileItem>(items);
		this.url = url;
		this.listener = listener;
		return this;
	}

	public HttpFileUpload isContinuous(boolean continuous) {
		this.continuous = continuous;
		return this;
	}

	public HttpFileUpload addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	public void execute() {
		final List<FileItem> files = items;
		// The url is appended to the root host as it stands, with no separator added between them.
		final String target = BasicHttpRequest.getRootHost() + url;
		// Posted rather than called directly, so it reaches the listener on the main thread and is
		// queued ahead of onNoneData or any result callback.
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPreExecute();
				}
			}
		});
		if (files.isEmpty()) {
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onNoneData();
					}
				}
			});
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The mode is read when the task runs, not when execute is called.
				if (continuous) {
					sendAll(target, files);
				} else {
					sendEach(target, files);
				}
			}
		});
	}

	private void sendAll(String target, final List<FileItem> files) {
		// No per-file params in this mode; only the shared ones from addParam are sent.
		MultipartEntityBuilder builder = builder(null);
		for (int i = 0; i < files.size(); i++) {
			FileItem item = files.get(i);
			// Parts are named by position, e.g. the third file goes as file2.
			builder.addBinaryBody("file" + i, new File(item.path), ContentType.DEFAULT_BINARY, item.getFileName());
		}
		final String[] answer = send(target, builder);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (answer[0] != null) {
					listener.onResponseError(answer[1], answer[0]);
					return;
				}
				// files cannot be empty here because execute returned early otherwise. Progress
				// jumps straight to 1, with the count of all files and the last file's path.
				listener.onProgress(1f, files.size(), files.get(files.size() - 1).path);
				listener.onReponseComplete(answer[1]);
			}
		});
	}

	private void sendEach(String target, final List<FileItem> files) {
		final List<String> failed = new ArrayList<String>();
		// Keeps only the latest failure's code and message; the paths of earlier failures stay in
		// failed.
		String[] error = null;
		String last = null;
		for (int i = 0; i < files.size(); i++) {
			final FileItem item = files.get(i);
			MultipartEntityBuilder builder = builder(item.param);
			builder.addBinaryBody("file", new File(item.path), ContentType.DEFAULT_BINARY, item.getFileName());
			final String[] answer = send(target, builder);
			// A failed file posts no progress, so done counts positions, not successes. With three
			// files where the second fails, progress goes 1/3 and then 3/3.
			if (answer[0] != null) {
				failed.add(item.path);
				error = answer;
				continue;
			}
			last = answer[1];
			// The progress fraction after file i is (i+1)/size, e.g. 0.5 after the second of four.
			final int done = i + 1;
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onAFileUploadResult(answer[1]);
						listener.onProgress((float) done / files.size(), done, item.path);
					}
				}
			});
		}
		final String[] finalError = error;
		final String result = last;
		// One closing callback: any failure turns the whole batch into onFileReponseFile plus
		// onResponseError, even when other files succeeded. Otherwise onReponseComplete gets the
		// last file's answer text.
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (finalError != null) {
					listener.onFileReponseFile(failed);
					listener.onResponseError(finalError[1], finalError[0]);
				} else {
					listener.onReponseComplete(result);
				}
			}
		});
	}

	private MultipartEntityBuilder builder(Map<String, String> own) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF8);
		// Per-file values are put after the shared ones, so on a duplicate key the per-file value
		// wins while the key keeps its shared position.
		LinkedHashMap<String, String> all = new LinkedHashMap<String, String>(params);
		if (own != null) {
			all.putAll(own);
		}
		for (Map.Entry<String, String> entry : all.entrySet()) {
			// A null value is sent as an empty part rather than left out.
			builder.addTextBody(entry.getKey(), entry.getValue() == null ? "" : entry.getValue(), TEXT);
		}
		return builder;
	}

	/**
	 * Answers {null, text} on success, {numeric code, message} on failure. An envelope
	 * {"ret","msg","data"} with ret 0 yields its data as text.
	 */
	private String[] send(String target, MultipartEntityBuilder builder) {
		try {
			HttpPost post = new HttpPost(target);
			post.setEntity(builder.build());
			CloseableHttpClient client = BasicHttpRequest.client();
			CloseableHttpResponse response = client.execute(post);
			try {
				int status = response.getStatusLine().getStatusCode();
				String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), UTF8);
				// Any status but 200 is a failure whose code is the status, e.g. "500", and the
				// body is not looked at.
				if (status != 200) {
					return new String[] {String.valueOf(status), "服务器错误(" + status + ")"};
				}
				// Only bodies that start with { are parsed; anything else, JSON arrays included,
				// passes through as raw text. A body that starts with { but is not valid JSON
				// throws and ends as code "-1".
				JSONObject root = text.trim().startsWith("{") ? new JSONObject(text) : null;
				if (root != null && root.has("ret")) {
					// A ret that is not a number reads as 0 and counts as success.
					int ret = root.optInt("ret", 0);
					if (ret != 0) {
						return new String[] {String.valueOf(ret), root.optString("msg")};
					}
					Object data = root.opt("data");
					// A missing or JSON-null data gives empty text; an object or array comes back
					// as its JSON string.
					return new String[] {null, data == null || data == JSONObject.NULL ? "" : data.toString()};
				}
				return new String[] {null, text};
			} finally {
				// Closed in finally, so the response is released on every return path, the early
				// failure returns included.
				response.close();
			}
		} catch (Exception e) {
			// Any exception from building, sending, reading or parsing ends here as code "-1" with
			// a fixed message.
			Log.w(TAG, target + ": " + e);
			return new String[] {"-1", "网络连接失败"};
		}
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
