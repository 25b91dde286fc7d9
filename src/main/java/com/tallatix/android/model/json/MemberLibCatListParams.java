/*
 * Holds category list parameters in public fields; the constructors chain, so new
 * MemberLibCatListParams("5") yields secondCategory "0", chars 0 and an empty bookstatus, while
 * the no-arg form leaves the strings null and chars 0.
 */
package com.tallatix.android.model.json;

public class MemberLibCatListParams {
    public MemberLibCatListParams() {
    }

    public MemberLibCatListParams(String firstCategoryid) {
        this(firstCategoryid, "0");
    }

    public MemberLibCatListParams(String firstCategoryid, String secondCategory) {
        this(firstCategoryid, secondCategory, 0, "");
    }

    public MemberLibCatListParams(String firstCategoryid, String secondCategory, int chars, String bookstatus) {
        this.firstCategoryid = firstCategoryid;
        this.secondCategory = secondCategory;
        this.chars = chars;
        this.bookstatus = bookstatus;
    }

    public String firstCategoryid;
    public String secondCategory;
    public int chars;
    public String bookstatus;
}
