package com.tallatix.android.model.json;


/** Data of the backend's answer. */
public class Bookbag {
    private String name;
    private String books;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBooks() { return books; }
    public void setBooks(String books) { this.books = books; }
}
