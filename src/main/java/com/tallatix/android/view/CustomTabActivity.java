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

/**
 * Hosts tab content as child activities; tags and intents are parallel lists, so the tab index
 * used by switchTab must match the order of addTab calls.
 */
public class CustomTabActivity extends ActivityGroup {
	private List tags = new ArrayList();
	private List intents = new ArrayList();
	private ViewGroup tabwidgetLayout;
	private ViewGroup contentLayout;
	public LocalActivityManager localActivityManager;

	/**
	 * The tab strip is looked up lazily, so this needs setContentView in onCreate to have run
	 * first.
	 */
	public final void addTabLayout(int paramInt) {
		if (this.tabwidgetLayout == null)
			this.tabwidgetLayout = ((ViewGroup) findViewById(R.id.tabwidget_layout));
		this.tabwidgetLayout.addView(getLayoutInflater().inflate(paramInt, null));
	}

	public final void addTab(String paramString, Intent paramIntent) {
		this.intents.add(paramIntent);
		this.tags.add(paramString);
	}

	public final void switchTab(int paramInt) {
		// Only one tab's decor view is shown at a time, so the previous tab's view is removed
		// before the new one is added.
		this.contentLayout.removeAllViews();
		// Reusing a tag lets LocalActivityManager hand back the already-started activity for that
		// tab instead of creating a new one.
		View localView = this.localActivityManager.startActivity(
				(String) this.tags.get(paramInt), (Intent) this.intents
						.get(paramInt)).getDecorView();
		this.contentLayout.addView(localView);
		localView.requestFocus();
	}

	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		// This throws if no tab has been started yet, since there is no current activity.
		this.localActivityManager.getCurrentActivity().onConfigurationChanged(
				paramConfiguration);
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.localActivityManager = getLocalActivityManager();
		setContentView(R.layout.custom_tab_layout);
		this.contentLayout = ((ViewGroup) findViewById(R.id.content_layout));
	}
}
