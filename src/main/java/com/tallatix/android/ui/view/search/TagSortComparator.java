/*
 * Orders FileInfo items so that directories come before files, and orders items of the same kind
 * by MIME type with case ignored. compare casts both raw Objects to FileInfo, so this comparator
 * only fits collections of FileInfo.
 */
package com.tallatix.android.ui.view.search;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.ui.view.search.model.FileInfo;

import java.util.Comparator;

public class TagSortComparator implements Comparator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTags((FileInfo) obj, (FileInfo) obj2);
    }

    public int compareTags(FileInfo fileInfo, FileInfo fileInfo2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileInfo, fileInfo2}, this, changeQuickRedirect, false, 7462, new Class[]{FileInfo.class, FileInfo.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        boolean isDirectory = fileInfo.isDirectory();
        boolean isDirectory2 = fileInfo2.isDirectory();
        String mimeType = fileInfo.getMimeType();
        String mimeType2 = fileInfo2.getMimeType();
        // When both items are directories or both are files, the upper-cased MIME types decide,
        // e.g. "image/png" vs "TEXT/plain" compares "IMAGE/PNG" with "TEXT/PLAIN" and gives a
        // negative result; otherwise a directory first gives -1 and a file first gives 1.
        if (isDirectory2 == isDirectory) {
            return mimeType.toUpperCase().compareTo(mimeType2.toUpperCase());
        }
        if (isDirectory) {
            return -1;
        }
        return 1;
    }
}
