/*
 * Configures Glide for the app. It sets a 20 MB disk cache kept under the app data directory in
 * the cover folder. It also registers a loader so that an EpubFileModel can be loaded as an image
 * through an InputStream from EpubCoverLoader. Manifest scanning for older Glide modules is turned
 * off.
 */
package com.tallatix.android.common.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.EpubFileModel;
import com.tallatix.android.ui.widget.cover.EpubCoverLoader;

import java.io.InputStream;

@GlideModule
public class GlideConfiguration extends AppGlideModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        if (PatchProxy.proxy(new Object[]{context, builder}, this, changeQuickRedirect, false, 921, new Class[]{Context.class, GlideBuilder.class}, Void.TYPE).isSupported) {
            return;
        }
        super.applyOptions(context, builder);
        // 20 * 1024 * 1024 = 20,971,520 bytes, the cap DiskLruCacheFactory applies before evicting
        // least recently used entries.
        int cacheSize = 20 * 1024 * 1024; // 20M
        // The cache directory is the app data dir string joined directly with
        // StoragePaths.coverDir, so any separator must come from one of the two values.
        DiskLruCacheFactory diskLruCacheFactory = new DiskLruCacheFactory(AppUtils.getAppDataDir() + StoragePaths.coverDir, cacheSize);
        builder.setDiskCache(diskLruCacheFactory);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, this, changeQuickRedirect, false, 922, new Class[]{Context.class, Glide.class, Registry.class}, Void.TYPE).isSupported) {
            return;
        }
        super.registerComponents(context, glide, registry);
        // append adds this loader after those already registered for the same model and data
        // types, so any earlier one is tried first.
        registry.append(EpubFileModel.class, InputStream.class, new EpubCoverLoader.EpubCoverLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading AndroidManifest.xml for legacy GlideModule
        // entries; only this annotated module applies.
        return false;
    }
}
