/*
 * Keeps rendered pages of one book in a ring of 15360 slots, along with a map of ChapterPage
 * records that say which run of slots holds which chapter part: prologue (-1), body (0) or
 * epilogue (1). open clears everything and starts a thread running loadTask, and refill starts the
 * same task once the read position nears an edge. Holding the lock, loadTask fills backward from
 * firstIndex by up to blockSize pages, fills forward from lastIndex, and then reports to the
 * callback. Readers move currentIndex and fetch copies of pages; none of the navigation methods
 * take the lock.
 */
package com.tallatix.android.ui.view.reader.buffer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.advert.ChapterPage;
import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.error.ReaderException;
import com.tallatix.android.ui.view.reader.error.ReaderTextException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 缓冲加载缓冲区
 */
public class PageBuffer {
    /**
     * Passed to every PatchProxy.proxy call below. When that call reports isSupported, the method
     * returns at once, with the proxy's result if it has one, instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The buffer capacity.
     */
    private final int capacity = 1024 * 15;
    /**
     * The block size.
     */
    private final int blockSize = 1024 * 5;
    /**
     * The pages list.
     */
    private PageElement[] pages = null;
    /**
     * The chapters map.
     */
    private HashMap<String, ChapterPage> chapters = null;
    /**
     * Book whose chapter files loadText looks up under StoragePaths.booksDir.
     */
    private String bookId = "";
    /**
     * The cached pages count.
     */
    private int cachedCount = 0;
    /**
     * The first page index.
     */
    private int firstIndex = 0;
    /**
     * The last page index.
     */
    private int lastIndex = 0;
    /**
     * The current page index.
     */
    private int currentIndex = 0;
    /**
     * The read start position
     */
    private int readStart = 0;
    /**
     * The remaining.
     */
    private int remaining = 0;
    /**
     * The write index.
     */
    private int writeIndex = 0;
    /**
     * The callback object.
     */
    private CallBackInterface callBack = null;
    /**
     * The loading lock.
     */
    private final byte[] lock = new byte[0];
    /**
     * The load state.
     */
    private boolean running = false;
    /**
     * The loading task.
     */
    private Runnable loadTask = null;
    /**
     * Chapter, offset and part type that readBackward/readForward are working on right now; on
     * failure loadTask copies them into the exception with setRange.
     */
    private int loadChapterNum = 0;
    private int loadOffset = 0;
    private int loadType = 0;
    /**
     * Start point for the next backward or forward read. open sets it, and so do prepareBackward
     * and prepareForward, from the chapter at an edge of the ring.
     */
    private int chapterNum = 0;
    private int chapterOffset = 0;
    private int chapterType = 0;

    /**
     * Instantiates a new page buffer.
     */
    public PageBuffer() {
        // The ring is allocated once and then reused by every open, which only nulls its slots.
        pages = new PageElement[capacity];
        chapters = new HashMap<>();
        initLoader();
    }

    /**
     * Open.
     *
     * @param bookId   the book id
     * @param data     not used
     * @param num      the chapter num
     * @param offset   the offset
     * @param flag_btn whether to start at the chapter end page
     * @param cb       the CallBack
     */
    public void open(String bookId, String data, int num, int offset, boolean flag_btn, CallBackInterface cb) {
        if (PatchProxy.proxy(new Object[]{bookId, data, new Integer(num), new Integer(offset), new Byte(flag_btn ? (byte) 1 : (byte) 0), cb}, this, changeQuickRedirect, false, 6715, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // The whole reset runs under the lock, and the thread is started inside it, so loadTask's
        // run cannot enter its own synchronized block until the reset is complete.
        synchronized (lock) {
            this.bookId = bookId;
            this.chapterNum = num;
            this.chapterOffset = offset;
            this.chapterType = 0;
            this.callBack = cb;
            // Both the ring and the chapter map are cleared, so nothing from the previous book or
            // position is left for findChapter to match.
            chapters.clear();
            for (int i = 0; i < capacity; i++) {
                pages[i] = null;
            }
            cachedCount = 0;
            // -1 marks an empty range. With first and last both -1, every slot fails the range
            // test in the page getters, so they return null until the load writes.
            firstIndex = -1;
            lastIndex = -1;
            // readStart is 5120 and the first backward write goes to slot 5119. Backward pages
            // then fill down from 5119, lastIndex stays at 5119, and forward pages start at slot
            // 5120, so the requested offset lands at readStart.
            readStart = blockSize;
            writeIndex = blockSize - 1;
            // Starts from the chapter's epilogue part (type 1) at offset 0. The backward pass then
            // reads this chapter's body, and the forward pass reads the epilogue.
            if (flag_btn) {
                chapterType = 1;
                chapterOffset = 0;
            }
            // running is set before the thread starts, so a refill made in between returns without
            // starting a second load.
            running = true;
            Thread thread = new Thread(loadTask);
            thread.start();
        }
    }

    /**
     * Refill page of buffer
     */
    public void refill() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6716, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // running is read first without the lock so that a call made during a load returns at
        // once; the buffer is only prepared under the lock that loadTask holds.
        if (!running) {
            synchronized (lock) {
                // The prepare calls only decide whether there is anything to load. loadTask calls
                // both again under the lock and uses its own results. prepareForward is tried only
                // when no backward room is found, so flag |= here acts like a plain assignment.
                boolean flag = prepareBackward();
                if (!flag) {
                    flag |= prepareForward();
                }
                if (flag) {
                    // Checked again under the lock, because running may have changed since the
                    // unlocked read above.
                    if (!running) {
                        running = true;
                        Thread thread = new Thread(loadTask);
                        thread.start();
                    }
                }
            }
        }
    }

    /**
     * Inits the loader.
     */
    private void initLoader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6717, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs on a fresh thread for each open or refill. Because it holds the lock for the whole
        // load, later open or refill calls block until it ends.
        loadTask = new Runnable() {
            // The anonymous Runnable has its own redirect field for its own PatchProxy call.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6738, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                synchronized (lock) {
                    running = true;
                    try {
                        // The backward pass runs first because prepareForward reads the
                        // cachedCount and lastIndex that readBackward leaves behind.
                        boolean flag = prepareBackward();
                        if (flag) {
                            try {
                                readBackward();
                            } catch (Exception e) {
                                if (e instanceof ReaderException) {
                                    throw e;
                                } else {
                                    // Any other failure of the backward pass is wrapped with code
                                    // 0, and forward failures below get code 2, so the callback
                                    // can tell which side failed.
                                    throw new ReaderException("readBace exception", 0);
                                }
                            }
                        }
                        flag = prepareForward();
                        if (flag) {
                            try {
                                readForward();
                            } catch (Exception e) {
                                if (e instanceof ReaderException) {
                                    throw e;
                                } else {
                                    throw new ReaderException("readForward exception", 2);
                                }
                            }
                        }
                        // A null argument signals success. In the catch below, the callback gets
                        // the exception instead.
                        if (callBack != null) {
                            callBack.callBack(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!(e instanceof ReaderException)) {
                            e = new ReaderException("buffer exception");
                        }
                        ((ReaderException) e).setRange(loadChapterNum, loadOffset, loadType);
                        if (callBack != null) {
                            callBack.callBack(e);
                        }
                    } finally {
                        // The callback is cleared after one report, so loads started later by
                        // refill report to no one unless open supplies a new callback.
                        callBack = null;
                        running = false;
                    }
                }
            }
        };
    }

    /**
     * Prepare backward.
     *
     * @return true, if prepare backward
     */
    private boolean prepareBackward() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6718, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // When the ring is empty, backward reading gets a full block of 5120 pages written down
        // from slot 5119.
        if (cachedCount == 0) {
            writeIndex = blockSize - 1;
            remaining = blockSize;
        } else {
            // count is the number of cached pages behind readStart. For example, readStart 5120
            // and firstIndex 3000 give count 2120, so remaining becomes 3000 and writing starts at
            // slot 2999.
            int count = wrapIndex(readStart - firstIndex);
            if (count < blockSize) {
                writeIndex = wrapIndex(firstIndex - 1);
                remaining = blockSize - count;
                // The backward read restarts from the chapter part at the front of the ring. Its
                // chapterOffset is that part's first buffered page, so readBackward loads only
                // pages before it.
                ChapterInfo info = findChapter(firstIndex);
                chapterNum = info.getChapterNum();
                chapterOffset = info.getChapterOffset();
                chapterType = info.getChapterType();
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Read Backward.
     *
     * @throws Exception the exception
     */
    private void readBackward() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6719, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Walks back through the chapter parts one file at a time, writing pages at decreasing
        // slots. Only the first file starts mid-part at loadOffset; loadOffset is reset to 0 at
        // the end of each pass, so every later file is read from its end.
        ChapterPage mChapter = null;
        PageElement[] elements = null;
        String data = null;
        loadChapterNum = chapterNum;
        loadOffset = chapterOffset;
        loadType = chapterType;

        while (remaining > 0) {
            // Body at offset 0: the previous part is this chapter's prologue if that file exists.
            // Otherwise it is the previous chapter's epilogue, or that chapter's body if it has no
            // epilogue.
            if (loadType == 0) {
                // 读取正文
                if (loadOffset == 0) {
                    data = loadText(loadChapterNum, -1);
                    if (data != null) {
                        // load pro data
                        loadType = -1;
                    } else {
                        loadChapterNum--;
                        data = loadText(loadChapterNum, 0);
                        if (data != null) {
                            String data_e = loadText(loadChapterNum, 1);
                            if (data_e != null) {
                                // load epi data
                                loadType = 1;
                                data = data_e;
                            } else {
                                // load common data
                                loadType = 0;
                            }
                        }
                    }
                } else {
                    // Body with a nonzero offset: the same body file is read again, ending just
                    // before the offset.
                    data = loadText(loadChapterNum, 0);
                    loadType = 0;
                }
            } else if (loadType == 1) {
                // 读取章尾
                if (loadOffset == 0) {
                    data = loadText(loadChapterNum, 0);
                    if (data != null) {
                        // load common data
                        loadType = 0;
                    } else {
                        break;
                    }
                } else {
                    data = loadText(loadChapterNum, 1);
                    // load epi data
                    loadType = 1;
                }
            } else if (loadType == -1) {
                // 读取章头
                if (loadOffset == 0) {
                    loadChapterNum--;
                    // load common data
                    data = loadText(loadChapterNum, 0);
                    if (data != null) {
                        // load common data
                        String data_e = loadText(loadChapterNum, 1);
                        if (data_e != null) {
                            // load epi data
                            loadType = 1;
                            data = data_e;
                        } else {
                            // load common data
                            loadType = 0;
                        }
                    } else {
                        break;
                    }
                } else {
                    // load pro data
                    data = loadText(loadChapterNum, -1);
                    loadType = -1;
                }
            }
            if (data != null && data.length() > 0) {
                ChapterLoader plugin = null;
                try {
                    plugin = createPlugin(loadChapterNum, data);
                    if (plugin != null) {
                        // The final argument 1 is passed only by the backward reader; readForward
                        // passes 0. remaining and loadOffset are handed to the plugin along with
                        // the file path.
                        plugin.configure(data, remaining, loadOffset, 1);
                        elements = plugin.loadPages();
                    } else {
                        throw new ReaderException("get readPlugin error :" + data, 0);
                    }
                    if (elements != null) {
                        // createChapter returns a copy of the existing record for this part, if
                        // there is one, so the new pages extend it. The copy is written back with
                        // put after the loop.
                        mChapter = createChapter(loadChapterNum, loadType);
                        if (mChapter == null) {
                            // A record not yet in the map is built from the directory with an
                            // empty range. The -1 values make the loop below set its slots and
                            // offset on the first page. If the chapter is not in the directory,
                            // the read ends quietly.
                            ChapterInfo info = new ChapterDirectoryDao().getChapter(bookId, loadChapterNum);
                            if (info == null) {
                                return;
                            }
                            mChapter = new ChapterPage(info);
                            mChapter.setChapterType(loadType);
                            mChapter.setSize(plugin.getChapterSize());
                            mChapter.setLength(0);
                            mChapter.setIndex(-1);
                            mChapter.setStartPosition(-1);
                            mChapter.setChapterOffset(-1);
                        }
                        ChapterPage lastPage = null;
                        // Elements are written last to first at decreasing slots, so the part's
                        // pages stay in reading order in the ring.
                        for (int i = elements.length - 1; i >= 0; i--) {
                            // An occupied slot here is the tail end of the ring being overwritten.
                            // The part that owns it loses its last slot, which is getStartPosition
                            // (used by containsIndex as the range end).
                            if (pages[writeIndex] != null) {
                                if (containsIndex(writeIndex, mChapter)) {
                                    mChapter.setLength(mChapter.getLength() - 1);
                                    mChapter.setStartPosition(wrapIndex(mChapter.getStartPosition() - 1));
                                } else {
                                    if (lastPage == null) {
                                        // findChapter returns a copy, so the changed lastPage must
                                        // be put back into the map after the loop. Once it shrinks
                                        // to zero it is removed instead, and the next overwrite
                                        // looks up the following part.
                                        lastPage = findChapter(writeIndex);
                                    }
                                    lastPage.setLength(lastPage.getLength() - 1);
                                    lastPage.setStartPosition(wrapIndex(lastPage.getStartPosition() - 1));
                                    if (lastPage.getLength() == 0) {
                                        chapters.remove(lastPage.getKey());
                                        lastPage = null;
                                    }
                                }
                            }
                            mChapter.setLength(mChapter.getLength() + 1);
                            // getIndex holds the part's first slot, so writing backward moves it
                            // down on every page.
                            mChapter.setIndex(writeIndex);
                            int pos = mChapter.getChapterOffset();
                            // The first new page of a part gets the offset of the page before the
                            // start. That is the last page (size-1) when reading from the end, or
                            // loadOffset-1. For example, size 12 read from its end gives offsets
                            // 11 down to 0 over 12 pages.
                            if (-1 == pos) {
                                if (loadOffset == 0) {
                                    pos = mChapter.getSize() - 1;
                                    mChapter.setChapterOffset(pos);
                                } else {
                                    pos = loadOffset - 1;
                                    mChapter.setChapterOffset(pos);
                                }
                            } else {
                                pos--;
                                mChapter.setChapterOffset(pos);
                            }
                            if (-1 == mChapter.getStartPosition()) {
                                mChapter.setStartPosition(writeIndex);
                            }

                            // When firstIndex catches up with lastIndex the ring is full, so
                            // lastIndex steps back over the slot just overwritten.
                            firstIndex = writeIndex;
                            if (-1 == lastIndex) {
                                lastIndex = writeIndex;
                            } else if (lastIndex == firstIndex) {
                                lastIndex = wrapIndex(lastIndex - 1);
                            }
                            pages[writeIndex] = elements[i];
                            writeIndex = wrapIndex(writeIndex - 1);
                        }
                        remaining -= elements.length;
                        // cachedCount only counts up to the capacity. A full ring keeps it at
                        // 15360 while overwriting.
                        if (cachedCount < capacity) {
                            cachedCount += elements.length;
                        }
                        if (cachedCount > capacity) {
                            cachedCount = capacity;
                        }
                        chapters.put(mChapter.getKey(), mChapter);
                        if (lastPage != null) {
                            chapters.put(lastPage.getKey(), lastPage);
                        }
                    } else {
                        // none data
                        if (loadType == 0) {
                            return;
                        } else {
                            FileUtils.deleteRecursive(data);
                            if (loadOffset != 0) {
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures follow the same rule: a body rethrows, and a prologue or epilogue
                    // deletes its file and rethrows only when loadOffset is nonzero.
                    if (loadType == 0) {
                        throw e;
                    } else {
                        FileUtils.deleteRecursive(data);
                    }
                    if (loadOffset != 0) {
                        throw e;
                    }
                }
            } else {// load data error.
                break;
            }
            loadOffset = 0;
        }
    }

    /**
     * Load data.
     *
     * @param chapterNum the chap num
     * @param type       the page type
     * @return the file path, or null
     */
    private String loadText(int chapterNum, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chapterNum, type}, this, changeQuickRedirect, false, 6720, new Class[]{Integer.TYPE, Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String path = null;
        // Types map to file suffixes: -1 is _p.TDAZ, 1 is _e.TDAZ, and 0 is .TDZ with .txt as a
        // fallback. The result is whatever findCacheFile returns for that name, and callers treat
        // null as a missing part.
        switch (type) {

            case -1:
                path = FileUtils.findCacheFile(StoragePaths.booksDir + bookId + "/"
                        + bookId + "_" + chapterNum + "_p.TDAZ");
                break;
            case 0:
                // A body is looked up only when the directory lists the chapter for the current
                // user, so the body type returns null without that entry even if a file is
                // present.
                if (new ChapterDirectoryDao().hasChapter(bookId, chapterNum, ApplicationData.instance.getDataManager().getCurrentUser().getUsername())) {
                    path = FileUtils.findCacheFile(StoragePaths.booksDir + bookId + "/"
                            + bookId + "_" + chapterNum + ".TDZ");
                    if (path == null) {
                        path = FileUtils.findCacheFile(StoragePaths.booksDir + bookId + "/"
                                + bookId + "_" + chapterNum + ".txt");
                    }
                }
                break;
            case 1:
                path = FileUtils.findCacheFile(StoragePaths.booksDir + bookId + "/"
                        + bookId + "_" + chapterNum + "_e.TDAZ");
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Creates the plugin.
     *
     * @param chapNum the chap num
     * @param data    the data
     * @return the chapter loader
     */
    private ChapterLoader createPlugin(int chapNum, String data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chapNum, data}, this, changeQuickRedirect, false, 6721, new Class[]{Integer.TYPE, String.class}, ChapterLoader.class);
        if (proxyResult.isSupported) {
            return (ChapterLoader) proxyResult.result;
        }
        ChapterLoader plugin = null;
        ChapterInfo mChapter = new ChapterDirectoryDao().getChapter(bookId, chapNum);
        // The loader is chosen by the file's suffix. A TDAZ part gets the chapter name, or an
        // empty title when the directory has no entry. Any other suffix yields null, which both
        // readers turn into a ReaderException.
        if (data != null && data.length() > 0) {
            if (data.endsWith(".TDAZ")) {
                String chapTitle;
                if (mChapter != null) {
                    chapTitle = mChapter.getChapterName();
                } else {
                    chapTitle = "";
                }
                plugin = new XmlChapterLoader(chapTitle);
            } else if (data.endsWith(".TDZ")) {
                plugin = new GzipChapterLoader(mChapter);
            } else if (data.endsWith(".txt")) {
                plugin = new GzipTextLoader();
            }
        }
        return plugin;
    }

    /**
     * Prepare forward.
     *
     * @return true, if prepare forward
     */
    private boolean prepareForward() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6722, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // After an empty backward pass, forward pages start at slot 5120 and may fill the other
        // 10240 slots.
        if (cachedCount == 0) {
            writeIndex = blockSize;
            remaining = capacity - blockSize;
        } else if (cachedCount <= capacity - blockSize) {
            writeIndex = wrapIndex(lastIndex + 1);
            remaining = capacity - cachedCount;
            ChapterPage page = findChapter(lastIndex);
            chapterNum = page.getChapterNum();
            chapterOffset = page.getChapterOffset() + page.getLength();
            chapterType = page.getChapterType();
            return true;
        } else {
            // When the ring holds more than 10240 pages, a refill happens only once 10240 or more
            // pages lie behind readStart. For example, a full ring (15360) with count 11000 gives
            // remaining 11000 + 7680 - 15360 + 1 = 3321, and those pages overwrite the oldest
            // ones.
            int count = wrapIndex(readStart - firstIndex);
            if (count >= capacity - blockSize) {
                writeIndex = wrapIndex(lastIndex + 1);
                remaining = count + 7680 - cachedCount + 1;
                ChapterPage page = findChapter(lastIndex);
                chapterNum = page.getChapterNum();
                chapterOffset = page.getChapterOffset() + page.getLength();
                chapterType = page.getChapterType();
                return true;
            } else {
                // Otherwise a ring that is not yet full is topped up to capacity, and a full one
                // needs no forward load.
                if (cachedCount != capacity) {
                    writeIndex = wrapIndex(lastIndex + 1);
                    remaining = capacity - cachedCount;
                    ChapterPage page = findChapter(lastIndex);
                    chapterNum = page.getChapterNum();
                    chapterOffset = page.getChapterOffset() + page.getLength();
                    chapterType = page.getChapterType();
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Read forward.
     *
     * @throws Exception the exception
     */
    private void readForward() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6723, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ChapterPage page = null;
        ChapterInfo mChapter = null;
        PageElement[] pageElements = null;
        // Chapter number 0 is read forward as chapter 1.
        int chapNum = chapterNum == 0 ? 1 : chapterNum;
        String data = null;
        loadChapterNum = chapNum;
        loadOffset = chapterOffset;
        loadType = chapterType;
        while (remaining > 0) {
            // Each pass reads the file for the current part type. A missing file ends the loop
            // through the else branch below.
            data = loadText(loadChapterNum, loadType);
            if (data != null && data.length() > 0) {
                ChapterLoader plugin = null;
                try {
                    plugin = createPlugin(loadChapterNum, data);
                    if (plugin != null) {
                        plugin.configure(data, remaining, loadOffset, 0);
                        int mChapSize1 = plugin.getChapterSize();
                        if (mChapSize1 != 0) {
                            // If loadOffset is at or past the end of the part, nothing is read on
                            // this pass and the loop moves on to the next part. For example, a
                            // 20-page body whose pages are all buffered resumes at offset 20, so
                            // the epilogue or next chapter comes next.
                            if (loadOffset < mChapSize1) {
                                pageElements = plugin.loadPages();
                                if (pageElements != null) {
                                    page = createChapter(loadChapterNum, loadType);
                                    if (page == null) {
                                        mChapter = new ChapterDirectoryDao().getChapter(bookId, loadChapterNum);
                                        if (mChapter == null) {
                                            return;
                                        }
                                        page = new ChapterPage(mChapter);
                                        page.setChapterType(loadType);
                                        page.setSize(plugin.getChapterSize());
                                        page.setLength(0);
                                        page.setIndex(-1);
                                        page.setStartPosition(-1);
                                        page.setChapterOffset(-1);
                                    }
                                    // load page data
                                    ChapterPage lastPage = null;
                                    for (int i = 0; i < pageElements.length; i++) {
                                        // An occupied slot here is the front of the ring being
                                        // overwritten, so its owner loses its first slot. Its
                                        // getIndex moves up by one and its chapterOffset rises by
                                        // one to match.
                                        if (pages[writeIndex] != null) {
                                            if (containsIndex(writeIndex, page)) {
                                                page.setLength(page.getLength() - 1);
                                                page.setIndex(wrapIndex(page.getIndex() + 1));
                                                page.setChapterOffset(page.getChapterOffset() + 1);
                                            } else {
                                                if (lastPage == null) {
                                                    lastPage = findChapter(writeIndex);
                                                }
                                                lastPage.setLength(lastPage.getLength() - 1);
                                                lastPage.setIndex(wrapIndex(lastPage.getIndex() + 1));
                                                lastPage.setChapterOffset(lastPage.getChapterOffset() + 1);
                                                if (lastPage.getLength() == 0) {
                                                    chapters.remove(lastPage.getKey());
                                                    lastPage = null;
                                                }
                                            }
                                        }
                                        page.setLength(page.getLength() + 1);
                                        // Writing forward, getStartPosition (the range end for
                                        // containsIndex) follows each new slot. getIndex and
                                        // chapterOffset are set only for the part's first page.
                                        page.setStartPosition(writeIndex);
                                        if (-1 == page.getChapterOffset()) {
                                            page.setChapterOffset(loadOffset);
                                        }
                                        if (-1 == page.getIndex()) {
                                            page.setIndex(writeIndex);
                                        }
                                        // When lastIndex reaches firstIndex the ring has wrapped,
                                        // so the front moves up past the slot just overwritten.
                                        lastIndex = writeIndex;
                                        if (-1 == firstIndex) {
                                            firstIndex = writeIndex;
                                        } else if (lastIndex == firstIndex) {
                                            firstIndex = wrapIndex(firstIndex + 1);
                                        }
                                        pages[writeIndex] = pageElements[i];
                                        writeIndex = wrapIndex(writeIndex + 1);
                                    }
                                    remaining -= pageElements.length;

                                    // buffer data
                                    if (cachedCount < capacity) {
                                        cachedCount += pageElements.length;
                                    }
                                    if (cachedCount > capacity) {
                                        cachedCount = capacity;
                                    }

                                    // buffer chapter
                                    chapters.put(page.getKey(), page);
                                    if (lastPage != null) {
                                        chapters.put(lastPage.getKey(), lastPage);
                                    }
                                } else {
                                    // none data
                                    if (loadType == 0) {
                                        return;
                                    } else {
                                        FileUtils.deleteRecursive(data);
                                        if (loadOffset != 0) {
                                            return;
                                        }
                                    }
                                }
                            }
                        } else {
                            throw new ReaderException("size is zero :" + data, 2);
                        }
                    } else {
                        throw new ReaderException("get readPlugin exception : " + data, 2);
                    }
                } catch (Exception e) {
                    // A body error is rethrown. A prologue or epilogue error deletes that file,
                    // and the read continues with the next part unless this was the first,
                    // offset-based file.
                    if (loadType == 0) {
                        throw e;
                    } else {
                        FileUtils.deleteRecursive(data);
                    }
                    if (loadOffset != 0) {
                        throw e;
                    }
                }
            } else {// load data error.
                break;
            }
            // Later files are read from their first page.
            loadOffset = 0;
            if (remaining > 0) {
                // After a body comes this chapter's epilogue if it exists, or else the next
                // chapter, which must have a body. The next chapter opens with its prologue if one
                // exists. The lookups here only test that the file exists; the top of the loop
                // loads it again.
                if (loadType == 0) {
                    data = loadText(loadChapterNum, 1);
                    if (data != null) {
                        // load epilogue data
                        loadType = 1;
                    } else {
                        loadChapterNum++;
                        data = loadText(loadChapterNum, 0);
                        if (data != null) {
                            data = loadText(loadChapterNum, -1);
                            if (data != null) {
                                // load prologue data
                                loadType = -1;
                            } else {
                                // load common data
                                loadType = 0;
                            }
                        } else {
                            break;
                        }
                    }
                } else if (loadType == 1) {
                    loadChapterNum++;
                    data = loadText(loadChapterNum, 0);
                    if (data != null) {
                        data = loadText(loadChapterNum, -1);
                        if (data != null) {
                            // load prologue data
                            loadType = -1;
                        } else {
                            // load common data
                            loadType = 0;
                        }
                    } else {
                        break;
                    }
                } else if (loadType == -1) {
                    // load common data
                    loadType = 0;
                }
            }
        }
    }

    /**
     * Gets the the current page.
     *
     * @return the the current page
     */
    public PageElement getCurrentPage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6724, new Class[0], PageElement.class);
        if (proxyResult.isSupported) {
            return (PageElement) proxyResult.result;
        }
        // When firstIndex <= lastIndex the valid slots are one run. Otherwise the range wraps, and
        // a slot is valid if it is >= firstIndex or <= lastIndex. For example, with first 15000
        // and last 200, slot 10000 gives null.
        if ((firstIndex <= lastIndex && (currentIndex < firstIndex || currentIndex > lastIndex))
                || (firstIndex > lastIndex && (currentIndex < firstIndex && currentIndex > lastIndex))) {
            return null;
        }
        PageElement data = pages[currentIndex];
        // A copy made with copy() is returned rather than the stored element.
        return data.copy();
    }

    /**
     * Gets the next page.
     *
     * @return the next page
     */
    public PageElement getNextPage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6725, new Class[0], PageElement.class);
        if (proxyResult.isSupported) {
            return (PageElement) proxyResult.result;
        }
        // Uses the same range test as getCurrentPage, so at the last buffered page this returns
        // null.
        int nextIndex = wrapIndex(currentIndex + 1);
        if ((firstIndex <= lastIndex && (nextIndex < firstIndex || nextIndex > lastIndex))
                || (firstIndex > lastIndex && (nextIndex < firstIndex && nextIndex > lastIndex))) {
            return null;
        }
        PageElement data = pages[nextIndex];
        return data.copy();
    }

    /**
     * Gets the previous page.
     *
     * @return the previous page
     */
    public PageElement getPrevPage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6726, new Class[0], PageElement.class);
        if (proxyResult.isSupported) {
            return (PageElement) proxyResult.result;
        }
        int prevIndex = wrapIndex(currentIndex - 1);
        if ((firstIndex <= lastIndex && (prevIndex < firstIndex || prevIndex > lastIndex))
                || (firstIndex > lastIndex && (prevIndex < firstIndex && prevIndex > lastIndex))) {
            return null;
        }
        PageElement data = pages[prevIndex];
        return data.copy();
    }

    /**
     * Move next.
     */
    public void moveNext() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6727, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No range check is made here; getNextPage returning null is how callers can tell they are
        // at an edge.
        currentIndex = wrapIndex(currentIndex + 1);
    }

    /**
     * Move prev.
     */
    public void movePrev() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6728, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        currentIndex = wrapIndex(currentIndex - 1);
    }

    /**
     * Gets the current page index.
     *
     * @return the current page index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Sets the current page index.
     *
     * @param offset the new current page index
     */
    public void setCurrentIndex(int offset) {
        // The value is not wrapped, so it must already be in 0..15359 for the page getters to
        // index the ring.
        currentIndex = offset;
    }

    /**
     * Seek to.
     *
     * @param chapter the chapter with the target offset
     */
    public void seekTo(ChapterInfo chapter) throws Exception {
        if (PatchProxy.proxy(new Object[]{chapter}, this, changeQuickRedirect, false, 6729, new Class[]{ChapterInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Seeks only within buffered pages: the target offset must fall inside the part's range,
        // [chapterOffset, chapterOffset+length). For example, a part at slot 15350 starting at
        // offset 4 puts offset 20 at 15350+16, which wraps to slot 6. Otherwise
        // ReaderTextException is thrown.
        ChapterPage mChapter = chapters.get(chapter.getKey());
        int ofs = chapter.getChapterOffset();
        if (mChapter != null && mChapter.getChapterOffset() <= ofs && mChapter.getChapterOffset() + mChapter.getLength() > ofs) {
            int pos = mChapter.getIndex() + (ofs - mChapter.getChapterOffset());
            currentIndex = wrapIndex(pos);
        } else {
            throw new ReaderTextException();
        }
    }

    /**
     * Seek to backward.
     *
     * @param chapter the chapter with the target offset
     */
    public void seekBack(ChapterInfo chapter) throws Exception {
        if (PatchProxy.proxy(new Object[]{chapter}, this, changeQuickRedirect, false, 6730, new Class[]{ChapterInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Chapter number 0 is replaced by chapter 1 at offset 0 from the directory. If that
        // chapter is missing, readStart is left as it was.
        if (chapter.getChapterNum() == 0) {
            chapter = new ChapterDirectoryDao().getChapter(chapter.getBookID(), 1);
            if (chapter == null) {
                return;
            }
            chapter.setChapterOffset(0);
        }
        ChapterPage mChapter = chapters.get(chapter.getKey());
        int ofs = chapter.getChapterOffset();
        if (mChapter != null && mChapter.getChapterOffset() <= ofs && mChapter.getChapterOffset() + mChapter.getLength() > ofs) {
            int pos = mChapter.getIndex() + (ofs - mChapter.getChapterOffset());
            // Only readStart moves, not currentIndex. prepareBackward and prepareForward then
            // measure how many pages lie behind this slot to decide what to reload.
            readStart = wrapIndex(pos);
        } else {
            throw new ReaderTextException();
        }
    }

    /**
     * Find chapter.
     *
     * @param index the index
     * @return the chapter info
     */
    public ChapterPage findChapter(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 6731, new Class[]{Integer.TYPE}, ChapterPage.class);
        if (proxyResult.isSupported) {
            return (ChapterPage) proxyResult.result;
        }
        ChapterPage result = null;
        // Slots outside the ring or empty slots give null without a search. Otherwise the map is
        // scanned until the first part whose range contains the slot, and a copy of that part is
        // returned.
        if (index >= 0 && index < capacity && pages[index] != null) {
            boolean flag = true;
            for (Iterator<Map.Entry<String, ChapterPage>> i = chapters.entrySet()
                    .iterator(); i.hasNext() && flag; ) {
                Map.Entry<String, ChapterPage> entry = i.next();
                ChapterPage tmp_chapter = entry.getValue();
                if (containsIndex(index, tmp_chapter)) {
                    result = tmp_chapter == null ? null : new ChapterPage(tmp_chapter);
                    flag = false;
                }
            }
        }
        return result;
    }

    /**
     * Gets the offset.
     *
     * @param index   the index
     * @param chapter the chapter
     * @return the offset
     */
    public int getOffset(int index, ChapterPage chapter) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index, chapter}, this, changeQuickRedirect, false, 6732, new Class[]{Integer.TYPE, ChapterPage.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (chapter == null) {
            chapter = findChapter(index);
        }
        // The offset is the part's first offset plus the wrapped distance from its first slot. For
        // example, slot 5 in a part starting at slot 15358 with offset 0 gives wrapIndex(-15353) =
        // 7.
        return chapter.getChapterOffset() + wrapIndex(index - chapter.getIndex());
    }

    /**
     * Gets the index of.
     *
     * @param offset  the offset
     * @param chapter the chapter
     * @return the index of
     */
    public int getIndexOf(int offset, ChapterInfo chapter) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{offset, chapter}, this, changeQuickRedirect, false, 6733, new Class[]{Integer.TYPE, ChapterInfo.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int index = -1;
        if (chapter != null) {
            ChapterPage mChapter = null;
            if (chapter instanceof ChapterPage) {
                mChapter = (ChapterPage) chapter;
            } else {
                // A plain ChapterInfo is resolved through createChapter to the buffered record for
                // that chapter and type. The slot is then computed as in seekTo, without a range
                // check.
                mChapter = createChapter(chapter.getChapterNum(), chapter
                        .getChapterType());
            }
            index = wrapIndex(mChapter.getIndex() + (offset - mChapter.getChapterOffset()));
        }
        return index;
    }

    /**
     * Contains index.
     *
     * @param index   the index
     * @param chapter the chapter
     * @return true, if contains index
     */
    private boolean containsIndex(int index, ChapterPage chapter) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index, chapter}, this, changeQuickRedirect, false, 6734, new Class[]{Integer.TYPE, ChapterPage.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (chapter != null) {
            // start is the first slot and end is the last. When end < start the range wraps past
            // the ring's end. For example, start 15350 and end 10 contain slots 3 and 15355 but
            // not 100.
            int start = chapter.getIndex(), end = chapter.getStartPosition();
            return end >= start ? (index >= start && index <= end)
                    : (index >= start || index <= end);
        } else {
            return false;
        }
    }

    /**
     * Creates the chapter.
     *
     * @param chapNum  the chap num
     * @param chapType the type
     * @return the chapter info
     */
    public ChapterPage createChapter(int chapNum, int chapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chapNum, chapType}, this, changeQuickRedirect, false, 6735, new Class[]{Integer.TYPE, Integer.TYPE}, ChapterPage.class);
        if (proxyResult.isSupported) {
            return (ChapterPage) proxyResult.result;
        }
        ChapterPage info = new ChapterPage();
        // Chapter number 0 and types 2 and 3 get new records that are never looked up in the map.
        // Every other type returns a copy of the buffered record, or null when that part is not
        // buffered.
        if (chapNum == 0) {
            info.setChapterNum(chapNum);
            info.setChapterType(1);
            return info;
        }
        if (chapType == 2) {
            ChapterPage freshPage = new ChapterPage();
            freshPage.setChapterNum(chapNum);
            freshPage.setChapterType(2);
            return freshPage;
        } else if (chapType == 3) {
            ChapterPage freshPage = new ChapterPage();
            freshPage.setChapterNum(chapNum);
            freshPage.setChapterType(3);
            return freshPage;
        } else {
            info.setChapterNum(chapNum);
            info.setChapterType(chapType);
            ChapterPage mChapter = chapters.get(info.getKey());
            return mChapter == null ? mChapter : new ChapterPage(mChapter);
        }
    }

    /**
     * Wrap index.
     *
     * @param index the index
     * @return the int
     */
    private int wrapIndex(int index) {
        // Maps indexes from -15360 upward into 0..15359. For example, -1 becomes 15359 and 15360
        // becomes 0.
        return (index + capacity) % capacity;
    }

    /**
     * Returns the live map, so changes made by callers affect findChapter, seekTo and the readers.
     */
    public HashMap<String, ChapterPage> getChapters() {
        return chapters;
    }

    public void removeChapter(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6736, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Removing a part's record makes its slots unowned, so findChapter and seekTo can no
        // longer resolve them.
        if (chapters != null && !chapters.isEmpty()) {
            if (chapters.containsKey(key)) {
                chapters.remove(key);
            }
        }
    }

    public void setChapterFlag(ChapterInfo chapterInfo, int pos) {
        if (PatchProxy.proxy(new Object[]{chapterInfo, new Integer(pos)}, this, changeQuickRedirect, false, 6737, new Class[]{ChapterInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log("tadu-wenxue", "Update buffer flag: " + chapterInfo.getChapterName() + "  " + chapterInfo.getChapterNum());
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // Changes the record stored in the map, not a copy, so the flag is kept until that part is
        // evicted or open clears the map.
        if (chapters.containsKey(chapterInfo.getKey())) {
            ChapterPage mChapter = chapters.get(chapterInfo.getKey());
            mChapter.setFlag(pos);
        }
    }
}
