/*
 * Sends a form POST encoded in UTF-8 on a new thread for each call, and delivers the outcome on
 * the main thread. The Handler is bound to the main looper when sendHttpPost is called, so
 * callbacks land on the main thread whatever thread the caller is on. Exactly one of onFinish or
 * onError runs per request, and the connection is released in the finally block either way.
 */
package com.nd.cosbox.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * UTF-8的HTTP POST，在后台线程发送，结果回到主线程
 */
public class U8HttpUtils {

    /**
     * Used for both connecting and reading, in milliseconds, so a server that stalls in either
     * step ends in onError after 10 s.
     */
    private static final int TIME_OUT = 10 * 1000;

    /**
     * Posts params (form text, or null for an empty body) to url. The listener gets the response
     * body of an HTTP 2xx answer in onFinish, and anything else in onError, on the main thread.
     */
    public static void sendHttpPost(final String url, final String params, final HttpCallbackListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIME_OUT);
                    connection.setReadTimeout(TIME_OUT);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The body is written and closed before the code is asked for; getResponseCode
                    // then completes the request and waits for the answer. With null params the
                    // body is empty.
                    OutputStream out = connection.getOutputStream();
                    if (params != null) {
                        out.write(params.getBytes("UTF-8"));
                    }
                    out.close();
                    int code = connection.getResponseCode();
                    // Only 2xx counts. 200 and 204 go on, while 301 or 404 become an IOException
                    // and reach onError just like network failures.
                    if (code / 100 != 2) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    // Reads the whole body into memory in 1024-byte chunks until the stream ends.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[FileUtils.BYTE_LEN_1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    in.close();
                    // Decoded as UTF-8 whatever charset the server names.
                    final String response = body.toString("UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception is posted as it is, including timeouts, malformed URLs and the
                    // non-2xx case above.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } finally {
                    // connection is null only when building the URL or opening the connection
                    // failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
