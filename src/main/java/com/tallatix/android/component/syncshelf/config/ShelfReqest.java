/*
 * Request body for the shelf add and update endpoints, holding an operation type, an action type
 * and a list of per-book entries with reading progress and operation time. Callers fill it through
 * setters before it is sent. @Keep stops shrinking from renaming or removing the class and its
 * members.
 */
package com.tallatix.android.component.syncshelf.config;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

@Keep
public class ShelfReqest implements Serializable {
    /**
     * Static, so it is never serialized with the request; PatchProxy reads it to find an installed
     * patch.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 1:新增/更新
     * 2:删除
     * 3:查询
     */
    private int operateType;
    /**
     * Null until setSynBookList is called; when the request is printed, each entry's own toString
     * appears inside the list text.
     */
    private List<ShelfReqParams> synBookList;
    /**
     * Defaults to 2 unless setActionType changes it, while operateType starts at 0, which none of
     * its documented values 1 to 3 uses.
     */
    private int actionType = 2;

    public List<ShelfReqParams> getSynBookList() {
        return synBookList;
    }

    public void setSynBookList(List<ShelfReqParams> synBookList) {
        this.synBookList = synBookList;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3609, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example with operateType 1 and one entry: ShelfReqest{operateType=1,
        // synBookList=[ShelfReqParams{bookId='7', readPartId='3', readPartNum='2',
        // operateTime=0}]}.
        return "ShelfReqest{operateType=" + this.operateType + ", synBookList=" + this.synBookList + '}';
    }

    @Keep
    public static class ShelfReqParams implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 书id
         */
        private String bookId;
        /**
         * 阅读进度Id
         */
        private String readPartId;
        /**
         * 阅读进度章节
         */
        private String readPartNum;
        /**
         * 操作时间
         */
        private long operateTime;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getReadPartId() {
            return readPartId;
        }

        public void setReadPartId(String readPartId) {
            this.readPartId = readPartId;
        }

        public String getReadPartNum() {
            return readPartNum;
        }

        public void setReadPartNum(String readPartNum) {
            this.readPartNum = readPartNum;
        }

        public long getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(long operateTime) {
            this.operateTime = operateTime;
        }

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3610, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // The String fields print inside quotes, so an unset id shows as 'null', and an unset
            // operateTime prints as 0.
            return "ShelfReqParams{bookId='" + this.bookId + '\'' + ", readPartId='" + this.readPartId + '\'' + ", readPartNum='" + this.readPartNum + '\'' + ", operateTime=" + this.operateTime + '}';
        }
    }
}
