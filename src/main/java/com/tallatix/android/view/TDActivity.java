/*
 * Hides the title bar on every subclass, reapplies screen settings on each resume, and tracks
 * every live instance in one static list so finishAll can finish all of them and then end the
 * process.
 */
package com.tallatix.android.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Window;

import com.tallatix.android.common.util.CommonUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TDActivity extends ActivityGroup {
	/**
	 * Entries are added in onCreate and removed in onDestroy.
	 */
	private static List activityStack = new LinkedList();

	public static void finishAll() {
		// finish only schedules destruction, so onDestroy's removal from the list runs later and
		// does not disturb this iteration.
		Iterator iterator = activityStack.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Activity activity = (Activity) iterator.next();

			activity.finish();
		} while (true);

		System.exit(0);
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Subclasses call setContentView after super.onCreate, so this feature request comes
		// before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityStack.add(this);
	}

	protected void onResume() {
		super.onResume();
		CommonUtil.applyScreenSettings(this);
	}

	protected void onDestroy() {
		activityStack.remove(this);
		super.onDestroy();
	}
}
