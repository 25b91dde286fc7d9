// Stand-in for the FBReader SDK's book cover proxy (not served by any registry): finds the cover image entry of an EPUB zip.
package org.geometerplus.zlibrary.core.image;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZLFileImageProxy extends ZLImageSimpleProxy {
    private final String archivePath;

    public ZLFileImageProxy(String archivePath) {
        this.archivePath = archivePath;
    }

    /** The entry named like a cover, else the first image; null when there is none. */
    @Override
    public ZLFileImage getRealImage() {
        if (archivePath == null) return null;
        String first = null;
        try (ZipFile zip = new ZipFile(archivePath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                String lower = name.toLowerCase(Locale.ROOT);
                if (!(lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png"))) continue;
                if (lower.contains("cover")) return new ZLFileImage(archivePath, name);
                if (first == null) first = name;
            }
        } catch (IOException e) {
            return null;
        }
        return first == null ? null : new ZLFileImage(archivePath, first);
    }
}
