/*
 * Each request runs on one of three daemon threads that reads a file or fetches an http(s) URL,
 * then posts the result to the main looper.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2's BitmapUtils: loads an image for a view off the main thread, from an
 * http(s) URL or a file path, and hands the result to the callback on the main thread. It keeps
 * no cache.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    private final Context context;

    public BitmapUtils(Context context) {
        // The context is kept but unused; xUtils uses it to place its disk cache.
        this.context = context;
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        LOADER.execute(() -> {
            final Bitmap bitmap = load(uri);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bitmap != null) {
                    callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                } else {
                    callBack.onLoadFailed(container, uri, null);
                }
            });
        });
    }

    private static Bitmap load(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + uri, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
