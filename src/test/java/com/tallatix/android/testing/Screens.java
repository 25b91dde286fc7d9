package com.tallatix.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallatix.android.common.account.ActivityStackManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Screens a test opened, closed after it as the user leaving them would, so that none keeps listening in the next
 * test; the views they show, and waiting for them.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        OPEN.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return track(Robolectric.buildActivity(screen).setup()).get();
    }

    public static void closeAll() {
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

    /** The first shown view under view that shows text, or is described by it. */
    public static View find(View view, String text) {
        return find(view, text, true);
    }

    /** The first shown view under view that shows text as its word, the word a user reads (one only described by it is passed over). */
    public static View word(View view, String text) {
        return find(view, text, false);
    }

    private static View find(View view, String text, boolean described) {
        boolean shows = view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || described && text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription());
        if (shows && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, described);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper on a moving clock, with the app's worker threads going on, until the condition holds or
     * millis of that clock have passed; tells whether it holds.
     */
    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        for (long t = 0; ; t += 100) {
            if (done.getAsBoolean()) return true;
            if (t >= millis) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The next activity that from (or the application) started within millis of the main looper's clock, or null. */
    public static Intent nextStarted(Activity from, long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        }, millis);
        return next[0];
    }

    /**
     * A finger's tap at the middle of view, as a user gives it: the view is first scrolled into sight (as a user
     * scrolls its list or page); a view that is hidden, has no size or lies off its window can't be tapped and fails.
     */
    public static void touch(View view) {
        if (view == null) throw new AssertionError("no view to tap");
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
            throw new AssertionError("a user can't tap " + name + ": " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]
                    + (view.isShown() ? "" : ", hidden") + " in a window of " + root.getWidth() + "x" + root.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
