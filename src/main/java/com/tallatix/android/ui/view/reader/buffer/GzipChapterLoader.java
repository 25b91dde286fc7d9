/*
 * Reads a chapter stored as a short custom header followed by a gzip stream of two-byte
 * little-endian characters, and returns one page of it as elements. openStream checks the "tadu"
 * tag and moves past the header, so each GZIPInputStream starts at the compressed data.
 * getChapterSize inflates the whole stream once to count characters and caches the count in
 * chapterSize. loadPages uses that count with offset, pageSize and mode to choose a byte window,
 * skips to it, reads it in blocks and passes the bytes to decodeChars. When the chapter has a
 * resource URL, one extra character slot at the end is reserved and later filled with a
 * MediaElement.
 */
package com.tallatix.android.ui.view.reader.buffer;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.advert.MediaElement;
import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.advert.TextElement;
import com.tallatix.android.ui.view.reader.error.ReaderException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * gzip章节加载
 */
public class GzipChapterLoader extends ChapterLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Compared with the first four file bytes, decoded as UTF-8, in openStream.
     */
    private final String magic = "tadu";//文件头校验标识
    /**
     * Upper bound in bytes on each read in the loadPages copy loop.
     */
    private final int blockSize = 1000;//块大小
    private ChapterInfo chapter;//章节对象
    /**
     * Set only when loadPages padded the final slot; decodeChars then places the MediaElement
     * there.
     */
    private boolean resourceAttached;//资源是否附着

    public GzipChapterLoader(ChapterInfo chapter) {
        this.chapter = chapter;
    }

    @Override
    public PageElement[] loadPages() throws Exception {

        // When the patch proxy reports support, its result is returned and the body below does not
        // run; every method in this class opens with the same guard.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6745, new Class[]{}, PageElement[].class);
        if (proxy.isSupported) {
            return (PageElement[]) proxy.result;
        }

        InputStream inputStream = null;
        GZIPInputStream stream = null;

        try {
            // Reset on each call so a reserved slot from an earlier load is not carried into this
            // one.
            resourceAttached = false;
            if (chapterSize == 0) {
                chapterSize = getChapterSize();
            }

            // A second zero after counting means the file gave no data or could not be read,
            // because getChapterSize prints and swallows its own errors.
            if (chapterSize == 0) {
                throw new ReaderException("chapterSize is zero :" + path, mode == MODE_START ? 2 : 0);
            }

            // size is in bytes, two per character.
            int size = 0;
            if (mode == MODE_START) {//顺序加载
                // Forward read from offset, e.g. chapterSize 1500, pageSize 1000, offset 1000
                // gives 500 characters, so 1000 characters are skipped and size is 1000 bytes.
                if (chapterSize - offset > pageSize) {
                    size = pageSize * 2;
                } else {
                    size = (chapterSize - offset) * 2;
                }

                inputStream = openStream();
                stream = new GZIPInputStream(inputStream);
                skipBytes(stream, offset);
            } else {
                // Any other mode treats offset as the end of the wanted page and reads the
                // characters before it.
                inputStream = openStream();
                stream = new GZIPInputStream(inputStream);
                // An offset past the end falls back to 0, which selects the last page.
                if (offset >= chapterSize) {
                    offset = 0;
                }
                // e.g. chapterSize 5000, pageSize 1000, offset 3000: skip 2000 characters and read
                // 2000 bytes, covering characters 2000 to 2999.
                if (offset > pageSize) {
                    size = pageSize * 2;
                    skipBytes(stream, offset - pageSize);
                } else if (offset == 0) {
                    // offset 0 means the chapter's last page: with 5000 characters and pageSize
                    // 1000, skip 4000 and read the final 1000.
                    if (chapterSize > pageSize) {
                        size = pageSize * 2;
                        skipBytes(stream, chapterSize - pageSize);
                    } else {
                        size = chapterSize * 2;
                    }
                } else {
                    // For 0 < offset <= pageSize the page runs from the chapter start up to
                    // offset, a short first page.
                    size = offset * 2;
                }
            }

            int count = 0;
            int length = size;
            // Sized to the whole window even if the stream ends early; count tracks how many bytes
            // were actually filled.
            byte[] textBytes = new byte[size];

            while (count < length) {
                int toCount = length - count;
                byte[] buffer;
                // Each pass reads at most blockSize bytes into a fresh buffer and copies only the
                // bytes the read returned.
                if (toCount > blockSize) {
                    buffer = new byte[blockSize];
                } else {
                    buffer = new byte[toCount];
                }

                int read = stream.read(buffer);
                if (-1 == read) {
                    break;
                } else {
                    System.arraycopy(buffer, 0, textBytes, count, read);
                }
                count += read;

            }
            //末尾预留一个字符位置给资源元素
            if (stream.available() == 0 && !TextUtils.isEmpty(chapter.getResourceUrl())) {
                // GZIPInputStream.available() is 0 once the end of the data is reached. If exactly
                // one character is missing and a resource URL exists, that gap is the slot
                // getChapterSize added: 999 text characters plus the resource give chapterSize
                // 1000, a 2000-byte window and 1998 bytes read, so count becomes 2000.
                int readSize = count + 2;
                if (readSize == length) {
                    resourceAttached = true;
                    byte[] lengthFixBytes = new byte[length];
                    System.arraycopy(textBytes, 0, lengthFixBytes, 0, count);
                    textBytes = lengthFixBytes;
                    count = readSize;
                }
            }
            stream.close();

            if (inputStream != null) {
                inputStream.close();
            }

            // A window that came up short for any other reason yields null instead of a partial
            // page.
            return count == length ? decodeChars(textBytes) : null;
        } catch (Exception e) {
            // Streams are closed on failure too; any exception other than ReaderException is
            // rethrown as a ReaderException whose code depends on mode.
            e.printStackTrace();
            if (stream != null) {
                try { stream.close(); } catch (Exception ignored) { }
            }
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) { }
            }
            if (!(e instanceof ReaderException)) {
                throw new ReaderException("read error", mode == MODE_START ? 2 : 0);
            } else {
                throw e;
            }
        }
    }

    @Override
    public int getChapterSize() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6746, new Class[]{}, int.class);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }

        // Counting needs a full inflate, so it runs only while chapterSize is 0 and the result is
        // kept in the field.
        if (chapterSize == 0) {
            InputStream inputStream = null;
            GZIPInputStream stream = null;
            try {
                inputStream = openStream();
                stream = new GZIPInputStream(inputStream);
                byte[] buffer = new byte[1024];
                int length = 0;
                int size = 0;
                while ((length = stream.read(buffer, 0, buffer.length)) != -1) {
                    size += length;
                }

                // Two bytes per character; the added 1 is the resource slot that loadPages may
                // fill.
                chapterSize = size / 2;
                if (!TextUtils.isEmpty(chapter.getResourceUrl())) {
                    chapterSize += 1;
                }

                stream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                // On failure chapterSize keeps what it held, normally 0, which loadPages then
                // reports as a ReaderException.
                e.printStackTrace();
                if (stream != null) {
                    try { stream.close(); } catch (Exception ignored) { }
                }
                if (inputStream != null) {
                    try { inputStream.close(); } catch (Exception ignored) { }
                }
            }
        }
        return chapterSize;
    }

    private InputStream openStream() throws Exception {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6747, new Class[]{}, InputStream.class);
        if (proxy.isSupported) {
            return (InputStream) proxy.result;
        }

        InputStream stream = null;
        stream = new FileInputStream(path);

        //#region 读取magic:4
        int count = 4;
        // Header read in order: 4-byte tag, 4 skipped bytes, an 8-byte block whose first two bytes
        // give the length of an extra section, that section, then two more 8-byte blocks; the gzip
        // data starts right after.
        byte[] tempBytes = new byte[count];
        stream.read(tempBytes, 0, count);
        // #endregion

        if (!magic.equals(new String(tempBytes, "utf-8"))) {
            // On a tag mismatch the file stream is closed and dropped, and callers then
            // fail on the null stream.
            stream.close();
            stream = null;
        } else {
            //#region 跳过4字节
            count = 4;
            tempBytes = new byte[count];
            stream.read(tempBytes, 0, count);
            //#endregion

            //#region 读取扩展头:8
            count = 2;
            tempBytes = new byte[count * 4];
            // Only the first two of these eight bytes are used, as the extra section's length.
            stream.read(tempBytes, 0, count * 4);
            //#endregion

            //#region 解析扩展长度（前2字节）
            int extraLength = readLittleEndianShort(tempBytes);
            //#endregion

            //#region 跳过扩展信息:extraLength
            count = extraLength;
            tempBytes = new byte[count];
            stream.read(tempBytes, 0, count);
            //#endregion

            //#region 跳过8字节
            count = 8;
            tempBytes = new byte[count];
            stream.read(tempBytes, 0, count);
            //#endregion

            //#region 跳过8字节
            count = 8;
            tempBytes = new byte[count];
            stream.read(tempBytes, 0, count);
            //#endregion
        }
        return stream;

    }

    /**
     * Joins bytes 0 and 1 low byte first as unsigned values; e.g. {0x10, 0x02} gives 16 + 2 * 256
     * = 528, and a byte of -1 counts as 255.
     */
    private int readLittleEndianShort(byte[] bytes) {
        int result = 0;

        for (int i = 0; i < 2; i++) {
            int version = bytes[i] < 0 ? bytes[i] + 256 : bytes[i];
            result += version << (8 * i);
        }

        return result;

    }

    private void skipBytes(InputStream stream, int size) throws Exception {

        if (PatchProxy.proxy(new Object[]{stream, size}, this, changeQuickRedirect, false, 6748, new Class[]{InputStream.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        // size is in characters, so twice as many bytes are consumed; each pass allocates an array
        // for the remaining count, and a read of -1 stops the loop at end of data.
        int total = size * 2;
        while (total > 0) {
            int read = stream.read(new byte[total]);
            if (read == -1) {
                break;
            }
            total -= read;
        }
    }

    private PageElement[] decodeChars(byte[] buffer) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer}, this, changeQuickRedirect, false, 6749, new Class[]{byte[].class}, PageElement[].class);
        if (proxy.isSupported) {
            return (PageElement[]) proxy.result;
        }

        try {
            if (buffer == null || buffer.length == 0) {
                return null;
            }
            // Bytes are taken in pairs, even index low and odd index high, so each pair becomes
            // one little-endian UTF-16 char.
            int length = buffer.length / 2;
            PageElement[] chars = new PageElement[length];

            int highIndex = 0;
            int lowIndex = 0;
            for (int i = 0; i < length; i++) {
                lowIndex = i * 2;
                highIndex = lowIndex + 1;
                byte high = buffer[highIndex];
                byte low = buffer[lowIndex];

                // Every slot first gets a TextElement; the pairs low -1 with high -2 and low 13
                // with high 0 become a space instead of their char value.
                chars[i] = new TextElement();

                if (low == -1 && high == -2) {
                    ((TextElement) chars[i]).setChar(' ');
                    continue;
                }

                if (low == 13 && high == 0) {
                    ((TextElement) chars[i]).setChar(' ');
                    continue;
                }
                ((TextElement) chars[i]).setChar((char) (((high << 8) & 0xFF00) | (low & 0xFF)));
            }

            //有图片资源加载
            if (resourceAttached && chapter != null) {
                // The padded last slot, whose zero bytes decoded to char 0, is replaced by a media
                // element built from the chapter's resource fields.
                MediaElement element = new MediaElement();
                element.setRemoteUrl(chapter.getResourceUrl());
                element.setFileName(chapter.getMd5());
                element.setMediaType(chapter.getResourceType());
                element.setBookId(chapter.getBookID());
                chars[chars.length - 1] = element;
            }

            return chars;
        } catch (Exception e) {
            // A decoding error is printed and null is returned, which loadPages passes on to its
            // caller.
            e.printStackTrace();
        }
        return null;
    }
}
