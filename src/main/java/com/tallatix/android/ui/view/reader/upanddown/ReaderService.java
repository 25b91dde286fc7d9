/*
 * Runs as a bound service whose binder opens a book, builds chapter layouts on demand and hands
 * out page-sized runs of lines, reporting load results to registered callbacks as status 0 for
 * ready and 1 for failure. Layouts live in a ChapterCache whose synchronized methods lock the
 * cache itself, shared by binder threads and background PreloadTask threads. A load either reports
 * readiness at once or starts a thread that registers the chapter, notifies listeners and prepares
 * the chapters on either side. openBook must come first, since chapter counts read the book it
 * stores.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.ui.view.reader.error.ReaderException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReaderService extends Service implements Thread.UncaughtExceptionHandler {
    /**
     * Holds at most three chapter layouts and evicts the least recently used: with 1, 2, 3 cached,
     * a task loading 5 evicts 1, and its neighbours 4 and 6 then evict 2 and 3.
     */
    ChapterCache chapterCache = new ChapterCache(3);
    final RemoteCallbackList<ITtsCallback> callbacks = new RemoteCallbackList<ITtsCallback>();
    PreloadTask preloadTask = new PreloadTask();
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Installs this service as the process-wide handler; uncaught exceptions on any thread are
        // printed and then passed on to the handler that was replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return binder;
    }

    IReaderService.ReaderStub binder = new IReaderService.ReaderStub() {
        @Override
        public void openBook(Book book) {
            // A null book is ignored; if open throws, only status 1 is broadcast and the old cache
            // stays, while a successful open drops every layout of the earlier book.
            if (book != null) {
                try {
                    book.open();
                    chapterCache.setBook(book);
                } catch (Exception exception) {
                    notifyStatus(1);
                }
            }
        }

        @Override
        public int findLineIndex(int chapterIndex, int charIndex) {
            ChapterLayout entry = chapterCache.getChapterEntry(chapterIndex);
            if (entry != null) {
                return entry.findLineIndexAt(charIndex);
            }
            return 0;
        }

        @Override
        public int getChapterLineCount(Chapter chapter) {
            // getEntry may register and build a layout for an uncached chapter, so the second call
            // finds it cached; a null chapter gives 0.
            return chapterCache.getEntry(chapter) == null ? 0 : chapterCache.getEntry(chapter).getLineCount();

        }

        @Override
        public Line getLine(int chapterIndex, int lineIndex) {
            try {
                return chapterCache.getChapterEntry(chapterIndex).getLine(lineIndex);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void updateSettings(BookSettingInfo info) {
            if (info != null) {
                PageLayoutConfig.getInstance().applySettings(info);
            }
            // Runs even when info is null; flagged layouts are rebuilt lazily by getEntry on next
            // use, apart from chapters of type 2 or 3.
            chapterCache.markAllStale();
        }

        @Override
        public int getTotalLineCount() throws RemoteException {
            // Returns the book's chapter count, and needs a book set by openBook.
            return chapterCache.getChapterCount();
        }

        @Override
        public void registerListener(ITtsCallback cb) throws RemoteException {
            callbacks.register(cb);
        }

        @Override
        public void unregisterListener(ITtsCallback cb) throws RemoteException {
            callbacks.unregister(cb);
        }

        @Override
        public void loadChapter(Chapter chapter) throws RemoteException {
            ChapterLayout entry = chapterCache.getEntry(chapter);
            // A cached layout with the same number but a different chapter type cannot be reused,
            // so both maps are cleared together under the cache lock and getEntry builds a fresh
            // layout from the new chapter.
            if (entry != null && entry.chapter.getType() != chapter.getType()) {
                synchronized (chapterCache) {
                    chapterCache.entries.clear();
                    chapterCache.chapters.clear();
                }
                entry = chapterCache.getEntry(chapter);
            }

            // getEntry never lays out type 2 chapters, so here the layout takes the incoming
            // chapter object and is rebuilt on every load; a layout failure is only printed.
            if (entry != null && chapter.getType() == 2) {
                entry.setChapter(chapter);
                try {
                    entry.layoutChapter();
                } catch (ReaderException e) {
                    e.printStackTrace();
                }
            }

            // Loading runs on a background thread when there is no usable layout; otherwise
            // readiness is reported straight away. Each load gets its own PreloadTask, so a
            // second load does not replace the chapter being loaded.
            if (entry == null || entry.chapterEnded || entry.getLineCount() == 0) {
                PreloadTask task = new PreloadTask();
                task.chapter = chapter;
                new Thread(task).start();
            } else {
                notifyStatus(0);
            }
        }

        /**
         * @param from
         *            起始行
         * @param isIncludeFrom 是否包含起始行
         * **/
        @Override
        public List<Line> getLines(Line from, boolean isIncludeFrom) throws RemoteException {
            List<Line> lines = new ArrayList<Line>();
            if (from == null) {
                return lines;
            }
            ChapterLayout fromChapter = chapterCache.getChapterEntry(from.getChapter().chapterNum);
            int index = from.indent + 1;
            Line line = from;
            int offset = 0;
            if (isIncludeFrom) {
                index = from.indent;
            }
            // from.indent serves as the line's index in its chapter. Offsets start at 0 and grow
            // by each baseline, so baselines of 40 place lines at 0, 40, 80; the first line past
            // the limit ends the page unadded, and out-of-range lines are skipped but still take
            // up height.
            for (; index < fromChapter.getLineCount(); index++) {
                line = fromChapter.getLine(index);
                line.setOffset(offset);
                offset += line.baseline;
                if (line.exceedsLimit()) {
                    break;
                }
                if (!line.isOutOfRange()) {
                    lines.add(line);
                }
            }
            // The page continues into the next chapter when this one ran out before the limit or
            // gave no line, keeping the running offset; an unregistered next chapter ends the page
            // there.
            if (!line.exceedsLimit() || lines.size() == 0) {
                ChapterLayout nextChapter = chapterCache.getChapterEntry(line.getChapter().chapterNum + 1);
                if (nextChapter != null) {
                    for (int i = 0; i < nextChapter.getLineCount(); i++) {
                        line = nextChapter.getLine(i);
                        line.setOffset(offset);
                        offset += line.baseline;
                        if (line.exceedsLimit()) {
                            break;
                        }
                        if (!line.isOutOfRange()) {
                            lines.add(line);
                        }
                    }
                }
            }
            return lines;
        }

        @Override
        public List<Line> getNextLines(Line target) throws RemoteException {
            List<Line> lines = new ArrayList<Line>();
            ChapterLayout currentChapter = chapterCache.getChapterEntry(target.getChapter().chapterNum);
            // Walks backwards from target, inclusive, from the page height: each baseline is
            // subtracted before the offset is set, so with height 800 and baselines of 40 the
            // target sits at 760 and the line above at 720; the first out-of-range line stops the
            // walk unadded.
            int offset = PageLayoutConfig.getInstance().pageHeight;
            int index = target.indent;
            Line line = target;
            for (; index >= 0; index--) {
                line = currentChapter.getLine(index);
                offset -= line.baseline;
                line.setOffset(offset);
                if (line.isOutOfRange()) {
                    break;
                }
                lines.add(line);
            }
            if (!line.isOutOfRange() || lines.size() == 0) {
                // When the chapter start was reached without filling the page, the walk goes on
                // from the last line of the previous chapter, if it is registered.
                ChapterLayout preChapter = chapterCache.getChapterEntry(line.getChapter().chapterNum - 1);
                if (preChapter != null) {
                    for (int i = preChapter.getLineCount() - 1; i >= 0; i--) {
                        line = preChapter.getLine(i);
                        offset -= line.baseline;
                        line.setOffset(offset);
                        if (line.isOutOfRange()) {
                            break;
                        }
                        lines.add(line);
                    }
                }
            }
            Collections.reverse(lines);
            return lines;
        }
    };

    /**
     * Synchronized because RemoteCallbackList allows one broadcast at a time and both binder
     * threads and PreloadTask threads call this; a failing callback is printed and the rest are
     * still notified, and finishBroadcast in finally closes the broadcast.
     */
    private synchronized void notifyStatus(int status) {
        try {
            int size = callbacks.beginBroadcast();
            for (int i = 0; i < size; i++) {
                ITtsCallback cb = callbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onSpeakIndex(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacks.kill();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    class PreloadTask implements Runnable {
        Chapter chapter;

        @Override
        public void run() {
            try {
                chapterCache.loadChapter(chapter);
                notifyStatus(0);
            } catch (ReaderException e) {
                notifyStatus(1);
            }
            chapterCache.preloadAround(chapter.getChapterNum() - 1);
            chapterCache.preloadAround(chapter.getChapterNum() + 1);

        }

    }

    /**
     * Keeps two maps keyed by chapter number: chapters holds each Chapter registered so far and is
     * only emptied as a whole, while entries holds the few layouts, so an evicted layout can be
     * rebuilt through getChapterEntry.
     */
    class ChapterCache {
        Book book;
        SparseArray<Chapter> chapters = new SparseArray<Chapter>();
        LinkedHashMap<Integer, ChapterLayout> entries;

        ChapterCache(final int capacity) {
            // Access-ordered map that keeps at most "capacity" laid-out chapters
            entries = new LinkedHashMap<Integer, ChapterLayout>(6, 0.75f, true) {
                private static final long serialVersionUID = -4060143444928732229L;

                @Override
                public boolean removeEldestEntry(Map.Entry<Integer, ChapterLayout> eldest) {
                    return size() > capacity;
                }

            };
        }

        synchronized void markAllStale() {
            for (Map.Entry<Integer, ChapterLayout> entry : entries.entrySet()) {
                entry.getValue().chapterEnded = true;
            }
        }

        synchronized void setBook(Book book) {
            this.entries.clear();
            chapters.clear();
            this.book = book;
        }

        int getChapterCount() {
            return book.getChapterCount();
        }

        Chapter getChapter(int chapterIndex) {
            return chapters.get(chapterIndex);
        }

        synchronized ChapterLayout getChapterEntry(int chapterIndex) {
            return getEntry(chapters.get(chapterIndex));
        }

        /**
         * On a miss the chapter is registered and a new layout created; on a hit a layout with no
         * text or flagged stale is laid out again, except types 2 and 3. A load failure is printed
         * and null returned.
         */
        synchronized ChapterLayout getEntry(Chapter chapter) {
            if (chapter == null) {
                return null;
            }
            ChapterLayout chapterLayout = entries.get(chapter.getChapterNum());
            if (chapterLayout == null) {
                try {
                    loadChapter(chapter);
                    chapterLayout = entries.get(chapter.getChapterNum());
                } catch (ReaderException e) {
                    e.printStackTrace();
                }
            } else {
                if (chapterLayout.getText() == null || chapterLayout.chapterEnded) {
                    if (chapterLayout.chapter.getType() != 2
                            && chapterLayout.chapter.getType() != 3) {
                        try {
                            chapterLayout.layoutChapter();
                        } catch (ReaderException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return chapterLayout;
        }

        /**
         * An already registered Chapter and an existing layout are both kept, so repeated calls
         * for the same number change nothing; a null chapter is ignored.
         */
        synchronized void loadChapter(Chapter chapter) throws ReaderException {
            if (chapter == null)
                return;
            if (chapters.get(chapter.chapterNum) == null) {
                chapters.put(chapter.getChapterNum(), chapter);
            }
            if (!entries.containsKey(chapter.chapterNum)) {
                ChapterLayout entry = new ChapterLayout(book, chapter);
                entries.put(chapter.getChapterNum(), entry);
            }
        }

        void preloadAround(int chapterIndex) {
            // Indices outside 0 to count minus 1 are skipped, so a PreloadTask for chapter 0
            // asking for -1 does nothing.
            if (chapterIndex >= 0 && chapterIndex < getChapterCount()) {
                Chapter chapter;
                // Without a book path only an already registered Chapter can be prepared, as a
                // missing one gives null and loadChapter returns; with a path a new Chapter is
                // built from the index alone.
                if (TextUtils.isEmpty(book.bookPath)) {
                    chapter = chapters.get(chapterIndex);
                } else {
                    chapter = new Chapter("", chapterIndex, "", -1);
                }
                try {
                    loadChapter(chapter);
                } catch (ReaderException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
