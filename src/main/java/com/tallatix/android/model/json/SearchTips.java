/*
 * Holds searchLeno, an ArrayList of Tag items from the tag-list widget model; the getter hands
 * back the stored list itself, so caller edits change this object.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.ArrayList;

public class SearchTips extends BaseBeen {
    public static ChangeQuickRedirect changeQuickRedirect;
	private ArrayList<Tag> searchLeno;

	public ArrayList<Tag> getSearchLeno() {
		return searchLeno;
	}

	public void setSearchLeno(ArrayList<Tag> searchLeno) {
		this.searchLeno = searchLeno;
	}
}
