package com.tallatix.android.common.download.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the images being cached and tells each one's listener when it is queued. */
public class ImageCacheManager {
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    private final List<ImageFileCache> caches = new CopyOnWriteArrayList<>();

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    public void add(ImageFileCache cache) {
        caches.add(cache);
        if (cache.getListener() != null) cache.getListener().onAdded(cache);
    }

    public void remove(ImageFileCache cache) {
        caches.remove(cache);
    }
}
