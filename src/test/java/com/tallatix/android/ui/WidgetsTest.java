/*
 * Exercises shared widgets inside real screens, plus a standalone RoundedImageView drawn with
 * native graphics so that its pixels can be read. Each test builds one activity or view, acts on
 * it by click or by a synthetic gesture, and asserts visible state, a started Intent or a stored
 * preference. The helpers halves, drawn, drag and row supply the two-colour bitmaps,
 * layout-and-draw passes, touch sequences and row lookups the tests share. setUp runs
 * Backend.start() and clears TDMainActivity.isFirstLaunch before any screen is built, and tearDown
 * sets the flag back to true.
 */
package com.tallatix.android.ui;

import static com.tallatix.android.testing.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tallatix.android.R;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.booklist.CategoryActivity;
import com.tallatix.android.ui.view.booklist.MyBookListActivity;
import com.tallatix.android.ui.view.setting.PrivacySettingActivity;
import com.tallatix.android.ui.view.setting.TDSettingActivity;
import com.tallatix.android.ui.widget.RoundedImageView;
import com.tallatix.android.ui.widget.TaduTabStrip;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The shared widgets as their screens use them: tab strip, pull-to-refresh, group rows and switch rows, and the rounded image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the rounded image's pixels as drawn
public class WidgetsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        TDMainActivity.isFirstLaunch = false;
    }

    @After
    public void tearDown() {
        TDMainActivity.isFirstLaunch = true;
    }

    @Test
    public void tabStripTitlesPagesAndSwitchesOnTap() {
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        TaduTabStrip strip = screen.findViewById(R.id.tab_strip);
        ViewPager pager = screen.findViewById(R.id.vp);
        View girls = find(strip, "女生");
        assertNotNull(find(strip, "男生"));
        assertNotNull(find(strip, "二次元"));
        girls.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager moves only after the looper is drained; 女生 maps to page index 1, and its tab
        // view must then be selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(girls.isSelected());
    }

    @Test
    public void pullingTheListDownRefreshesIt() {
        MyBookListActivity screen = Robolectric.buildActivity(MyBookListActivity.class).setup().get();
        TDRefreshLayout refresh = screen.findViewById(R.id.pull_to_refresh_layout);
        // A 20-pixel pull must not start a refresh and a 400-pixel pull must, so the layout's
        // threshold lies somewhere between the two.
        drag(refresh, 20);
        assertFalse(refresh.isRefreshing());
        drag(refresh, 400);
        assertTrue(refresh.isRefreshing());
        // While refreshing, the header shows the ptr_refreshing text.
        assertNotNull(find(refresh, screen.getString(R.string.ptr_refreshing)));
    }

    @Test
    public void groupRowsOpenWhatTheyName() {
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // The found text is a child of its row, so row() climbs to the TDGroupItemView, whose
        // click must open the app's details settings.
        row(find(screen.getWindow().getDecorView(), "允许" + screen.getString(R.string.app_name) + "访问相机权限")).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void switchRowFlipsItsSetting() {
        TDSettingActivity screen = Robolectric.buildActivity(TDSettingActivity.class).setup().get();
        TDGroupItemView wifi = row(find(screen.getWindow().getDecorView(), "WiFi下自动下载更新包"));
        // The switch starts checked. One click unchecks it and stores isautodownload as false; the
        // read passes true as the default, so only a stored false satisfies the last assert.
        assertTrue(wifi.getCheckBox().isChecked());
        wifi.performClick();
        assertFalse(wifi.getCheckBox().isChecked());
        assertFalse(PreferenceHelper.getAppFlagBoolean("isautodownload", true));
    }

    @Test
    public void aRoundedImageDrawsTheBitmapLastSetAtItsCurrentSize() {
        RoundedImageView image = new RoundedImageView(RuntimeEnvironment.getApplication());
        image.setImageBitmap(halves(Color.RED, Color.RED));
        // The first draw is at 40 with an all-red bitmap, then a red/blue bitmap is drawn at 80.
        // Pixel x=30 falls in the left half (below 40) and x=60 in the right, so a bitmap or size
        // kept from the first draw would fail the blue check.
        drawn(image, 40);
        image.setImageBitmap(halves(Color.RED, Color.BLUE));
        Bitmap drawn = drawn(image, 80);
        assertEquals(Color.RED, drawn.getPixel(30, 40));
        assertEquals(Color.BLUE, drawn.getPixel(60, 40));
    }

    @Test
    public void aRoundedImageTakesARadiusSetAfterItsFirstDraw() {
        RoundedImageView image = new RoundedImageView(RuntimeEnvironment.getApplication());
        image.setImageBitmap(halves(Color.RED, Color.RED));
        // With no radius, the corner pixel (1,1) is red. After setTopLeftRadius(20) it is
        // transparent while (38,1) at the top right stays red, so only the top-left corner is cut
        // and a radius set after a draw still takes effect.
        assertEquals(Color.RED, drawn(image, 40).getPixel(1, 1));
        image.setTopLeftRadius(20);
        assertEquals(Color.TRANSPARENT, drawn(image, 40).getPixel(1, 1));
        assertEquals(Color.RED, drawn(image, 40).getPixel(38, 1));
    }

    /** A 10x10 bitmap, its left half left and its right half right. */
    private static Bitmap halves(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to columns 5 to 9, so columns 0 to 4 keep the left colour.
        canvas.clipRect(5, 0, 10, 10);
        canvas.drawColor(right);
        return bitmap;
    }

    /** view laid out size by size and drawn. */
    private static Bitmap drawn(View view, int size) {
        // The view is not attached to a window, so it is laid out by hand; drawing into a bitmap
        // of the same size makes bitmap pixels match view coordinates.
        view.layout(0, 0, size, size);
        Bitmap drawn = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    private static void drag(View view, float distance) {
        // One gesture: down at half the width and y=50, five moves 10 ms apart each adding
        // distance/5, and up 60 ms after down at the full distance. For 400 the moves reach y=130,
        // 210, 290, 370 and 450.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = 50;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + distance * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    private static TDGroupItemView row(View view) {
        // Climbs parents until a TDGroupItemView; the loop has no other stop, so the start view
        // must lie inside one.
        while (!(view instanceof TDGroupItemView)) {
            view = (View) view.getParent();
        }
        return (TDGroupItemView) view;
    }
}
