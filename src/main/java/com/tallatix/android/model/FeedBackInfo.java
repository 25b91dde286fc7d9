/*
 * Bookshelf item subtype; getDefaultItem just returns a new, empty instance.
 */
package com.tallatix.android.model;

public class FeedBackInfo extends BookShelfItemInfo {

    public static FeedBackInfo getDefaultItem() {
        return new FeedBackInfo();
    }
}
