/*
 * Sends form or JSON POST requests on a cached pool of daemon threads and hands results to a
 * DHHttpCallBack on the main looper. post and postJson only build the body and content type. send
 * calls onStart on the caller's thread, then a worker writes the body, reads the status and text,
 * and posts onSuccess or onFailure through DHFramework.MAINLOOP_HANDLER. A null callback is
 * allowed.
 */
package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.logsdk.log.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP POST on a background thread; the result comes back on the main thread.
 */
public class DHHttpUtils {

    /**
     * 15 seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Cached pool: threads are made as requests arrive and reused while idle; daemon, so they
     * never keep the process from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DHHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DHHttpUtils() {
    }

    /**
     * Form POST of params (may be null). The body goes to callback.onSuccess; an IOException or a
     * non-2xx status goes to callback.onFailure(t, code, msg).
     */
    public static <T> void post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callback) {
        // Pairs are joined with & in the map's iteration order, which is not fixed; a value 1 2
        // for key a encodes to a=1+2.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                // UTF-8 is always supported.
                throw new IllegalStateException(e);
            }
        }
        send(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString(), callback);
    }

    /**
     * POST of params as one JSON object.
     */
    public static <T> void postJson(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callback) {
        // Each entry becomes a string field; a null map sends an empty object {}.
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        send(url, "application/json; charset=UTF-8", json.toString(), callback);
    }

    private static <T> void send(final String url, final String contentType, final String body, final DHHttpCallBack<T> callback) {
        if (callback != null) {
            // Runs on the calling thread, before the request is queued.
            callback.onStart();
        }
        Log.d("http post: " + url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    byte[] data = body.getBytes("UTF-8");
                    // Fixed-length mode sends Content-Length and streams the bytes without the
                    // connection buffering the whole body.
                    conn.setFixedLengthStreamingMode(data.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    // A status of 400 and up has its body on the error stream, which may be null;
                    // then the text is empty.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    final String text = in == null ? "" : readText(in);
                    // Only 200 to 299 count as success; a 304 or other 3xx status still fails,
                    // with its text read from the normal input stream.
                    if (code >= 200 && code < 300) {
                        Log.d("http result " + url + ": " + text);
                        deliverSuccess(callback, text);
                    } else {
                        Log.e("http status " + code + " " + url);
                        // The server's text is preferred as the message; with an empty body the
                        // status line's reason phrase is used instead.
                        String msg = text.length() > 0 ? text : String.valueOf(conn.getResponseMessage());
                        deliverFailure(callback, new IOException("HTTP " + code), code, msg);
                    }
                } catch (IOException e) {
                    Log.e("http error " + url + ": " + e);
                    // Network and I/O errors report code -1, which no HTTP status uses, with the
                    // exception's message or, when it has none, its text.
                    deliverFailure(callback, e, -1, e.getMessage() != null ? e.getMessage() : e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static <T> void deliverSuccess(final DHHttpCallBack<T> callback, final String text) {
        if (callback == null) {
            return;
        }
        DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // Only text is ever delivered, so callbacks should be declared
                // DHHttpCallBack<String>; the cast does not check T.
                callback.onSuccess((T) text);
            }
        });
    }

    private static void deliverFailure(final DHHttpCallBack<?> callback, final Throwable t, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(t, code, msg);
            }
        });
    }
}
