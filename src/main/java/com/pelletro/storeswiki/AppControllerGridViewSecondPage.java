/*
 * Application subclass that stores itself in a static field when created, and on first use builds
 * a Volley request queue and an image loader that every caller of getInstance then shares. The
 * image loader is built on top of getRequestQueue, so image fetches and other requests go through
 * the same queue.
 */
package com.pelletro.storeswiki;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue and image loader that the screens share.
 */
public class AppControllerGridViewSecondPage extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static AppControllerGridViewSecondPage instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppControllerGridViewSecondPage getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built with the application context rather than an activity's, so the shared queue is
            // not tied to any single screen.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Holds at most 20 bitmaps, counted one per entry because sizeOf is not
                // overridden, and drops the least recently used URL once full.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Goes through getRequestQueue, so the first request also creates the queue.
        getRequestQueue().add(request);
    }
}
