// Stand-in for the FBReader SDK's bookmark (not served by any registry): a marked place of a local book, with its text and times.
package org.geometerplus.fbreader.book;

import java.util.Comparator;

/**
 * Keeps a bookmark's text and percent, with a creation time taken at construction; the id starts
 * at -1, and Latest gives the newest set time.
 */
public class Bookmark {
    public enum DateType { Creation, Modification, Access, Latest }

    private long id = -1;
    public final long BookId;
    private final String text;
    private final int percent;
    private final long creation;
    private Long modification, access;

    public Bookmark(long bookId, String text, int percent) {
        BookId = bookId;
        this.text = text;
        this.percent = percent;
        creation = System.currentTimeMillis();
    }

    public long getId() { return id; }

    public void assignId(long id) { this.id = id; }

    public String getText() { return text; }

    public int getPercent() { return percent; }

    public Long getTimestamp(DateType type) {
        switch (type) {
            case Creation: return creation;
            case Modification: return modification;
            case Access: return access;
            default:
                long latest = creation;
                if (modification != null && modification > latest) latest = modification;
                if (access != null && access > latest) latest = access;
                return latest;
        }
    }

    public void markAsAccessed() { access = System.currentTimeMillis(); }

    /** Latest first. */
    public static class ByTimeComparator implements Comparator<Bookmark> {
        public int compare(Bookmark a, Bookmark b) {
            return b.getTimestamp(DateType.Latest).compareTo(a.getTimestamp(DateType.Latest));
        }
    }
}
