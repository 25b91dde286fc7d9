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
 * A RequestOptions subclass whose every builder method returns ImageOptions2, so chained calls
 * keep this type. Every method except the deprecated varargs b first asks PatchProxy whether a
 * patch handles the call. Only when none does does it run the normal body.
 */
public final class ImageOptions2 extends RequestOptions implements Cloneable {
    /**
     * Lazily filled singletons for the parameterless shared option sets. Each is built once on
     * first request and then returned as the same instance to every caller. There is no locking
     * around the null check and assignment.
     */
    private static ImageOptions2 fitCenterOptions, centerInsideOptions, centerCropOptions, circleCropOptions, noTransformationOptions, noAnimationOptions;
    /**
     * Read by every PatchProxy.proxy call in this class. Each method passes it as the redirect to
     * consult before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    @CheckResult
    public static ImageOptions2 sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Static factory, so the receiver argument is null and the static flag is true. The number
        // passed differs for every method in this class, and the class array must match the
        // declared parameter types.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{sizeMultiplier},
                null,
                changeQuickRedirect,
                true,
                923,
                new Class[]{float.class},
                ImageOptions2.class);
        // When a patch handles the call, its result is returned as is and the body below never
        // runs. The result is cast without a check, so a patch must return an ImageOptions2.
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // Each non-cached factory starts from a fresh instance. Options set here are never shared
        // between callers.
        return new ImageOptions2().sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{diskCacheStrategy},
                null,
                changeQuickRedirect,
                true,
                924,
                new Class[]{DiskCacheStrategy.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return new ImageOptions2().diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 priorityOf(@NonNull Priority priority) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{priority},
                null,
                changeQuickRedirect,
                true,
                925,
                new Class[]{Priority.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return new ImageOptions2().priority(priority);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 placeholderOf(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                null,
                changeQuickRedirect,
                true,
                926,
                new Class[]{Drawable.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The drawable goes to placeholder(Drawable), the instance override declared further down.
        return new ImageOptions2().placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 placeholderResOf(@DrawableRes int id) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{id},
                null,
                changeQuickRedirect,
                true,
                927,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The resource id goes to the int overload placeholder(int) declared below.
        return new ImageOptions2().placeholder(id);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 fallbackOf(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                null,
                changeQuickRedirect,
                true,
                928,
                new Class[]{Drawable.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // Uses fallback(Drawable), a different overload from the one placeholderOf uses.
        return new ImageOptions2().fallback(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 fallbackResOf(@DrawableRes int id) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{id},
                null,
                changeQuickRedirect,
                true,
                929,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // Uses fallback(int), a different int overload from the one placeholderResOf uses.
        return new ImageOptions2().fallback(id);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 skipMemoryCacheOf(boolean value) {
        // booleans are handed to the patch proxy as a byte
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (value ? 1 : 0)},
                null,
                changeQuickRedirect,
                true,
                930,
                new Class[]{boolean.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The flag is applied through skipMemoryCache(boolean). When the patch path runs, it sees the byte form
        // built above.
        return new ImageOptions2().skipMemoryCache(value);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        // The int arguments are autoboxed into the Object array in the same order as the class
        // array: width, then height.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{width, height},
                null,
                changeQuickRedirect,
                true,
                931,
                new Class[]{int.class, int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // Width and height are declared as at least 0 here. The instance override below carries no
        // range annotation.
        return new ImageOptions2().override(width, height);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 overrideOf(@IntRange(from = 0) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                932,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // Same name as the width and height override, but Java picks the int overload from the
        // argument type.
        return new ImageOptions2().override(value);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 signatureOf(@NonNull Key key) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{key},
                null,
                changeQuickRedirect,
                true,
                933,
                new Class[]{Key.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return new ImageOptions2().signature(key);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 fitCenterTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                934,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // A cached value is built only on the first call where the field is still null. After that
        // the same object is handed out, so callers should not depend on being able to change it.
        if (fitCenterOptions == null) {
            // The chain ends with autoClone(), as in every cached factory here. The instance stored is
            // whatever autoClone() returns.
            fitCenterOptions = new ImageOptions2().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 centerInsideTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                935,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        if (centerInsideOptions == null) {
            // Same caching pattern as fitCenterTransform, built from centerInside() instead of fitCenter().
            centerInsideOptions = new ImageOptions2().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 centerCropTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                936,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        if (centerCropOptions == null) {
            // Same caching pattern, built from centerCrop().
            centerCropOptions = new ImageOptions2().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 circleCropTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                937,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        if (circleCropOptions == null) {
            // Same caching pattern, built from circleCrop().
            circleCropOptions = new ImageOptions2().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 bitmapTransformOf(@NonNull Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                null,
                changeQuickRedirect,
                true,
                938,
                new Class[]{Transformation.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // A single Bitmap transformation is passed to the non-varargs overload a(Transformation).
        return new ImageOptions2().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 noTransformation() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                939,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        if (noTransformationOptions == null) {
            // Same caching pattern, built from dontTransform().
            noTransformationOptions = new ImageOptions2().dontTransform().autoClone();
        }
        return noTransformationOptions;
    }

    @NonNull
    @CheckResult
    public static <T> ImageOptions2 optionOf(@NonNull Option<T> option, @NonNull T value) {
        // The generic value is handed over as Object, so the class array lists Object.class
        // whatever T is.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{option, value},
                null,
                changeQuickRedirect,
                true,
                940,
                new Class[]{Option.class, Object.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // Sets one typed option on a fresh instance. The option and value pair is passed through
        // unchanged.
        return new ImageOptions2().set(option, value);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 decodeTypeOf(@NonNull Class<?> resourceClass) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass},
                null,
                changeQuickRedirect,
                true,
                941,
                new Class[]{Class.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return new ImageOptions2().decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 formatOf(@NonNull DecodeFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                null,
                changeQuickRedirect,
                true,
                942,
                new Class[]{DecodeFormat.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return new ImageOptions2().format(format);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 frameOf(@IntRange(from = 0) long value) {
        // A long argument is boxed to Long in the array, and the class array declares long.class
        // to match.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                943,
                new Class[]{long.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The value is passed to frame(long).
        return new ImageOptions2().frame(value);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 downsampleOf(@NonNull DownsampleStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{strategy},
                null,
                changeQuickRedirect,
                true,
                944,
                new Class[]{DownsampleStrategy.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return new ImageOptions2().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 timeoutOf(@IntRange(from = 0) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                945,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The value is passed to timeout(int).
        return new ImageOptions2().timeout(value);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 qualityOf(@IntRange(from = 0, to = 100) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                null,
                changeQuickRedirect,
                true,
                946,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The declared range is 0 to 100, and the value is passed to encodeQuality(int).
        return new ImageOptions2().encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 compressFormatOf(@NonNull Bitmap.CompressFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                null,
                changeQuickRedirect,
                true,
                947,
                new Class[]{Bitmap.CompressFormat.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return new ImageOptions2().encodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static ImageOptions2 noAnimation() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                null,
                changeQuickRedirect,
                true,
                948,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        if (noAnimationOptions == null) {
            // Same caching pattern, built from dontAnimate().
            noAnimationOptions = new ImageOptions2().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Instance override, so the receiver is this and the static flag is false. The number
        // again differs from every other method here.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{sizeMultiplier},
                this,
                changeQuickRedirect,
                false,
                949,
                new Class[]{float.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The cast is needed because the superclass declares its own return type. It holds because
        // the Glide base builder returns the same object it was called on.
        return (ImageOptions2) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 useUnlimitedSourceGeneratorsPool(boolean isCacheable) {
        // The boolean is sent as a byte, as in the other boolean methods. The class array still
        // says boolean.class.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (isCacheable ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                950,
                new Class[]{boolean.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.useUnlimitedSourceGeneratorsPool(isCacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 useAnimationPool(boolean useAnimationPool) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (useAnimationPool ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                951,
                new Class[]{boolean.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.useAnimationPool(useAnimationPool);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (onlyRetrieveFromCache ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                952,
                new Class[]{boolean.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{diskCacheStrategy},
                this,
                changeQuickRedirect,
                false,
                953,
                new Class[]{DiskCacheStrategy.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 priority(@NonNull Priority priority) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{priority},
                this,
                changeQuickRedirect,
                false,
                954,
                new Class[]{Priority.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 placeholder(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                this,
                changeQuickRedirect,
                false,
                955,
                new Class[]{Drawable.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 placeholder(@DrawableRes int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceId},
                this,
                changeQuickRedirect,
                false,
                956,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 fallback(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                this,
                changeQuickRedirect,
                false,
                957,
                new Class[]{Drawable.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 fallback(@DrawableRes int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceId},
                this,
                changeQuickRedirect,
                false,
                958,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.fallback(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 error(@Nullable Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{drawable},
                this,
                changeQuickRedirect,
                false,
                959,
                new Class[]{Drawable.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 error(@DrawableRes int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceId},
                this,
                changeQuickRedirect,
                false,
                960,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 theme(@Nullable Resources.Theme theme) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{theme},
                this,
                changeQuickRedirect,
                false,
                961,
                new Class[]{Resources.Theme.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 skipMemoryCache(boolean value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{(byte) (value ? 1 : 0)},
                this,
                changeQuickRedirect,
                false,
                962,
                new Class[]{boolean.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.skipMemoryCache(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 override(int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{width, height},
                this,
                changeQuickRedirect,
                false,
                963,
                new Class[]{int.class, int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 override(int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                964,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.override(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 signature(@NonNull Key key) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{key},
                this,
                changeQuickRedirect,
                false,
                965,
                new Class[]{Key.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.signature(key);
    }

    @CheckResult
    @Override
    public ImageOptions2 clone() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                966,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageOptions2 set(@NonNull Option<Y> option, @NonNull Y value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{option, value},
                this,
                changeQuickRedirect,
                false,
                967,
                new Class[]{Option.class, Object.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 decode(@NonNull Class<?> resourceClass) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass},
                this,
                changeQuickRedirect,
                false,
                968,
                new Class[]{Class.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 encodeFormat(@NonNull Bitmap.CompressFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                this,
                changeQuickRedirect,
                false,
                969,
                new Class[]{Bitmap.CompressFormat.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 encodeQuality(@IntRange(from = 0, to = 100) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                970,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.encodeQuality(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 frame(@IntRange(from = 0) long value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                971,
                new Class[]{long.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.frame(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 format(@NonNull DecodeFormat format) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{format},
                this,
                changeQuickRedirect,
                false,
                972,
                new Class[]{DecodeFormat.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 disallowHardwareConfig() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                973,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 downsample(@NonNull DownsampleStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{strategy},
                this,
                changeQuickRedirect,
                false,
                974,
                new Class[]{DownsampleStrategy.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 timeout(@IntRange(from = 0) int value) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{value},
                this,
                changeQuickRedirect,
                false,
                975,
                new Class[]{int.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.timeout(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 optionalCenterCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                976,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 centerCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                977,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 optionalFitCenter() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                978,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 fitCenter() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                979,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 optionalCenterInside() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                980,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 centerInside() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                981,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 optionalCircleCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                982,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 circleCrop() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                983,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 transform(@NonNull Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                this,
                changeQuickRedirect,
                false,
                984,
                new Class[]{Transformation.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.transform(transformation);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final ImageOptions2 transform(@NonNull Transformation<Bitmap>... transformation) {
        // The varargs array itself is the single element of the argument array, not spread out.
        // The class array therefore names Transformation[].class.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                this,
                changeQuickRedirect,
                false,
                985,
                new Class[]{Transformation[].class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The array is forwarded unchanged to the superclass varargs method.
        return (ImageOptions2) super.transform(transformation);
    }

    /**
     * Unlike every other method here, this overload has no patch-proxy check, so it always goes
     * straight to the superclass. A patch registered against this class cannot replace its
     * behaviour.
     */
    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final ImageOptions2 transforms(@NonNull Transformation<Bitmap>... transformation) {
        // The cast holds because the superclass call returns the receiver itself. That receiver is
        // already an ImageOptions2.
        return (ImageOptions2) super.transforms(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{transformation},
                this,
                changeQuickRedirect,
                false,
                986,
                new Class[]{Transformation.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageOptions2 optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Both the resource class and the transformation are passed to the patch proxy in
        // declaration order.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass, transformation},
                this,
                changeQuickRedirect,
                false,
                987,
                new Class[]{Class.class, Transformation.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageOptions2 transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{resourceClass, transformation},
                this,
                changeQuickRedirect,
                false,
                988,
                new Class[]{Class.class, Transformation.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.transform(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 dontTransform() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                989,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 dontAnimate() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                990,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageOptions2 apply(@NonNull BaseRequestOptions<?> options) {
        // A patch, if present, decides how the other options are merged.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{options},
                this,
                changeQuickRedirect,
                false,
                991,
                new Class[]{BaseRequestOptions.class},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        // The merge is done by the superclass into this instance, which is then returned.
        return (ImageOptions2) super.apply(options);
    }

    @NonNull
    @Override
    public ImageOptions2 lock() {
        // Has no @CheckResult, unlike the other builder overrides, so ignoring its return value
        // raises no lint warning.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                992,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.lock();
    }

    @NonNull
    @Override
    public ImageOptions2 autoClone() {
        // Also has no @CheckResult. Every cached factory above calls it last before storing its
        // instance.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{},
                this,
                changeQuickRedirect,
                false,
                993,
                new Class[]{},
                ImageOptions2.class);
        if (result.isSupported) {
            return (ImageOptions2) result.result;
        }
        return (ImageOptions2) super.autoClone();
    }
}
