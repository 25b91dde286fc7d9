package com.tallatix.android.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tallatix.android.R;
import com.tallatix.android.reader.view.BookView;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.BookActivity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reading guide popup (BookActivity2) of the reader's first menu. */
@RunWith(RobolectricTestRunner.class)
public class ReaderGuideTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The first time the reader's menu shows, the reading guide (BookActivity2) covers it; touching its middle hides both; it shows once. */
    @Test
    public void readingGuideShowsOnTheFirstMenuOnly() throws Exception {
        Backend.start();
        Activity main = ReaderPaidTest.startAsNewUser();
        BookActivity reader = ReaderPaidTest.openReader(main, "1001", 1).get();
        BookView page = ReaderPaidTest.page(reader);
        assertTrue(Screens.await(() -> "1".equals(page.getChapterName()) && page.getWidth() > 0, 10000));
        tapMiddle(page);
        assertTrue(Screens.await(reader::isPopupShowing, 5000));
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide instanceof BookActivity2 && guide.isShowing());
        tapMiddle(guide.getContentView().findViewById(R.id.read_guide_middle));
        assertFalse(guide.isShowing());
        assertFalse(reader.isPopupShowing());

        tapMiddle(page);
        assertTrue(Screens.await(reader::isPopupShowing, 5000));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BookActivity2);
    }

    /** A finger's tap on the middle of view. */
    static void tapMiddle(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
