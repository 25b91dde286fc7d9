/*
 * Holds one list entry: an id, a detail url, a book title, a list of cover image strings, a title,
 * a recommendation text, a book count and a favourites count.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** Data of the backend's answer. */
public class BookEndRelatedBooksInfo {
    private String id;
    private String detailUrl;
    private String bookTitle;
    /**
     * The cover list may be null or hold any number of entries, so a caller showing a fixed number
     * of covers must check its size first.
     */
    private List<String> bookCoverImageList;
    private String title;
    private String recommendation;
    /**
     * bookCount is text while favoritesCount is an int, so the two counts need different handling.
     */
    private String bookCount;
    private int favoritesCount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDetailUrl() { return detailUrl; }
    public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }
    public List<String> getBookCoverImageList() { return bookCoverImageList; }
    public void setBookCoverImageList(List<String> bookCoverImageList) { this.bookCoverImageList = bookCoverImageList; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRecommendation() { return recommendation; }
    public void setRecommendation(String recommendation) { this.recommendation = recommendation; }
    public String getBookCount() { return bookCount; }
    public void setBookCount(String bookCount) { this.bookCount = bookCount; }
    public int getFavoritesCount() { return favoritesCount; }
    public void setFavoritesCount(int favoritesCount) { this.favoritesCount = favoritesCount; }
}
