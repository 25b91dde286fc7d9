/*
 * Holds the answer to a gift exchange: amounts of tadou, taquan, member days and score, a folder
 * name and the gift books, read through getters only.
 */
package com.tallatix.android.model.json.result;

public class ExchangeGiftResult {
    /**
     * Boxed Integers, so an amount that the answer leaves out stays null rather than 0.
     */
    private Integer tadou, taquan, memberDays, score;
    private String name;
    private java.util.List<com.tallatix.android.model.BookInfo> books;

    public Integer getTadou() { return tadou; }

    public Integer getTaquan() { return taquan; }

    public Integer getMemberDays() { return memberDays; }

    public Integer getScore() { return score; }

    /** Name of the shelf folder that the gift books go into. */
    public String getName() { return name; }

    public java.util.List<com.tallatix.android.model.BookInfo> getBooks() { return books; }
}
