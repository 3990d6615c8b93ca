package com.norlevex.company.coldbeveragesrecipes.Caches;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Image cache of the list rows: a memory map and a folder in the app's cache directory.
 */
public class ImageLoader {

    /**
     * Each single call on this map is synchronized; iterating over it still needs a lock on the
     * map itself.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        // The folder may remain from an earlier run, and mkdirs then leaves it as it is.
        cacheDir.mkdirs();
    }

    public void clearCache() {
        memoryCache.clear();
        // listFiles returns null when the folder is missing or unreadable, hence the check.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
