/*
 * Groups one bookshelf response: a ResponseInfo plus lists of BookInfo history entries, FolderInfo
 * folders and BookMarkInfo reading-progress entries. Each getter returns the stored list reference
 * itself, so changes to a returned list are visible through this object. A field that was never
 * set stays null, so callers must handle a null list as well as an empty one.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class BookShelfInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 响应信息
    private ResponseInfo respInfo;
    private List<BookInfo> historyList;
    private List<FolderInfo> folderList;
    // 阅读进度表
    private List<BookMarkInfo> bookMarkInfoList;

    public ResponseInfo getRespInfo() {
        return respInfo;
    }

    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    public List<BookInfo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<BookInfo> historyList) {
        this.historyList = historyList;
    }

    public List<FolderInfo> getFolderList() {
        return folderList;
    }

    public void setFolderList(List<FolderInfo> folderList) {
        this.folderList = folderList;
    }

    public List<BookMarkInfo> getBookMarkInfoList() {
        return bookMarkInfoList;
    }

    public void setBookMarkInfoList(List<BookMarkInfo> bookMarkInfoList) {
        this.bookMarkInfoList = bookMarkInfoList;
    }

}
