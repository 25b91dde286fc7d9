package com.tallatix.android.common.util;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/** The typed request builder that GlideRequestManager hands out (the app's GlideRequest). */
public class LineTypes<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    LineTypes(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    LineTypes(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    protected LineTypes<File> getDownloadOnlyRequest() {
        return (LineTypes<File>) new LineTypes<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }
}
