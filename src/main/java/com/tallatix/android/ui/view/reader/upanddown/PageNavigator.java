/*
 * Declares what a reader view needs to open a book, apply settings, load chapters and fetch the
 * lines that fill a page around a given line.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import com.tallatix.android.model.BookSettingInfo;

import java.util.List;

public interface PageNavigator {

    public void openBook(final Book pBook);

    public Line getLine(int pChapterIndex, int pOffset);

    public int getLineIndex(int pChapterIndex, int pOffset);

    public int getChapterLineCount(final Chapter pChapter);

    public void applySettings(final BookSettingInfo config);

    public int getChapterCount();

    public void loadChapter(final Chapter pChapter);

    /**
     * 获取pLine之后的行，必要时接上下一章的行
     * @param pLine 起始行
     * @param isNext 为true时从pLine本身开始，否则从其下一行开始
     * @return 行列表
     */
    public List<Line> getLinesFrom(final Line pLine, boolean isNext);

    /**
     * Returns the lines above pLine in top-to-bottom order, reaching into the previous chapter
     * when needed.
     */
    public List<Line> getLinesBefore(final Line pLine);

}
