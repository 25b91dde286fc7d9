/*
 * Holds one page of book search results, a fallback list of hot-search books and the paging state.
 * rowCount decides which list is in view: getCount and getItem read bookList when rowCount is
 * above 0 and hotSearchBookList otherwise. addAll appends a following page onto bookList and
 * advances the paging fields, while reset copies every field except resultHref from another result
 * into the existing lists. Several methods defer to PatchProxy first and skip their body when it
 * reports isSupported. SearchBookInfo is the item type; it adds a label to the author and strips
 * whitespace from the description when they are read.
 */
package com.tallatix.android.model.json.result;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

import java.util.ArrayList;

public class BookResult {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These fields are package-private, so addAll and reset read another instance's values
     * directly, and other classes in this package can too.
     */
    int type;
    int rowCount;
    int nextPageNum;
    boolean hasNextPage;
    /**
     * Both lists start empty rather than null, so getCount works before any data arrives. A null
     * stored through a setter makes getCount, getItem and reset throw NullPointerException, while
     * addAll skips the append when bookList is null.
     */
    ArrayList<SearchBookInfo> bookList = new ArrayList();

    ArrayList<SearchBookInfo> hotSearchBookList = new ArrayList();
    String resultHref;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getNextPageNum() {
        return nextPageNum;
    }

    public void setNextPageNum(int nextPageNum) {
        this.nextPageNum = nextPageNum;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public ArrayList<SearchBookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(ArrayList<SearchBookInfo> bookList) {
        this.bookList = bookList;
    }

    public ArrayList<SearchBookInfo> getHotSearchBookList() {
        return hotSearchBookList;
    }

    public void setHotSearchBookList(ArrayList<SearchBookInfo> hotSearchBookList) {
        this.hotSearchBookList = hotSearchBookList;
    }

    /**
     * This is the only test of which list is current; a zero or negative rowCount both count as no
     * match.
     */
    public boolean isHaseMatch() {
        return rowCount > 0;
    }

    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3847, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Example: with rowCount 0, three books and five hot books, this returns 5; with rowCount
        // 2, the same object returns 3.
        return isHaseMatch() ? bookList.size() : hotSearchBookList.size();
    }

    public SearchBookInfo getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 3848, new Class[]{int.class}, SearchBookInfo.class);
        if (result.isSupported) {
            return (SearchBookInfo) result.result;
        }
        // Uses the same rowCount test as getCount, so any position from 0 to getCount()-1 is
        // valid; any other position throws IndexOutOfBoundsException from ArrayList.get.
        return isHaseMatch() ? bookList.get(position) : hotSearchBookList.get(position);
    }

    /**
     * Empties both lists but leaves type, rowCount, paging and resultHref as they were, so
     * isHaseMatch keeps its previous answer.
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3849, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        if (!AppUtils.isListEmpty(bookList)) {
            bookList.clear();
        }
        if (!AppUtils.isListEmpty(hotSearchBookList)) {
            hotSearchBookList.clear();
        }
    }

    public void addAll(BookResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3850, new Class[]{BookResult.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Paging state is taken from the new page, while type, rowCount and hotSearchBookList keep
        // this object's values, so which list getCount reads does not change.
        nextPageNum = result.nextPageNum;
        hasNextPage = result.hasNextPage;
        if (null != bookList) {
            // result must be non-null because its fields are read first, and its book list must be
            // non-null too, or ArrayList.addAll throws NullPointerException.
            bookList.addAll(result.getBookList());
        }

    }

    public void reset(BookResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3851, new Class[]{BookResult.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Copies type, rowCount and paging but not resultHref, which keeps this object's value.
        this.type = result.type;
        this.rowCount = result.rowCount;
        this.nextPageNum = result.nextPageNum;
        this.hasNextPage = result.hasNextPage;
        // Clears and refills the existing lists instead of assigning result's lists, so references
        // already handed out by getBookList see the new contents and the two objects do not share
        // lists afterwards.
        bookList.clear();
        bookList.addAll(result.bookList);
        hotSearchBookList.clear();
        hotSearchBookList.addAll(result.hotSearchBookList);
    }

    public String getResultHref() {
        return resultHref;
    }

    public void setResultHref(String resultHref) {
        this.resultHref = resultHref;
    }

    public static class SearchBookInfo {

        public static ChangeQuickRedirect changeQuickRedirect;
        String bookId;
        String name;
        String author;
        String pop;
        String categoryNextName;
        String categoryName;
        String countOfChars;
        String picUrl;
        String description;
        /**
         * Set only through setIsFirstNormalItem; nothing in this file derives it from the list
         * contents.
         */
        boolean isFirstNormalItem;
        int status;
        int viewType;
        int resultCount;
        String bookDetailUrl;

        public String getBookDetailUrl() {
            return bookDetailUrl;
        }

        public void setBookDetailUrl(String bookDetailUrl) {
            this.bookDetailUrl = bookDetailUrl;
        }

        public String getPop() {
            return pop;
        }

        public void setPop(String pop) {
            this.pop = pop;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryNextName() {
            return categoryNextName;
        }

        public void setCategoryNextName(String categoryNextName) {
            this.categoryNextName = categoryNextName;
        }

        public String getCountOfChars() {
            return countOfChars;
        }

        public void setCountOfChars(String countOfChars) {
            this.countOfChars = countOfChars;
        }

        public String getName() {
            return name;
        }

        public void setName(String bookName) {
            name = bookName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getAuthor() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3852,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Always adds the label, so a null author yields the label followed by "null".
            return "作者：" + author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getDescription() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3853,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Null or empty is returned as is; otherwise every run of whitespace is removed rather
            // than collapsed, so " a b\n c " becomes "abc".
            return TextUtils.isEmpty(description) ? description
                    : description.trim().replaceAll("\\s+", "");
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getResultCount() {
            return resultCount;
        }

        public void setResultCount(int resultCount) {
            this.resultCount = resultCount;
        }

        public boolean isFirstNormalItem() {
            return isFirstNormalItem;
        }

        public void setIsFirstNormalItem(boolean isFirstNormalItem) {
            this.isFirstNormalItem = isFirstNormalItem;
        }
    }

}
