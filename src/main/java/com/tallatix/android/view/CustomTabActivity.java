/*
 * Hosts child activities inside this activity's own content area. onCreate sets the layout and
 * caches the LocalActivityManager and the content container. addTab records tabs, addTabLayout
 * inflates tab headers, and switchTab starts a tab's child and shows its window. Configuration
 * changes are passed on to the current child.
 */
package com.tallatix.android.view;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tallatix.android.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabActivity extends ActivityGroup {
	/**
	 * tags and intents are parallel lists: index i of both describes one tab, so only addTab
	 * should append to them.
	 */
	private List tags = new ArrayList();
	private List intents = new ArrayList();
	private ViewGroup tabwidgetLayout;
	private ViewGroup contentLayout;
	public LocalActivityManager localActivityManager;

	public final void addTabLayout(int layoutId) {
		if (this.tabwidgetLayout == null)
			this.tabwidgetLayout = ((ViewGroup) findViewById(R.id.tabwidget_layout));
		this.tabwidgetLayout.addView(getLayoutInflater().inflate(layoutId, null));
	}

	public final void addTab(String tag, Intent intent) {
		this.intents.add(intent);
		this.tags.add(tag);
	}

	/**
	 * Needs onCreate to have run and index below the number of addTab calls; otherwise get throws
	 * IndexOutOfBoundsException.
	 */
	public final void switchTab(int index) {
		this.contentLayout.removeAllViews();
		View tabView = this.localActivityManager.startActivity(
				(String) this.tags.get(index), (Intent) this.intents
						.get(index)).getDecorView();
		this.contentLayout.addView(tabView);
		tabView.requestFocus();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Needs a child started by switchTab first, or there is no current activity to receive the
		// change.
		this.localActivityManager.getCurrentActivity().onConfigurationChanged(
				newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.localActivityManager = getLocalActivityManager();
		setContentView(R.layout.custom_tab_layout);
		this.contentLayout = ((ViewGroup) findViewById(R.id.content_layout));
	}
}
