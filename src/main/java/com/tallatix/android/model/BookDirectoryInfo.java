package com.tallatix.android.model;

/** One chapter row of a book's directory. */
public class BookDirectoryInfo extends ChapterInfo {
    public String getChapterID() { return getChapterId(); }
    public void setChapterID(String chapterID) { setChapterId(chapterID); }
}
