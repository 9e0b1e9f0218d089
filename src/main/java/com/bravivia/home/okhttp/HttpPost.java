/*
 * Turns a field map and an optional file map into an okhttp POST Request carrying a Cookie header.
 * getInstance hands out one shared instance, so a map given to setCookieMap stays in force for
 * every later request built through it until replaced. getRequest picks the body type, then
 * cookieHeader picks the cookie source; null field values are sent as empty strings.
 */
package com.bravivia.home.okhttp;

import com.bravivia.home.request.BasicHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * POST of form fields (multipart when files are given: field name to file path), sent with the
 * cookies set by setCookieMap or, without them, the login cookies of BasicHttpRequest.
 */
public class HttpPost extends HttpBase {

    private static HttpPost sInstance;
    private HashMap<String, String> mCookieMap = new HashMap<String, String>();

    public static synchronized HttpPost getInstance() {
        if (sInstance == null) {
            sInstance = new HttpPost();
        }
        return sInstance;
    }

    public void setCookieMap(HashMap<String, String> cookieMap) {
        // The map is kept by reference, not copied, so later changes by the caller reach the
        // header; null or an empty map makes requests fall back to the login cookies.
        mCookieMap = cookieMap != null ? cookieMap : new HashMap<String, String>();
    }

    @Override
    public Request getRequest(String url, HashMap<String, String> params, HashMap<String, String> param_file) {
        RequestBody body;
        // Any non-null file map, even an empty one, gives a multipart body.
        if (param_file != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            for (Map.Entry<String, String> e : param_file.entrySet()) {
                File file = new File(e.getValue());
                // Each value is a file path; its last segment becomes the part's file name, and
                // every file is sent as application/octet-stream.
                multipart.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(url).post(body);
        String cookie = cookieHeader();
        // With no cookie at all the header is left out instead of being sent empty.
        if (cookie.length() > 0) {
            builder.header("Cookie", cookie);
        }
        return builder.build();
    }

    private String cookieHeader() {
        StringBuilder sb = new StringBuilder();
        if (!mCookieMap.isEmpty()) {
            for (Map.Entry<String, String> e : mCookieMap.entrySet()) {
                // Example: a map holding a=1 and b=2 yields "a=1; b=2", in HashMap iteration order
                // rather than insertion order; keys and values are appended as they are.
                sb.append(sb.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
            }
        } else {
            CookieStore store = BasicHttpRequest.getCookieStore();
            if (store != null) {
                for (Cookie c : store.getCookies()) {
                    sb.append(sb.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
                }
            }
        }
        return sb.toString();
    }
}
