/*
 * Holds the process-wide networking objects. onCreate stores the instance in a static field, and
 * screens reach the shared Volley queue and image loader through getInstance. Both are created on
 * first use, and the loader always fetches through that same queue.
 */
package com.jaltavik.yangafans;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: one Volley request queue and one image loader for every screen.
 */
public class AppController extends Application {
    /**
     * Set in onCreate, which Android runs before any activity starts; until then getInstance
     * returns null.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    /**
     * Bitmaps are kept in memory, up to 20 of them.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // LruCache counts entries here because sizeOf is not overridden; when full, the least
            // recently used bitmap is dropped first.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Tagging lets callers cancel every request with that tag through the queue's cancelAll.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
