/*
 * Groups the data of a category page: two lists of marketing slots and four category groups, each
 * a SubCategory holding a parent id, a new-book count and a list of tags. Every accessor returns
 * the stored reference as is, with no copying or null defaults, so any part that was never set
 * reads as null.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.BannerBean;
import com.tallatix.android.model.json.SubBannerBean;
import com.tallatix.android.model.json.TagBean;

import java.util.List;

public class CategoryData {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * All four SubCategory fields share one type and differ only in which group they hold.
     */
    private SubCategory quadraticElement;
    private List<BannerBean> topMarketingSlot;
    private List<SubBannerBean> categoryMarketingSlot;
    private SubCategory maleCategories;
    private SubCategory femaleCategories;
    private SubCategory publishCategories;

    public SubCategory getQuadraticElement() {
        return quadraticElement;
    }

    public void setQuadraticElement(SubCategory quadraticElement) {
        this.quadraticElement = quadraticElement;
    }

    public List<BannerBean> getTopMarketingSlot() {
        return topMarketingSlot;
    }

    public void setTopMarketingSlot(List<BannerBean> topMarketingSlot) {
        this.topMarketingSlot = topMarketingSlot;
    }

    /**
     * The accessor pair carries a List suffix that the field lacks, so bean-style access sees the
     * property categoryMarketingSlotList, while field-based access sees categoryMarketingSlot.
     */
    public List<SubBannerBean> getCategoryMarketingSlotList() {
        return categoryMarketingSlot;
    }

    public void setCategoryMarketingSlotList(List<SubBannerBean> categoryMarketingSlot) {
        this.categoryMarketingSlot = categoryMarketingSlot;
    }

    public SubCategory getMaleCategories() {
        return maleCategories;
    }

    public void setMaleCategories(SubCategory maleCategories) {
        this.maleCategories = maleCategories;
    }

    public SubCategory getFemaleCategories() {
        return femaleCategories;
    }

    public void setFemaleCategories(SubCategory femaleCategories) {
        this.femaleCategories = femaleCategories;
    }

    public SubCategory getPublishCategories() {
        return publishCategories;
    }

    public void setPublishCategories(SubCategory publishCategories) {
        this.publishCategories = publishCategories;
    }

    /**
     * Not static, so each instance is tied to an enclosing CategoryData, and code outside must
     * create it through an existing outer instance.
     */
    public class SubCategory {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String parentId;
        /**
         * An int, so it reads 0 when never set.
         */
        private int newbookCount;
        private List<TagBean> categoriesList;

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public int getNewbookCount() {
            return newbookCount;
        }

        public void setNewbookCount(int newbookCount) {
            this.newbookCount = newbookCount;
        }

        public List<TagBean> getCategoriesList() {
            return categoriesList;
        }

        public void setCategoriesList(List<TagBean> categoriesList) {
            this.categoriesList = categoriesList;
        }

    }
}
