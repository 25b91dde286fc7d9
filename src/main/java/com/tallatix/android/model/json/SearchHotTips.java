/*
 * Extends BaseBeen with two search hint strings, highlightWord and hotWord, both null until their
 * setters store a value, which is kept unchecked.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class SearchHotTips extends BaseBeen {
    public static ChangeQuickRedirect changeQuickRedirect;
	private String highlightWord;
	private String hotWord;

	public String getHighlightWord() {
		return highlightWord;
	}

	public void setHighlightWord(String highlightWord) {
		this.highlightWord = highlightWord;
	}

	public String getHotWord() {
		return hotWord;
	}

	public void setHotWord(String hotWord) {
		this.hotWord = hotWord;
	}
}
