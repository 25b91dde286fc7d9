/*
 * Holds an image, a category name, an info text and a category id, all as Strings with plain
 * accessors.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class TagBean {
    private String image;
    private String categoryName;
    private String info;
    /**
     * categoryId is text, so comparing it with a numeric id needs a parse or a string conversion
     * first.
     */
    private String categoryId;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
}
