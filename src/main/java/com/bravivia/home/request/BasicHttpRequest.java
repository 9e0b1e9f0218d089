/*
 * Builds one HTTP request against the configured root host, runs it through a single shared Apache
 * client, and unwraps the JSON envelope for subclasses. Parameters, files or a ready-made body are
 * collected on the instance. send fixes the URL and method, runs execute on a cached thread pool
 * and posts deliver to the main looper; sendSync does both on the calling thread. execute turns
 * every outcome into a two-slot array, either null with the root object or an error code with a
 * message, and deliver maps that array to the callbacks. Cookies live in one static store shared
 * with the client, loaded from a file on first use and rewritten after a successful request whose
 * subclass asks for it.
 */
package com.bravivia.home.request;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Base of the app's requests to its server. The answer is an envelope {"ret":0,"msg":"","data":…}:
 * ret 0 calls onSuccessRootData(root) and then onSuccess(data as text), any other ret calls
 * onError(msg, ret). send() works in the background and calls back on the main thread.
 */
public abstract class BasicHttpRequest {

	private static final String TAG = "BasicHttpRequest";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * An unbounded cached pool shared by send and download; each call takes an idle thread or
	 * starts a new one.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Null until setRootHost sets it or getRootHost first reads the root_host string resource.
	 */
	private static String rootHost;
	/**
	 * Loaded from the cookie file on first use by store(). The client holds this same object, so
	 * clearing it changes what later requests send.
	 */
	private static CookieStore cookieStore;
	private static CloseableHttpClient client;

	public interface OnBaseResponseCallback {
		void onSuccess();

		void onError(String message, int errorCode);
	}

	protected OnBaseResponseCallback onBaseCallback;

	private HttpRequest.HttpMethod method;
	private String url;
	/**
	 * Insertion order is kept, so parameters go out in the order they were first added. Adding a
	 * key again replaces its value in place.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
	/**
	 * Used only for the query of download, which empties the list after building its URL.
	 */
	private final List<NameValuePair> downloadParams = new ArrayList<NameValuePair>();
	/**
	 * When set, a POST sends it as is, and params and files are left out of the body.
	 */
	private HttpEntity bodyEntity;
	/**
	 * In milliseconds, used as both the connect timeout and the socket read timeout.
	 */
	private int timeout = 30000;
	/**
	 * Volatile because cancelTask runs on one thread while the worker and the main-thread callback
	 * read the flag.
	 */
	private volatile boolean cancelled;
	private Future<?> task;
	private Object tag;

	public BasicHttpRequest() {
		// A POST with no path: the URL is the root host alone until setUrl is called.
		this(HttpRequest.HttpMethod.POST, null);
	}

	public BasicHttpRequest(HttpRequest.HttpMethod method, String url) {
		this.method = method;
		this.url = url;
	}

	public abstract void onSuccess(String data);

	public abstract void onError(String message, int errorCode);

	/**
	 * Called with the whole envelope before onSuccess, for subclasses that need fields beside
	 * data.
	 */
	public void onSuccessRootData(JSONObject rootData) {
	}

	protected Boolean cacheDiskEnable() {
		return false;
	}

	/**
	 * Subclasses return true to have the cookie file rewritten after a successful answer.
	 */
	public Boolean saveCookie() {
		return false;
	}

	public void onProgress(Double progress) {
	}

	public void downloadSuccess(File file) {
	}

	public void setOnBaseReponseCallback(OnBaseResponseCallback callback) {
		this.onBaseCallback = callback;
	}

	public BasicHttpRequest addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	public BasicHttpRequest addParam(HashMap<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			addParam(entry.getKey(), entry.getValue());
		}
		return this;
	}

	/**
	 * Same as addParam: LinkedHashMap.put replaces the value and keeps the key's first position.
	 */
	public BasicHttpRequest changeParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * Leaves the URL, the download pairs and the timeout as they are.
	 */
	public void clearBodyParams() {
		params.clear();
		files.clear();
		bodyEntity = null;
	}

	public void addFile(String name, File file) {
		files.put(name, file);
	}

	public void setBodyHttpEntity(HttpEntity entity) {
		bodyEntity = entity;
	}

	public void addDownLoadPram(String key, String value) {
		downloadParams.add(new BasicNameValuePair(key, value));
	}

	public BasicHttpRequest setUrl(String url) {
		this.url = url;
		return this;
	}


	public String getUrl() {
		return fullUrl();
	}

	/** Root host and path; send() uses it, since a subclass may give getUrl() another meaning. */
	private String fullUrl() {
		return getRootHost() + (url == null ? "" : url);
	}

	public void setTimeout(int millis) {
		timeout = millis;
	}

	public void cancelTask() {
		// The flag is set before the future is cancelled, so even a task already past its request
		// drops its answer. cancel(true) also interrupts a worker that is still running.
		cancelled = true;
		if (task != null) {
			task.cancel(true);
		}
	}

	public static String getRootHost() {
		if (rootHost == null) {
			// Needs MainApplication to exist. A host set earlier through setRootHost takes
			// precedence over the resource.
			rootHost = MainApplication.getInstance().getString(R.string.root_host);
		}
		return rootHost;
	}

	public static void setRootHost(String host) {
		rootHost = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
	}

	/**
	 * The session cookies, kept in a file so that a later start can log in again; null when there
	 * are none.
	 */
	public static synchronized CookieStore getCookieStore() {
		// Going through store() also loads the file on first use; an empty store is reported as
		// null.
		return store().getCookies().isEmpty() ? null : cookieStore;
	}

	public static synchronized void deleteCookie() {
		// Clears the shared store in memory and deletes the file, so the client stops sending the
		// old cookies and a later start finds none.
		store().clear();
		cookieFile().delete();
	}

	/** Called by send() before the request goes out. */
	public void onPreSend() {
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void send() {
		onPreSend();
		// Reset so that a request sent again after cancelTask still delivers its answer.
		cancelled = false;
		// The URL and method are fixed here, on the caller's thread; params and files are still
		// read later by the worker.
		final String target = fullUrl();
		final HttpRequest.HttpMethod sendMethod = method;
		task = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				final Object[] answer = execute(target, sendMethod);
				// Checked on the worker and again on the main thread, since cancelTask can run
				// between the post and its execution.
				if (!cancelled) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (!cancelled) {
								deliver(answer);
							}
						}
					});
				}
			}
		});
	}

	public void sendSync() {
		// Runs both the network call and the callbacks on the calling thread, which blocks until
		// the answer arrives.
		deliver(execute(fullUrl(), method));
	}

	/**
	 * Downloads the request's answer into filePath; an existing file is kept unless overwrite is
	 * set. The name is what the progress and log lines call the file.
	 */
	public void download(final String filePath, final boolean overwrite, final String name) {
		final String target = fullUrl() + (fullUrl().contains("?") ? "&" : "?")
				+ URLEncodedUtils.format(new ArrayList<NameValuePair>(downloadParams), UTF8);
		// Cleared once the URL is built, so the next download starts with no pairs.
		downloadParams.clear();
		EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				final File file = new File(filePath);
				// When the file already exists and overwrite is off, the task ends with no
				// callback at all.
				if (file.exists() && !overwrite) {
					return;
				}
				try {
					CloseableHttpResponse response = client().execute(new HttpGet(target));
					try {
						int status = response.getStatusLine().getStatusCode();
						if (status != 200) {
							downloadFailed("服务器错误(" + status + ")", status);
							return;
						}
						// Creates any missing folders; getParentFile is used directly, so filePath
						// needs a parent folder.
						file.getParentFile().mkdirs();
						HttpEntity entity = response.getEntity();
						InputStream in = entity.getContent();
						OutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[8192];
						// total is -1 when the length is unknown, and then no progress is posted.
						long total = entity.getContentLength(), done = 0;
						for (int n; (n = in.read(buffer)) > 0; done += n) {
							out.write(buffer, 0, n);
							if (total > 0) {
								// Counts bytes up to and including this chunk: with a total of
								// 16384, the first 8192-byte read posts 0.5.
								final double progress = (double) (done + n) / total;
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										onProgress(progress);
									}
								});
							}
						}
						out.close();
						in.close();
					} finally {
						response.close();
					}
					// Posted only after the response is closed, so the file is complete when
					// downloadSuccess receives it.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							downloadSuccess(file);
						}
					});
				} catch (Exception e) {
					Log.w(TAG, "download " + name + ": " + e);
					// Any failure here, including a write error, is reported with code -1.
					downloadFailed("下载失败", -1);
				}
			}
		});
	}

	/** A failed download is reported through onError, on the main thread as send() does. */
	private void downloadFailed(final String message, final int code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onError(message, code);
			}
		});
	}

	private void deliver(Object[] answer) {
		// Slot 0 holds the error code, or null on success; slot 1 holds the message or the root
		// object.
		if (answer[0] != null) {
			onError((String) answer[1], (Integer) answer[0]);
			return;
		}
		JSONObject root = (JSONObject) answer[1];
		onSuccessRootData(root);
		Object data = root.opt("data");
		// A missing or JSON null data gives an empty string. An object or array is passed as its
		// JSON text, and a number or string as its plain text.
		onSuccess(data == null || data == JSONObject.NULL ? "" : data.toString());
	}

	/**
	 * Runs the request; answers {null, root} on success, {code, message} on failure.
	 */
	private Object[] execute(String target, HttpRequest.HttpMethod sendMethod) {
		try {
			HttpRequestBase request;
			// Only POST has a body. OPTIONS is sent as HttpOptions and any other method as GET;
			// both put the parameters in the query and leave out files and bodyEntity.
			if (sendMethod == HttpRequest.HttpMethod.POST) {
				HttpPost post = new HttpPost(target);
				post.setEntity(body());
				request = post;
			} else {
				List<NameValuePair> query = pairs();
				String full = query.isEmpty() ? target
						: target + (target.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, UTF8);
				request = sendMethod == HttpRequest.HttpMethod.OPTIONS ? new HttpOptions(full) : new HttpGet(full);
			}
			request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
			CloseableHttpResponse response = client().execute(request);
			try {
				int status = response.getStatusLine().getStatusCode();
				String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), UTF8);
				// Any status other than 200 fails with that status as the code, whatever the body
				// contains.
				if (status != 200) {
					return new Object[] {status, "服务器错误(" + status + ")"};
				}
				JSONObject root = new JSONObject(text);
				// An envelope without a ret field counts as success.
				int ret = root.optInt("ret", 0);
				if (ret != 0) {
					return new Object[] {ret, root.optString("msg")};
				}
				// Cookies are written only after a ret of 0, and only when the subclass opts in.
				if (saveCookie()) {
					writeCookies();
				}
				return new Object[] {null, root};
			} finally {
				response.close();
			}
		} catch (Throwable e) {
			Log.w(TAG, target + ": " + e, e);
			return new Object[] {-1, "网络连接失败"};
		}
	}

	private HttpEntity body() throws Exception {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (files.isEmpty()) {
			return new UrlEncodedFormEntity(pairs(), UTF8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF8);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Empty or null values are sent as empty text parts, each marked as text/plain in
			// UTF-8.
			builder.addTextBody(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue(),
					org.apache.http.entity.ContentType.create("text/plain", UTF8));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			builder.addBinaryBody(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	private static synchronized CookieStore store() {
		if (cookieStore == null) {
			cookieStore = readCookies();
		}
		return cookieStore;
	}

	/** The one client, with the session cookies; uploads use it too. */
	static synchronized CloseableHttpClient client() {
		// Built once and shared by all requests; synchronized so that two threads racing here
		// can't create two clients.
		if (client == null) {
			// https goes through TlsSocketFactory: the framework's own org.apache.http.conn.ssl
			// classes come first on the class path and break httpclient's TLS socket factory.
			client = HttpClients.custom().setDefaultCookieStore(store())
					.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build()))
					.build();
		}
		return client;
	}

	/** TLS on the platform's socket factory, with its trusted certificates and host-name check. */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			// The socket is unconnected; connectSocket connects it and then layers TLS on top.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			Socket plain = PlainConnectionSocketFactory.getSocketFactory().connectSocket(timeout, socket, host, remote, local, context);
			// The host name, not the resolved address, is passed to the TLS layer, so the
			// certificate is checked against the name.
			return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// With autoClose set to true, closing the TLS socket also closes the plain socket
			// beneath it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// From API 24 the handshake itself checks the host name; below that, the check runs
			// after the handshake through the default HostnameVerifier.
			if (Build.VERSION.SDK_INT >= 24) {
				SSLParameters parameters = ssl.getSSLParameters();
				parameters.setEndpointIdentificationAlgorithm("HTTPS");
				ssl.setSSLParameters(parameters);
			}
			ssl.startHandshake();
			// A host-name mismatch closes the socket and fails the connection with
			// SSLPeerUnverifiedException.
			if (Build.VERSION.SDK_INT < 24 && !HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("the certificate is not for " + target);
			}
			return ssl;
		}
	}

	private static File cookieFile() {
		return new File(MainApplication.getInstance().getFilesDir(), "cookies");
	}

	/** The cookies of the last login, written as name, value, domain, path and expiry. */
	private static synchronized void writeCookies() {
		try {
			ArrayList<String[]> list = new ArrayList<String[]>();
			for (org.apache.http.cookie.Cookie c : cookieStore.getCookies()) {
				list.add(new String[] {c.getName(), c.getValue(), c.getDomain(), c.getPath(),
						c.getExpiryDate() == null ? null : String.valueOf(c.getExpiryDate().getTime())});
			}
			// Each call overwrites the file with the whole current store. Expiry is stored as
			// epoch milliseconds, or null for a session cookie.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cookieFile()));
			out.writeObject((Serializable) list);
			out.close();
		} catch (Exception e) {
			Log.w(TAG, "cookies not saved: " + e);
		}
	}

	@SuppressWarnings("unchecked")
	private static CookieStore readCookies() {
		BasicCookieStore store = new BasicCookieStore();
		try {
			ObjectInputStream in = new ObjectInputStream(new java.io.FileInputStream(cookieFile()));
			// The file holds a list of five-string arrays as writeCookies wrote them; index 4 is
			// the expiry in milliseconds.
			List<String[]> list = (List<String[]>) in.readObject();
			in.close();
			for (String[] c : list) {
				BasicClientCookie cookie = new BasicClientCookie(c[0], c[1]);
				cookie.setDomain(c[2]);
				cookie.setPath(c[3]);
				if (c[4] != null) {
					cookie.setExpiryDate(new Date(Long.parseLong(c[4])));
				}
				store.addCookie(cookie);
			}
		} catch (Exception e) {
			// no cookies kept yet
		}
		// A missing or unreadable file leaves the store empty, or holding only the cookies read
		// before the failure.
		return store;
	}
}
