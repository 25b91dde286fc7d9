/*
 * Holds the in-memory bookshelf list as a process-wide singleton and saves caller-supplied books
 * into BookShelfDao. saveBooks merges new books in front of the stored shelf and renumbers
 * positions, the same way the preset loader does but without its book-id filter or cover-URL copy.
 * The cached list is only what callers put there with setBookList; saving does not refresh it.
 */
package com.tallatix.android.common.account;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.BookInfo;

import java.util.List;

public class BookShelfManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared mutable reference with no copying: the getters return the very list passed to
     * setBookList, and it stays null until that is called.
     */
    private List<BookInfo> bookList;

    /**
     * The holder class is initialized on the first getInstance call, so INSTANCE is created lazily
     * and only once under the JVM's class-initialization rules.
     */
    private static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final BookShelfManager INSTANCE = new BookShelfManager();
    }

    private BookShelfManager() {
    }

    public static final BookShelfManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 749, new Class[]{}, BookShelfManager.class);
        if (result.isSupported) {
            return (BookShelfManager) result.result;
        }
        return InstanceHolder.INSTANCE;
    }

    public List<BookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookInfo> bookList) {
        this.bookList = bookList;
    }

    /**
     * getBookList, getBooks and getShelfBooks all return the same field, so a change made through
     * one is seen through all.
     */
    public List<BookInfo> getBooks() {
        return bookList;
    }

    public List<BookInfo> getShelfBooks() {
        return bookList;
    }

    /**
     * 保存书架信息，与数据库中已有的书架合并
     */
    public void saveBooks(List<BookInfo> bookInfoList) {
        if (PatchProxy.proxy(new Object[]{bookInfoList}, this, changeQuickRedirect, false, 750, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        BookShelfDao bookShelfDao = new BookShelfDao();
        List<BookInfo> curList = bookShelfDao.queryAllBooks(); //数据库中的书架
        if (curList != null && curList.size() > 0) {
            // With an empty input and a non-empty stored shelf, nothing is written.
            if (bookInfoList.size() > 0) {
                // Inserting at 0 while walking backwards keeps the new books in input order ahead
                // of the stored ones. Stored [A] with input [B,C] becomes [B,C,A], at positions 0
                // to 2.
                for (int i = bookInfoList.size() - 1; i >= 0; i--) {
                    BookInfo curInfo = bookInfoList.get(i);
                    if (!curList.contains(curInfo)) {//数据库中没有的书加到最前面
                        curInfo.setTimeStamp(AppUtils.currentTimeStamp());
                        curList.add(0, curInfo);
                    }
                }
                for (int i = 0; i < curList.size(); i++) {
                    BookInfo curInfo = curList.get(i);
                    curInfo.setTimeStamp(AppUtils.currentTimeStamp());
                    curInfo.setPosition(i);
                }
                bookShelfDao.upsertBooks(curList, true);
            }
        } else {
            // When the stored shelf is empty or null, the caller's own list is stamped and written
            // as it is, positions equal to input indexes and no entries skipped.
            for (int i = 0; i < bookInfoList.size(); i++) {
                BookInfo curInfo = bookInfoList.get(i);
                curInfo.setTimeStamp(AppUtils.currentTimeStamp());
                curInfo.setPosition(i);
            }
            bookShelfDao.upsertBooks(bookInfoList, false);
        }
    }
}
