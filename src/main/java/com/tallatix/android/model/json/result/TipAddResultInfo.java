/*
 * Holds the answer to a post check: whether the text had banned words and the filtered text.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class TipAddResultInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean haveBadWord;

    private String filterComment;

    /**
     * Defaults to false, so an unset flag reads the same as no banned words found.
     */
    public boolean isHaveBadWord() {
        return haveBadWord;
    }

    public void setHaveBadWord(boolean haveBadWord) {
        this.haveBadWord = haveBadWord;
    }

    /**
     * Null until set, even when haveBadWord is false.
     */
    public String getFilterComment() {
        return filterComment;
    }

    public void setFilterComment(String filterComment) {
        this.filterComment = filterComment;
    }
}
