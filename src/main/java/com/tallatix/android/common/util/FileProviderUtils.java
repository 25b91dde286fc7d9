package com.tallatix.android.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/** content: addresses for the app's own files, through the provider registered as <package>.fileprovider. */
public class FileProviderUtils {
    public static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return Uri.fromFile(file);
        return FileProvider.getUriForFile(context, authority(context), file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /** The file behind a file: address or one of this provider's; null otherwise. */
    public static File getFileFromUri(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        String path = FileUtils.getFilePath(Utils.getApp(), uri);
        return path == null ? null : new File(path);
    }
}
