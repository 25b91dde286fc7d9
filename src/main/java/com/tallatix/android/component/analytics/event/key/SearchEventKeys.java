package com.tallatix.android.component.analytics.event.key;

/** Builds the ids of search result events from where the search came from and what was done. */
public class SearchEventKeys {
    public static final Companion Companion = new Companion();

    public static String buildEventKey(int sourceType, boolean firstBook, int action) {
        return Companion.buildEventKey(sourceType, firstBook, action);
    }

    public static final class Companion {
        /** sourceType 1 history, 2 hot, 3 typed search, 4 association; action 1 add to shelf, 3 read. */
        public String buildEventKey(int sourceType, boolean firstBook, int action) {
            String source = sourceType == 1 ? "history" : sourceType == 2 ? "hot" : sourceType == 4 ? "association" : "search";
            String what = action == 1 ? "addtoBookshelf" : action == 3 ? "reader" : "action" + action;
            return "search_" + source + (firstBook ? "_firstBook_" : "_book_") + what;
        }
    }
}
