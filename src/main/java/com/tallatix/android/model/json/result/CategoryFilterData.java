/*
 * Holds three separate lists of CategoryFilterTabBean: thirdCategory, bookType and bookStatus.
 * Each list is stored and returned as the same reference, may be null, and has no link to the
 * other two.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.CategoryFilterTabBean;
import java.util.List;

/** Data of the backend's answer. */
public class CategoryFilterData {
    /**
     * Any of the three lists may be empty, and nothing here supplies a default entry.
     */
    private List<CategoryFilterTabBean> thirdCategory;
    private List<CategoryFilterTabBean> bookType;
    private List<CategoryFilterTabBean> bookStatus;

    public List<CategoryFilterTabBean> getThirdCategory() { return thirdCategory; }
    public void setThirdCategory(List<CategoryFilterTabBean> thirdCategory) { this.thirdCategory = thirdCategory; }
    public List<CategoryFilterTabBean> getBookType() { return bookType; }
    public void setBookType(List<CategoryFilterTabBean> bookType) { this.bookType = bookType; }
    public List<CategoryFilterTabBean> getBookStatus() { return bookStatus; }
    public void setBookStatus(List<CategoryFilterTabBean> bookStatus) { this.bookStatus = bookStatus; }
}
