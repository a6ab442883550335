/*
 * Fetches one URL off the main thread and hands the status code and a JSON wrapper of the body to
 * OnHttpResultListener. Each onConnect call starts its own thread, so several calls on one
 * instance run in parallel, and each result is posted separately to the Handler bound to the
 * context's main looper.
 */
package com.lorvebex.fantasy;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorvebex.fantasy.webview.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求：在后台线程连接，在主线程回调结果
 */
public class MyHttpURLConnection {

    private static final String TAG = "MyHttpURLConnection";
    private static final int TIMEOUT = 10 * 1000;

    public interface OnHttpResultListener {
        void onResult(int responseCode, JSON data);
    }

    private final String mUrl;
    private final Handler mHandler;

    public MyHttpURLConnection(String url, Context context) {
        mUrl = url;
        mHandler = new Handler(context.getMainLooper());
    }

    public void onConnect(final OnHttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The value -1 means no usable response. It stays -1 when opening fails and is
                // forced back to -1 after any IOException, even one thrown while reading a 200
                // body.
                int responseCode = -1;
                String body = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    responseCode = connection.getResponseCode();
                    // Only a 200 body is read. Any other status, such as 404, reaches the listener
                    // with a null body wrapped in JSON.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        body = read(connection.getInputStream());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "请求失败-->" + mUrl, e);
                    responseCode = -1;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int code = responseCode;
                final JSON data = new JSON(body);
                // Posting to the handler runs the listener on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(code, data);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the stream in 4096-byte chunks and decodes it as UTF-8 only at the end, so characters
     * split across chunks come out whole. The stream is closed even if a read fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
