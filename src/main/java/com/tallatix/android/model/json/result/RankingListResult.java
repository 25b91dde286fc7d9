/*
 * Holds a ranking book list and an end flag, and lets a caller grow the list page by page. addList
 * and clear first offer the call to the Robust patch hook and change the list only when no patch
 * handles it.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.model.json.RankingBeen;

import java.util.ArrayList;
import java.util.List;

public class RankingListResult {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts with an empty ArrayList so that addList and clear work before any setter is called.
     */
    public RankingListResult() {
        bookList = new ArrayList<>();
    }

    private boolean isEnd;

    private List<RankingBeen> bookList;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public List<RankingBeen> getBookList() {
        return bookList;
    }

    public void setBookList(List<RankingBeen> bookList) {
        this.bookList = bookList;
    }

    /**
     * Appends every book of bean to this list. A null bean, or a null list on either side after
     * setBookList(null), throws NullPointerException.
     */
    public void addList(RankingListResult bean){
        if(PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 3863, new Class[]{RankingListResult.class}, Void.TYPE).isSupported){
            return;
        }
        this.bookList.addAll(bean.bookList);
    }

    /**
     * Empties the list in place, so any reference obtained earlier from getBookList also becomes
     * empty.
     */
    public void clear(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3864, new Class[0], Void.TYPE).isSupported){
            return;
        }
        this.bookList.clear();
    }
}
