/*
 * Describes a bulk chapter order for a book: the book, the starting chapter, the order type, the
 * price and the count. It is a plain bean with setters and getters only.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class BookBulkBuyInfo {
    private String bookId;
    /**
     * The chapter the order refers to.
     */
    private String partId;
    /**
     * Order type as a string. Its allowed values are not checked here.
     */
    private String type;
    private String price;
    private String orderCount;

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getPartId() { return partId; }
    public void setPartId(String partId) { this.partId = partId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getOrderCount() { return orderCount; }
    public void setOrderCount(String orderCount) { this.orderCount = orderCount; }
}
