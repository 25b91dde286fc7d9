package com.tallatix.android.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.host.Start;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.search.SearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/** Local books: the shelf menu's file explorer adds txt and epub files to the shelf, and the shelf opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LocalBooksTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The main screen, for a guest as the splash leaves it, on its shelf tab. */
    static TDMainActivity mainScreen() throws Exception {
        Backend.start();
        ApplicationData.instance.getUserManager().saveUser(new ServerApi().getRegisterLoginInfo().getUserInfo());
        TDMainActivity main = Screens.open(TDMainActivity.class);
        assertTrue(Screens.await(() -> BookShelfManager.getInstance().getBookMap() != null, 60000));
        tap(main.getWindow().getDecorView(), "书架");
        assertTrue(Screens.await(() -> main.findViewById(R.id.toolbar_more) != null, 60000));
        return main;
    }

    /** Taps the view showing text (or the nearest clickable view holding it), or the row of a list showing it. */
    static void tap(View root, String text) {
        View view = Screens.find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!(view.getParent() instanceof ListView) && !view.hasOnClickListeners()) view = (View) view.getParent();
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The shelf menu's popup item, as the user picks it after opening the menu. */
    static void pickFromShelfMenu(TDMainActivity main, int item) {
        Screens.touch(main.findViewById(R.id.toolbar_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
    }

    static File file(File dir, String name, byte[] content) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** A GBK novel of about 30 KB. */
    static byte[] gbkText() {
        StringBuilder text = new StringBuilder();
        for (int i = 1; text.length() < 15000; i++) {
            text.append("第").append(i).append("章 山中夜雨\r\n　　他推开木门，看见院子里的桃花在雨中落了一地，远处的钟声慢慢传来。\r\n");
        }
        return text.toString().getBytes(Charset.forName("GBK"));
    }

    /** An epub whose table of contents names its title, over 10 KB. */
    static byte[] epub(String title) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
            zip.putNextEntry(new ZipEntry("OEBPS/cover.jpg"));
            byte[] noise = new byte[12 * 1024];
            new Random(1).nextBytes(noise);
            zip.write(noise);
            zip.putNextEntry(new ZipEntry("OEBPS/toc.ncx"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx><head/><docTitle><text>" + title
                    + "</text></docTitle><navMap/></ncx>").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static BookInfo onShelf(String path) {
        for (BookInfo book : BookShelfManager.getInstance().getAllBooks()) {
            if (path.equals(book.getBookPath())) return book;
        }
        return null;
    }

    @Test
    public void explorerGoesIntoAndUpFoldersAndAddsTheChosenBooksToTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's storage, with a books folder.
        Start.device();
        File storage = Environment.getExternalStorageDirectory();
        File books = new File(storage, "Books");
        File novel = file(new File(books, "novels"), "rain.txt", gbkText());
        File epub = file(books, "story.epub", epub("山海之间"));
        file(books, "short.txt", "too small".getBytes(StandardCharsets.UTF_8));
        file(books, "cover.jpg", new byte[20 * 1024]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        TDMainActivity main = mainScreen();
        pickFromShelfMenu(main, R.id.menu_local_reading);
        Intent next = Screens.nextStarted(main, 60000);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity explorer = Screens.track(Robolectric.buildActivity(SearchActivity.class, next).setup()).get();
        View screen = explorer.getWindow().getDecorView();

        tap(screen, storage.getName());
        assertTrue(Screens.await(() -> Screens.find(screen, "Books") != null, 60000));
        tap(screen, "Books");
        assertTrue(Screens.await(() -> Screens.find(screen, "novels") != null, 60000));
        assertNotNull(Screens.find(screen, "story.epub"));
        // Files under 10 KB and files that aren't books aren't listed.
        assertNull(Screens.find(screen, "short.txt"));
        assertNull(Screens.find(screen, "cover.jpg"));
        tap(screen, "novels");
        assertTrue(Screens.await(() -> Screens.find(screen, "rain.txt") != null, 60000));
        explorer.findViewById(R.id.bookshelf_search_path_back).performClick();
        assertTrue(Screens.await(() -> Screens.find(screen, "story.epub") != null, 60000));

        tap(screen, "story.epub");
        explorer.findViewById(R.id.bookshelf_search_btn_select_count).performClick();
        assertTrue(Screens.await(() -> onShelf(epub.getPath()) != null, 60000));
        // An epub is named by its table of contents' title.
        assertEquals("山海之间", onShelf(epub.getPath()).getBookName());

        tap(screen, "novels");
        assertTrue(Screens.await(() -> Screens.find(screen, "rain.txt") != null, 60000));
        tap(screen, "rain.txt");
        explorer.findViewById(R.id.bookshelf_search_btn_select_count).performClick();
        assertTrue(Screens.await(() -> onShelf(novel.getPath()) != null, 60000));
        assertEquals("rain", onShelf(novel.getPath()).getBookName());
    }

    /** Puts a book file on the shelf as an import does, then taps it there; answers the reader's intent. */
    static Intent openFromShelf(File file) throws Exception {
        TDMainActivity main = mainScreen();
        BookInfo book = BookShelfManager.parseBookFromFile(file);
        BookShelfManager.getInstance().addBooks(new java.util.ArrayList<>(java.util.Collections.singletonList(book)));
        View shelf = main.getWindow().getDecorView();
        assertTrue(Screens.await(() -> Screens.find(shelf, book.getBookName()) != null, 60000));
        tap(shelf, book.getBookName());
        return Screens.nextStarted(main, 60000);
    }

    @Test
    public void localTxtOpensInTheReaderInItsDetectedEncoding() throws Exception {
        File novel = file(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "rain.txt", gbkText());
        Intent reader = openFromShelf(novel);
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(novel.getPath(), reader.getStringExtra("book_path"));
        assertEquals("GB18030", ApplicationData.instance.getBookCollection().getBookByFile(novel.getPath()).getEncoding());
    }

    /** A local txt in FBReader: a tap on the page's middle shows its menu, whose items are touched where their words show; the font, progress and listen items open the app's dialogs, which keep a change; the progress panel closes on a touch above it; 书签, 目录 and 返回 do their jobs. */
    @Test
    public void localTxtInFBReaderShowsItsMenuWhoseDialogsKeepAChange() throws Exception {
        File novel = file(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "rain.txt", gbkText());
        FBReader reader = Screens.track(Robolectric.buildActivity(FBReader.class, openFromShelf(novel)).setup()).get();
        View page = reader.findViewById(android.R.id.content);

        int size = PreferenceHelper.getFontSize();
        Screens.touch(Screens.word(menu(page), "排版"));
        touch(latestDialog().findViewById(R.id.dialog_font_layout_btn_font_large));
        assertEquals(size + 2, PreferenceHelper.getFontSize());
        latestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // A drag on the progress bar moves the reading position, where the bar shows it next time.
        Screens.touch(Screens.word(menu(page), "进度"));
        SeekBar bar = latestDialog().findViewById(R.id.dialog_jump_layout_seekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        drag(bar.getRootView(), at[0] + bar.getWidth() / 5f, at[0] + bar.getWidth() / 2f, at[1] + bar.getHeight() / 2f);
        int position = bar.getProgress();
        assertTrue(position > 0);
        latestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.touch(Screens.word(menu(page), "进度"));
        assertEquals(position, ((SeekBar) latestDialog().findViewById(R.id.dialog_jump_layout_seekbar)).getProgress());
        // A touch above the panel closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        View panel = (View) progress.findViewById(R.id.dialog_jump_layout_seekbar).getParent().getParent();
        panel.getLocationInWindow(at);
        assertTrue(at[1] > 0);
        drag(panel.getRootView(), panel.getWidth() / 2f, panel.getWidth() / 2f, at[1] / 2f);
        assertTrue(Screens.await(() -> !progress.isShowing(), 60000));

        // 书签 keeps a bookmark at the reading position; 目录 opens the book's contents.
        Screens.touch(Screens.word(menu(page), "书签"));
        assertEquals(1, ApplicationData.instance.getBookCollection().bookmarks(new BookmarkQuery(ApplicationData.instance.getBookCollection().getBookByFile(novel.getPath()), 10)).size());
        Screens.touch(Screens.word(menu(page), "目录"));
        assertEquals(MyDirMarkActivity.class.getName(), Screens.nextStarted(reader, 60000).getComponent().getClassName());

        // The listen item reads aloud with the listen bar; a speaker picked there is the one checked when it shows again.
        Screens.touch(Screens.word(menu(page), "听书"));
        touch(latestPopup().findViewById(R.id.book_speakbar_speaker_xiaomeng));
        assertEquals("2", PreferenceHelper.getSpeakerType());
        drag(page, page.getWidth() / 2f, page.getWidth() / 2f, page.getHeight() / 2f);
        assertTrue(((RadioButton) latestPopup().findViewById(R.id.book_speakbar_speaker_xiaomeng)).isChecked());
        // Out of listening, the day/night control shows the mode a touch turns to (夜间, then 日间), and the menu's 返回 closes the reader.
        Screens.touch(latestPopup().findViewById(R.id.book_speakbar_exit_speak));
        ImageView dayNight = menu(page).findViewById(R.id.book_menubar_bottom_layout_daynight_iv);
        assertEquals(R.drawable.dialog_model_night, shadowOf(dayNight.getDrawable()).getCreatedFromResId());
        Screens.touch(dayNight);
        assertTrue(Screens.await(() -> PreferenceHelper.isNightMode() && shadowOf(dayNight.getDrawable()).getCreatedFromResId() == R.drawable.dialog_model_day, 60000));
        Screens.touch(Screens.word(menu(page), "返回"));
        assertTrue(reader.isFinishing());
    }

    /** Taps the page's middle; answers the menu that shows. */
    static View menu(View page) throws Exception {
        drag(page, page.getWidth() / 2f, page.getWidth() / 2f, page.getHeight() / 2f);
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && latestDialog().findViewById(R.id.book_menubar_bottom_layout_ib_1) != null, 60000));
        return latestDialog();
    }

    static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A finger down at x1 and up at x2 (the same place for a tap), at y of root's window. */
    static void drag(View root, float x1, float x2, float y) throws Exception {
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x2, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x2, y, 0));
        Screens.await(() -> false, 300);
    }

    /** A tap on the middle of view, where it shows in its window. */
    static void touch(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        drag(view.getRootView(), x, x, at[1] + view.getHeight() / 2f);
    }

    @Test
    public void localEpubGoesToTheEpubReader() throws Exception {
        File story = file(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "story.epub", epub("山海之间"));
        Intent reader = openFromShelf(story);
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(story.getPath(), reader.getStringExtra("book_path"));
    }

    static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
