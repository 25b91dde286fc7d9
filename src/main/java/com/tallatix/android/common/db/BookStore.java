/*
 * Builds a chapter's BookInfo from files alone, naming it by its number and taking its start from
 * the summed sizes of earlier chapters' files.
 */
package com.tallatix.android.common.db;

import android.content.Context;

import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.BookInfo;

import java.io.File;

/** Chapters stored as files: a chapter's start is the size of the chapters before it on disk. */
public class BookStore {
    public BookStore(Context context) {}

    public BookInfo getChapter(String bookId, String chapterNum) {
        BookInfo info = new BookInfo();
        info.setBookId(bookId);
        info.setChapterNum(chapterNum);
        info.setChapterName(chapterNum);
        int start = 0;
        // Chapters count from 1: for chapter 3 the loop adds the .txt and .TDZ sizes of chapters 1
        // and 2, a missing file adds 0, and a non-numeric chapterNum throws NumberFormatException.
        for (int i = 1; i < Integer.parseInt(chapterNum); i++) {
            start += (int) new File(FileUtil.chapterPath(bookId, String.valueOf(i), ".txt")).length()
                    + (int) new File(FileUtil.chapterPath(bookId, String.valueOf(i), ".TDZ")).length();
        }
        info.setChapterStart(start);
        return info;
    }

    public void close() {}
}
