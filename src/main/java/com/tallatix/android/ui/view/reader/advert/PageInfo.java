/*
 * Holds one laid-out reader page: the book id and tag, the chapter it belongs to, a character
 * offset, and an ordered list of TextLine rows that may end in null slots. Layout code fills the
 * rows through addLine and setLine, and readers query them through getLine and
 * getVisibleLineCount, which both ignore trailing nulls. buildParagraphs walks the visible rows in
 * order and groups them into ParaInfo records. checkCache asks BookMarkDao whether a bookmark
 * falls inside the page's character range and stores the answer in cached, which isCached,
 * isBookmarked and hasBookmark all return.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.BookMarkDao;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.ChapterInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PageInfo {
    /**
     * Shared by every instance. Most methods that do more than read or write a field pass it to
     * PatchProxy.proxy first, and when the returned result reports isSupported, that result is
     * returned in place of the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String bookId;//书id
    private String tag;
    private List<ParaInfo> paragraphs;
    private ChapterInfo chapterInfo;//章节信息
    private int charOffset;//字偏移
    private boolean cached;//是否缓存
    public int lineStart;//行开始
    public int lineEnd;//行结束
    /**
     * Rows in display order. Slots may be null, and only trailing nulls are excluded from the
     * visible count. reset sets the list to null, and after that getLines returns null and any
     * method that reads the list without a null check throws.
     */
    private ArrayList<TextLine> lines;//行集合
    /**
     * Only a flag: isTitlePage also needs startsWithTitle to agree before it reports a title page.
     */
    private boolean titlePage;
    /**
     * The "0.00" pattern always prints two decimals, so 25 becomes "25.00". reset nulls it, so
     * getProgressText must not be called after reset.
     */
    private DecimalFormat percentFormat;

    public PageInfo(String bookId, String tag) {
        this.bookId = "";
        this.tag = "";
        this.chapterInfo = null;
        this.charOffset = 0;
        this.cached = false;
        this.lineStart = 0;
        this.lineEnd = 0;
        this.titlePage = false;
        this.bookId = bookId;
        this.tag = tag;
        this.percentFormat = new DecimalFormat("0.00");
        // The list starts empty, so rows exist only after addLine; setLine can replace only a slot
        // that addLine has already created.
        this.lines = new ArrayList<>();
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    public String getTag() {
        return tag;
    }

    public String getBookId() {
        return bookId;
    }

    public String getKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6670, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // With no chapter set, the key ends in an empty id: book "b1" and chapter "c7" give
        // "b1_c7", and with no chapter they give "b1_".
        String chapterId = getChapterInfo() != null ? getChapterInfo().getChapterId() : "";
        return bookId + "_" + chapterId;
    }


    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setCharOffset(int charOffset) {
        this.charOffset = charOffset;
    }

    public int getCharOffset() {
        return charOffset;
    }

    public boolean isTitlePage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6671, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Both conditions must hold: the flag set by setTitlePage and a first row that begins with
        // an AdvertBlock (or cannot be read).
        return titlePage && startsWithTitle();
    }

    private boolean startsWithTitle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6672, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean result = false;
        try {
            // Reads the first element of the first row; an empty list, a null first row or an
            // empty element list all throw here.
            result = lines.get(0).getElements().get(0) instanceof AdvertBlock;
        } catch (Exception e) {
            // Any failure to read the first element counts as a title start, so a flagged page
            // with no rows is still a title page.
            return true;
        }
        return result;
    }

    public void setTitlePage(boolean titlePage) {
        this.titlePage = titlePage;
    }

    public boolean isLastPage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6673, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Requires chapterInfo to be set. chapterOffset is taken as the page start and charOffset
        // as the page's span: offset 900 plus span 100 against a chapter size of 1000 gives 1000
        // >= 1000, so this is the last page.
        return charOffset + chapterInfo.getChapterOffset() >= chapterInfo.getSize();
    }

    public boolean isFirstPage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6674, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Also requires chapterInfo; a page is first only when its chapter offset is exactly 0.
        return chapterInfo.getChapterOffset() == 0;
    }

    // 从后往前查找最后一个非空行
    public int getVisibleLineCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6675, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Walks back past trailing null slots, so [a, b, null, null] gives 2; a null between two
        // rows still counts, so [a, null, c] gives 3.
        int count = lines.size() - 1;
        while (count >= 0 && lines.get(count) == null) count--;
        return count + 1;
    }

    public void setLine(int idx, TextLine line) {
        if (PatchProxy.proxy(new Object[]{new Integer(idx), line}, this, changeQuickRedirect, false, 6676, new Class[]{Integer.TYPE, TextLine.class}, Void.TYPE).isSupported) {
            return;
        }
        // ArrayList.set does not grow the list, so idx must be below getLineCount or this throws.
        lines.set(idx, line);
    }

    public void addLine(TextLine line) {
        if (PatchProxy.proxy(new Object[]{line}, this, changeQuickRedirect, false, 6677, new Class[]{TextLine.class}, Void.TYPE).isSupported) {
            return;
        }
        lines.add(line);
    }

    public TextLine getLine(int idx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(idx)}, this, changeQuickRedirect, false, 6678, new Class[]{Integer.TYPE}, TextLine.class);
        if (result.isSupported) {
            return (TextLine) result.result;
        }
        // An index at or past the visible count returns null instead of throwing, but a negative
        // index still throws from ArrayList.get.
        return idx < getVisibleLineCount() ? lines.get(idx) : null;
    }

    public void checkCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6679, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The queried range runs from the chapter offset to that offset plus charOffset,
            // matching the span used by isLastPage.
            int start = chapterInfo.getChapterOffset();
            int end = charOffset + start;
            // The chapter number is turned into a string by concatenation before the query. Any
            // row returned in the range marks the page as bookmarked.
            if (new BookMarkDao().queryByChapterOffsetRange(bookId, chapterInfo.getChapterNum() + "", start, end).size() > 0) {
                cached = true;
            } else {
                cached = false;
            }
        } catch (Exception e) {
            // When chapterInfo is null or the query fails, cached keeps whatever value it had
            // before the call.
            e.printStackTrace();
        }
    }

    // 释放所有行资源
    public void releaseLines() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6680, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);
            // Null slots in the list are skipped.
            if (line != null) {
                // Each row releases its own elements first, because clearing the list afterwards
                // only drops the references to the rows.
                line.releaseElements();
            }
        }
        // The list object is kept but emptied, so rows can be added again; reset, by contrast,
        // sets it to null.
        lines.clear();
    }

    public String getProgressText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6681, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        float progress;
        // Chapter type -1 always shows 0 and type 1 always shows 100; any other type uses the
        // offset ratio.
        if (-1 == chapterInfo.getChapterType()) {
            progress = 0;
        } else if (1 == chapterInfo.getChapterType()) {
            progress = 100;
        } else {
            // Offset 250 in a chapter of size 1000 gives 25000 / 1000 = 25.0, which prints as
            // "25.00%". A size of 0 or less gives 0 instead of dividing.
            progress = chapterInfo.getSize() > 0 ? (float) (chapterInfo.getChapterOffset() * 100) / chapterInfo.getSize() : 0.0f;
            if (progress > 100.0f) {
                progress = 100f;
            }
            if (progress < 0.0f) {
                progress = 0.0f;
            }
        }
        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator can differ between devices.
        return percentFormat.format(progress) + "%";
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6682, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Produces a debug dump: one "N行----text----" entry per row, followed by the total element
        // count.
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);
            sb.append(i + "行----");
            // A null row throws here and the exception is swallowed, so that row prints only its
            // markers and adds nothing to the count.
            try {
                count += line.getElementCount();
                sb.append(line.toString());
            } catch (Exception e) {
            }
            sb.append("----\n");
        }
        sb.append("总字数=" + count);
        return sb.toString();
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6683, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // After this the instance is spent: getProgressText and every method that reads the list
        // without a null check will throw.
        percentFormat = null;
        if (lines != null) {
            lines.clear();
            lines = null;
        }
    }

    public ArrayList<TextLine> getLines() {
        return lines;
    }

    public boolean isOnlySpecialElement() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6684, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only for a page with exactly one row that holds exactly one element, and that
        // element is a MediaElement; a page already reset gives false.
        return lines != null && lines.size() == 1 && lines.get(0) != null && lines.get(0).getElementCount() == 1 && lines.get(0).getElement(0) instanceof MediaElement;
    }

    public List<ParaInfo> getParagraphs() {
        return paragraphs;
    }

    public void buildParagraphs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6685, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new list is built on every call, so ParaInfo objects from an earlier call are not
        // updated.
        paragraphs = new ArrayList<>();
        StringBuilder chapterStr = new StringBuilder();
        // The loop stops one row short because each step also looks at the following row. With one
        // visible row or none, no paragraphs are built.
        int visibleLineCount = getVisibleLineCount() - 1;
        ParaInfo paraInfo = null;
        TextLine lastLine = null;
        for (int i = 0; i < visibleLineCount; i++) {
            TextLine line = lines.get(i);
            TextLine nextLine = lines.get(i + 1);
            // chapterStr holds the text of the rows already processed. While it is still empty the
            // current row is handled as the page's first, so a first row whose text is empty sends
            // the next row down this branch as well.
            if (TextUtils.isEmpty(chapterStr)) {
                paraInfo = new ParaInfo();
                addFirstLineParagraph(paraInfo, line, nextLine, i);
            } else {
                // A row that does not start a paragraph keeps extending the current ParaInfo, so
                // one record can span several rows and is added to the list only once, when the
                // row after it starts a new paragraph.
                if (line.isStartsParagraph()) {
                    paraInfo = new ParaInfo();
                }
                addMiddleLineParagraph(paraInfo, lastLine, line, nextLine, chapterStr, i);
                // On the last step the following row is the final visible row, and the tail
                // handler closes the page's last paragraph with it. With exactly two visible rows,
                // the only step takes the first-row branch, so this is never reached.
                if (i == visibleLineCount - 1) {
                    addTailLineParagraph(paraInfo, line, nextLine, chapterStr, i);
                }
            }
            // The row's text is appended only after the handlers run, so inside them
            // chapterStr.length() is the character offset where the current row begins.
            chapterStr.append(line.toString());
            lastLine = line;
        }
        Logger.log("Current screen total para: " + paragraphs.size());
    }

    private void addFirstLineParagraph(ParaInfo paraInfo, TextLine line, TextLine nextLine, int i) {
        if (PatchProxy.proxy(new Object[]{paraInfo, line, nextLine, new Integer(i)}, this, changeQuickRedirect, false, 6686, new Class[]{ParaInfo.class, TextLine.class, TextLine.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The first index is set to the row index, which is 0 on the usual path where the first
        // row has text.
        paraInfo.setFirstLine(i);
        paraInfo.setFirstIndex(i);
        paraInfo.appendContent(line.toString());
        // If the next row opens a new paragraph, this one is complete within a single row and ends
        // at that row's element count.
        if (nextLine.isStartsParagraph()) {
            paraInfo.setEndLine(i);
            paraInfo.setEndIndex(line.getElementCount());
            paragraphs.add(paraInfo);
        }
    }

    private void addMiddleLineParagraph(ParaInfo paraInfo, TextLine lastLine, TextLine line, TextLine nextLine, StringBuilder chapterStr, int i) {
        if (PatchProxy.proxy(new Object[]{paraInfo, lastLine, line, nextLine, chapterStr, new Integer(i)}, this, changeQuickRedirect, false, 6687, new Class[]{ParaInfo.class, TextLine.class, TextLine.class, TextLine.class, StringBuilder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // chapterStr.length() is where this row begins in the page text: after 20 characters, a
        // row that starts a paragraph gets firstIndex 20.
        if (line.isStartsParagraph()) {
            paraInfo.setFirstLine(i);
            paraInfo.setFirstIndex(chapterStr.length());
        }
        paraInfo.appendContent(line.toString());
        paraInfo.setEndLine(i);
        // The end index points at the row's last element, so the row in the example above with 18
        // elements ends at 20 + 18 - 1 = 37.
        paraInfo.setEndIndex(chapterStr.length() + line.getElementCount() - 1);
        // The record is added only when the following row starts a paragraph; otherwise it stays
        // open for the next row or the tail handler.
        if (nextLine.isStartsParagraph()) {
            paragraphs.add(paraInfo);
        }
    }

    private void addTailLineParagraph(ParaInfo paraInfo, TextLine lastLine, TextLine line, StringBuilder chapterStr, int i) {
        if (PatchProxy.proxy(new Object[]{paraInfo, lastLine, line, chapterStr, new Integer(i)}, this, changeQuickRedirect, false, 6688, new Class[]{ParaInfo.class, TextLine.class, TextLine.class, StringBuilder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Here lastLine is the current row and line is the final visible row. The current row's
        // text is not yet in chapterStr, so chapterStr.length() plus lastLine's element count is
        // where the final row begins.
        if (line.isStartsParagraph()) {
            paraInfo = new ParaInfo();
            paraInfo.setFirstLine(i + 1);
            paraInfo.setFirstIndex(chapterStr.length() + lastLine.getElementCount());
            // With 40 characters before the current row, 18 elements in it and 10 in the final
            // row, the new paragraph starts at 58 and ends at 58 + 10 + 1 = 69.
            paraInfo.setEndIndex(chapterStr.length() + lastLine.getElementCount() + line.getElementCount() + 1);
        } else {
            // The final row continues the open paragraph, so only the end moves to just past the
            // start of that row.
            paraInfo.setEndIndex(chapterStr.length() + lastLine.getElementCount() + 1);
        }
        paraInfo.setEndLine(i + 1);
        paraInfo.appendContent(line.toString());
        // Marks the record that closes the page; it is always added, either as a fresh record or
        // as the still-open one, which the middle handler has not yet added.
        paraInfo.setLastPara(true);
        paragraphs.add(paraInfo);
    }


    public int getLineCount() {
        return lines.size();
    }

    /** Drops the lines and what they hold; the page is not drawn again after this. */
    public void release() {
        // Only delegates to releaseLines, so the list is emptied but not nulled.
        releaseLines();
    }

    /** True when a bookmark lies on this page (set by checkCache). */
    public boolean isBookmarked() {
        return cached;
    }

    /**
     * Returns the same flag as isCached and isBookmarked.
     */
    public boolean hasBookmark() {
        return cached;
    }
}
