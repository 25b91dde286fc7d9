/*
 * Wraps Glide's RequestOptions so that a PatchProxy hotfix check can take over any builder call at
 * run time. Static factories build a fresh instance and apply one setting through the instance
 * overrides below, so an unpatched factory call meets the patch check again inside the instance
 * method it uses. The six argument-free factories instead build once and keep an auto-cloning
 * instance in static fields shared by all callers. When no patch answers, each instance override
 * calls the RequestOptions method and narrows its result with a cast. The public
 * changeQuickRedirect field is read by every check, so whatever value it holds governs the whole
 * class at once.
 */
package com.tallatix.android.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * A RequestOptions subclass whose every builder method returns GlideRequestOptions, so chained calls
 * keep this type. Every method except the deprecated varargs b first asks PatchProxy whether a
 * patch handles the call. Only when none does does it run the normal body.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Lazily built shared instances, one for each argument-free factory. Each stays null until its
     * factory first runs without a patch, and the same object is then handed to every later
     * caller. It must therefore never change in place, and the autoClone() at the end of each
     * build chain turns later builder calls into copies.
     */
    private static GlideRequestOptions fitCenterOptions, centerInsideOptions, centerCropOptions, circleCropOptions, noTransformationOptions, noAnimationOptions;
    /**
     * Passed to every PatchProxy.proxy call in this class and never assigned here. Together with
     * PatchProxy, it decides whether result.isSupported comes back true, that is, whether a patch
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns a new instance whose one change from the defaults is the size multiplier. Glide
     * scales the target size by it, so 0.5 on a 400 by 300 target decodes at 200 by 150.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Every static factory passes null as the receiver and true in the flag beside it, where
        // the instance overrides pass this and false. The float is boxed to a Float in the
        // argument array while the Class array keeps float.class. The number 923 belongs to this
        // method alone, and no other method here passes the same one.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{sizeMultiplier},
                null,
                changeQuickRedirect,
                true,
                923,
                new Class[]{float.class},
                GlideRequestOptions.class);
        // When a patch handles the call, its result is returned as is and the body below never
        // runs. The result is cast without a check, so a patch must return an GlideRequestOptions.
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // The unpatched path makes two checks, this factory's and then the one inside the
        // sizeMultiplier override. A patch on the instance method therefore also changes what this
        // factory returns.
        return new GlideRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    /**
     * Every call builds a separate instance, unlike the cached transform factories, so the caller
     * owns the result and may keep chaining on it.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{diskCacheStrategy},
                null,
                changeQuickRedirect,
                true,
                924,
                new Class[]{DiskCacheStrategy.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // DiskCacheStrategy chooses whether Glide's disk cache keeps the source data, the decoded
        // result, both or neither. The value reaches the diskCacheStrategy override, which runs
        // its own patch check.
        return new GlideRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Priority orders this load against other pending loads in Glide's queue.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions priorityOf(@NonNull Priority priority) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{priority},
                null,
                changeQuickRedirect,
                true,
                925,
                new Class[]{Priority.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().priority(priority);
    }

    /**
     * A null drawable is accepted, as the Nullable annotation allows. Glide shows the placeholder
     * while the load is in progress.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions placeholderOf(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                null,
                changeQuickRedirect,
                true,
                926,
                new Class[]{Drawable.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // The drawable goes to placeholder(Drawable), the instance override declared further down.
        return new GlideRequestOptions().placeholder(drawable);
    }

    /**
     * The int id is boxed to an Integer for the patch check, and the Class array names int.class.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions placeholderResOf(@DrawableRes int id) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{id},
                null,
                changeQuickRedirect,
                true,
                927,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // The resource id goes to the int overload placeholder(int) declared below.
        return new GlideRequestOptions().placeholder(id);
    }

    /**
     * Glide shows the fallback when the model to load is null. By contrast, placeholder covers the
     * loading time and error covers a failed load.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions fallbackOf(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                null,
                changeQuickRedirect,
                true,
                928,
                new Class[]{Drawable.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // Uses fallback(Drawable), a different overload from the one placeholderOf uses.
        return new GlideRequestOptions().fallback(drawable);
    }

    /**
     * Same as fallbackOf, except that a resource id replaces the drawable. Glide resolves the id
     * when the fallback is needed.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions fallbackResOf(@DrawableRes int id) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{id},
                null,
                changeQuickRedirect,
                true,
                929,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // Uses fallback(int), a different int overload from the one placeholderResOf uses.
        return new GlideRequestOptions().fallback(id);
    }

    /**
     * With true, the returned options make Glide skip its in-memory cache for this load, both
     * reading and writing. The disk cache is still governed by the disk cache strategy.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions skipMemoryCacheOf(boolean value) {
        // booleans are handed to the patch proxy as a byte
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (value ? 1 : 0)},
                null,
                changeQuickRedirect,
                true,
                930,
                new Class[]{boolean.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // The flag is applied through skipMemoryCache(boolean). When the patch path runs, it sees the byte form
        // built above.
        return new GlideRequestOptions().skipMemoryCache(value);
    }

    /**
     * Fixes the decode size in pixels in place of the size of the target view. Both ints are boxed
     * into a two-element argument array, matched by two int.class entries.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{width, height},
                null,
                changeQuickRedirect,
                true,
                931,
                new Class[]{int.class, int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().override(width, height);
    }

    /**
     * Glide treats a single value as a square, so overrideOf(200) yields the same size as
     * overrideSizeOf(200, 200).
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions overrideOf(@IntRange(from = 0) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                932,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // Same name as the width and height override, but Java picks the int overload from the
        // argument type.
        return new GlideRequestOptions().override(value);
    }

    /**
     * Glide mixes the key into its cache keys. Changing the key makes loads of an otherwise equal
     * model miss the entries cached under the old key.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions signatureOf(@NonNull Key key) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{key},
                null,
                changeQuickRedirect,
                true,
                933,
                new Class[]{Key.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().signature(key);
    }

    /**
     * An empty argument array and an empty Class array still go through the check. A result from a
     * patch is returned at once and is never stored in fitCenterOptions.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions fitCenterTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                934,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // The null test limits the build to the first unpatched call. That first build also passes
        // through the patch checks of fitCenter and autoClone, so patches there shape the object
        // every caller shares.
        if (fitCenterOptions == null) {
            // The chain ends with autoClone(), as in every cached factory here. The instance stored is
            // whatever autoClone() returns.
            fitCenterOptions = new GlideRequestOptions().fitCenter().autoClone();
        }
        // Later callers get this same object. Because it auto-clones, a builder call on it returns
        // a changed copy and leaves the cached options untouched.
        return fitCenterOptions;
    }

    /**
     * Centre-inside scales the image down to fit inside the target only when it is larger, keeping
     * its aspect ratio. An image smaller than the target keeps its size.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions centerInsideTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                935,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        if (centerInsideOptions == null) {
            // Same caching pattern as fitCenterTransform, built from centerInside() instead of fitCenter().
            centerInsideOptions = new GlideRequestOptions().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    /**
     * Centre-crop scales until the image covers the target, then trims the overflow. For example,
     * 400 by 200 into 100 by 100 scales to 200 by 100 and trims 50 pixels from each side.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions centerCropTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                936,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        if (centerCropOptions == null) {
            // Same caching pattern, built from centerCrop().
            centerCropOptions = new GlideRequestOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    /**
     * Circle-crop centre-crops to a square and masks the result to a circle.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions circleCropTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                937,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        if (circleCropOptions == null) {
            // Same caching pattern, built from circleCrop().
            circleCropOptions = new GlideRequestOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * Not cached, because the result depends on the transformation passed in. Each call wraps it
     * in a new instance.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions bitmapTransformOf(@NonNull Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                null,
                changeQuickRedirect,
                true,
                938,
                new Class[]{Transformation.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().transform(transformation);
    }

    /**
     * dontTransform clears all transformations and also blocks the default one Glide would
     * otherwise derive from an ImageView's scale type.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions noTransformation() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                939,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        if (noTransformationOptions == null) {
            // Same caching pattern, built from dontTransform().
            noTransformationOptions = new GlideRequestOptions().dontTransform().autoClone();
        }
        return noTransformationOptions;
    }

    /**
     * Sets one typed Option. Because generics are erased, the Class array lists Option.class and
     * Object.class, so a patch is matched by those erased types rather than by T.
     */
    @NonNull
    @CheckResult
    public static <T> GlideRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{option, value},
                null,
                changeQuickRedirect,
                true,
                940,
                new Class[]{Option.class, Object.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().set(option, value);
    }

    /**
     * Sets the resource class Glide must decode into, for example Bitmap.class. A load whose data
     * cannot be decoded to that class fails.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass},
                null,
                changeQuickRedirect,
                true,
                941,
                new Class[]{Class.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().decode(resourceClass);
    }

    /**
     * DecodeFormat states the preferred bitmap config, for example RGB_565 to use less memory or
     * ARGB_8888 to keep alpha.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions formatOf(@NonNull DecodeFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                null,
                changeQuickRedirect,
                true,
                942,
                new Class[]{DecodeFormat.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().format(format);
    }

    /**
     * The long is boxed to a Long and listed as long.class. Glide reads the value as the frame
     * time in microseconds when it extracts a still from a video.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions frameOf(@IntRange(from = 0) long value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                943,
                new Class[]{long.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().frame(value);
    }

    /**
     * The downsample strategy decides how far Glide shrinks the source while decoding, relative to
     * the requested size.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{strategy},
                null,
                changeQuickRedirect,
                true,
                944,
                new Class[]{DownsampleStrategy.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().downsample(strategy);
    }

    /**
     * Glide reads the value as a timeout in milliseconds for its HTTP loads.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions timeoutOf(@IntRange(from = 0) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                945,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // The value is passed to timeout(int).
        return new GlideRequestOptions().timeout(value);
    }

    /**
     * The quality matters only for lossy formats when Glide encodes transformed bitmaps for its
     * disk cache. compressFormatOf sets which format that is.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions qualityOf(@IntRange(from = 0, to = 100) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                946,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // The declared range is 0 to 100, and the value is passed to encodeQuality(int).
        return new GlideRequestOptions().encodeQuality(value);
    }

    /**
     * Sets the Bitmap.CompressFormat that Glide uses when it writes transformed bitmaps to its
     * disk cache.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions compressFormatOf(@NonNull Bitmap.CompressFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                null,
                changeQuickRedirect,
                true,
                947,
                new Class[]{Bitmap.CompressFormat.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return new GlideRequestOptions().encodeFormat(format);
    }

    /**
     * Built from dontAnimate(), which in Glide sets the option that stops GIF animation, so
     * animated GIFs load without animating.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions noAnimation() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                948,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        if (noAnimationOptions == null) {
            // Same caching pattern, built from dontAnimate().
            noAnimationOptions = new GlideRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    /**
     * Instance overrides pass this as the receiver, so a patch can read or replace the options it
     * is called on. The static factories have no receiver to pass.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{sizeMultiplier},
                this,
                changeQuickRedirect,
                false,
                949,
                new Class[]{float.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // Glide rejects a value below 0 or above 1 here with an IllegalArgumentException before
        // any cast runs.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * The boolean crosses the patch check as the byte 1 or 0 while the Class array still names
     * boolean.class. Every boolean method here follows the same pattern.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean isCacheable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (isCacheable ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                950,
                new Class[]{boolean.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(isCacheable);
    }

    /**
     * When true, Glide runs animated loads on its separate animation executor instead of the
     * normal source pool.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (useAnimationPool ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                951,
                new Class[]{boolean.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    /**
     * With true, Glide fails the load instead of fetching from the source when neither cache holds
     * the result.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (onlyRetrieveFromCache ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                952,
                new Class[]{boolean.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * The static diskCacheStrategyOf ends here when no patch answers, so both entry points share
     * the behaviour of this method.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{diskCacheStrategy},
                this,
                changeQuickRedirect,
                false,
                953,
                new Class[]{DiskCacheStrategy.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions priority(@NonNull Priority priority) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{priority},
                this,
                changeQuickRedirect,
                false,
                954,
                new Class[]{Priority.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.priority(priority);
    }

    /**
     * Glide keeps either a drawable or a resource id for the placeholder. Setting one clears the
     * other, so whichever overload runs last wins.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                this,
                changeQuickRedirect,
                false,
                955,
                new Class[]{Drawable.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * The resource id counterpart of placeholder(Drawable). Calling it clears any placeholder
     * drawable set earlier on this instance.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceId},
                this,
                changeQuickRedirect,
                false,
                956,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    /**
     * The drawable and id overloads of fallback replace each other in the same way as the
     * placeholder pair.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                this,
                changeQuickRedirect,
                false,
                957,
                new Class[]{Drawable.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceId},
                this,
                changeQuickRedirect,
                false,
                958,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    /**
     * Glide shows the error drawable when the load fails. As with the placeholder, the drawable
     * and id overloads replace each other.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                this,
                changeQuickRedirect,
                false,
                959,
                new Class[]{Drawable.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceId},
                this,
                changeQuickRedirect,
                false,
                960,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.error(resourceId);
    }

    /**
     * Glide uses the theme to resolve placeholder, error and fallback drawables given as resource
     * ids. Null is allowed.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{theme},
                this,
                changeQuickRedirect,
                false,
                961,
                new Class[]{Resources.Theme.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.theme(theme);
    }

    /**
     * Reached by skipMemoryCacheOf with the original boolean. Here the boolean is turned into a
     * byte for this method's own check.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions skipMemoryCache(boolean value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (value ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                962,
                new Class[]{boolean.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

    /**
     * Both sizes are boxed separately, and a patch sees them in width-then-height order.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions override(int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{width, height},
                this,
                changeQuickRedirect,
                false,
                963,
                new Class[]{int.class, int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Glide forwards a single value as both width and height.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions override(int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                964,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.override(value);
    }

    /**
     * The key becomes part of the cache identity of any load that uses these options.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions signature(@NonNull Key key) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{key},
                this,
                changeQuickRedirect,
                false,
                965,
                new Class[]{Key.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Unlike the rest, this method has no NonNull annotation. In Glide the copy comes back
     * unlocked and without auto-clone, which is the usual way to change options that were locked.
     */
    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                966,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.clone();
    }

    /**
     * As in optionOf, the generic Y is erased in the Class array to Option.class and Object.class.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{option, value},
                this,
                changeQuickRedirect,
                false,
                967,
                new Class[]{Option.class, Object.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass},
                this,
                changeQuickRedirect,
                false,
                968,
                new Class[]{Class.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    /**
     * Sets only the format used for cached encodes. encodeQuality sets the quality that goes with
     * it.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                this,
                changeQuickRedirect,
                false,
                969,
                new Class[]{Bitmap.CompressFormat.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    /**
     * Reached by qualityOf when no patch answers. The value is not range-checked in this class.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                970,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    /**
     * The target of frameOf. The long stays a Long in the argument array.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions frame(@IntRange(from = 0) long value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                971,
                new Class[]{long.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.frame(value);
    }

    /**
     * The target of formatOf, which makes it the single place where a patch can change the chosen
     * DecodeFormat.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                this,
                changeQuickRedirect,
                false,
                972,
                new Class[]{DecodeFormat.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.format(format);
    }

    /**
     * Keeps decoded bitmaps out of the hardware config, which matters when their pixels must be
     * read or drawn in software.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions disallowHardwareConfig() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                973,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{strategy},
                this,
                changeQuickRedirect,
                false,
                974,
                new Class[]{DownsampleStrategy.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions timeout(@IntRange(from = 0) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                975,
                new Class[]{int.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.timeout(value);
    }

    /**
     * The optional variants register their transformation as not required, so a resource type it
     * cannot handle is left untransformed instead of failing the load.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalCenterCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                976,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    /**
     * centerCropTransform calls this once to build its cached instance, so a patch here also
     * shapes that shared object.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions centerCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                977,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.centerCrop();
    }

    /**
     * The optional counterpart of fitCenter, with the same not-required rule as
     * optionalCenterCrop.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalFitCenter() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                978,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * Called by fitCenterTransform during its one-time build. Every instance returned later from
     * that factory carries whatever this method set.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions fitCenter() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                979,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.fitCenter();
    }

    /**
     * The optional counterpart of centerInside, with the same not-required rule as
     * optionalCenterCrop.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalCenterInside() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                980,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    /**
     * Used once by centerInsideTransform to build the cached instance it shares.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions centerInside() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                981,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.centerInside();
    }

    /**
     * The optional counterpart of circleCrop, with the same not-required rule as
     * optionalCenterCrop.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalCircleCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                982,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    /**
     * Used once by circleCropTransform to build the cached instance it shares.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions circleCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                983,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Reached by bitmapTransformOf. Glide applies a Bitmap transformation to bitmaps and also to
     * the drawable types it can wrap them in.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                this,
                changeQuickRedirect,
                false,
                984,
                new Class[]{Transformation.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * The array initializer holds one element, the whole varargs array, and the Class array lists
     * Transformation[].class. A patch therefore receives the transformations as a single array
     * argument.
     */
    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                this,
                changeQuickRedirect,
                false,
                985,
                new Class[]{Transformation[].class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformation) {
        // The cast holds because the superclass call returns the receiver itself. That receiver is
        // already an GlideRequestOptions.
        return (GlideRequestOptions) super.transforms(transformation);
    }

    /**
     * Registers the Bitmap transformation as not required, like the other optional variants.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                this,
                changeQuickRedirect,
                false,
                986,
                new Class[]{Transformation.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Limits the transformation to one resource class, for example Bitmap.class, and marks it as
     * not required.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass, transformation},
                this,
                changeQuickRedirect,
                false,
                987,
                new Class[]{Class.class, Transformation.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * The required form of the method above. The transformation applies to the given resource
     * class alone.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass, transformation},
                this,
                changeQuickRedirect,
                false,
                988,
                new Class[]{Class.class, Transformation.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Used once by noTransformation to build its cached instance.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions dontTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                989,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.dontTransform();
    }

    /**
     * Used once by noAnimation to build its cached instance.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions dontAnimate() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                990,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Copies every setting that the other options have set onto this instance, and the other's
     * value wins where both set one.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{options},
                this,
                changeQuickRedirect,
                false,
                991,
                new Class[]{BaseRequestOptions.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * In Glide, a further builder call on a locked instance throws IllegalStateException unless
     * auto-clone is on. clone() gives a changeable copy.
     */
    @NonNull
    @Override
    public GlideRequestOptions lock() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                992,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Ends every cached factory build. In Glide it turns on auto-clone and then locks, so each
     * later builder call works on a copy.
     */
    @NonNull
    @Override
    public GlideRequestOptions autoClone() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                993,
                new Class[]{},
                GlideRequestOptions.class);
        if (result.isSupported) {
            return (GlideRequestOptions) result.result;
        }
        // When a patch handles this method, the cached factories store whatever it returns. Their
        // copy-on-change behaviour then depends on that result.
        return (GlideRequestOptions) super.autoClone();
    }
}
