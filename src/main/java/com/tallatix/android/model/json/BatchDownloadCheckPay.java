/*
 * Adds a book id, a chapter id string and an integer payment to whatever BaseBeen carries; fields
 * start as null or 0, and setters store values unchecked.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class BatchDownloadCheckPay extends BaseBeen {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String book_id;
    /**
     * One string for all chapter ids; this class never splits or parses it.
     */
    private String chapterIds;
    private int payment;

    public BatchDownloadCheckPay() {
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getChapterIds() {
        return chapterIds;
    }

    public void setChapterIds(String chapterIds) {
        this.chapterIds = chapterIds;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

}
