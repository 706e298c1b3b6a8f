/*
 * Keeps a static handle to the running Application, set in onCreate. It also builds a single
 * Volley ImageLoader the first time one is asked for, keeping its bitmaps in a small in-memory
 * cache keyed by URL.
 */
package mtc.cloudy.hegin;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null to anything that calls it before the
     * Application is created.
     */
    private static AppController mInstance;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    // A Volley loader on the app's request queue, with the pictures cached in memory.
    public ImageLoader getImageLoader() {
        // Built once; later calls reuse the same loader, request queue and cache.
        if (mImageLoader == null) {
            // LruCache's default sizeOf counts entries, so this holds at most 20 bitmaps whatever
            // their size; the 21st put evicts the least recently used one.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            mImageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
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
}
