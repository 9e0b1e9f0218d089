/*
 * Wraps one static OkHttpClient with 30-second connect and read timeouts, so every call shares its
 * connection pool and threads; execute blocks the calling thread and returns a Response the caller
 * has to close, while enqueue runs the call on okhttp's threads and reports back there.
 */
package com.bravivia.home.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one okhttp client of the app: synchronous and queued calls.
 */
public class OkHttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static Response execute(Request request) throws IOException {
        return CLIENT.newCall(request).execute();
    }

    public static void enqueue(Request request, Callback responseCallback) {
        CLIENT.newCall(request).enqueue(responseCallback);
    }

    /** Queues the call and drops its reply. */
    public static void enqueue(Request request) {
        enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection for reuse; failures are dropped
                // silently.
                response.close();
            }
        });
    }
}
