/*
 * Passes a chapter change for one book to BookShelfSyncManager together with a source type and
 * tag. markPending records the first non-empty tag and its type. syncBook swaps in that recorded
 * pair when the caller's type differs from it.
 */
package com.tallatix.android.component.syncshelf.manager;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.ui.view.base.lifecycle.BaseLifecycleObserver;

public class SyncShelfManager extends BaseLifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    public SyncShelfManager(Context context) {
        this.context = context;
    }

    /**
     *  待执行tag
     */
    public String pendingTag = "";
    /**
     * 待执行类型
     */
    public int pendingType = 0;

    /**
     *  待执行书籍数量
     */
    public int pendingCount = 0;

    /**
     * 记录待执行的tag与类型，已有待执行tag时不覆盖
     * @param type click/backend
     * @param tag tag of class
     */
    public void markPending(String tag,int type){
        if (PatchProxy.proxy(new Object[]{tag,type},this,changeQuickRedirect,false,3671,new Class[]{String.class, int.class},Void.TYPE).isSupported){
            return;
        }
        // Only an empty pendingTag is replaced, so the first non-empty tag wins; passing an empty
        // tag keeps the slot open for a later call.
        if (TextUtils.isEmpty(pendingTag)){
            pendingTag = tag;
            pendingType = type;
        }
    }

    /**
     * 同步书架
     * @param book 书籍
     * @param type click/backend
     * @param tag tag of class
     */
    public void syncBook(BookInfo book,int type,String tag){
        if (PatchProxy.proxy(new Object[]{book,type,tag},this,changeQuickRedirect,false,3672,new Class[]{BookInfo.class, int.class, String.class},Void.TYPE).isSupported){
            return;
        }
        if (!TextUtils.isEmpty(pendingTag)){
            // Example: with pendingTag "A" and pendingType 1, syncBook(book, 2, "B") forwards "A"
            // and 1, while syncBook(book, 1, "B") keeps "B" and 1.
            if (type != pendingType){
                tag = pendingTag;
                type = pendingType;
            }
        }

        BookShelfSyncManager.getInstance().onChapterChanged(book,type,tag);
    }

}
