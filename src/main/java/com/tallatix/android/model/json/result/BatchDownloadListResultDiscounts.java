/*
 * Pairs a chapter count with a discount value for batch downloads; both are plain ints defaulting
 * to 0, read and written directly with no patch checks or derived values.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class BatchDownloadListResultDiscounts {

    public static ChangeQuickRedirect changeQuickRedirect;
    private int chapterCount;
    private int discountValue;

    public int getChapterCount() {
        return this.chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getDiscountValue() {
        return this.discountValue;
    }

    public void setDiscountValue(int discountValue) {
        this.discountValue = discountValue;
    }
}
