package com.tallatix.android.common.download.cache;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** One image to keep in the splash-logo folder: its address, its file and who waits for it. */
public class ImageFileCache {
    public interface Listener {
        void onAdded(ImageFileCache cache);
    }

    private String url;
    private Listener listener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public File getFile() {
        String name = url == null ? "logo" : url.substring(url.lastIndexOf('/') + 1);
        return new File(CommonUtil.getStoragePath() + Constants.LOADING_LOGO_DIR, name.isEmpty() ? "logo" : name);
    }

    /** Writes the downloaded bytes to the file. */
    public void save(byte[] data) throws IOException {
        File file = getFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
