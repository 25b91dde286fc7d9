/*
 * Serves laid-out lines of a book to a scrolling reader and keeps chapter layouts in a small
 * access-ordered cache. openBook must run first, because it opens the book and resets the cache
 * that later calls read. loadChapter either reports success at once through an EventBus
 * LoadStatusEvent, or starts a ChapterLoader thread that adds the chapter, posts the result and
 * preloads the neighbouring chapters. getLinesFrom and getLinesBefore walk a chapter's lines and
 * give each one a page offset built from its baseline, continuing into the adjacent chapter until
 * the page is filled.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.ui.view.reader.error.ReaderException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChapterDataSource implements PageNavigator, Thread.UncaughtExceptionHandler {
    ChapterCache chapterCache = new ChapterCache(3);

    /**
     * loadChapter replaces this with the loader for its latest request.
     */
    ChapterLoader chapterLoader = new ChapterLoader();

    private final Thread.UncaughtExceptionHandler previousHandler;

    public ChapterDataSource() {
        // Replaces the process-wide default handler; any uncaught exception on any thread is
        // printed and then passed on to the handler that was replaced.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // This is null when no default handler existed before construction, and then the exception
        // is only printed.
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(thread, ex);
        }
    }


    @Override
    public void openBook(Book pBook) {

        // A null book is ignored. On failure a status 1 (failed) event is posted; success posts
        // nothing here.
        if (pBook != null) {

            try {
                pBook.open();
                this.chapterCache.reset(pBook);
            } catch (Exception e) {

                postResult(1);
            }

        }
    }

    @Override
    public int getLineIndex(int pChapterIndex, int pOffset) {
        ChapterLayout layout = this.chapterCache.getLayoutAt(pChapterIndex);
        if (layout != null) {
            return layout.findLineIndexAt(pOffset);
        }
        // Returns 0 when no chapter is registered under that index.
        return 0;
    }

    @Override
    public int getChapterLineCount(Chapter pChapter) {
        // getLayout may create or lay out the layout as a side effect, so the second call returns
        // the same cached entry.
        if (this.chapterCache.getLayout(pChapter) == null)
            return 0;
        return this.chapterCache.getLayout(pChapter).getLineCount();
    }

    @Override
    public Line getLine(int pChapterIndex, int pOffset) {


        try {
            // Any exception, including a missing layout for the index, is printed and gives a null
            // result.
            return this.chapterCache.getLayoutAt(pChapterIndex).getLine(pOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void applySettings(BookSettingInfo config) {


        if (config != null) {
            PageLayoutConfig.getInstance().applySettings(config);
        }
        // This runs even for a null config, so every cached layout is laid out again or reloaded
        // on its next use.
        this.chapterCache.markAllStale();
    }

    @Override
    public int getChapterCount() {
        return this.chapterCache.getChapterCount();
    }

    @Override
    public void loadChapter(final Chapter pChapter) {


        // getLayout creates and registers a layout when none exists for this chapter number.
        ChapterLayout layout = this.chapterCache.getLayout(pChapter);
        // 章节排版类型发生变化, 重刷数据
        if (layout != null && layout.chapter.getType() != pChapter.getType()) {
            // Locks the same monitor as the synchronized ChapterCache methods, so they never see
            // one map cleared and the other not.
            synchronized (this.chapterCache) {
                this.chapterCache.layouts.clear();
                this.chapterCache.chapters.clear();
            }
            layout = this.chapterCache.getLayout(pChapter);
        }

        // getLayout returns type 2 layouts without relaying them, so here they take the new
        // chapter data and are laid out directly.
        if (layout != null && pChapter.getType() == 2) {
            layout.setChapter(pChapter); // 更新排版中的章节数据
            try {
                layout.layoutChapter();
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }

        // Missing, stale or empty layouts are loaded on a new thread; each call gets its own
        // loader with its own chapter.
        if (layout == null || layout.chapterEnded || layout.getLineCount() == 0) {

            ChapterLoader loader = new ChapterLoader();
            loader.chapter = pChapter;
            this.chapterLoader = loader;
            new Thread(loader).start();
        } else {
            // The cached layout can be used as it is, so subscribers get status 0 without a
            // background load.
            postResult(0);
        }
    }

    @Override
    public List<Line> getLinesFrom(Line pLine, boolean isNext) {

        List<Line> list = new ArrayList<>();

        if (pLine == null) {
            return list;
        }
        // The loop uses indent as the line's index within its chapter layout.
        ChapterLayout layout = this.chapterCache.getLayoutAt(pLine.getChapter().chapterNum);
        int offset = 0;
        int startIndex;
        if (isNext) {
            startIndex = pLine.indent;
        } else {
            startIndex = pLine.indent + 1;
        }

        Line line = pLine;
        for (int i = startIndex; i < layout.getLineCount(); i++) {
            line = layout.getLine(i);
            // Offsets start at 0 and grow by each baseline; for example, baselines of 40 give 0,
            // 40, 80. Lines that are out of range are skipped but still move the offset on.
            line.setOffset(offset);
            offset += line.baseline;
            if (line.exceedsLimit())
                break;
            if (!line.isOutOfRange())
                list.add(line);
        }

        // line is the last line examined, or pLine if no lines were left. The offset carries over
        // so the next chapter's lines continue below.
        fetchNextChapLines(list, null, line, offset, startIndex, isNext);

        return list;
    }

    @Override
    public List<Line> getLinesBefore(Line pLine) {

        List<Line> list = new ArrayList<>();
        ChapterLayout layout = this.chapterCache.getLayoutAt(pLine.getChapter().chapterNum);
        // Offsets count upward from the page bottom. With pageHeight 800 and baselines of 40, the
        // lines above pLine get 760, 720 and so on until one is out of range.
        int y = PageLayoutConfig.getInstance().pageHeight;
        Line line = pLine;
        // Starts one line before pLine, so the walk covers only the lines above it.
        for (int i = pLine.indent - 1; i >= 0; i--) {
            line = layout.getLine(i);
            y -= line.baseline;
            line.setOffset(y);
            if (line.isOutOfRange())
                break;
            list.add(line);
        }

        // line is the topmost line examined, or pLine when pLine is the first line of its chapter.
        fetchPreChapLines(list, line, y, pLine.indent + 1);

        // Lines were collected from the bottom up, so reversing the list gives top-to-bottom page
        // order.
        Collections.reverse(list);
        return list;
    }

    private void fetchNextChapLines(List<Line> list, ChapterLayout layout, Line pLine, int offset, int startIndex, boolean isNext) {

        // Continues only when the current chapter ran out before the page filled, or when nothing
        // has been collected yet.
        if (!pLine.exceedsLimit() || list.size() == 0) {
            layout = this.chapterCache.getLayoutAt(pLine.getChapter().chapterNum + 1);
            if (layout != null) {
                for (int i = 0; i < layout.getLineCount(); i++) {
                    Line line = layout.getLine(i);
                    line.setOffset(offset);
                    offset += line.baseline;
                    if (line.exceedsLimit())
                        return;
                    if (!line.isOutOfRange())
                        list.add(line);
                }
            }
        }
    }

    private void fetchPreChapLines(List<Line> list, Line pLine, int offset, int startIndex) {
        ChapterLayout layout;
        // Continues only when the walk reached the top of the chapter while still on the page, or
        // when nothing has been collected.
        if (!pLine.isOutOfRange() || list.size() == 0) {
            layout = this.chapterCache.getLayoutAt(pLine.getChapter().chapterNum - 1);
            if (layout != null) {

                // Walks the previous chapter upward from its last line and subtracts each baseline
                // before setting the offset, in the same way as getLinesBefore.
                for (int i = layout.getLineCount() - 1; i >= 0; i--) {
                    Line line = layout.getLine(i);
                    offset -= line.baseline;
                    line.setOffset(offset);
                    if (line.isOutOfRange())
                        break;
                    list.add(line);
                }
            }
        }
    }

    /**
     * 被动移除缓存中章节数据
     * @param index 移除的章节小标
     */
    public void removeChapter(int index) {

        if (this.chapterCache != null) {

            // Drops only the Chapter entry. Its layout stays in the layout map, but getLayoutAt
            // can no longer reach it by index.
            this.chapterCache.evictChapter(index);
        }
    }

    /**
     * 发送消息给观察者  通知章节加载结果
     * @param code 加载状态
     */
    private void postResult(int code) {
        // The event is posted from the calling thread, which is the loader's thread when
        // ChapterLoader calls this.
        EventBus.getDefault().post(new LoadStatusEvent(code));
    }


    /**
     * Chapter objects are kept by chapter number in an unbounded SparseArray. Their layouts are
     * kept under the same number in a bounded map.
     */
    static class ChapterCache {
        Book book;
        SparseArray<Chapter> chapters = new SparseArray<>();
        LinkedHashMap<Integer, ChapterLayout> layouts;

        ChapterCache(final int maxEntries) {
            // Access order makes every get refresh an entry. With maxEntries 3 and chapters 4, 5
            // and 6 cached, reading 4 and then adding 7 evicts 5.
            this.layouts = new LinkedHashMap<Integer, ChapterLayout>(6, .75F, true) {
                private static final long serialVersionUID = -4060143444928732229L;

                @Override
                public boolean removeEldestEntry(Map.Entry<Integer, ChapterLayout> eldest) {
                    return size() > maxEntries;
                }
            };
        }

        synchronized void markAllStale() {
            Iterator<Map.Entry<Integer, ChapterLayout>> iterator = this.layouts.entrySet().iterator();
            while (iterator.hasNext()) {
                // chapterEnded acts as the stale flag: getLayout lays such layouts out again, and
                // loadChapter reloads them.
                iterator.next().getValue().chapterEnded = true;
            }

        }

        synchronized void reset(Book pBook) {
            this.layouts.clear();
            this.chapters.clear();
            this.book = pBook;
        }

        int getChapterCount() {
            // Requires openBook to have set the book.
            return this.book.getChapterCount();
        }

        Chapter getChapter(int pChatperIndex) {
            return this.chapters.get(pChatperIndex);
        }

        synchronized ChapterLayout getLayoutAt(int pChatperIndex) {
            // Returns null when no chapter is registered under the index, because getLayout
            // returns null for a null chapter.
            return getLayout(this.chapters.get(pChatperIndex));
        }

        synchronized ChapterLayout getLayout(Chapter chapter) {
            if (chapter == null)
                return null;
            ChapterLayout layout = this.layouts.get(chapter.getChapterNum());
            if (layout == null) {
                try {
                    addChapter(chapter);
                    layout = this.layouts.get(chapter.getChapterNum());
                } catch (ReaderException e) {
                    e.printStackTrace();
                }
            } else if (layout.getText() == null || layout.chapterEnded) {
                if (layout.chapter.getType() == 2
                        || layout.chapter.getType() == 3)
                    return layout;
                try {
                    layout.layoutChapter();
                } catch (ReaderException e) {
                    e.printStackTrace();
                }
            }
            return layout;
        }

        synchronized void addChapter(Chapter pChapter) throws ReaderException {
            if (pChapter == null)
                return;
            // The first Chapter registered for a number is kept; later instances do not replace
            // it.
            if (this.chapters.get(pChapter.chapterNum) == null)
                this.chapters.put(pChapter.getChapterNum(), pChapter);
            if (!this.layouts.containsKey(pChapter.chapterNum)) {
                // Adding a layout may evict the least recently used one through removeEldestEntry.
                ChapterLayout layout = new ChapterLayout(book, pChapter);
                this.layouts.put(pChapter.getChapterNum(), layout);
            }
        }

        /**
         * 预加载章节
         * @param pChapterIndex 章节下标
         */
        void preload(int pChapterIndex) {

            // Neighbours outside the book are ignored, such as index -1 before the first chapter.
            if (pChapterIndex < 0 || pChapterIndex >= getChapterCount())
                return;
            // With no bookPath, only a chapter that is already registered can be preloaded. A
            // missing one gives null, which addChapter ignores.
            Chapter chapter = TextUtils.isEmpty(book.bookPath) ? this.chapters.get(pChapterIndex)
                    : new Chapter("", pChapterIndex, "", -1);
            try {
                addChapter(chapter);
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }

        /**
         * 被动移除章节数据
         * @param chapterNum 章节小标
         */
        public void evictChapter(int chapterNum) {
            if (this.chapters != null && this.chapters.size() > 0 && this.chapters.get(chapterNum) != null) {
                this.chapters.remove(chapterNum);
            }
        }

    }

    class ChapterLoader implements Runnable {

        Chapter chapter;

        @Override
        public void run() {
            try {
                // addChapter builds the layout. The result is then posted: 0 on success, 1 on
                // ReaderException.
                chapterCache.addChapter(chapter);
                postResult(0);
            } catch (ReaderException e) {
                postResult(1);
            }

            // 预加载章节
            chapterCache.preload(chapter.getChapterNum() - 1);
            // Neighbours are preloaded even when loading this chapter failed.
            chapterCache.preload(chapter.getChapterNum() + 1);
        }
    }
}
