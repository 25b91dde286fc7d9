/*
 * Carries a saved reading position from the backend: a chapter id and an offset within it.
 */
package com.tallatix.android.model;

/** Data of the backend's answer. */
public class Bookmark {
    private String chapterId;
    /**
     * Defaults to 0 when the answer leaves it out.
     */
    private int offset;

    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
}
