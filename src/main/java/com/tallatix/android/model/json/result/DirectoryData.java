/*
 * Wraps the list of DirectoryResultInfo chapter entries; the list may be null and is returned as
 * the stored reference.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** Data of the backend's answer. */
public class DirectoryData {
    private List<DirectoryResultInfo> chapters;

    public List<DirectoryResultInfo> getChapters() { return chapters; }
    public void setChapters(List<DirectoryResultInfo> chapters) { this.chapters = chapters; }
}
