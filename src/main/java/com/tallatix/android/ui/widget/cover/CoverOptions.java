package com.tallatix.android.ui.widget.cover;

import com.bumptech.glide.request.RequestOptions;
import com.tallatix.android.R;

/** Glide options for book covers and banners: the default cover while loading and on failure. */
public final class CoverOptions {
    private CoverOptions() {
    }

    public static RequestOptions create() {
        return new RequestOptions().placeholder(R.drawable.bookshelf_bookcover_def).error(R.drawable.bookshelf_bookcover_def);
    }
}
