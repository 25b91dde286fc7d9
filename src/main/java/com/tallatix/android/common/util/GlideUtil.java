/*
 * Static entry points over the Glide singleton: its photo cache directory, the singleton itself,
 * test-only init and tearDown, and request managers for a Context, Activity, FragmentActivity,
 * Fragment or View. Every getRequestManager overload casts Glide's manager to GlideRequestManager,
 * so Glide must be set up to create that type. Most methods consult PatchProxy.proxy before their
 * own body; the deprecated init(Glide) and getRequestManager(android.app.Fragment) do not.
 */
package com.tallatix.android.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * Glide util
 */

public final class GlideUtil {
    /**
     * Shared static value passed to every PatchProxy.proxy call in this class; public and not
     * final, so it can be set from outside.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private GlideUtil() {
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        // These methods are static, so null is passed where GlideRequestManager passes this.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 911, new Class[]{Context.class}, File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        // Glide returns null when the app has no cache directory, which is why the result is
        // @Nullable.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * Same as the single-argument version, but uses the named subdirectory cacheName inside the cache.
     */
    @Nullable
    public static File getCacheDir(@NonNull Context context, @NonNull String cacheName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, cacheName}, null, changeQuickRedirect, true, 912, new Class[]{Context.class, String.class}, File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        // This also returns null when the cache directory can't be found.
        return Glide.getPhotoCacheDir(context, cacheName);
    }
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 913, new Class[]{Context.class}, Glide.class);
        if (proxy.isSupported) {
            return (Glide) proxy.result;
        }
        // Glide.get builds the singleton on its first call and returns that same instance after
        // that.
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void init(Glide glide) {
        // No PatchProxy check here; the call always goes straight to Glide.
        Glide.init(glide);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        if (PatchProxy.proxy(new Object[]{context, builder}, null, changeQuickRedirect, true, 914, new Class[]{Context.class, GlideBuilder.class}, Void.TYPE).isSupported) {
            return;
        }
        // The settings in builder are used for the singleton Glide creates here.
        Glide.init(context, builder);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDown() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 915, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears the singleton, so the next getGlide or getRequestManager call builds a new one.
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 916, new Class[]{Context.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // The cast throws ClassCastException unless Glide creates GlideRequestManager instances;
        // for an application context, or off the main thread, Glide returns its application-wide
        // manager.
        return (GlideRequestManager) Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 917, new Class[]{Activity.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // Requests made through this manager follow the activity's lifecycle.
        return (GlideRequestManager) Glide.with(activity);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull FragmentActivity fragmentActivity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fragmentActivity}, null, changeQuickRedirect, true, 918, new Class[]{FragmentActivity.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // Glide keeps this manager in the activity's fragment manager, so it follows the
        // activity's start and stop.
        return (GlideRequestManager) Glide.with(fragmentActivity);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Fragment fragment) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 919, new Class[]{Fragment.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // Requests follow the fragment's lifecycle, and Glide expects the fragment to be attached
        // to an activity.
        return (GlideRequestManager) Glide.with(fragment);
    }

    @NonNull
    @Deprecated
    public static GlideRequestManager getRequestManager(@NonNull android.app.Fragment fragment) {
        // Unlike the other overloads, this one has no PatchProxy check.
        return (GlideRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 920, new Class[]{View.class}, GlideRequestManager.class);
        if (proxy.isSupported) {
            return (GlideRequestManager) proxy.result;
        }
        // Glide looks for the Fragment or Activity that holds the view and uses its manager,
        // falling back to the application-wide one.
        return (GlideRequestManager) Glide.with(view);
    }
}
