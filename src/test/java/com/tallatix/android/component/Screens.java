package com.tallatix.android.component;

import android.app.Activity;

import com.tallatix.android.common.account.ActivityStackManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Screens a test opened, closed after it as the user leaving them would, so that none keeps listening in the next test. */
final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        OPEN.add(controller);
        return controller;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return track(Robolectric.buildActivity(screen).setup()).get();
    }

    static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
                ActivityStackManager.getInstance().removeActivity(OPEN.get(i).get());
            } catch (RuntimeException | Error ignored) {
                // a screen that already finished itself
            }
        }
        OPEN.clear();
    }
}
