/*
 * Holds one entry's id, title, intro, authors, category name, cover image and two count-like
 * values. All are Strings with a plain getter and setter and no checks, so any field reads null
 * until it is set.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class RankingBeen {
    private String id;
    private String scroe;
    /**
     * numOfChars and scroe are text, not numbers, so a caller that needs arithmetic must parse
     * them and cope with null or non-numeric values.
     */
    private String numOfChars;
    private String categoryName;
    private String coverImage;
    private String title;
    private String intro;
    private String authors;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getScroe() { return scroe; }
    public void setScroe(String scroe) { this.scroe = scroe; }
    public String getNumOfChars() { return numOfChars; }
    public void setNumOfChars(String numOfChars) { this.numOfChars = numOfChars; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getCoverImage() { return coverImage; }
    public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getAuthors() { return authors; }
    public void setAuthors(String authors) { this.authors = authors; }
}
