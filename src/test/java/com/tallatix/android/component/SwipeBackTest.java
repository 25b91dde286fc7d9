/*
 * Robolectric test that a left-edge swipe closes a screen. It opens AboutActivity over the main
 * screen and lays its window out at 480 by 800. It drags a finger from x = 2 to x = 300 and checks
 * the screen is not finishing while the finger is still down. After release it advances and draws
 * frames until the activity finishes, for at most 60 frames.
 */
package com.tallatix.android.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.setting.AboutActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        Activity activity = Screens.track(Robolectric.buildActivity(AboutActivity.class).setup().visible()).get();
        View decor = activity.getWindow().getDecorView();
        // Without an exact measure and layout the decor has no size, and touches on it would not
        // reach its content.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        assertFalse(activity.isFinishing());
        long down = SystemClock.uptimeMillis();
        // The press starts 2 px from the left edge, so it counts as an edge swipe.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 400, 0));
        // Fifteen moves, x = 20, 40, … 300, each one about 16 ms of looper time after the last.
        for (int x = 20; x <= 300; x += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        assertFalse(activity.isFinishing());
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 400, 0));
        // At 16 ms each, 60 frames give the release about 960 ms to finish the screen. Drawing
        // every frame lets any work done during drawing, such as a scroll animation, move on.
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertTrue(activity.isFinishing());
    }
}
