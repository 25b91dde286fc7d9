/*
 * Holds a font list and sorts it in place whenever getFontList runs.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingFontListBean {
    public static ChangeQuickRedirect changeQuickRedirect;
	private List<SettingFontModel> fontList;

	public List<SettingFontModel> getFontList() {
		// Sorting first means the caller gets the stored list reordered, not a copy; if fontList
		// was never set, Collections.sort throws NullPointerException.
		sort();
		return fontList;
	}

	public void setFontList(List<SettingFontModel> fontList) {
		this.fontList = fontList;
	}

	public void sort(){
		Collections.sort(fontList, new Comparator<SettingFontModel>() {
			@Override
			public int compare(SettingFontModel o1, SettingFontModel o2) {
				// Ascending by getIsCharged, then by getFileLength: isCharged 0 with length 500
				// precedes isCharged 0 with length 900, and both precede isCharged 1.
				if (o1.getIsCharged() > o2.getIsCharged())
					return 1;
				if (o1.getIsCharged() == o2.getIsCharged()){
					if(o1.getFileLength() > o2.getFileLength())
						return 1;
					if(o1.getFileLength() == o2.getFileLength())
						return 0;
				}

				return -1;
			}
		});
	}
}
