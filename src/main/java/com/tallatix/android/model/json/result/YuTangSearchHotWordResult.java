/*
 * Wraps the list of hot search words for the book bar search; the list is null when the answer has
 * none.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** Data of the backend's answer. */
public class YuTangSearchHotWordResult {
    private List<String> hotWords;

    public List<String> getHotWords() { return hotWords; }
    public void setHotWords(List<String> hotWords) { this.hotWords = hotWords; }
}
