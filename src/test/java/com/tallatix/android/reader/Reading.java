package com.tallatix.android.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.reader.view.BookView;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.ReadingGuidePopup;
import com.tallatix.android.ui.view.reader.advert.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/** The way into the reader as a user goes (first start, main screen, a book's route), and what its page and windows show. */
final class Reading {
    private Reading() {
    }

    /** First start (privacy terms agreed, the splash registers the user), then the main screen. */
    static Activity main() throws Exception {
        Backend.start();
        Screens.track(Robolectric.buildActivity(LoadingActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) tap(terms.getWindow().getDecorView(), "同意并继续");
        assertTrue(Screens.await(() -> !TextUtils.isEmpty(ApplicationData.instance.getDataManager().getUserInfo().getSessionId()), 60000));
        return Screens.track(Robolectric.buildActivity(TDMainActivity.class)).setup().get();
    }

    /** For a test class's @Rule: as on a device, a view animation goes on only while drawn (the reading guide's waves repeat without end). */
    static TestRule realViewAnimations() {
        return new ExternalResource() {
            @Override
            protected void before() {
                ShadowView.setUseRealViewAnimations(true);
            }

            @Override
            protected void after() {
                ShadowView.setUseRealViewAnimations(false);
            }
        };
    }

    /** Book 1001 opened at chapter, as the program opens a book at a chapter; its reader. */
    static BookActivity open(Activity from, int chapter) throws Exception {
        ActivityDialogs.openBookReaderAt(from, "1001", chapter, "", 0, -1);
        return reader(from);
    }

    /** The reader that from started (the next started screen of that class), open, with its first page laid out. */
    static BookActivity reader(Activity from) throws Exception {
        return readerController(from).get();
    }

    static ActivityController<BookActivity> readerController(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue("the reader starts", Screens.await(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null
                    || (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && BookActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        }, 60000));
        ActivityController<BookActivity> reader = Screens.track(Robolectric.buildActivity(BookActivity.class, next[0])).setup().visible();
        assertTrue("a page is laid out", Screens.await(() -> page(reader.get()) != null, 60000));
        return reader;
    }

    /** The screen of that class that from started next (other screens started meanwhile passed over), open. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue("starts " + screen.getSimpleName(), Screens.await(() -> {
            for (Intent i; next[0] == null && ((i = shadowOf(from).getNextStartedActivity()) != null
                    || (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null); ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        }, 60000));
        return Screens.track(Robolectric.buildActivity(screen, next[0])).setup().visible();
    }

    /** A finger's tap where view shows on the screen (scrolled in, as a user scrolls to it), given to its window. */
    static void touch(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("shows on the screen: " + view, view.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
        tapAt(view.getRootView(), shown.exactCenterX(), shown.exactCenterY());
    }

    /** The page the reader's page view shows, as the page model laid it out; null while it lays a chapter out. */
    static PageInfo page(BookActivity reader) {
        return ((BookView) pageView(reader)).getPage();
    }

    /** The text of the page now shown, as the page model laid it out. */
    static String text(BookActivity reader) {
        PageInfo page = page(reader);
        StringBuilder text = new StringBuilder();
        for (int i = 0; page != null && i < page.getLineCount(); i++) text.append(page.getLine(i));
        return text.toString();
    }

    /** The reader's page view. */
    static View pageView(BookActivity reader) {
        View view = reader.findViewById(android.R.id.content);
        while (view instanceof ViewGroup) view = ((ViewGroup) view).getChildAt(0);
        return view;
    }

    /** Taps the middle of the page, unless ReaderMenu shows already: it shows (the first time under the reading guide, closed by touching it, as a user does). */
    static void menu(BookActivity reader) throws Exception {
        if (shows("排版")) return;
        View page = pageView(reader);
        tapMiddle(page);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (guide instanceof ReadingGuidePopup && guide.isShowing()) {
            tapMiddle(guide.getContentView().findViewById(R.id.read_guide_middle));
            tapMiddle(page);
        }
        assertTrue("menu shows", Screens.await(() -> shows("排版"), 60000));
    }

    /** A finger's tap on the middle of view. */
    static void tapMiddle(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at x, y of the view. */
    static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows text (or is described by it) in the top window that has one: dialogs and popups over the screen. */
    static void tap(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (Screens.find(windows.get(i), text) != null) {
                tap(windows.get(i), text);
                return;
            }
        }
        throw new AssertionError("Nothing to tap shows: " + text);
    }

    static void tap(View root, String text) {
        View v = Screens.find(root, text);
        assertNotNull("shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of the view that shows text, in the top window showing it: it reaches the view only where the view lies. */
    static void touch(String text) {
        View v = top(text, Screens::find);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        tapAt(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** A finger's tap on the word text where it shows (not on a view only described by it), in the top window showing it. */
    static void touchWord(String text) {
        Screens.touch(top(text, Screens::word));
    }

    /** The view that finder finds for text in the top window that has one: dialogs and popups over the screen. */
    private static View top(String text, BiFunction<View, String, View> finder) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = finder.apply(windows.get(i), text);
            if (v != null) return v;
        }
        throw new AssertionError("Nothing to touch shows: " + text);
    }

    /** Taps the row of a list that shows text. */
    static void tapRow(View root, String text) {
        View row = Screens.find(root, text);
        assertNotNull("shows " + text, row);
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether some window shows text. */
    static boolean shows(String text) {
        for (View w : windows()) if (Screens.find(w, text) != null) return true;
        return false;
    }

    /** The root views of the app's windows (activities, dialogs, popups), bottom first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
