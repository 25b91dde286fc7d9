/*
 * Holds one promotion: its id, the message to show and the link it opens.
 */
package com.tallatix.android.model;

/** A promotion that /api4/book_update_info may carry beside the shelf's updates. */
public class Promotions {
    private String id;
    private String message;
    /**
     * Stored as received. This class does not check it as a URL.
     */
    private String promotionsLink;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getPromotionsLink() { return promotionsLink; }
    public void setPromotionsLink(String promotionsLink) { this.promotionsLink = promotionsLink; }
}
