package com.tallatix.android.model.json;

/** Filters of a category book list request, in the order the list request takes them. */
public class CategoryListParams {
    public String id;
    public String thirdcategory = "0";
    public String activitytype = "0";
    public String bookstatus = "0";
    public String sorttype = "0";
    public int chars;
    public String publishDate = "";
    public String bookType = "0";
    /** Set by initByGene: the list is a gene (reading taste) list keyed by its id alone. */
    public boolean gene;

    public CategoryListParams() {
    }

    public CategoryListParams(String id) {
        this.id = id;
    }

    public CategoryListParams(String id, String thirdcategory) {
        this.id = id;
        this.thirdcategory = thirdcategory;
    }

    public CategoryListParams(String id, String thirdcategory, String activitytype, String bookstatus, String sorttype,
                              int chars, String publishDate, String bookType) {
        this.id = id;
        this.thirdcategory = thirdcategory;
        this.activitytype = activitytype;
        this.bookstatus = bookstatus;
        this.sorttype = sorttype;
        this.chars = chars;
        this.publishDate = publishDate;
        this.bookType = bookType;
    }

    public void initByGene(String geneId) {
        id = geneId;
        gene = true;
    }
}
