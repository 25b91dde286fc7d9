/*
 * Holds one page of CategoryBookBean results with the page number, a total page count and a
 * userFreePeriod flag.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.CategoryBookBean;

import java.util.List;

/** Data of the backend's answer. */
public class CategoryListData {
    private int page;
    /**
     * A caller can compare page with sumPage to decide whether more pages remain. Both read 0 when
     * unset, and 0 against 0 reads as no further page.
     */
    private int sumPage;
    private List<CategoryBookBean> bookList;
    private boolean userFreePeriod;

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getSumPage() { return sumPage; }
    public void setSumPage(int sumPage) { this.sumPage = sumPage; }
    public List<CategoryBookBean> getBookList() { return bookList; }
    public void setBookList(List<CategoryBookBean> bookList) { this.bookList = bookList; }
    public boolean isUserFreePeriod() { return userFreePeriod; }
    public void setUserFreePeriod(boolean userFreePeriod) { this.userFreePeriod = userFreePeriod; }
}
