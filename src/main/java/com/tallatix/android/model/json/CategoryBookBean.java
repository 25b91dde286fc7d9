/*
 * Holds one book as the category list shows it: its id, title, authors, intro, reading rate,
 * length, cover image and a free-offer flag.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class CategoryBookBean {
    private String bookId;
    /**
     * Kept as an int flag, not a boolean. It stays 0 when absent.
     */
    private int limitFree;
    private String title;
    private String authors;
    private String intro;
    /**
     * Kept as display text. Neither this nor numOfChars is parsed into a number here.
     */
    private String readingRate;
    private String numOfChars;
    /**
     * Cover image reference exactly as the backend gives it.
     */
    private String coverImage;

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getLimitFree() { return limitFree; }
    public void setLimitFree(int limitFree) { this.limitFree = limitFree; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthors() { return authors; }
    public void setAuthors(String authors) { this.authors = authors; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getReadingRate() { return readingRate; }
    public void setReadingRate(String readingRate) { this.readingRate = readingRate; }
    public String getNumOfChars() { return numOfChars; }
    public void setNumOfChars(String numOfChars) { this.numOfChars = numOfChars; }
    public String getCoverImage() { return coverImage; }
    public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
}
