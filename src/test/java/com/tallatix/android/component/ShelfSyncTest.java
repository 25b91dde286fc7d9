package com.tallatix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;

import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.syncshelf.dialog.SyncProgressDialog;
import com.tallatix.android.component.syncshelf.manager.BookShelfSyncManager;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shelf and the backend's copy of it: what the user adds and removes goes up, what another device added comes down. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSyncTest {

    /** The program's first start: the splash registers the device's user once the privacy terms are agreed to. */
    static String startAsNewUser() throws Exception {
        Screens.open(LoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            PermissionTest.tap(terms.getWindow().getDecorView(), "同意并继续");
        }
        UserManager user = ApplicationData.instance.getDataManager();
        assertTrue(Screens.await(() -> !TextUtils.isEmpty(user.getUserInfo().getSessionId()), 60000));
        return user.getUserInfo().getSessionId();
    }

    /** The backend as another of the user's devices sees it. */
    static String backend(String session, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:8931" + path).header("Cookie", "sessionid=" + session);
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void shelfGoesUpAndComesBack() throws Exception {
        Backend.start();
        String session = startAsNewUser();
        Screens.open(TDMainActivity.class);
        // The first start's daily sync (syncIfDue, after the preset books) ends before the other device changes the shelf.
        assertTrue(Screens.await(() -> SharedPrefsHelper.instance.getLong2("backend_sync_time_interval") != 0, 60000));

        // Another of the user's devices has these books on the backend's shelf.
        backend(session, "/ci/synBookShelf/addOrUpdate", "{\"synBookList\":[{\"bookId\":\"1002\",\"readPartNum\":1,\"operateTime\":1},"
                + "{\"bookId\":\"1004\",\"readPartNum\":1,\"operateTime\":1},{\"bookId\":\"1005\",\"readPartNum\":3}]}");
        BookShelfManager shelf = BookShelfManager.getInstance();
        // The main screen loads the shelf (the preset books) off the main thread; getBookMap is null until then.
        assertTrue(Screens.await(() -> shelf.getBookMap() != null, 60000));
        for (String id : new String[]{"1002", "1004"}) {
            if (!shelf.getBookMap().containsKey(id)) {
                shelf.insertBookAt(book(id, 1), 0);
            }
        }
        if (shelf.getBookMap().containsKey("1005")) {
            shelf.deleteBook(shelf.getBookMap().get("1005"), false);
        }

        // Removed here: the backend is told at once.
        shelf.deleteBook(shelf.getBookMap().get("1002"), true);
        assertTrue(Screens.await(() -> cloudShelf(session, true).containsKey("1002"), 60000));
        // Added back, and another book's reading moved on to chapter 2.
        shelf.insertBookAt(book("1002", 1), 0);
        BookInfo moved = shelf.getBookMap().get("1004");
        moved.setChapterInfo(book("1004", 2).getChapterInfo());
        moved.setLatestOptionTime(shelf.nextOptionTime());
        shelf.updateBook(moved);

        // No sync was asked for within the throttle interval (other tests' screens may have synced).
        SharedPrefsHelper.instance.put("click_sync_time_interval", 0L);
        BookShelfSyncManager.getInstance().syncNow();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SyncProgressDialog && progress.isShowing());
        assertTrue(Screens.await(() -> !progress.isShowing(), 60000));

        Map<String, JsonObject> cloud = cloudShelf(session, false);
        assertEquals(2, cloud.get("1004").get("readPartNum").getAsInt());
        assertTrue(cloud.containsKey("1002"));
        assertFalse(cloudShelf(session, true).containsKey("1002"));
        BookInfo back = shelf.getBookMap().get("1005");
        assertEquals(3, back.getChapterInfo().getChapterNum());
        assertEquals("1005003", back.getChapterInfo().getChapterId());
    }

    private static BookInfo book(String id, int chapterNum) {
        BookInfo book = new BookInfo();
        book.setBookId(id);
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterId(id + "00" + chapterNum);
        chapter.setChapterNum(chapterNum);
        book.setChapterInfo(chapter);
        book.setLatestOptionTime(BookShelfManager.getInstance().nextOptionTime());
        return book;
    }

    /** The backend's shelf (or its removed books) for the user, by book id. */
    private static Map<String, JsonObject> cloudShelf(String session, boolean removed) {
        Map<String, JsonObject> books = new HashMap<>();
        try {
            String text = backend(session, removed ? "/ci/synBookShelf/getDelBookShelfList?isSwitchUser=true&delLastSynTime=0"
                    : "/ci/synBookShelf/getBookShelfList?isSwitchUser=true&lastSynTime=0", null);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("synBookList")) {
                books.put(e.getAsJsonObject().get("bookId").getAsString(), e.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return books;
    }
}
