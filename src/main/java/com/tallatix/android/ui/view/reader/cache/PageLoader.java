/*
 * Opens a book file through BookPageFile and passes its metadata, cover image and per-page bytes
 * to the reader. When the file has neither a text index nor an image index, its raw content is
 * read through a window of two 32768-byte blocks held in one 65536-byte buffer. readBytes serves
 * requests inside that window. For any other request it records the request and calls seekBlock,
 * which starts a thread running loadPending. loadPending slides the window with shiftBuffer and
 * then hands the retried read to the listener. The window fields are guarded by this object's
 * monitor, and close clears the book so that a late loader thread stops.
 */
package com.tallatix.android.ui.view.reader.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Vector;

public class PageLoader extends BookSource {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by open and cleared by close; the getters dereference it, so they need a loader that has
     * not been closed.
     */
    BookPageFile book;
    /**
     * Decoded content handed out by getFileData; set only in raw mode.
     */
    private byte[] fileData;
    private Bitmap coverBitmap;
    private Bitmap pageBitmap;
    private String path;
    private Vector chapterList;
    private Vector paragraphList;
    private Vector noteList;
    /**
     * Number of 32768-byte blocks in the raw content, rounded up; rawLength 100000 gives (100000 +
     * 32767) / 32768 = 4.
     */
    private int blockTotal;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    /**
     * First block held in buffer, or -1 before the first fill; the window covers this block and
     * the next.
     */
    private int loadedBlock;
    /**
     * First block that the next shiftBuffer should load, already clamped by seekBlock.
     */
    private int targetBlock;
    private int windowSize;
    /**
     * True while a loader thread is pending or running; seekBlock starts a thread only when this
     * is false.
     */
    private boolean loading;
    /**
     * Offset and length of the last read that missed the window, replayed by loadPending while
     * pendingLoad is set.
     */
    private int pendingOffset;
    private int pendingLength;
    /**
     * 1 after a forward seek and 0 after a backward one; prefetchNeighbor uses it to choose the
     * side to prefetch.
     */
    private int direction;
    private boolean pendingLoad;
    private byte[] buffer;
    /**
     * Number of valid bytes in buffer, less than 65536 when the window reaches the end of the
     * content.
     */
    private int bufferLength;
    private Vector imageList;

    /**
     * Opening happens right away, so a file that fails to load makes the constructor throw.
     */
    public PageLoader(String path) throws Exception {
        this.path = path;
        open(path);
    }


    private void open(String path) throws Exception {
        // If a hot patch has replaced this method, the patched version has already run and this
        // one returns.
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 6857, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.book = new BookPageFile();
        if (this.book.loadFile(path)) {
            try {
                // The body data is decoded as the cover; decodeBitmap already returns null on
                // failure, so coverBitmap stays null when decoding fails.
                if (this.book.getBodyData() != null) {
                    this.coverBitmap = decodeBitmap(this.book.getBodyData(), 0, this.book.getBodyData().length);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Only content with neither index gets the block window; in the indexed modes the
            // window fields keep their defaults.
            if (!this.book.hasTextIndex) {
                if (!this.book.hasImageIndex) {
                    this.windowSize = 2;
                    this.pendingLoad = false;
                    this.loading = false;
                    this.loadedBlock = -1;
                    // Holds two blocks of 32768 bytes, matching windowSize.
                    this.buffer = new byte[65536];
                    this.blockTotal = ((this.book.rawLength + 32768) - 1) / 32768;
                    this.fileData = this.book.decodedBuffer;
                }
            }
            System.gc();
            return;
        }
        // A failed load leaves no half-opened book behind.
        this.book = null;
        throw new Exception();
    }


    @Override
    public String getName() {
        return this.book.title;
    }


    @Override
    public int getLength() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6858, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // With either index present, the length is the number of text index entries; otherwise it
        // is the raw byte count that readBytes addresses.
        if (hasCover()) {
            return this.book.textIndexes.size();
        }
        return this.book.rawLength;
    }


    @Override
    public String getPath() {
        return this.path;
    }


    @Override
    public Bitmap getCover() {
        return this.coverBitmap;
    }


    @Override
    public String getEncoding() {
        return this.book.author;
    }


    @Override
    public Vector getChapters() {
        return this.book.imageIndexes;
    }


    @Override
    public Vector getPageMarks() {
        return this.book.strings;
    }


    public byte[] getFileData() {
        return this.fileData;
    }


    public int getCharCount() {
        return this.book.timestamp;
    }


    public Vector getPageOffsets() {
        return this.book.textIndexes;
    }


    @Override
    public int getPageCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6859, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return this.book.textIndexes.size();
    }


    public String getSeries() {
        return this.book.coverUrl;
    }


    public String getPublisher() {
        return this.book.genre;
    }


    public Bitmap getBitmap() {
        return this.pageBitmap;
    }


    public String getEditor() {
        return this.book.language;
    }


    public int getBlockTotal() {
        return this.blockTotal;
    }


    public boolean isPrecached() {
        return this.book.hasTextIndex;
    }


    public boolean isStreamed() {
        return this.book.hasImageIndex;
    }


    public String getCopyright() {
        return this.book.version;
    }


    public Vector getImages() {
        return this.book.blockKeys;
    }


    public Vector getNotes() {
        return this.book.blockLengths;
    }


    public Vector getBookmarks() {
        return this.book.blockOffsets;
    }


    public String getCoverUrl() {
        return this.book.copyright;
    }


    public String getDescription() {
        return this.book.publisher;
    }


    @Override
    public boolean isOpen() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6860, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return this.book.hasSource();
    }


    @Override
    public synchronized void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6861, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        BookPageFile bookPageFile = this.book;
        if (bookPageFile != null) {
            bookPageFile.close();
        }
        this.book = null;
        this.buffer = null;
    }


    @Override
    public Bitmap getPageImage(int page) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 6862, new Class[]{Integer.TYPE}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // A null page makes the length read throw and an undecodable one makes decodeBitmap return
        // null; both cases give null.
        byte[] textBytes = this.book.getTextBytes(page);
        try {
            return decodeBitmap(textBytes, 0, textBytes.length);
        } catch (Throwable unused) {
            return null;
        }
    }


    @Override
    public byte[] getHeader() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6863, new Class[0], byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        return this.book.getBodyData();
    }


    @Override
    public byte[] getPageData(int page) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 6864, new Class[]{Integer.TYPE}, byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : this.book.getTextBytes(page);
    }


    @Override
    public boolean hasCover() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6865, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // True for either indexed mode, which is what switches getLength to counting index
        // entries.
        return isPrecached() || isStreamed();
    }

    /**
     * Clamps the request so that a full two-block window fits: with blockTotal 4, block 3 becomes
     * 2, and -1 becomes 0. With blockTotal 1 the target drops to -1 and is then raised to 0. When
     * the window already starts at that block nothing happens. Otherwise direction records the
     * move, and a thread is started only if no loader is active; while loading is true, only
     * targetBlock and direction change.
     */
    private synchronized void seekBlock(int block) {
        if (PatchProxy.proxy(new Object[]{new Integer(block)}, this, changeQuickRedirect, false, 6866, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.targetBlock = block;
        if (this.targetBlock + 2 > this.blockTotal) {
            this.targetBlock = this.blockTotal - 2;
        }
        if (this.targetBlock < 0) {
            this.targetBlock = 0;
        }
        if (this.loadedBlock == this.targetBlock) {
            return;
        }
        if (this.targetBlock > this.loadedBlock) {
            this.direction = 1;
        } else {
            this.direction = 0;
        }
        if (!this.loading) {
            this.loading = true;
            new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6873, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    PageLoader.this.loadPending();
                }
            }).start();
        }
    }

    /**
     * Runs on the thread started by seekBlock. The retry calls readBytes again. A second miss
     * there returns -1, which is passed to listener.write as -2, and pendingLoad is then cleared,
     * so that request is not retried again. A hit may call seekBlock, which starts no thread
     * because loading is still true.
     */
    public synchronized void loadPending() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6867, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // close ran before this thread took the lock, so the flags are cleared and nothing is
        // read.
        if (this.book == null) {
            this.pendingLoad = false;
            this.loading = false;
            return;
        }
        shiftBuffer();
        if (this.pendingLoad) {
            byte[] data = new byte[this.pendingLength];
            int readBytes = readBytes(data, this.pendingOffset, this.pendingLength);
            if (readBytes == -1) {
                readBytes = -2;
            }
            this.listener.write(data, this.pendingOffset, readBytes);
            this.pendingLoad = false;
        }
        this.loading = false;
    }

    /**
     * Moves the window to targetBlock and reuses any block that stays inside it instead of
     * decoding it again. A move by one block copies the kept block to the other half and decodes
     * one new block. A move of two or more decodes both blocks.
     */
    public void shiftBuffer() {
        synchronized (this) {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6868, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (this.loadedBlock == this.targetBlock) {
                return;
            }
            // -1 means nothing is loaded yet, so both halves are decoded starting at targetBlock.
            if (this.loadedBlock == -1) {
                for (int i = this.targetBlock; i < this.targetBlock + 2; i++) {
                    this.book.decodeTextInto(this.buffer, (i - this.targetBlock) * 32768, i);
                }
                this.loadedBlock = this.targetBlock;
                this.bufferLength = 65536;
                // The window is trimmed near the end: with rawLength 100000 and targetBlock 2,
                // bufferLength is 100000 - 65536 = 34464.
                if ((this.targetBlock * 32768) + this.bufferLength > this.book.rawLength) {
                    this.bufferLength = this.book.rawLength - (this.targetBlock * 32768);
                }
                return;
            }
            if (this.targetBlock < this.loadedBlock) {
                int distance = this.loadedBlock - this.targetBlock;
                // blocks still inside the window move towards the end of the buffer
                for (int moved = 0; distance < 2 && moved < 2 - distance; moved++) {
                    System.arraycopy(this.buffer, (1 - distance - moved) * 32768, this.buffer, (1 - moved) * 32768, 32768);
                }
                // Example: a window holding blocks 2 and 3, moved to targetBlock 1, gives distance
                // 1; block 2 moves from offset 0 to 32768 and block 1 is decoded into offset 0.
                int loadCount = distance < 2 ? distance : 2;
                for (int block = this.targetBlock; block < this.targetBlock + loadCount; block++) {
                    this.book.decodeTextInto(this.buffer, (block - this.targetBlock) * 32768, block);
                }
                this.loadedBlock = this.targetBlock;
                this.bufferLength = 65536;
            } else if (this.targetBlock > this.loadedBlock) {
                // firstNewBlock counts past each kept block so that decoding starts after them.
                // Example: loadedBlock 0 and targetBlock 1 move block 1 from offset 32768 to 0,
                // advance firstNewBlock to 2 and decode block 2 into offset 32768.
                int firstNewBlock = this.targetBlock;
                int distance = this.targetBlock - this.loadedBlock;
                int loadCount = distance < 2 ? distance : 2;
                // blocks still inside the window move towards the start of the buffer
                for (int moved = 0; distance < 2 && moved < 2 - distance; moved++) {
                    System.arraycopy(this.buffer, (moved + distance) * 32768, this.buffer, moved * 32768, 32768);
                    firstNewBlock++;
                }
                for (int index = 0; index < loadCount; index++) {
                    this.book.decodeTextInto(this.buffer, ((firstNewBlock - this.targetBlock) + index) * 32768, firstNewBlock + index);
                }
                this.loadedBlock = this.targetBlock;
                this.bufferLength = 65536;
                if ((this.targetBlock * 32768) + this.bufferLength > this.book.rawLength) {
                    this.bufferLength = this.book.rawLength - (this.targetBlock * 32768);
                }
            }
        }
    }


    /**
     * Copies up to length bytes, starting at the content offset, into the front of dest and
     * returns the count. It returns 0 for an offset in the last two bytes or beyond, a negative
     * offset, or a length over one block. A request outside the loaded window returns -1 after
     * scheduling a load, and the data later reaches the listener from loadPending.
     */
    @Override
    public synchronized int readBytes(byte[] dest, int offset, int length) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dest, new Integer(offset), new Integer(length)}, this, changeQuickRedirect, false, 6869, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (offset >= this.book.rawLength - 2 || offset < 0 || length > 32768) {
            return 0;
        }
        // Example: offset 40000 with loadedBlock 0 is block 1 at blockOffset 7232, so start is
        // 32768 + 7232 = 40000.
        int block = offset / 32768;
        int blockOffset = offset % 32768;
        if (this.loadedBlock >= 0 && this.loadedBlock < this.blockTotal && block >= this.loadedBlock && block < this.loadedBlock + this.windowSize) {
            int start = ((block - this.loadedBlock) * 32768) + blockOffset;
            if (start + length > this.bufferLength) {
                // at the end of the file the rest is returned, otherwise nothing
                if ((this.loadedBlock * 32768) + this.bufferLength >= this.book.rawLength) {
                    length = this.bufferLength - start;
                } else {
                    length = 0;
                }
            }
            System.arraycopy(this.buffer, start, dest, 0, length);
            // A hit may start loading the next block in the current direction.
            prefetchNeighbor(start, length);
            return length;
        }
        scheduleLoad(block, offset, length);
        return -1;
    }

    /**
     * Prefetches when a read lands in the outer third of the window on the side of travel. With
     * the full 65536-byte buffer, a forward read starting past 43690 seeks loadedBlock + 1. A
     * backward read starting below 21845 seeks loadedBlock - 1.
     */
    private synchronized void prefetchNeighbor(int position, int length) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Integer(length)}, this, changeQuickRedirect, false, 6870, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.direction == 0 && position < this.bufferLength / 3) {
            seekBlock(this.loadedBlock - 1);
        } else if (this.direction == 1 && position > (this.bufferLength * 2) / 3) {
            seekBlock(this.loadedBlock + 1);
        }
    }

    /**
     * Only one request is remembered: a later miss before the loader runs overwrites the earlier
     * offset and length.
     */
    private void scheduleLoad(int block, int offset, int length) {
        if (PatchProxy.proxy(new Object[]{new Integer(block), new Integer(offset), new Integer(length)}, this, changeQuickRedirect, false, 6871, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.pendingLoad = true;
        this.pendingOffset = offset;
        this.pendingLength = length;
        seekBlock(block);
    }

    /**
     * Passes the decoded image through Bitmap.createBitmap. When decodeByteArray returns null for
     * unreadable data, createBitmap throws, and that throw, like any other, ends in null.
     */
    private Bitmap decodeBitmap(byte[] data, int offset, int length) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, new Integer(offset), new Integer(length)}, this, changeQuickRedirect, false, 6872, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        try {
            return Bitmap.createBitmap(BitmapFactory.decodeByteArray(data, offset, length));
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
