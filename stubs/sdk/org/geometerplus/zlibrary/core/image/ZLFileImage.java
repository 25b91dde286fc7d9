// Stand-in for the FBReader SDK's image stored in a book file (not served by any registry): an entry of the EPUB zip.
package org.geometerplus.zlibrary.core.image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads one named entry of a zip archive fully into memory; a missing entry or any IOException
 * gives null.
 */
public class ZLFileImage implements ZLImage {
    private final String archivePath;
    private final String entryName;

    public ZLFileImage(String archivePath, String entryName) {
        this.archivePath = archivePath;
        this.entryName = entryName;
    }

    public InputStream inputStream() {
        try (ZipFile zip = new ZipFile(archivePath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) return null;
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new ByteArrayInputStream(out.toByteArray());
            }
        } catch (IOException e) {
            return null;
        }
    }
}
