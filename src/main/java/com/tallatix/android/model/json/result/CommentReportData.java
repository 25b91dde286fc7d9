/*
 * Wraps a list of CommentReportDetail entries.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class CommentReportData {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<CommentReportDetail> list;

    public CommentReportData() {
    }

    /**
     * The accessors are named for the list, but they read and write the field called list, which
     * starts null.
     */
    public List<CommentReportDetail> getCommentReportDataList() {
        return list;
    }

    public void setCommentReportDataList(List<CommentReportDetail> list) {
        this.list = list;
    }
}
