/*
 * Glide data fetcher that pulls the cover image out of one EPUB file as an InputStream. loadData
 * asks the reader's plugin collection for the book's cover, synchronizes the image proxy and opens
 * the real file image's stream. It then hands that stream to Glide, or reports a failure if cancel
 * was called before or during the lookup. cleanup closes whatever stream loadData opened.
 */
package com.tallatix.android.ui.widget.cover;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.EpubFileModel;

import java.io.IOException;
import java.io.InputStream;

import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.book.CoverUtil;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLFileImage;
import org.geometerplus.zlibrary.core.image.ZLFileImageProxy;
import org.geometerplus.zlibrary.core.image.ZLImageProxy;
import org.geometerplus.zlibrary.core.image.ZLImageSimpleProxy;

public class EpubCoverFetcher implements DataFetcher<InputStream> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile because cancel may run on a different thread than loadData, which reads it both
     * before and after the cover lookup.
     */
    private volatile boolean cancelled;
    /**
     * Held from loadData until cleanup, which closes it and sets it back to null.
     */
    private InputStream stream;

    private final EpubFileModel model;


    public EpubCoverFetcher(EpubFileModel model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        if (PatchProxy.proxy(new Object[]{priority, callback}, this, changeQuickRedirect, false, 8910, new Class[]{Priority.class, DataFetcher.DataCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (cancelled) {
            callback.onLoadFailed(new InterruptedException("加载操作已取消"));
            return;
        }
        PluginCollection c = PluginCollection.Instance(Paths.systemInfo(ApplicationData.instance));
        // getCover's result is cast to an image proxy, and a null result leaves the stream null.
        ZLImageProxy bitmapImage = (ZLImageProxy) CoverUtil.getCover(ZLFile.createFileByPath(model.getFilePath()), c);
        ZLFileImage zlfileimage = null;
        if (bitmapImage != null) {
            ((ZLImageSimpleProxy) bitmapImage).synchronize();
            zlfileimage = ((ZLFileImageProxy) bitmapImage).getRealImage();
        }
        if (zlfileimage != null) {
            stream = zlfileimage.inputStream();
        } else {
            // With no cover image the stream stays null, and onDataReady below still receives that
            // null.
            stream = null;
        }
        // Checked again because a cancel can arrive while the lookup runs. In that case a failure
        // is reported instead of data.
        if (cancelled) {
            callback.onLoadFailed(new InterruptedException("加载操作已取消"));
        } else {
            callback.onDataReady(stream);
        }
    }

    @Override
    public void cleanup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8911, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Copying the field lets the null check and the close act on one reference. An IOException
        // from close is ignored, and finally clears the field either way.
        InputStream is = stream;
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            } finally {
                stream = null;
            }
        }
    }


    @Override
    public void cancel() {
        // Only sets the flag, so a lookup already running goes on and then reports failure.
        cancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data comes from the device and not from a remote source.
        return DataSource.LOCAL;
    }
}
