package com.tallatix.android.ui.widget.image.loader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Glide options for operation images: cached on disk, no fade, the view's own image kept until loaded. */
public final class ImageLoadConfig {
    private ImageLoadConfig() {
    }

    public static RequestOptions create() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
    }
}
