/*
 * A page of a chapter. It extends ChapterInfo with an index, a character length and a start
 * position, which the copy constructor carries over after the parent's fields. isFirstPage and
 * isLastPage compare the inherited chapter offset and size against this page's length. Both first
 * ask PatchProxy whether a replacement is registered under their id and return that result when it
 * is.
 */
package com.tallatix.android.ui.view.reader.advert;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.model.ChapterInfo;

public class ChapterPage extends ChapterInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * All three page fields start at 0 until a setter or the copy constructor fills them.
     */
    private int index = 0;
    private int length = 0;
    private int startPosition = 0;

    public ChapterPage() {
    }

    public ChapterPage(String bookId, String chapterId, int chapterOrder, int size) {
        super(bookId, chapterId, chapterOrder, size);
    }

    public ChapterPage(ChapterInfo chapterInfo) {
        super(chapterInfo);
    }

    /**
     * The parent constructor copies the chapter fields first; the page-specific fields are then
     * copied from the source page.
     */
    public ChapterPage(ChapterPage chapterPage) {
        super(chapterPage);
        this.startPosition = chapterPage.getStartPosition();
        this.index = chapterPage.getIndex();
        this.length = chapterPage.getLength();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return this.length;
    }

    public boolean isLastPage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6637, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The page is last only when it ends exactly at the chapter size. For example, offset
        // 3000, length 1200 and size 4200 give true, while size 4300 gives false. A page running
        // past the size also gives false, because the test is strict equality.
        if (getChapterOffset() + this.length == getSize()) {
            return true;
        }
        return false;
    }

    public boolean isFirstPage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6638, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Only the inherited chapter offset is tested; the startPosition field plays no part in
        // this check.
        if (getChapterOffset() == 0) {
            return true;
        }
        return false;
    }

    /** Number of characters on this page. */
    public int getContentLength() {
        return getLength();
    }
}
