/*
 * Carries a ChapterInfo. callBack ignores its argument and always returns null, so the chapter it
 * holds is the object's only content.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

public class CallBackBookOrder implements CallBackInterface {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ChapterInfo chapterInfo;

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    @Override
    public Object callBack(Object content) {
        return null;
    }
}
