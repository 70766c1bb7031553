package com.mivorio.dev588515.app818946;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded photos, keyed by asset path and bounded to an eighth of the heap.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path, or starts the task that loads it and returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        final BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
