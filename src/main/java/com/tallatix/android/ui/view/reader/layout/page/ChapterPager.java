/*
 * Lays out a book's chapters into screen pages and keeps a three-page window around the reading
 * position. The window holds the current page, the page before it in the text (in nextPage) and
 * the page after it (in prevPage). layoutChapter builds the current page from chapterInfo, numbers
 * it with balancePages, then fills both neighbours through findPreviousPage, findNextPage and the
 * two prefetch methods; flipBackward and flipForward slide the window by one page and build only
 * the new far neighbour. Every page is built by walking the PageBuffer cursor with layoutLine,
 * which breaks text into lines from measured glyph widths, indents paragraphs, keeps punctuation
 * off the wrong line ends, hyphenates Latin words and scales images, while pages whose ordinal is
 * a multiple of the activity's advert interval reserve an advert block. pageLayout and textSource
 * are used without null checks, so both must be set before any layout, and a callback given to
 * setCallback fires at most once and is then cleared.
 */
package com.tallatix.android.ui.view.reader.layout.page;

import android.graphics.Paint;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.advert.log.LogHelper;
import com.tallatix.android.component.advert.order.AdvertOrder;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.device.DeviceIdReporter;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.advert.AdvertBlock;
import com.tallatix.android.ui.view.reader.advert.ChapterPage;
import com.tallatix.android.ui.view.reader.advert.MediaElement;
import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.StyledTextElement;
import com.tallatix.android.ui.view.reader.advert.TextElement;
import com.tallatix.android.ui.view.reader.advert.TextLine;
import com.tallatix.android.ui.view.reader.buffer.PageBuffer;
import com.tallatix.android.ui.view.reader.error.ReaderTextException;
import com.tallatix.android.ui.view.reader.render.BookmarkPageData;
import com.tallatix.android.ui.view.reader.render.ReaderMenu;
import com.tallatix.android.ui.view.reader.render.ReaderThemeHelper;

import java.util.ArrayList;

/**
 * 章节页面管理类，缓存管理方式为prev curr next
 */
public class ChapterPager {
    /**
     * Passed to PatchProxy at the top of each guarded method; when the returned result reports
     * isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both ids are handed to every PageInfo this class creates, and bookId also builds media cache
     * paths and statistics events; cacheKey stays empty until setIds or setCacheKey is called.
     */
    private String bookId, cacheKey = "";
    /**
     * Supplies every layout metric (start coordinates, content size, line and character spacing,
     * font and first-line heights, advert area, look-back length) and the base Paint that the
     * measuring methods copy.
     */
    private ReaderThemeHelper textSource;
    /**
     * Chapter store and element cursor: createChapter returns a chapter's ChapterPage, and seekTo,
     * movePrev, moveNext and getCurrentPage walk its elements. The cursor position is shared by
     * every build method, so layout calls must not interleave.
     */
    private PageBuffer pageLayout;
    /**
     * Requested reading position; layoutChapter reads it and then replaces it with a clone of the
     * built page's info, so afterwards it holds the offset where that page really starts.
     */
    private ChapterInfo chapterInfo = null;
    /**
     * One-shot listener: layoutChapter and both flip methods call it after a successful step and
     * set it to null in their finally blocks, on success and on failure alike.
     */
    private CallBackInterface callback;
    /**
     * nextPage is filled by findPreviousPage, so it holds the page before currentPage in reading
     * order, and prevPage is filled by findNextPage, so it holds the page after it.
     */
    private PageInfo currentPage, nextPage, prevPage;//当前页、下一页、上一页
    /**
     * May be null: buildPage, buildPageAtOffset and isColumnBreak then reserve no advert blocks,
     * while balancePages calls it whenever ReaderMenu.settingsChanged is set.
     */
    private BookActivity activity;
    //标点符号
    private char[] closingPunctuation = new char[]{'、', '，', '。', '.', '；', ';', '：', ':', '？', '?', '！', '!', '）', ')', '”', '"', '-', '】', ']', '}', '’'};// 后标点符号
    /**
     * layoutLine keeps closingPunctuation from starting a line and openingPunctuation from ending
     * one; '-' is in the closing list, so a hyphen is treated the same way.
     */
    private char[] openingPunctuation = new char[]{'(', '（', '“', '"', '【', '[', '{', '‘'};//前标点符号
    /**
     * Two ideographic spaces plus spacing give the paragraph indent, and like spaceChar it is
     * skipped at the start of a line; toHalfWidth maps it to an ASCII space.
     */
    private char ideographicSpace = '\u3000';
    private char spaceChar = ' ';
    private char newlineChar = '\n';
    private char tabChar = '\t';
    private char carriageReturnChar = '\r';
    /**
     * Added on both sides when a line break falls inside a run of Latin letters.
     */
    private char hyphenChar = '-';

    /**
     * Starts with an empty ChapterInfo so the position setters work before any chapter has been
     * laid out.
     */
    public ChapterPager() {
        chapterInfo = new ChapterInfo();
    }

    /**
     * Set these before building pages, since each new PageInfo and each media file path takes
     * them.
     */
    public void setIds(String bookId, String cacheKey) {
        this.bookId = bookId;
        this.cacheKey = cacheKey;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Writes the four position parts into chapterInfo; nothing is laid out until layoutChapter
     * reads them.
     */
    public void setChapterPosition(String chapterId, int chapterNum, int offset, int type) {
        if (PatchProxy.proxy(new Object[]{chapterId, new Integer(chapterNum), new Integer(offset), new Integer(type)}, this, changeQuickRedirect, false, 6755, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setChapterId(chapterId);
        setChapterNum(chapterNum);
        setChapterOffset(offset);
        chapterInfo.setChapterType(type);
    }

    public void setChapterInfo(ChapterInfo info) {
        chapterInfo = info;
    }

    /**
     * Swaps in a fresh object instead of clearing fields, so a ChapterInfo already returned by
     * getChapterInfo keeps its values.
     */
    public void resetChapterInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6756, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        chapterInfo = null;
        chapterInfo = new ChapterInfo();
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterId(String chapterId) {
        if (PatchProxy.proxy(new Object[]{chapterId}, this, changeQuickRedirect, false, 6757, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        chapterInfo.setChapterId(chapterId);
    }

    public String getChapterId2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6758, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : chapterInfo.getChapterId();
    }

    public void setChapterNum(int chapterNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(chapterNum)}, this, changeQuickRedirect, false, 6759, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        chapterInfo.setChapterNum(chapterNum);
    }

    public int getChapterNum2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6760, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : chapterInfo.getChapterNum();
    }

    public int getChapterOffset2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6761, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : chapterInfo.getChapterOffset();
    }

    public void setChapterOffset(int offset) {
        if (PatchProxy.proxy(new Object[]{new Integer(offset)}, this, changeQuickRedirect, false, 6762, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        chapterInfo.setChapterOffset(offset);
    }

    public void setCallback(CallBackInterface callback) {
        this.callback = callback;
    }

    public void setPageLayout(PageBuffer object) {
        pageLayout = object;
    }

    public PageBuffer getPageLayout() {
        return pageLayout;
    }

    public void setTextSource(ReaderThemeHelper object) {
        textSource = object;
    }

    public void setActivity(BookActivity activity) {
        this.activity = activity;
    }

    public ReaderThemeHelper getTextSource() {
        return textSource;
    }

    public PageInfo getCurrentPage() {
        return currentPage;
    }

    public PageInfo getNextPage() {
        return nextPage;
    }

    public PageInfo getPrevPage() {
        return prevPage;
    }

    public void setCurrentPage(PageInfo page) {
        currentPage = page;
    }

    public void setPrevPage(PageInfo page) {
        prevPage = page;
    }

    public void setNextPage(PageInfo page) {
        nextPage = page;
    }

    /**
     * Numbers pageInfo within its chapter by laying the chapter out again from its content start:
     * lineStart becomes the page's 1-based ordinal and lineEnd the chapter's page count. With
     * 1000-character pages, a 3000-character chapter and pageInfo at offset 1000, the first loop
     * builds one page so lineStart = 2, and the second builds the page at 2000 so lineEnd = 3.
     */
    public void balancePages(PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, this, changeQuickRedirect, false, 6763, new Class[]{PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // After a settings change the renumbering is skipped unless adverts are allowed right now;
        // the page keeps its old lineStart and lineEnd.
        if (ReaderMenu.settingsChanged && !activity.isAdvertAllowedNow()) {
            return;
        }
        // Works on a clone so pageInfo's own offset stays untouched, and starts the walk from
        // offset 0.
        ChapterInfo info = pageInfo.getChapterInfo().cloneChapterinfo();
        info.setChapterOffset(0);
        // The cover (chapter 0) and type 2 and 3 pages hold no laid-out text, so they get no
        // numbers.
        if (info.getChapterNum() == 0 || info.getChapterType() == 2 || info.getChapterType() == 3) {
            return;
        }
        int line = 0;
        PageInfo pageInfo1 = new PageInfo(bookId, cacheKey);
        ChapterPage chapterPage = pageLayout.createChapter(info.getChapterNum(), info.getChapterType());
        // Begins at the chapter's content offset when that lies past 0.
        if (chapterPage.getChapterOffset() > info.getChapterOffset()) {
            info.setChapterOffset(chapterPage.getChapterOffset());
        }
        pageInfo1.setChapterInfo(info);
        // Builds pages one after another until the next one would start at or past pageInfo's
        // offset, and line counts them. On the first pass pageInfo1 is still empty, so its
        // charOffset adds nothing and the offset does not move.
        while (info.getChapterOffset() + pageInfo1.getCharOffset() < pageInfo.getChapterInfo().getChapterOffset()) {
            try {
                // Stops if the last built page ends before the offset the walk has reached, so the
                // walk never runs backward.
                if (pageInfo1.getChapterInfo().getChapterOffset() + pageInfo1.getCharOffset() < info.getChapterOffset()) {
                    break;
                }
                line++;
                info.setChapterOffset(info.getChapterOffset() + pageInfo1.getCharOffset());
                // The ordinal is passed so buildPage reserves an advert block on the same pages as
                // when the reader reaches them, which changes how many characters those pages
                // hold.
                pageInfo1 = buildPage(info, line);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Counts pageInfo itself.
        line++;//currentpage
        pageInfo.lineStart = line;
        ChapterInfo info1 = pageInfo.getChapterInfo().cloneChapterinfo();
        // Seeds the second walk with pageInfo's own offset and length, so its first step moves to
        // the page after pageInfo.
        pageInfo1.setChapterInfo(info1);
        pageInfo1.setCharOffset(pageInfo.getCharOffset());
        // Counts the pages from pageInfo to the end of the chapter.
        while (info1.getChapterOffset() + pageInfo1.getCharOffset() < info1.getSize()) {
            try {
                if (pageInfo1.getChapterInfo().getChapterOffset() + pageInfo1.getCharOffset() < info1.getChapterOffset()) {
                    break;
                }
                line++;
                info1.setChapterOffset(info1.getChapterOffset() + pageInfo1.getCharOffset());
                pageInfo1 = buildPage(info1, line);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Corrects the total: an empty last page is not counted, and one page is taken off when
        // the last built page opens with a media element that has a width, or else when pageInfo
        // itself opens with a media element.
        if (pageInfo1.getLineCount() > 0) {
            PageElement element = ((TextLine) pageInfo1.getLines().get(0)).getElement(0);
            if (element instanceof MediaElement && element.getWidth() > 0) {
                line--;
            } else if (pageInfo.getLines().size() > 0 && ((TextLine) pageInfo.getLines().get(0)).getElement(0) instanceof MediaElement) {
                line--;
            }
        } else {
            line--;
        }
        pageInfo.lineEnd = line;
    }

    /**
     * Numbers prevPage, the page after currentPage. Inside one chapter it derives the numbers from
     * currentPage, lineStart + 1 and the same lineEnd, so page 3 of 8 gives 4 of 8. When
     * currentPage is its chapter's last page, prevPage belongs to the next chapter and is either
     * renumbered by balancePages or dropped.
     */
    public void prefetchPrevious() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6764, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The first branch runs unless prevPage is in another chapter, the user is a member
            // and that chapter is member-free.
            if (prevPage == null || prevPage.getChapterInfo().getChapterNum() == currentPage.getChapterInfo().getChapterNum() || !isVipUser() || !prevPage.getChapterInfo().isMemberFreeType()) {
                // currentPage is not the chapter's last page, so the following page is in the same
                // chapter.
                if (currentPage.lineStart < currentPage.lineEnd) {
                    prevPage.lineStart = currentPage.lineStart + 1;
                    prevPage.lineEnd = currentPage.lineEnd;
                } else {
                    // At the chapter's last page, a missing neighbour stays null, and a
                    // limit-readable neighbour is kept only if it opens with a media element that
                    // has a width; any other neighbour is renumbered.
                    if (prevPage == null || prevPage.getChapterInfo().isLimitCanRead()) {
                        if (prevPage == null) {
                            prevPage = null;
                            return;
                        }
                        PageElement element = ((TextLine) prevPage.getLines().get(0)).getElement(0);
                        if (!(element instanceof MediaElement && element.getWidth() > 0)) {
                            prevPage = null;
                            return;
                        }
                    }
                    balancePages(prevPage);
                }
            } else {
                // A member-free chapter met by a member has its layout, file and directory row
                // deleted, and the page is dropped.
                clearChapterCache(prevPage.getChapterInfo());
                prevPage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the application data and its data manager both exist and report membership; a
     * missing object counts as not a member.
     */
    private boolean isVipUser() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6765, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (ApplicationData.instance != null && ApplicationData.instance.getDataManager() != null && ApplicationData.instance.getDataManager().isMember()) {
            return true;
        }
        return false;
    }

    /**
     * Removes a chapter from three places in order: the in-memory layout under info.getKey(), the
     * chapter file and its directory database row. A failure at any step is only logged, and the
     * later steps are skipped.
     */
    public void clearChapterCache(ChapterInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 6766, new Class[]{ChapterInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            pageLayout.removeChapter(info.getKey());
            FileUtils.deleteChapterFile(info.getBookID(), info.getChapterNum());
            new ChapterDirectoryDao().deleteChapter(info.getBookID(), info.getChapterNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of prefetchPrevious for nextPage, the page before currentPage. Unless currentPage is
     * the chapter's first page, nextPage gets lineStart - 1 and the same lineEnd, so page 4 of 8
     * gives 3 of 8.
     */
    public void prefetchNext() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6767, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (nextPage == null || nextPage.getChapterInfo().getChapterNum() == currentPage.getChapterInfo().getChapterNum() || !isVipUser() || !nextPage.getChapterInfo().isMemberFreeType()) {
                if (currentPage.lineStart > 1) {
                    nextPage.lineStart = currentPage.lineStart - 1;
                    nextPage.lineEnd = currentPage.lineEnd;
                } else {
                    // At the chapter's first page the earlier page lies in another chapter; it is
                    // dropped when missing or limit-readable, and otherwise numbered by
                    // balancePages.
                    if (nextPage == null || nextPage.getChapterInfo().isLimitCanRead()) {
                        nextPage = null;
                        return;
                    }
                    balancePages(nextPage);
                }
            } else {
                clearChapterCache(nextPage.getChapterInfo());
                nextPage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole window at chapterInfo's position. With to_end false the page starts at
     * the saved offset; with to_end true it is the page that ends on the chapter's last character.
     * Failures of the current page surface as ReaderTextException, while failures of the
     * neighbours are only logged.
     */
    public void layoutChapter(boolean to_end) throws Exception {
        if (PatchProxy.proxy(new Object[]{new Byte(to_end ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6768, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            ChapterPage chapterPage = pageLayout.createChapter(chapterInfo.getChapterNum(), chapterInfo.getChapterType());
            if (chapterPage == null) {
                throw new ReaderTextException("get chapterInfo null");
            }
            try {
                // Sends one statistics event when a type 0 chapter is entered, that is when there
                // is no currentPage or it has a different chapter id or number; a failed report is
                // logged and ignored.
                if (chapterPage.getChapterNum() != 0 && (currentPage == null || !currentPage.getChapterInfo().getChapterId().equals(chapterPage.getChapterId()) || currentPage.getChapterInfo().getChapterNum() != chapterPage.getChapterNum())) {
                    if (chapterPage.getChapterType() == 0) {
                        StatisticsEvents.reportEventWithCallback("read_bid_chapterid", AdvertOrder.Factory.create(bookId, chapterPage.getChapterId()));
                    }
                }
            } catch (Exception e) {
                LogHelper.error("跨章节打点错误");
            }
            // Type 2 chapters are not laid out as text; buildPage hands their info straight to the
            // page, so the purchase details the caller stored in chapterInfo are copied onto the
            // ChapterPage passed there.
            if (chapterPage.getChapterType() == 2) {
                chapterPage.setChapterName(chapterInfo.getChapterName());
                chapterPage.setPrice(chapterInfo.getPrice());
                chapterPage.setAccountTadou(chapterInfo.getAccountTadou());
                chapterPage.setAccountTaquan(chapterInfo.getAccountTaquan());
                chapterPage.setNeedRecharge(chapterInfo.getNeedRecharge());
                chapterPage.setBookID(chapterInfo.getBookID());
                chapterPage.setChapterId(chapterInfo.getChapterId());
                chapterPage.setCostprice(chapterInfo.getCostprice());
                chapterPage.setShowVipFlag(chapterInfo.getShowVipFlag());
                chapterPage.setIsLastChapter(chapterInfo.getIsLastChapter());
                chapterPage.setUserStatus(chapterInfo.getUserStatus());
                chapterPage.setIsOnlyWhole(chapterInfo.getIsOnlyWhole());
                chapterPage.setWholePrice(chapterInfo.getWholePrice());
                chapterPage.setOnlyWholePrice(chapterInfo.getOnlyWholePrice());
                chapterPage.setVipPrice(chapterInfo.getVipPrice());
                chapterPage.setIsMember(chapterInfo.getIsMember());
                chapterPage.setDiscount(chapterInfo.getDiscount());
            }
            // Clamps an offset past the end to the last character, so offset 5000 in a
            // 4000-character chapter becomes 3999.
            if (chapterInfo.getChapterOffset() > chapterPage.getSize() - 1) {
                chapterInfo.setChapterOffset(chapterPage.getSize() - 1);
            }
            if (chapterInfo.getChapterOffset() < chapterPage.getChapterOffset() && chapterInfo.getChapterOffset() > chapterPage.getChapterOffset() + chapterPage.getContentLength()) {
                throw new ReaderTextException();
            }
            // Each branch resets the old current page before replacing it.
            if (to_end) {
                chapterPage.setChapterOffset(chapterPage.getSize() - 1);
                if (currentPage != null) {
                    currentPage.reset();
                }
                currentPage = buildPageAtOffset(chapterPage);
            } else {
                chapterPage.setChapterOffset(chapterInfo.getChapterOffset());
                if (currentPage != null) {
                    currentPage.reset();
                }
                currentPage = buildPageFromStart(chapterPage);
            }
            // Chapter 0, the cover, is not numbered.
            if (chapterPage.getChapterNum() > 0) {
                balancePages(currentPage);
            }
            // If the page's ordinal turns out to be an advert position, the page built before
            // numbering has no advert block, so it is rebuilt with the ordinal; buildPage returns
            // a fresh PageInfo, so both numbers are saved and put back.
            if (currentPage != null && isColumnBreak(currentPage.lineStart)) {
                int start = currentPage.lineStart;
                int end = currentPage.lineEnd;
                currentPage = buildPage(currentPage.getChapterInfo(), currentPage.lineStart);
                currentPage.lineStart = start;
                currentPage.lineEnd = end;
            }

            // chapterInfo now records where the built page really starts, which can differ from
            // the requested offset.
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();
            // Pages left over from the previous position are reset and cleared before the
            // neighbours are rebuilt.
            if (nextPage != null) {
                nextPage.reset();
            }
            nextPage = null;
            if (prevPage != null) {
                prevPage.reset();
            }
            prevPage = null;
            // After a settings change both neighbours stay null. Each neighbour is built in its
            // own try, so one failing does not stop the other.
            if (!ReaderMenu.settingsChanged) {
                try {
                    nextPage = findPreviousPage(currentPage);
                    prefetchNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    prevPage = findNextPage(currentPage);
                    prefetchPrevious();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.callBack(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception is wrapped, so callers handle a single exception type.
            throw (e instanceof ReaderTextException) ? e : new ReaderTextException("compse exception");
        } finally {
            // Runs on every exit, so the callback must be set again before each call that should
            // report back.
            callback = null;
        }
    }

    /**
     * Slides the window one page toward the start of the text: the current page becomes prevPage,
     * nextPage (the earlier page) becomes current, and only the new earlier neighbour is built and
     * numbered. Errors are logged, not thrown.
     */
    public void flipBackward() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6769, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Only the page leaving the window is reset; the other two are moved as they are.
            if (prevPage != null) {
                prevPage.reset();
            }
            prevPage = null;
            prevPage = currentPage;
            currentPage = nextPage;
            nextPage = null;
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();
            nextPage = findPreviousPage(currentPage);
            prefetchNext();
            try {
                // Moving back onto a chapter's last page means a new chapter was entered, which is
                // reported; a page whose lineEnd is 0 is not reported.
                if (currentPage.lineStart == currentPage.lineEnd && currentPage.lineEnd != 0) {
                    StatisticsEvents.reportEventWithCallback("read_bid_chapterid", AdvertOrder.Factory.create(bookId, chapterInfo.getChapterId()));
                }
            } catch (Exception e) {
                LogHelper.error("跨章节打点错误");
            }
            if (callback != null) {
                callback.callBack(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback = null;
        }
    }

    /**
     * Slides the window one page toward the end of the text: current becomes nextPage, prevPage
     * (the later page) becomes current, and only the new later neighbour is built and numbered.
     * Errors are logged, not thrown.
     */
    public void flipForward() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6770, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (nextPage != null) {
                nextPage.reset();
            }
            nextPage = null;
            nextPage = currentPage;
            currentPage = prevPage;
            prevPage = null;
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();
            prevPage = findNextPage(currentPage);
            prefetchPrevious();
            try {
                // Reaching a chapter's first page reports the chapter entry and has the device id
                // reported if it has not been uploaded yet.
                if (currentPage.lineStart == 1) {
                    StatisticsEvents.reportEventWithCallback("read_bid_chapterid", AdvertOrder.Factory.create(bookId, chapterInfo.getChapterId()));
                    DeviceIdReporter.getInstance().reportIfNotUploaded();
                }
            } catch (Exception e) {
                LogHelper.error("跨章节打点错误");
            }
            if (callback != null) {
                callback.callBack(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback = null;
        }
    }

    /**
     * Returns the page that ends just before pageInfo begins. Inside a section it builds the page
     * ending one character earlier, so a page starting at 1200 gives the page ending at 1199. At a
     * section start it moves back in the order type -1, type 0, type 1 within a chapter, then to
     * the previous chapter, and builds the last page of that section.
     */
    private PageInfo findPreviousPage(PageInfo pageInfo) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pageInfo}, this, changeQuickRedirect, false, 6771, new Class[]{PageInfo.class}, PageInfo.class);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        ChapterInfo info = pageInfo.getChapterInfo().cloneChapterinfo();
        // Nothing comes before the cover, chapter 0.
        if (info.getChapterNum() == 0) {
            return null;
        }
        PageInfo prev = null;
        // Type 2 and 3 pages are single pages, so the page before them always lies in another
        // section.
        if (info.getChapterOffset() == 0 || info.getChapterType() == 2 || info.getChapterType() == 3) {
            switch (info.getChapterType()) {
                // Before a type -1 section comes the previous chapter's type 1 section, or that
                // chapter's body when there is no such section.
                case -1:
                    ChapterInfo chapterInfo2 = pageLayout.createChapter(info.getChapterNum() - 1, 1);
                    if (chapterInfo2 == null) {
                        chapterInfo2 = pageLayout.createChapter(info.getChapterNum() - 1, 0);
                    }
                    if (chapterInfo2 != null) {
                        chapterInfo2.setChapterOffset(chapterInfo2.getSize() - 1);
                        prev = buildPageAtOffset(chapterInfo2);
                    }
                    break;
                // Before a type 1 section comes the same chapter's body.
                case 1:
                    ChapterInfo chapterInfo1 = pageLayout.createChapter(info.getChapterNum(), 0);
                    if (chapterInfo1 != null) {
                        chapterInfo1.setChapterOffset(chapterInfo1.getSize() - 1);
                        prev = buildPageAtOffset(chapterInfo1);
                    }
                    break;
                // Before a body, or a type 2 or 3 page, comes the same chapter's type -1 section,
                // then the previous chapter's type 1 section, then its body, whichever exists
                // first.
                case 0:
                case 2:
                case 3:
                    ChapterInfo chapterInfo3 = pageLayout.createChapter(info.getChapterNum(), -1);
                    if (chapterInfo3 == null) {
                        chapterInfo3 = pageLayout.createChapter(info.getChapterNum() - 1, 1);
                    }
                    if (chapterInfo3 == null) {
                        chapterInfo3 = pageLayout.createChapter(info.getChapterNum() - 1, 0);
                    }
                    if (chapterInfo3 != null) {
                        chapterInfo3.setChapterOffset(chapterInfo3.getSize() - 1);
                        prev = buildPageAtOffset(chapterInfo3);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // The page before ends one character before pageInfo's first character.
            info.setChapterOffset(info.getChapterOffset() - 1);
            prev = buildPageAtOffset(info);
        }
        return prev;
    }

    /**
     * Returns the page that starts right after pageInfo ends, walking the same section order as
     * findPreviousPage the other way; each new section starts at offset 0.
     */
    private PageInfo findNextPage(PageInfo pageInfo) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pageInfo}, this, changeQuickRedirect, false, 6772, new Class[]{PageInfo.class}, PageInfo.class);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        PageInfo next = null;
        ChapterInfo info = pageInfo.getChapterInfo().cloneChapterinfo();
        // After the cover comes chapter 1's type -1 section, or its body.
        if (info.getChapterNum() == 0) {
            ChapterInfo nextInfo = pageLayout.createChapter(info.getChapterNum() + 1, -1);
            if (nextInfo == null) {
                nextInfo = pageLayout.createChapter(info.getChapterNum() + 1, 0);
            }
            if (nextInfo != null) {
                nextInfo.setChapterOffset(0);
                next = buildPageFromStart(nextInfo);
            }
            return next;
        }
        // Inside a text section the next page starts where this page's characters end, so offset
        // 1200 plus 800 characters gives 2000.
        if (info.getChapterOffset() + pageInfo.getCharOffset() < info.getSize() && info.getChapterType() != 2 && info.getChapterType() != 3) {
            info.setChapterOffset(info.getChapterOffset() + pageInfo.getCharOffset());
            next = buildPageFromStart(info);
        } else if (info.getChapterType() == 0) {
            ChapterInfo nextInfo = pageLayout.createChapter(info.getChapterNum(), 1);
            if (nextInfo == null) {
                nextInfo = pageLayout.createChapter(info.getChapterNum() + 1, -1);
            }
            if (nextInfo == null) {
                nextInfo = pageLayout.createChapter(info.getChapterNum() + 1, 0);
            }
            if (nextInfo != null) {
                nextInfo.setChapterOffset(0);
                next = buildPageFromStart(nextInfo);
            }
        } else if (info.getChapterType() == 1) {
            ChapterInfo nextInfo = pageLayout.createChapter(info.getChapterNum() + 1, -1);
            if (nextInfo == null) {
                nextInfo = pageLayout.createChapter(info.getChapterNum() + 1, 0);
            }
            if (nextInfo != null) {
                nextInfo.setChapterOffset(0);
                next = buildPageFromStart(nextInfo);
            }
        } else if (info.getChapterType() == -1) {
            ChapterInfo nextInfo = pageLayout.createChapter(info.getChapterNum(), 0);
            if (nextInfo != null) {
                nextInfo.setChapterOffset(0);
                next = buildPageFromStart(nextInfo);
            }
        }
        return next;
    }

    /**
     * Lays out one page forward from info's offset and stores in charOffset how many elements it
     * consumed. line is the page's ordinal in its chapter, or -1 when unknown, and only decides
     * whether an advert block is reserved.
     */
    private PageInfo buildPage(ChapterInfo info, int line) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{info, new Integer(line)}, this, changeQuickRedirect, false, 6773, new Class[]{ChapterInfo.class, Integer.TYPE}, PageInfo.class);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // titleHeight is static and set by the title layout; zeroing it stops a title from an
        // earlier page moving this one down.
        BookmarkPageData.titleHeight = 0.0f;
        PageInfo pageInfo = new PageInfo(bookId, cacheKey);

        // The cover and type 2 and 3 pages hold only their ChapterInfo and no lines.
        if (info.getChapterNum() == 0) {
            pageInfo.setChapterInfo(ChapterInfo.getBookCover());
            return pageInfo;
        }
        if (info.getChapterType() == 2 || info.getChapterType() == 3) {
            pageInfo.setChapterInfo(info);
            return pageInfo;
        }
        ChapterPage chapterPage = pageLayout.createChapter(info.getChapterNum(), info.getChapterType());
        // Takes a copy of the chapter's info, set to the requested offset, for this page to keep.
        ChapterInfo tmpInfo = chapterPage.cloneChapterinfo();
        tmpInfo.setChapterOffset(info.getChapterOffset());
        pageInfo.setCharOffset(0);
        // The chapter's start position becomes the cursor index at which layoutLine flags a line
        // as the last one.
        int startPageIndex = chapterPage.getStartPosition();
        // Offset 0 marks the chapter's first page: the title is laid out and the first line is
        // treated as a paragraph start.
        boolean useCache = (tmpInfo.getChapterOffset() == 0);
        float x = textSource.startX, top = textSource.startY, height = textSource.contentHeight;

        boolean hasAdvertBlock = false;
        if (activity != null && activity.isAdvertAllowedNow()) {
            // Known ordinals reserve an advert block on every multiple of the interval, so
            // interval 5 gives pages 5, 10 and 15.
            if (line > 1) {
                if (line % activity.getAdvertInterval() == 0) {
                    addEmptyBlock(pageInfo);
                    hasAdvertBlock = true;
                }
            } else if (currentPage != null && currentPage.lineStart > 0 && currentPage.lineStart != currentPage.lineEnd) {
                if ((currentPage.lineStart + 1) % activity.getAdvertInterval() == 0 && tmpInfo.getChapterOffset() > 0) {
                    addEmptyBlock(pageInfo);
                    hasAdvertBlock = true;
                }
            }
        }
        // 章节首页先排标题，正文从标题下方开始
        float y_p = top;
        if (useCache) {
            textSource.layoutTitle(tmpInfo);
            if (BookmarkPageData.titleHeight > 0.0f) {
                y_p = BookmarkPageData.titleHeight;
            }
        }
        // Places the shared cursor at the start; layoutLine moves it forward as it consumes
        // elements.
        pageLayout.seekTo(tmpInfo);
        int charNumber = 0;
        boolean showTitle = true;
        boolean hasLine = true;
        while (hasLine) {
            TextLine textLine = layoutLine(x,
                    y_p,
                    useCache,
                    startPageIndex,
                    tmpInfo);
            // getContentX holds the line's height, which layoutLine sets just before it returns.
            y_p += textLine.getContentX();
            float bottom = top + height;
            // A line that runs past the bottom is dropped and its elements are not counted, so the
            // next page starts with them.
            if (y_p > bottom) {
                hasLine = false;
            } else if (y_p == bottom) {
                charNumber += textLine.getLineNumber();
                pageInfo.addLine(textLine);
                hasLine = false;
            } else {
                charNumber += textLine.getLineNumber();
                // Frozen lines, such as an underlined mark, an empty line or an image that did not
                // fit, are counted but not added.
                if (!textLine.isFrozen()) {
                    pageInfo.addLine(textLine);
                }
            }
            if (hasLine) {
                // A line flagged as last, because the limit index was reached or an image must
                // move on, ends the page.
                if (textLine.isEndsParagraph()) {
                    hasLine = false;
                } else if (!textLine.isFrozen()) {
                    y_p += textSource.lineSpacing;
                }
            }
            // 跳过广告所占区域
            if (showTitle && hasAdvertBlock && y_p + textSource.advertLineHeight + AppUtils.dpToPx(5.0F) > textSource.advertTop) {
                y_p = textSource.advertBottom;
                showTitle = false;
            }

            // Only the first line of a chapter's first page is laid out as a forced paragraph
            // start.
            useCache = false;
        }
        tmpInfo.setBookID(bookId);
        pageInfo.setChapterInfo(tmpInfo);
        // charOffset is what findNextPage and balancePages add to the start offset to find where
        // the next page begins.
        pageInfo.setCharOffset(charNumber);
        pageInfo.checkCache();
        return pageInfo;
    }

    private PageInfo buildPageFromStart(ChapterInfo info) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 6774, new Class[]{ChapterInfo.class}, PageInfo.class);
        // -1 marks an unknown ordinal, so buildPage tests currentPage's ordinal for an advert
        // block instead.
        return proxy.isSupported ? (PageInfo) proxy.result : buildPage(info, -1);
    }

    /**
     * Builds the page whose last character is chapterInfo's offset. It lays out forward from a
     * nearby paragraph start up to that character, keeps as many trailing lines as fit and works
     * out the page's start offset from their character count.
     */
    private PageInfo buildPageAtOffset(ChapterInfo chapterInfo) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chapterInfo}, this, changeQuickRedirect, false, 6775, new Class[]{ChapterInfo.class}, PageInfo.class);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        float heightSum = 0.0f;
        BookmarkPageData.titleHeight = 0.0f;
        PageInfo pageInfo = new PageInfo(bookId, cacheKey);

        if (chapterInfo.getChapterNum() == 0) {
            pageInfo.setChapterInfo(ChapterInfo.getBookCover());
            return pageInfo;
        }
        if (chapterInfo.getChapterType() == 2 || chapterInfo.getChapterType() == 3) {
            pageInfo.setChapterInfo(chapterInfo);
            return pageInfo;
        }
        ChapterPage chapterPage = pageLayout.createChapter(chapterInfo.getChapterNum(), chapterInfo.getChapterType());
        ChapterInfo tmpInfo = chapterPage.cloneChapterinfo();
        pageInfo.setCharOffset(0);
        // Index of the target character; layoutLine flags the line that reaches it as the last.
        int startPageIndex = pageLayout.getIndexOf(chapterInfo.getChapterOffset(), tmpInfo);
        // Characters from the content start to the target, inclusive, so content starting at 20
        // and a target of 1219 give 1200.
        int lookBackCount = chapterInfo.getChapterOffset() - chapterPage.getChapterOffset() + 1;

        int nearOffset = textSource.lookBackLength;
        // For a long stretch, layout starts near the target instead of the content start: the
        // cursor is placed lookBackLength before it and walked back to the nearest newline or
        // underlined element.
        if (lookBackCount > nearOffset) {
            // 向前回退到段落开头或分页标记
            PageElement block;
            boolean moveToOffset = true;
            int count = 0;
            int numCountDown = nearOffset * 2;
            // The walk is limited to twice lookBackLength, or to the characters left before the
            // content start when the target lies closer than three times it; lookBackLength 500
            // and a stretch of 1200 give 700 steps.
            if (lookBackCount < nearOffset * 3)
                numCountDown = lookBackCount - nearOffset;

            tmpInfo.setChapterOffset(chapterInfo.getChapterOffset() - nearOffset);
            pageLayout.seekTo(tmpInfo);
            while (count < numCountDown && moveToOffset) {
                count++;
                if ((block = pageLayout.getCurrentPage()) == null) {
                    moveToOffset = false;
                } else if (!(block instanceof TextElement) || ('\n' != ((TextElement) block).getChar() && !((TextElement) block).isUnderlined())) {
                    pageLayout.movePrev();
                } else {
                    moveToOffset = false;
                }
            }
            // count includes the check that found the boundary, so moving back count - 1 lands on
            // that element: with lookBackLength 500, a newline found on the third check gives a
            // start 502 before the target.
            int move = count - 1;
            tmpInfo.setChapterOffset(tmpInfo.getChapterOffset() - move);
        } else {
            // A short stretch is laid out from the content start.
            tmpInfo.setChapterOffset(chapterPage.getChapterOffset());
        }
        ArrayList<TextLine> lines = new ArrayList<TextLine>();
        boolean useCache = (tmpInfo.getChapterOffset() == 0);
        float x = textSource.startX, top = textSource.startY, height = textSource.contentHeight;

        boolean hasAdvertBlock = false;
        // The page being built comes before currentPage, so its ordinal is lineStart - 1; on an
        // advert ordinal 270dp of height is reserved and an advert block added.
        if (activity != null && activity.isAdvertAllowedNow() && currentPage != null && currentPage.lineStart > 1 && (currentPage.lineStart - 1) % activity.getAdvertInterval() == 0) {
            height -= (float) AppUtils.dpToPx(270.0F);
            addEmptyBlock(pageInfo);
            hasAdvertBlock = true;
        }
        float y_p = top;
        if (useCache) {
            textSource.layoutTitle(tmpInfo);
            if (BookmarkPageData.titleHeight > 0.0f) {
                y_p = BookmarkPageData.titleHeight;
            }
        }
        pageLayout.seekTo(tmpInfo);
        boolean hasLine = true;
        float y_all = 0.0f;
        // Lays out every line up to the target; the last one ends because the cursor reaches the
        // target index.
        while (hasLine) {
            TextLine line = layoutLine(x,
                    y_p,
                    useCache,
                    startPageIndex,
                    tmpInfo);
            y_all += line.getContentX();
            lines.add(line);
            if (line.isEndsParagraph()) {
                hasLine = false;
            } else if (!line.isFrozen()) {
                y_all += textSource.lineSpacing;
            }

            useCache = false;
        }
        // When the lines need more than a page, less any title height below the top, only the
        // trailing lines are kept; otherwise the page is built forward from the found start.
        if (y_all >= height - (BookmarkPageData.titleHeight - top < 0.0f ? 0.0f : BookmarkPageData.titleHeight - top)) {
            // 从末行往前找出能放进本页的第一行
            int startLine = 0;
            boolean hasLastLine = true;
            // Adds line heights from the end until the sum exceeds the page height; the line after
            // the one that overflowed starts the page.
            for (int i = lines.size() - 1; i >= 0 && hasLastLine; --i) {
                TextLine line = lines.get(i);
                heightSum += line.getContentX();
                if (heightSum > height) {
                    hasLastLine = false;
                    startLine = i + 1;
                } else if (y_p == height) {
                    hasLastLine = false;
                    startLine = i;
                }
                if (!line.isFrozen()) {
                    heightSum += textSource.lineSpacing;
                }
            }
            float y = top;
            int charNumber = 0;
            boolean showTitle = true;
            // Gives the kept lines y positions from the top, skipping the advert area once, and
            // sums their element counts.
            for (int i = startLine; i < lines.size(); i++) {
                TextLine line = lines.get(i);
                charNumber += line.getLineNumber();
                // 跳过广告所占区域
                if (showTitle && hasAdvertBlock && y + textSource.advertLineHeight + AppUtils.dpToPx(5.0F) > textSource.advertTop) {
                    y = textSource.advertBottom;
                    showTitle = false;
                }
                if (!line.isFrozen()) {
                    line.setLineHeight(y);
                    line.applyLineHeight();
                    y += textSource.lineSpacing;
                    pageInfo.addLine(line);
                }

                y += line.getContentX();
            }
            tmpInfo.setBookID(bookId);
            // Start offset is target - characters + 1, so target 1999 with 600 characters gives
            // 1400. When that would be 0 or less in a body whose text overflows together with the
            // title, 1 is used, so findPreviousPage still builds a page ending at offset 0 before
            // it.
            if ((chapterInfo.getChapterOffset() - charNumber + 1) <= 0 && chapterInfo.getChapterType() == 0 && y + BookmarkPageData.titleHeight > height) {
                tmpInfo.setChapterOffset(1);
            } else {
                tmpInfo.setChapterOffset(chapterInfo.getChapterOffset() - charNumber + 1);
            }
            pageInfo.setChapterInfo(tmpInfo);
            pageInfo.setCharOffset(charNumber);
            pageInfo.checkCache();
        } else {
            // Everything from the found start fits on one page, so the page is built forward from
            // there, which also lays out the title when that start is 0.
            pageInfo = buildPageFromStart(tmpInfo);
        }
        return pageInfo;
    }

    /**
     * True only for ordinals above 1 that are multiples of the advert interval while adverts are
     * allowed, such as 10 with interval 5.
     */
    private boolean isColumnBreak(int line) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(line)}, this, changeQuickRedirect, false, 6776, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (activity == null || !activity.isAdvertAllowedNow() || line <= 1 || line % activity.getAdvertInterval() != 0) {
            return false;
        }
        return true;
    }

    /**
     * Adds a line holding only an AdvertBlock and marks the page with setTitlePage(true); the
     * callers also move later lines below the advert area.
     */
    private void addEmptyBlock(PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, this, changeQuickRedirect, false, 6777, new Class[]{PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        TextLine line = new TextLine();
        line.addElement(new AdvertBlock());
        pageInfo.addLine(line);
        pageInfo.setTitlePage(true);
    }

    /**
     * Consumes elements from the cursor into one TextLine until a newline, a full line, a media
     * element, an underlined mark or the limit index stops it. On return the cursor stands on the
     * first element of the next line, lineNumber holds how many elements were consumed and
     * setContentX holds the line's height.
     */
    private TextLine layoutLine(float cursorX, float cursorY, boolean firstLine, int blocksPerPage, ChapterInfo chapterInfo) throws Exception {
        // Local flag for whether this line starts a paragraph; firstLine forces it on.
        boolean startPageIndex = firstLine;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(cursorX), new Float(cursorY), new Byte(firstLine ? (byte) 1 : (byte) 0), new Integer(blocksPerPage), chapterInfo}, this, changeQuickRedirect, false, 6778, new Class[]{Float.TYPE, Float.TYPE, Boolean.TYPE, Integer.TYPE, ChapterInfo.class}, TextLine.class);
        if (proxy.isSupported) {
            return (TextLine) proxy.result;
        }
        TextLine line = new TextLine();
        line.setCursorX(cursorX);
        line.setLineHeight(cursorY);
        line.setMaxWidth(textSource.contentWidth);
        line.setItemSpacing(textSource.charSpacing);

        StringBuilder part_en = new StringBuilder();
        // A line that follows a newline also starts a paragraph.
        if (!startPageIndex) {
            PageElement element = pageLayout.getPrevPage();
            if (element instanceof TextElement && newlineChar == ((TextElement) element).getChar()) {
                startPageIndex = true;
            }
        }
        float marginLeft;
        if (startPageIndex) {
            line.setStartsParagraph(true);
            // With an ideographic space 40 wide and spacing 2, the indent is (40 + 2) * 2 = 84.
            float tmpWidth = (measureChar(ideographicSpace, 0.0f) + textSource.charSpacing) * 2.0f;//两个空格的宽度
            line.setIndent(tmpWidth);
            marginLeft = 0.0f + tmpWidth;
        } else {
            marginLeft = 0.0f;
            PageElement element = pageLayout.getPrevPage();
            // A line that starts inside a Latin word, with letters on both sides of the break,
            // begins its pending word with a hyphen, and the hyphen's width starts the margin.
            if (element instanceof TextElement && isEnglishChar(((TextElement) element).getChar())) {
                element = pageLayout.getCurrentPage();
                if (element instanceof TextElement && isEnglishChar(((TextElement) element).getChar())) {
                    part_en.append(hyphenChar);
                    marginLeft = measureChar(hyphenChar, ((TextElement) element).getExtraSize()) + 0.0f;
                }
            }
        }
        boolean isPageEnd = false;
        float textSize = 0;
        float maxHeight = 0;
        boolean appendToTail = false, isBold = false;
        int lineCount = 0;
        String path = "";
        // part_en collects consecutive Latin letters so a word is measured and added as one
        // StyledTextElement; its size, boldness, highlight and text come from its last letter.
        while (!isPageEnd) {
            PageElement block = pageLayout.getCurrentPage();
            // Running off the element list is an error; reaching the limit index normally ends
            // layout first.
            if (block == null) {
                throw new ReaderTextException("block is null");
            }
            lineCount++;
            if (block instanceof TextElement) {
                TextElement textElement = (TextElement) block;
                // An underlined element ends the line and freezes it, and its height becomes the
                // line height.
                if (textElement.isUnderlined()) {
                    line.setFrozen(true);
                    maxHeight = textElement.getHeight();
                    isPageEnd = true;
                } else if (newlineChar == textElement.getChar()) {
                    if (line.getAlignMode() == 0)
                        line.setAlignMode(1);
                    isPageEnd = true;
                } else {
                    // A letter run ends at the first non-letter, so the pending word is added
                    // before it.
                    if (!isEnglishChar(textElement.getChar()) && part_en.length() > 0) {
                        StyledTextElement byElement = new StyledTextElement();
                        byElement.setWord(part_en.toString());
                        byElement.setText(path);
                        byElement.setExtraTextSize(textSize);
                        byElement.setBold(isBold);
                        byElement.setHighlighted(appendToTail);
                        byElement.setWidth(measureText(byElement.getWord(), textSize));
                        part_en.setLength(0);
                        path = "";
                        line.addElement(byElement);
                        appendToTail = false;
                        textSize = 0;
                        isBold = false;
                    }
                    // 忽略回车、制表符和行首空格
                    if (carriageReturnChar != textElement.getChar()
                            && tabChar != textElement.getChar()
                            && ((ideographicSpace != textElement.getChar() && spaceChar != textElement.getChar()) || line.getElementCount() != 0)) {
                        // The element's status picks the line's alignment; statuses 0 and 1 also
                        // cancel a paragraph indent, status 2 keeps it.
                        switch (block.getStatus()) {
                            case 0: {
                                line.setAlignMode(1);
                                if (line.isStartsParagraph() && marginLeft > 0) {
                                    line.setStartsParagraph(false);
                                    float tempWidth = (measureChar(ideographicSpace, 0.0f) + textSource.charSpacing) * 2.0f;
                                    marginLeft -= tempWidth;
                                    line.setIndent(0.0f);
                                }
                            }
                            break;
                            case 1: {
                                line.setAlignMode(3);
                                if (line.isStartsParagraph() && marginLeft > 0) {
                                    line.setStartsParagraph(false);
                                    float tempWidth = (measureChar(ideographicSpace, 0.0f) + textSource.charSpacing) * 2.0f;
                                    marginLeft -= tempWidth;
                                    line.setIndent(0.0f);
                                }
                            }
                            break;
                            case 2: {
                                line.setAlignMode(2);
                            }
                            break;
                            default:
                                break;
                        }
                        float textWidth = measureChar(textElement.getChar(), textElement.getExtraSize());
                        block.setWidth(textWidth);
                        marginLeft += textWidth;
                        // This element overflows the line, so a break is chosen by flag.
                        if (marginLeft > textSource.maxLineWidth) {
                            marginLeft -= textWidth;
                            lineCount--;
                            // 1: 行尾标点挤进本行；2、3: 把前一个字符一起移到下一行；0: 直接换行
                            int flag = 0;
                            // A closing mark must not start the next line: flag 1 squeezes it into
                            // this line, and flag 2 is used when the element after it is also a
                            // closing mark.
                            for (int i = 0; i < this.closingPunctuation.length && flag == 0; i++) {
                                if (textElement.getChar() == this.closingPunctuation[i]) {
                                    PageElement nextBlock = pageLayout.getNextPage();
                                    if (nextBlock instanceof TextElement) {
                                        char nextChar = ((TextElement) nextBlock).getChar();
                                        flag = 1;
                                        for (int j = 0; j < this.closingPunctuation.length && flag == 1; j++) {
                                            if (nextChar == this.closingPunctuation[j]) {
                                                flag = 2;
                                            }
                                        }
                                    } else {
                                        flag = 1;
                                    }
                                }
                            }
                            // A line must not end with an opening mark: if the element before the
                            // overflow is one, flag 3 is set.
                            if (flag == 0) {
                                PageElement prevBlock = pageLayout.getPrevPage();
                                if (prevBlock instanceof TextElement) {
                                    char ch = ((TextElement) prevBlock).getChar();
                                    for (int j = 0; j < this.openingPunctuation.length && flag == 0; j++) {
                                        if (ch == this.openingPunctuation[j]) {
                                            flag = 3;
                                        }
                                    }
                                }
                            }
                            switch (flag) {
                                case 0:
                                    // Steps back so the loop's moveNext lands on this element
                                    // again and the next line starts with it.
                                    pageLayout.movePrev();
                                    break;
                                case 1: {
                                    // Full-width forms are swapped for narrower ASCII ones; the
                                    // line may still pass maxLineWidth by that width.
                                    char c = toHalfWidth(textElement.getChar());
                                    textElement.setChar(c);
                                    float textWidth2 = measureChar(c, textElement.getExtraSize());
                                    block.setWidth(textWidth2);
                                    marginLeft += textWidth2;
                                    lineCount++;
                                    line.addElement(block);
                                }
                                break;
                                case 2:
                                case 3:
                                    // Removes the last placed character, from the pending word if
                                    // there is one, and steps back twice, so it and the
                                    // overflowing element both begin the next line.
                                    if (part_en.length() > 0) {
                                        char c = part_en.charAt(part_en.length() - 1);
                                        part_en.deleteCharAt(part_en.length() - 1);
                                        marginLeft -= measureChar(c, textSize);
                                    } else {
                                        PageElement lastElement = line.getElement(line.getElementCount() - 1);
                                        marginLeft -= lastElement.getWidth();
                                        line.removeElement(line.getElementCount() - 1);
                                    }
                                    lineCount--;
                                    pageLayout.movePrev();
                                    pageLayout.movePrev();
                                    break;
                                default:
                                    pageLayout.movePrev();
                                    break;
                            }
                            PageElement nextBlock = pageLayout.getNextPage();
                            // A break inside a Latin word gets a trailing hyphen here; the next
                            // line adds the leading one.
                            if (nextBlock instanceof TextElement && isEnglishChar(((TextElement) nextBlock).getChar()) && part_en.length() > 0) {
                                marginLeft += measureChar(hyphenChar, textSize);
                                part_en.append(hyphenChar);
                            }
                            isPageEnd = true;
                        } else {
                            // addIndent returns the font height plus the element's extra size, and
                            // the tallest element sets the line's height.
                            float perFontWidth = addIndent(textElement.getExtraSize());
                            if (perFontWidth > maxHeight) {
                                maxHeight = perFontWidth;
                            }
                            if (isEnglishChar(textElement.getChar())) {
                                part_en.append(textElement.getChar());
                                textSize = textElement.getExtraSize();
                                isBold = textElement.isBold();
                                appendToTail = textElement.isHighlighted();
                                path = block.getText();
                            } else {
                                line.addElement(block);
                            }
                        }
                    }
                }
            } else if (block instanceof MediaElement) {
                // Media may only start an empty line; otherwise the cursor steps back so it begins
                // the next line.
                if (line.getElementCount() == 0) {
                    MediaElement media = (MediaElement) block;
                    // Without a remote URL the media takes no space.
                    if (media.isRemoteUrlSet()) {
                        media.setWidth(textSource.screenWidth);
                        media.setHeight(textSource.screenHeight);
                    } else {
                        media.setWidth(0.0f);
                        media.setHeight(0.0f);
                    }
                    media.scale(textSource.screenWidth, textSource.screenHeight);
                    // cursorY now holds the height left below the line's top.
                    cursorY = textSource.screenHeight - textSource.bottomMargin - cursorY;
                    float height_temp, kd = 1;
                    // kd is the smaller of the width and height shrink ratios: a 1080 by 2000
                    // image in 960 by 1600 content gives 960/1080 ≈ 0.89 and 1600/2000 = 0.8, so
                    // it is scaled to 864 by 1600.
                    if (block.getWidth() > textSource.contentWidth) {
                        kd = textSource.contentWidth / block.getWidth();
                    }
                    if (block.getHeight() > textSource.contentHeight) {
                        height_temp = textSource.contentHeight / block.getHeight();
                        if (height_temp < kd)
                            kd = height_temp;
                    }
                    if (1 != kd) {
                        media.setWidth(media.getWidth() * kd);
                        media.setHeight(media.getHeight() * kd);
                    }
                    // A fitting image fills the line; its cache file name depends on whether the
                    // chapter section is of type -1.
                    if (cursorY >= media.getHeight()) {
                        maxHeight = media.getHeight();
                        marginLeft = media.getWidth();
                        line.setAlignMode(3);
                        media.setFileName(-1 == chapterInfo.getChapterType() ?
                                FileUtils.findCacheFile(StoragePaths.booksDir + bookId + "/" + bookId + "_" + chapterInfo.getChapterNum() + "_p.TDAZ") :
                                FileUtils.findCacheFile(StoragePaths.booksDir + bookId + "/" + bookId + "_" + chapterInfo.getChapterNum() + "_e.TDAZ"));
                        line.addElement(media);
                    } else {
                        // Too tall for the space left: the image is pushed back, and the frozen
                        // last line closes the page.
                        pageLayout.movePrev();
                        lineCount--;
                        line.setEndsParagraph(true);
                        line.setFrozen(true);
                    }
                    isPageEnd = true;
                } else {
                    pageLayout.movePrev();
                    lineCount--;
                    if (line.getAlignMode() == 0) {
                        line.setAlignMode(1);
                    }
                    isPageEnd = true;
                }
            }

            // Reaching the limit index ends both this line and the page's layout.
            if (pageLayout.getCurrentIndex() == blocksPerPage) {
                line.setEndsParagraph(true);
                if (line.getElementCount() == 0) {
                    line.setFrozen(true);
                }
                isPageEnd = true;
            }
            // Always advances; the steps back above cancel this so the same element is read again.
            pageLayout.moveNext();
        }
        if (part_en.length() > 0) {
            StyledTextElement element = new StyledTextElement();
            element.setWord(part_en.toString());
            element.setText(path);
            element.setExtraTextSize(textSize);
            element.setBold(isBold);
            element.setHighlighted(appendToTail);
            element.setWidth(measureText(element.getWord(), textSize));
            part_en.setLength(0);
            line.addElement(element);
        }
        if (line.getElementCount() == 0) {
            line.setFrozen(true);
        }
        // Paragraph-start lines use firstLineHeight, all others the tallest element's height.
        line.setContentX(startPageIndex ? textSource.firstLineHeight : maxHeight);
        // marginLeft includes the indent, so the stored margin is the content width alone.
        line.setMarginLeft(marginLeft - line.getIndent());
        line.layoutElements();
        line.setLineNumber(lineCount);
        return line;
    }

    /**
     * Estimates characters per page as lines per page times characters per line: content height
     * 1600, spacing 20 and font height 60 give 1620 / 80 = 20 lines, width 960 with a 48-wide
     * glyph gives 20, so 400.
     */
    public int estimatePageCapacity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6779, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Measures one sample CJK character as the typical glyph width.
        float fontSize = measureChar('孴', 0.0f);
        float new_x = addIndent(0.0f);
        return (int) ((textSource.contentHeight + textSource.lineSpacing) / (new_x + textSource.lineSpacing))
                * (int) (textSource.contentWidth / fontSize);
    }

    public float measureChar(char ch, float extra_size) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Character(ch), new Float(extra_size)}, this, changeQuickRedirect, false, 6780, new Class[]{Character.TYPE, Float.TYPE}, Float.TYPE);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        char[] chars = new char[]{ch};
        // Copies the shared paint so changing its size leaves textSource.textPaint as it was.
        Paint paint = new Paint(textSource.textPaint);
        float extra = paint.getTextSize();
        extra += extra_size;
        paint.setTextSize(extra);
        return paint.measureText(chars, 0, 1);
    }

    /**
     * Returns the font height plus the extra size; callers use it as a line height.
     */
    public float addIndent(float extraSize) {
        return textSource.fontHeight + extraSize;
    }

    public float measureText(String text, float extraSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Float(extraSize)}, this, changeQuickRedirect, false, 6781, new Class[]{String.class, Float.TYPE}, Float.TYPE);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        Paint paint = new Paint(textSource.textPaint);
        float extra = paint.getTextSize();
        extra += extraSize;
        paint.setTextSize(extra);
        return paint.measureText(text);
    }

    /**
     * Releases all three pages and empties the window; layoutChapter has to run before pages are
     * read again.
     */
    public void recycle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6782, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentPage != null)
            currentPage.release();

        currentPage = null;
        if (nextPage != null)
            nextPage.release();

        nextPage = null;
        if (prevPage != null)
            prevPage.release();

        prevPage = null;
    }

    /**
     * Only ASCII letters count, so other alphabets are neither buffered as words nor hyphenated.
     */
    private boolean isEnglishChar(char c) {
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return true;
        }
        return false;
    }

    /**
     * Maps the ideographic space to an ASCII space and the full-width forms U+FF01 to U+FF5E to
     * ASCII by subtracting 65248, so '，' (65292) becomes ',' (44); other characters such as '。'
     * are returned unchanged.
     */
    private char toHalfWidth(char c) {
        if (c == ideographicSpace) {
            c = 32;
        } else if (c > 65280 && c < 65375) {
            c = (char) (c - 65248);
        }
        return c;
    }

}
