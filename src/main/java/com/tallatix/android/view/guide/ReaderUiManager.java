package com.tallatix.android.view.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.ReadingGuidePopup;

/** One-time guides of the classic reader: each shows once, then is remembered as seen. */
public class ReaderUiManager {
    private static ReaderUiManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private ReaderUiManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("reader_guides", Context.MODE_PRIVATE);
    }

    public static synchronized ReaderUiManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new ReaderUiManager(context);
        return instance;
    }

    /** Whether the guide under key has not been shown yet; from now on it counts as shown. */
    private boolean firstTime(String key) {
        if (prefs.getBoolean(key, false)) return false;
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    private void showOnce(String key, String hint) {
        if (firstTime(key)) Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
    }

    /** The reading guide (ReadingGuidePopup) over the reader's menu, the first time the menu shows: touching the middle hides the menu. */
    public void showMenuGuide(float density) {
        BookActivity reader = BookActivity.getInstance();
        if (reader == null || !firstTime("menu")) return;
        new ReadingGuidePopup(reader, true).showAtLocation(reader.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    public void showBrightnessGuide(float density) { showOnce("brightness", "拖动滑块调节屏幕亮度"); }
    public void showBookmarkGuide(float density) { showOnce("bookmark", "书签已添加，可在书签列表中查看"); }
    public void showShelfGuide() { showOnce("shelf", "阅读进度已保存到书架"); }
}
