/*
 * Carries the filter tabs for a category listing as six separate lists of CategoryFilterTabBean,
 * each with a getter and setter and no logic tying the lists together.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.CategoryFilterTabBean;
import java.util.List;

/** Data of the backend's answer. */
public class MemberLibCatFilterData {
    /**
     * The name firstCatgory is kept as it stands. Under field-name mapping such as Gson's default,
     * a renamed field would no longer pick up its key and would stay null.
     */
    private List<CategoryFilterTabBean> firstCatgory;
    /**
     * The male, female and publish lists are kept apart, so the caller chooses which group to
     * read. Any list is null when the answer lacks it.
     */
    private List<CategoryFilterTabBean> maleCategories;
    private List<CategoryFilterTabBean> femaleCategories;
    private List<CategoryFilterTabBean> publishCategories;
    private List<CategoryFilterTabBean> chars;
    private List<CategoryFilterTabBean> bookStatus;

    public List<CategoryFilterTabBean> getFirstCatgory() { return firstCatgory; }
    public void setFirstCatgory(List<CategoryFilterTabBean> firstCatgory) { this.firstCatgory = firstCatgory; }
    public List<CategoryFilterTabBean> getMaleCategories() { return maleCategories; }
    public void setMaleCategories(List<CategoryFilterTabBean> maleCategories) { this.maleCategories = maleCategories; }
    public List<CategoryFilterTabBean> getFemaleCategories() { return femaleCategories; }
    public void setFemaleCategories(List<CategoryFilterTabBean> femaleCategories) { this.femaleCategories = femaleCategories; }
    public List<CategoryFilterTabBean> getPublishCategories() { return publishCategories; }
    public void setPublishCategories(List<CategoryFilterTabBean> publishCategories) { this.publishCategories = publishCategories; }
    public List<CategoryFilterTabBean> getChars() { return chars; }
    public void setChars(List<CategoryFilterTabBean> chars) { this.chars = chars; }
    public List<CategoryFilterTabBean> getBookStatus() { return bookStatus; }
    public void setBookStatus(List<CategoryFilterTabBean> bookStatus) { this.bookStatus = bookStatus; }
}
