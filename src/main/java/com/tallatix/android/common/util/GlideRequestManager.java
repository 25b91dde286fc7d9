/*
 * Supplies Glide request managers whose typed builders are GlideRequestBuilder and whose stored
 * default options are GlideRequestOptions. The override of as(Class) creates every builder. The
 * inherited asBitmap, asGif, asDrawable, asFile, load and download paths all build through
 * as(Class), so each override here only calls super and casts the result. Almost every method
 * first hands its arguments to PatchProxy.proxy. When the result reports isSupported, that result
 * is returned and the method's own body never runs. The only shared state is the static
 * changeQuickRedirect field and the fields inherited from RequestManager.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.net.URL;

/**
 * Glide request Manager
 */

public class GlideRequestManager extends RequestManager {
    /**
     * One static value shared by every instance and passed to each PatchProxy.proxy call in this
     * class; it is public and not final, so code outside the class can set it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * All four arguments go straight to RequestManager; the class adds no instance fields of its
     * own.
     */
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every typed builder is created as GlideRequestBuilder, so the GlideRequestBuilder casts in the other methods
     * hold for builders made through this path.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> cls) {
        // The call passes the arguments, their declared classes and the expected return type; a
        // result with isSupported set is returned as it is, skipping the super call below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 1053, new Class[]{Class.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // glide and context are inherited fields; passing this ties the new builder to this
        // manager, so requests it starts are tracked under this manager's lifecycle.
        return new GlideRequestBuilder<>(glide, this, cls, context);
    }

    @NonNull
    public synchronized GlideRequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        // The cast holds because the base method returns this manager itself after merging the
        // options into the current defaults.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1054, new Class[]{RequestOptions.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // super is called: calling this method again would loop forever.
        return (GlideRequestManager) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    public synchronized GlideRequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
        // Glide's base method stores its argument through setRequestOptions, so the wrapping in
        // the override at the end of this class applies here too; it also returns this, which
        // makes the cast safe.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1055, new Class[]{RequestOptions.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // super is called directly; calling this method again would recurse without end.
        return (GlideRequestManager) super.setDefaultRequestOptions(options);
    }

    @NonNull
    public GlideRequestManager setDefaultRequestListener(RequestListener<Object> listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 1056, new Class[]{RequestListener.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // This must call super.addDefaultRequestListener, because this class's
        // addDefaultRequestListener calls back into this method and the two would loop.
        return (GlideRequestManager) super.addDefaultRequestListener(listener);
    }

    @Override
    @NonNull
    public RequestManager addDefaultRequestListener(RequestListener<Object> listener) {
        // Callers that hold only a RequestManager still reach the PatchProxy check in
        // setDefaultRequestListener; the object returned is this manager.
        return setDefaultRequestListener(listener);
    }

    /**
     * The base method builds through as(Class), which is overridden above. That makes the cast to
     * GlideRequestBuilder match the builder actually created.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1057, new Class[0], GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // Glide's base method applies bitmap decode options to the builder from as(Bitmap.class),
        // so what comes back is still a GlideRequestBuilder.
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<GifDrawable> asGif() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1058, new Class[0], GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // Same path as asBitmap, with GIF decode options applied to a builder from
        // as(GifDrawable.class).
        return (GlideRequestBuilder) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1059, new Class[0], GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // Every load overload below starts from this builder, so a change to as(Class) or
        // asDrawable reaches all of them.
        return (GlideRequestBuilder) super.asDrawable();
    }

    /**
     * All load overloads start from the GlideRequestBuilder builder made by as(Drawable). A null argument is
     * passed on to Glide unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 1060, new Class[]{Bitmap.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // Glide sets the disk-cache strategy to none for in-memory bitmaps, because there is no
        // source data to cache.
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1061, new Class[]{Drawable.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1062, new Class[]{String.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // The string is kept as the model; Glide picks a loader for it, such as a URL, a file path
        // or a URI, only when the request starts.
        return (GlideRequestBuilder) super.load(str);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1063, new Class[]{Uri.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 1064, new Class[]{File.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer num) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 1065, new Class[]{Integer.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // A null Integer is passed on as the model just like null in the other overloads; a
        // non-null value is treated as a drawable or raw resource id.
        return (GlideRequestBuilder) super.load(num);
    }

    @Override
    @CheckResult
    @Deprecated
    public GlideRequestBuilder<Drawable> load(@Nullable URL url) {
        // This overload has no PatchProxy check, so it always runs the super call; it still casts
        // a builder that came from as(Class).
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable byte[] bArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bArr}, this, changeQuickRedirect, false, 1066, new Class[]{byte[].class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // The array itself is the model, so data that changes after this call can change what a
        // later load decodes.
        return (GlideRequestBuilder) super.load(bArr);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 1067, new Class[]{Object.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // Catch-all for model types that have no overload of their own; Glide chooses a loader for
        // the runtime type when the request starts.
        return (GlideRequestBuilder) super.load(obj);
    }

    /**
     * Calls super.asFile() so that this override does not recurse.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<File> asFile() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1068, new Class[0], GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        return (GlideRequestBuilder) super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<File> download(@Nullable Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 1069, new Class[]{Object.class}, GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // Glide's base method runs downloadOnly().load(obj), so the builder carries download-only
        // options and yields a File.
        return (GlideRequestBuilder) super.download(obj);
    }

    /**
     * super.downloadOnly() is used directly to avoid recursion.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<File> downloadOnly() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1070, new Class[0], GlideRequestBuilder.class);
        if (proxy.isSupported) {
            return (GlideRequestBuilder) proxy.result;
        }
        // The base method starts from as(File.class) before applying download-only options, which
        // is why the cast holds.
        return (GlideRequestBuilder) super.downloadOnly();
    }

    /**
     * Options that are already GlideRequestOptions are stored as they are. Any other type is copied into
     * a new GlideRequestOptions first, so the stored options are always GlideRequestOptions.
     */
    @Override
    public void setRequestOptions(@NonNull RequestOptions options) {
        // For a void method the expected type passed is Void.TYPE, and a supported result only
        // means the body is skipped.
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1071, new Class[]{RequestOptions.class}, Void.TYPE).isSupported) {
            return;
        }
        // Subclasses of GlideRequestOptions also pass this test and are handed to super without
        // being copied into a new object first.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // wrap plain options so the app's own options type is always stored
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }

}
