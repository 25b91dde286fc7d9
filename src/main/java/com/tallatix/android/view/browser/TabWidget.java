/*
 * Lays out tabs in an equal-width horizontal row and tracks which one is selected. Each added
 * child gets a TabClickListener, and this widget as its focus listener. Focusing or clicking a
 * child runs setCurrentTab and notifies the selection listener. Focusing the widget itself passes
 * focus to the current tab.
 */
package com.tallatix.android.view.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabWidget extends LinearLayout implements
		View.OnFocusChangeListener {

	TabSelectionListener selectionListener;
	int currentTab = 0;

	public TabWidget(Context context) {
		this(context, null);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		setFocusable(true);
		setFocusableInTouchMode(true);

		setOnFocusChangeListener(this);
	}

	public void addView(View child) {

		if (child.getLayoutParams() == null) {
			// Zero width with weight 1 gives every child an equal share of the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			lp.setMargins(0, 0, 0, 0);

			child.setLayoutParams(lp);
		}

		child.setFocusable(true);
		child.setClickable(true);

		super.addView(child);

		// The index is recorded, but onClick finds the tab by searching for the clicked view in
		// onFocusChange.
		child.setOnClickListener(new TabClickListener(this,
				getChildCount() - 1));

		child.setOnFocusChangeListener(this);
	}

	public void onFocusChange(View view, boolean isfocus) {
		if ((view == this) && (isfocus)) {
			// At least one child must exist, or getChildAt returns null here.
			getChildAt(this.currentTab).requestFocus();
		} else if (isfocus) {

			int count = getChildCount();

			// Searches by identity; a view that is not a child changes nothing.
			for (int i = 0; i < count; i++) {
				if (getChildAt(i) != view){
					continue;
				}

				setCurrentTab(i);

				if (this.selectionListener != null) {
					this.selectionListener.onTabSelected(i);
				}

				return;
			}
		}

	}

	public void setCurrentTab(int index) {
		if ((index < 0) || (index >= getChildCount()))
			return;
		// The old tab is deselected before the new one is selected. Selecting the current index
		// again deselects and then reselects it.
		getChildAt(this.currentTab).setSelected(false);

		this.currentTab = index;

		getChildAt(this.currentTab).setSelected(true);
	}

	public void setTabSelectionListener(TabSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public interface TabSelectionListener {
		void onTabSelected(int index);
	}

	/** Selects the tab at its index on a click, as focusing it would. */
	static final class TabClickListener implements View.OnClickListener {
		final TabWidget widget;
		final int index;

		TabClickListener(TabWidget widget, int index) {
			this.widget = widget;
			this.index = index;
		}

		public void onClick(View v) {
			widget.onFocusChange(v, true);
		}
	}
}
