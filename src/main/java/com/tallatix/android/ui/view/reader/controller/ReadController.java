/*
 * Runs the reading screen by pairing a PageBuffer, which opens and refills chapter content, with a
 * ChapterPager, which lays out the chapter and holds the current, next and previous pages.
 * loadChapter must run first: only its success path wires the pager to the buffer, activity and
 * text source, lays out the chapter and records the book. Page turns and re-layouts go through the
 * pager and then updateProgress, which seeks the buffer back to the shown page's chapter. Position
 * and chapter queries are forwarded to the pager, and bookmark changes write to or delete from
 * BookMarkDao for the current page.
 */
package com.tallatix.android.ui.view.reader.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.BookMarkDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookMarkInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.TextLine;
import com.tallatix.android.ui.view.reader.buffer.PageBuffer;
import com.tallatix.android.ui.view.reader.error.ReaderException;
import com.tallatix.android.ui.view.reader.layout.page.ChapterPager;
import com.tallatix.android.ui.view.reader.render.ReaderMenu;

import java.util.ArrayList;
import java.util.List;

public class ReadController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by a successful loadChapter or by setBookInfo; setBookmark reads its book id, so it must
     * be set before bookmarks are changed.
     */
    private BookInfo bookInfo;
    private BookActivity activity;
    /**
     * Created once in the constructor and reused across loads; loadChapter resets its chapter info
     * before each layout.
     */
    private ChapterPager state;
    private PageBuffer loader;

    public ReadController(BookActivity bookActivity) {
        activity = bookActivity;
        loader = new PageBuffer();
        state = new ChapterPager();
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    /** A chapter of the book failed to load while a page is shown: the book is kept so the chapter can be fetched again. */
    public void onChapterLoadFailed(BookInfo bookInfo) {
        setBookInfo(bookInfo);
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void loadChapter(final BookInfo book, final ChapterInfo chapter, final boolean refill, final CallBackInterface callback) {
        if (PatchProxy.proxy(new Object[]{book, chapter, new Byte(refill ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 6694, new Class[]{BookInfo.class, ChapterInfo.class, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // The buffer reports through the callback below: a null result means success, and any
        // other value is the failure.
        loader.open(book.getBookId(),
                chapter.getChapterId(),
                chapter.getChapterNum(),
                chapter.getChapterOffset(),
                refill,
                new CallBackInterface() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Object callBack(Object result) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 6714, new Class[]{Object.class}, Object.class);
                        if (proxyResult.isSupported) {
                            return proxyResult.result;
                        }
                        if (result == null) {
                            try {
                                // The pager gets its buffer, activity, text source and ids before
                                // layoutChapter, since layout runs after them; resetChapterInfo
                                // clears the previous chapter before the new one is set.
                                state.setPageLayout(loader);
                                state.setActivity(activity);
                                state.setTextSource(activity.getThemeHelper());
                                state.setIds(book.getBookId(), book.getBookName());
                                state.resetChapterInfo();
                                state.setChapterInfo(chapter);
                                state.layoutChapter(refill);
                                // The book is recorded only after layout succeeds, so a failed
                                // load leaves the previous book in place.
                                bookInfo = book;
                                if (callback != null) {
                                    callback.callBack(null);
                                }
                            } catch (Exception e) {
                                // A layout failure is passed to the caller's callback as the
                                // result instead of being thrown out of the buffer's callback.
                                if (callback != null) {
                                    callback.callBack(e);
                                }
                            }
                        } else {
                            // Only a ReaderException whose offset is 0 removes the book's chapter
                            // files, starting from its start value; other failures are only
                            // forwarded.
                            if (result instanceof ReaderException && ((ReaderException) result).getOffset() == 0) {
                                FileUtils.deleteChapterFiles(book.getBookId(), ((ReaderException) result).getStart());
                            }
                            if (callback != null) {
                                callback.callBack(result);
                            }
                        }
                        return null;
                    }
                });
    }

    public void updateProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6695, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Seeking to the shown page's chapter info keeps the buffer aligned with the page on
            // screen; the refill is skipped while ReaderMenu.settingsChanged is true. Any failure
            // is printed and not rethrown, so page turns go on.
            loader.seekBack(state.getCurrentPage().getChapterInfo());
            if (!ReaderMenu.settingsChanged) {
                loader.refill();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallBack(CallBackInterface callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 6696, new Class[]{CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        state.setCallback(callback);
    }

    public void nextPage() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6697, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flip comes before updateProgress so the buffer seeks to the newly shown page.
        state.flipForward();
        updateProgress();
    }

    public void prevPage() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6698, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        state.flipBackward();
        updateProgress();
    }

    public void resetHighlight() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6699, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Lays out the current chapter again with refill false, then syncs the buffer the same way
        // a page turn does.
        state.layoutChapter(false);
        updateProgress();
    }

    public PageInfo getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6700, new Class[0], PageInfo.class);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        return state.getCurrentPage();
    }

    public PageInfo getNextPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6701, new Class[0], PageInfo.class);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        return state.getNextPage();
    }

    public PageInfo getPrevPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6702, new Class[0], PageInfo.class);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        return state.getPrevPage();
    }

    public void setCurrentPosition(PageInfo position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6703, new Class[]{PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        state.setCurrentPage(position);
    }

    public void setNextPosition(PageInfo position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6704, new Class[]{PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        state.setNextPage(position);
    }

    public void setPrevPosition(PageInfo position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6705, new Class[]{PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        state.setPrevPage(position);
    }

    public void setChapter(ChapterInfo chapter) {
        if (PatchProxy.proxy(new Object[]{chapter}, this, changeQuickRedirect, false, 6706, new Class[]{ChapterInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        state.setChapterInfo(chapter);
    }

    public ChapterInfo getChapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6707, new Class[0], ChapterInfo.class);
        if (result.isSupported) {
            return (ChapterInfo) result.result;
        }
        return state.getChapterInfo();
    }

    public void setBookmark(boolean toggle) {
        if (PatchProxy.proxy(new Object[]{new Byte(toggle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6708, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        PageInfo position;
        try {
            // With toggle false a bookmark is saved for the shown page unless it is already
            // cached; with toggle true the page's bookmarks are deleted if it is cached. The
            // cached flag changes after each write, so repeating the same call does nothing.
            if (!toggle) {
                position = state.getCurrentPage();
                if (!position.isCached()) {
                    BookMarkDao dao = new BookMarkDao();
                    BookMarkInfo bookMarkInfo = new BookMarkInfo();
                    bookMarkInfo.setBookId(bookInfo.getBookId());
                    bookMarkInfo.setChapterNum(position.getChapterInfo().getChapterNum());
                    // The stored offset is twice the chapter offset: a chapter offset of 150 is
                    // saved as 300.
                    bookMarkInfo.setOffset(position.getChapterInfo().getChapterOffset() * 2);
                    bookMarkInfo.setChapterName(position.getChapterInfo().getChapterName());
                    // Preview text: page lines up to the next paragraph start or past 100 characters
                    String firstLine = position.getLine(0).toString();
                    for (int i = 1; i < position.getVisibleLineCount(); i++) {
                        TextLine line = position.getLine(i);
                        // The length check runs before a line is appended, so the preview can pass
                        // 100: lines of 60, 50 and 40 characters give 110 characters, and the loop
                        // stops before the third.
                        if (line.isStartsParagraph() || firstLine.length() > 100) {
                            break;
                        }
                        firstLine += line.toString();
                    }
                    bookMarkInfo.setFirstLine(firstLine);
                    bookMarkInfo.setTime(AppUtils.getCurrentDateTime());
                    List<BookMarkInfo> list = new ArrayList<>();
                    list.add(bookMarkInfo);
                    dao.saveAll(list);
                    position.setCached(true);
                }
            } else {
                position = state.getCurrentPage();
                if (position.isCached()) {
                    // Deletes each bookmark of this chapter whose offset lies from the chapter
                    // offset to that plus the page's char offset, for example 200 to 200 + 80 =
                    // 280; the chapter number is passed as a string.
                    int offset = position.getChapterInfo().getChapterOffset();
                    int endOffset = position.getCharOffset() + offset;
                    BookMarkDao dao = new BookMarkDao();
                    List<BookMarkInfo> bookmarks = dao.queryByChapterOffsetRange(bookInfo.getBookId(), position.getChapterInfo().getChapterNum() + "", offset, endOffset);
                    for (int i = 0; i < bookmarks.size(); i++) {
                        dao.deleteById(bookmarks.get(i).get_id());
                    }
                    position.setCached(false);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; a failure before setCached leaves the flag as
            // it was.
            e.printStackTrace();
        }
    }

    public void setChapterOffset(ChapterInfo chapterInfo, int offset) {
        if (PatchProxy.proxy(new Object[]{chapterInfo, new Integer(offset)}, this, changeQuickRedirect, false, 6709, new Class[]{ChapterInfo.class, Integer.TYPE}, Void.TYPE).isSupported || loader == null) {
            return;
        }
        // Forwards the chapter and offset to the buffer's setChapterFlag.
        loader.setChapterFlag(chapterInfo, offset);
    }

    public boolean hasNextChapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6710, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            PageInfo page = getCurrentPosition();
            PageInfo nextPage = getNextPosition();
            boolean isOrder = false;
            // A missing next page or missing chapter counts as not an order chapter.
            if (nextPage != null && nextPage.getChapterInfo() != null) {
                isOrder = nextPage.getChapterInfo().isOrderChapter();
            }
            // True only on the last page of a chapter numbered above 0 whose following page is not
            // an order chapter; any exception, such as a missing current page, gives false.
            return page.getChapterInfo().getChapterNum() > 0 && page.isLastPage() && !isOrder;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasPrevChapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6711, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            PageInfo page = getCurrentPosition();
            PageInfo prevPage = getPrevPosition();
            boolean isOrder = false;
            if (prevPage != null && prevPage.getChapterInfo() != null) {
                isOrder = prevPage.getChapterInfo().isOrderChapter();
            }
            // Mirrors hasNextChapter, using the first page and the previous page.
            return page.getChapterInfo().getChapterNum() > 0 && page.isFirstPage() && !isOrder;
        } catch (Exception e) {
            return false;
        }
    }

    public int getNextChapterNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6712, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            // Returns 0 when there is no next page or chapter, because the exception is caught.
            return getNextPosition().getChapterInfo().getChapterNum();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getPrevChapterNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6713, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            // Returns 0 in the same way when there is no previous page or chapter.
            return getPrevPosition().getChapterInfo().getChapterNum();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The page now shown. */
    public PageInfo getCurrentPage() {
        return getCurrentPosition();
    }
}
