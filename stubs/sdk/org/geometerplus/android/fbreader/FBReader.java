// Stand-in for the FBReader SDK's reader activity (not served by any registry): the members the app calls, doing no reading.
package org.geometerplus.android.fbreader;

import androidx.fragment.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.geometerplus.zlibrary.core.util.ZLColor;

public class FBReader extends FragmentActivity {
    public boolean isDayModel = true;

    public boolean isStatusBar() { return false; }
    public boolean isVisible() { return false; }
    public Object getViewWidget() { return getWindow().getDecorView(); }
    public String getTitleByPage(int page) { return ""; }
    public void gotoPage(int page) { }
    public void setupNavigation(SeekBar seekBar) { }
    public void getPreChapter() { }
    public void getNextChapter() { }
    public void jumpToChapter() { }
    public void changeWallPager(String path) { }
    public void changeRegularText(ZLColor color, boolean save) { }
    public void changeDayOrNight() { }
    public void changeFontSizeLarge() { }
    public void changeFontSizeSmall() { }
    public void setLineSpace(int space) { }
    public void setScreenBrightnessAuto() { }
    public void setScreenBrightnessSystem(int level) { }
    public void switchFullScreen() { }
    public void closeActivity() { finish(); }
    public void openBookSetting() { }
    public void openInternalDirectory() { }
    public void prepareSpeak() { }
    public void showFontMenu() { }
    public void showProgressMenu() { }
    public void showPlusReduceBookMark(ImageView view) { }
    public void addOrDeleteBookMark(ImageView view) { }
    public void pauseSpeak() { }
    public void resumeSpeak() { }
    public void cancelSpeak(boolean exit) { }
    public void spearkerStyle(String speaker) { }
    public void speakeSpeed(int speed) { }
    public void speakeTime(int seconds) { }
    public void openBrowser(String url) { }

    /** Opens the reader on a local book (at a bookmark when one is given). */
    public static void openBookActivity(android.content.Context context, org.geometerplus.fbreader.book.Book book, Object bookmark) {
        android.content.Intent intent = new android.content.Intent(context, FBReader.class).putExtra("book_path", book.getPath()).putExtra("book_id", book.getId());
        if (!(context instanceof android.app.Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
