// Stand-in for the FBReader SDK's reader activity (not served by any registry). It does the host's part for the app's
// FBReader menus: a tap on the page's middle or the menu key shows ReaderMenuDialog, whose items open FontMenuDialog,
// ReaderProgressDialog, the listen bar of FBReaderBookDialogManage, the catalogue and bookmarks screen and the settings.
// The engine's drawing stays plain (the page renders nothing); its rendering members only keep the values they are
// given, where the app reads them back (reading position, day/night). Bookmarks go to the book collection,
// speech to the app's speech engine (component/speech), with the listen bar's speaker and speed kept in PreferenceHelper.
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.speech.SpeechEngineFactory;
import com.tallatix.android.component.speech.SpeechListenerAdapter;
import com.tallatix.android.component.speech.SpeechSynthesizerBase;
import com.tallatix.android.component.speech.SpeechType;
import com.tallatix.android.ui.theme.dialog.FontMenuDialog;
import com.tallatix.android.ui.theme.dialog.ReaderMenuDialog;
import com.tallatix.android.ui.theme.dialog.ReaderProgressDialog;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.setting.BookSettingActivity;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.util.FBReaderBookDialogManage;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.util.RationalNumber;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FBReader extends FragmentActivity {
    /** Positions in a book: the navigation bar steps through hundredths of a percent. */
    private static final int STEPS = 10000;

    public boolean isDayModel = true;
    private FBReaderApp app;
    private Book book;
    private FBReaderBookDialogManage dialogs;
    private SpeechSynthesizerBase speech;
    private boolean speechStopped;
    private int remainTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable countdown = new Runnable() {
        public void run() {
            dialogs.changeRemainTime(--remainTime);
            if (remainTime > 0) {
                handler.postDelayed(this, 1000);
            } else {
                cancelSpeak(true);
                dialogs.closeMenuBar(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookCollectionShadow books = ApplicationData.instance.getBookCollection();
        book = FBReaderIntents.getBookExtra(getIntent(), books);
        if (book == null) {
            // A shelf book from an earlier run: the collection keeps books only for this process.
            String path = getIntent().getStringExtra("book_path");
            books.saveBook("file://" + path, getIntent().getStringExtra("book_title"), getIntent().getStringExtra("book_encoding"), "", null, 0);
            book = books.getBookByFile(path);
        }
        app = (FBReaderApp) ZLApplication.Instance();
        app.Model = new BookModel(book);
        app.openModel(book.getPath());
        isDayModel = !PreferenceHelper.isNightMode();
        dialogs = new FBReaderBookDialogManage(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View page = new FrameLayout(this);
        page.setOnTouchListener((v, event) -> {
            // The middle of the page opens the menu, or the listen bar while reading aloud.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.abs(event.getX() - v.getWidth() / 2f) < v.getWidth() / 6f
                    && Math.abs(event.getY() - v.getHeight() / 2f) < v.getHeight() / 6f) {
                if (speech != null) dialogs.showSpeakerBar();
                else showMenu();
            }
            return true;
        });
        setContentView(page);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cancelSpeak(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showMenu() {
        ReaderMenuDialog menu = ReaderMenuDialog.getInstance();
        if (!menu.isAdded()) menu.show(getSupportFragmentManager(), "reader_menu");
    }

    /** The directory screen's "back to the start" of a book without a table of contents. */
    @Subscribe
    public void onEvent(String event) {
        if ("event_fbreader_goto_home_page".equals(event)) gotoPage(1);
    }

    public boolean isStatusBar() { return false; }
    public boolean isVisible() { return false; }
    public Object getViewWidget() { return getWindow().getDecorView(); }
    public String getTitleByPage(int page) { return ""; }

    private int position() {
        RationalNumber progress = book.getProgress();
        return Math.round(progress == null ? 0 : progress.toFloat() * STEPS);
    }

    public void gotoPage(int page) { book.setProgress(RationalNumber.create(Math.max(0, Math.min(STEPS, page - 1)), STEPS)); }

    public void setupNavigation(SeekBar seekBar) {
        seekBar.setMax(STEPS);
        seekBar.setProgress(position());
    }

    public void getPreChapter() { }
    public void getNextChapter() { }
    public void jumpToChapter() { }
    public void changeWallPager(String path) { }
    public void changeRegularText(ZLColor color, boolean save) { }

    public void changeDayOrNight() {
        isDayModel = !isDayModel;
        PreferenceHelper.setNightMode(!isDayModel);
        app.ViewOptions.ColorProfileName.setValue(isDayModel ? "defaultLight" : "defaultDark");
    }

    public void changeFontSizeLarge() { }
    public void changeFontSizeSmall() { }
    public void setLineSpace(int space) { }
    public void setScreenBrightnessAuto() { }
    public void setScreenBrightnessSystem(int level) { }

    public void switchFullScreen() { AppUtils.applySystemUiVisibility(getWindow(), isStatusBar()); }
    public void closeActivity() { finish(); }

    public void openBookSetting() {
        startActivity(new Intent(this, BookSettingActivity.class).putExtra(BookSettingActivity.EXTRA_FROM_MY_BOOK, true));
    }

    public void openInternalDirectory() {
        Intent intent = new Intent(this, MyDirMarkActivity.class)
                .putExtra(MyDirMarkActivity.BOOK_NAME_KEY, book.getTitle())
                .putExtra(MyDirMarkActivity.BOOK_PATH_KEY, book.getPath())
                .putExtra(MyDirMarkActivity.IS_FROM_MY_BOOK_ACTIVITY_KEY, true)
                .putExtra(MyDirMarkActivity.HAS_TOC_KEY, app.Model.TOCTree.hasChildren());
        FBReaderIntents.putBookExtra(intent, book);
        startActivity(intent);
    }

    public void showFontMenu() { FontMenuDialog.getInstance().show(getSupportFragmentManager(), "font_menu"); }
    public void showProgressMenu() { ReaderProgressDialog.newInstance().show(getSupportFragmentManager(), "progress_menu"); }

    /** The book's bookmark at the reading position, if any. */
    private Bookmark bookmarkHere() {
        for (Bookmark bookmark : ApplicationData.instance.getBookCollection().bookmarks(new BookmarkQuery(book, Integer.MAX_VALUE))) {
            if (bookmark.getPercent() == position() * 100 / STEPS) return bookmark;
        }
        return null;
    }

    public void showPlusReduceBookMark(ImageView view) {
        view.setImageResource(bookmarkHere() != null ? R.drawable.book_menubar_top_more_bookmark_cancel : R.drawable.internalbook_menubar_top_more_bookmark_add);
    }

    public void addOrDeleteBookMark(ImageView view) {
        Bookmark bookmark = bookmarkHere();
        if (bookmark != null) {
            ApplicationData.instance.getBookCollection().deleteBookmark(bookmark);
        } else {
            String text = text();
            ApplicationData.instance.getBookCollection().saveBookmark(new Bookmark(book.getId(), text.substring(0, Math.min(40, text.length())), position() * 100 / STEPS));
        }
        showPlusReduceBookMark(view);
    }

    /** The text of a .txt book from the reading position on (the stand-in parses no other format). */
    private String text() {
        if (!book.getPath().toLowerCase().endsWith(".txt")) return "";
        try (Reader in = new InputStreamReader(new FileInputStream(book.getPath()), book.getEncoding())) {
            long skip = new File(book.getPath()).length() * position() / STEPS;
            in.skip(skip);
            char[] buffer = new char[1000];
            int n = in.read(buffer);
            return n <= 0 ? "" : new String(buffer, 0, n).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Starts reading aloud at the reading position, with the listen bar. */
    public void prepareSpeak() {
        if (speech == null) {
            speech = SpeechEngineFactory.getInstance().createSpeechEngine(SpeechType.IFLYTEK);
            speech.setListener(new SpeechListenerAdapter() { });
        }
        speech.setVoice(PreferenceHelper.getSpeakerType());
        speech.setSpeed(PreferenceHelper.getSpeakeSpeed());
        speech.speak(text());
        speechStopped = false;
        dialogs.showSpeakerBar();
    }

    public void pauseSpeak() { if (speech != null) speech.pause(); }

    public void resumeSpeak() {
        if (speech == null) return;
        if (speechStopped) speech.speak(text());
        else speech.resume();
        speechStopped = false;
    }

    public void cancelSpeak(boolean exit) {
        if (speech == null) return;
        speech.stop();
        speechStopped = true;
        if (exit) {
            speech.release();
            speech = null;
            handler.removeCallbacks(countdown);
        }
    }

    public void spearkerStyle(String speaker) {
        PreferenceHelper.setSpeakerType(speaker);
        if (speech != null) speech.setVoice(speaker);
    }

    public void speakeSpeed(int speed) {
        PreferenceHelper.setSpeakeSpeed(speed);
        if (speech != null) speech.setSpeed(speed);
    }

    /** Stops reading aloud after the given number of seconds, counting down on the listen bar; 0 turns the timer off. */
    public void speakeTime(int seconds) {
        handler.removeCallbacks(countdown);
        remainTime = seconds;
        if (seconds > 0) handler.postDelayed(countdown, 1000);
    }

    public void openBrowser(String url) { }

    /** Opens the reader on a local book (at a bookmark when one is given). */
    public static void openBookActivity(android.content.Context context, Book book, Object bookmark) {
        if (bookmark instanceof Bookmark) book.setProgress(RationalNumber.create(((Bookmark) bookmark).getPercent() * (STEPS / 100), STEPS));
        Intent intent = new Intent(context, FBReader.class).putExtra("book_path", book.getPath()).putExtra("book_id", book.getId())
                .putExtra("book_title", book.getTitle()).putExtra("book_encoding", book.getEncoding());
        FBReaderIntents.putBookExtra(intent, book);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
