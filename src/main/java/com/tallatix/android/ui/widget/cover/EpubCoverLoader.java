/*
 * Glide model loader that turns an EpubFileModel into a cover InputStream load. buildLoadData keys
 * the load by a hash of the file path. When a model cache is present, it reuses an equal cached
 * model instance before creating an EpubCoverFetcher for it. The nested factory owns one 500-entry
 * cache and passes it to every loader it builds.
 */
package com.tallatix.android.ui.widget.cover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.StringUtils;
import com.tallatix.android.model.EpubFileModel;

import java.io.InputStream;

public class EpubCoverLoader implements ModelLoader<EpubFileModel, InputStream> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null when the no-argument constructor is used, and models are then used exactly as passed
     * in.
     */
    private final ModelCache<EpubFileModel, EpubFileModel> modelLoader;

    public EpubCoverLoader() {
        this(null);
    }

    public EpubCoverLoader(@Nullable ModelCache<EpubFileModel, EpubFileModel> modelLoader) {
        this.modelLoader = modelLoader;
    }


    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull EpubFileModel model, int width, int height, @NonNull Options options) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model, new Integer(width), new Integer(height), options}, this, changeQuickRedirect, false, 8912, new Class[]{EpubFileModel.class, Integer.TYPE, Integer.TYPE, Options.class}, ModelLoader.LoadData.class);
        if (proxy.isSupported) {
            return (LoadData<InputStream>) proxy.result;
        }
        EpubFileModel resolved = model;
        if (modelLoader != null) {
            // Width and height are fixed at 0, so each model gets one cache entry whatever size is
            // requested. On a miss the model itself is stored, so later equal models resolve to
            // this instance.
            resolved = modelLoader.get(model, 0, 0);
            if (resolved == null) {
                modelLoader.put(model, 0, 0, model);
                resolved = model;
            }
        }
        // The key comes only from the file path hash, so two models with the same path share one
        // cache key.
        return new LoadData<>(new ObjectKey(String.valueOf(StringUtils.stringHash(model.getFilePath()))), new EpubCoverFetcher(resolved));
    }

    @Override
    public boolean handles(@NonNull EpubFileModel epubFileModel) {
        // Every EpubFileModel is accepted, so no model is turned away before a fetcher is built.
        return true;
    }

    public static class EpubCoverLoaderFactory implements ModelLoaderFactory<EpubFileModel, InputStream> {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Shared by all loaders this factory builds and holds up to 500 models.
         */
        private final ModelCache<EpubFileModel, EpubFileModel> modelCache = new ModelCache<>(500);

        @NonNull
        @Override
        public ModelLoader<EpubFileModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{multiFactory}, this, changeQuickRedirect, false, 8913, new Class[]{MultiModelLoaderFactory.class}, ModelLoader.class);
            if (proxy.isSupported) {
                return (ModelLoader<EpubFileModel, InputStream>) proxy.result;
            }
            return new EpubCoverLoader(modelCache);
        }

        @Override
        public void teardown() {

        }
    }
}
