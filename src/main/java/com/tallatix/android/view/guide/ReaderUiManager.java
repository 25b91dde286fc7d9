package com.tallatix.android.view.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/** One-time hints of the classic reader: each shows once, then is remembered as seen. */
public class ReaderUiManager {
    private static ReaderUiManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private ReaderUiManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("reader_guides", Context.MODE_PRIVATE);
    }

    public static synchronized ReaderUiManager getInstance(Context context) {
        if (instance == null) instance = new ReaderUiManager(context);
        return instance;
    }

    private void showOnce(String key, String hint) {
        if (prefs.getBoolean(key, false)) return;
        prefs.edit().putBoolean(key, true).apply();
        Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
    }

    public void showMenuGuide(float density) { showOnce("menu", "点击屏幕中间可以显示或隐藏菜单"); }
    public void showBrightnessGuide(float density) { showOnce("brightness", "拖动滑块调节屏幕亮度"); }
    public void showBookmarkGuide(float density) { showOnce("bookmark", "书签已添加，可在书签列表中查看"); }
    public void showShelfGuide() { showOnce("shelf", "阅读进度已保存到书架"); }
}
