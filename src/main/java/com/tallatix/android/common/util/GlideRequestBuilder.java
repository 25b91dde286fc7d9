/*
 * Subclasses Glide's RequestBuilder so that requests built from it keep this type. Both
 * constructors pass their arguments unchanged to the superclass. The download-only override keeps
 * that path on this class too.
 */
package com.tallatix.android.common.util;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/** The typed request builder that GlideRequestManager hands out (the app's GlideRequest). */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> getDownloadOnlyRequest() {
        // Copies this builder's state into a new File-typed builder and applies the shared
        // download-only options to it. The cast narrows the superclass return type of apply.
        return (GlideRequestBuilder<File>) new GlideRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }
}
