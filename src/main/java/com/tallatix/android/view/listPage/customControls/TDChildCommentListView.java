/*
 * Custom list view for child comments that applies the base list theme and then swaps the list
 * divider for a comment-specific night or light drawable, or removes it. It gets the inner list
 * through getListView and casts it to ListView.
 */
package com.tallatix.android.view.listPage.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.tallatix.android.R;

public class TDChildCommentListView extends TDListView {
	public TDChildCommentListView(Context context) {
		super(context);
	}

	public TDChildCommentListView(Context context, int pullLabel) {
		super(context, pullLabel);
	}

	public TDChildCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTheme(int type) {
		ListView listView = (ListView) getListView();
		// 6 uses the night divider, -1 removes the divider, any other type uses the light divider
		if (6 == type) {
			super.setTheme(type);
			listView.setDivider(this.getResources().getDrawable(
					R.drawable.comment_listview_divider_night_wrapper));
		} else if (-1 == type) {
			// Unlike the other branches, -1 skips super.setTheme and changes only the divider.
			listView.setDivider(null);
		} else {
			super.setTheme(type);
			listView.setDivider(this.getResources().getDrawable(
					R.drawable.comment_listview_divider_light_wrapper));
		}

	}

}
