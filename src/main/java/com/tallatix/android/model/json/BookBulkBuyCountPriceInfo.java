/*
 * Carries the backend's price check for a bulk chapter purchase: whether the balance is enough,
 * the price and the original price, whether a sale or VIP applies, and how many chapters the order
 * covers.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class BookBulkBuyCountPriceInfo {
    /**
     * Kept as an int flag rather than a boolean. This class does not say which values mean yes.
     */
    private int isEnoughTadou;
    private String price;
    private int isSale;
    /**
     * Price before any discount, shown beside price. Both are strings and are not parsed here.
     */
    private String oriPrice;
    private int isVip;
    /**
     * A string, not a number, as received.
     */
    private String orderCount;

    public int getIsEnoughTadou() { return isEnoughTadou; }
    public void setIsEnoughTadou(int isEnoughTadou) { this.isEnoughTadou = isEnoughTadou; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public int getIsSale() { return isSale; }
    public void setIsSale(int isSale) { this.isSale = isSale; }
    public String getOriPrice() { return oriPrice; }
    public void setOriPrice(String oriPrice) { this.oriPrice = oriPrice; }
    public int getIsVip() { return isVip; }
    public void setIsVip(int isVip) { this.isVip = isVip; }
    public String getOrderCount() { return orderCount; }
    public void setOrderCount(String orderCount) { this.orderCount = orderCount; }
}
