package com.tallatix.android.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.service.DownloadServer;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.books.BatchDownloadActivity;
import com.tallatix.android.ui.view.reader.buffer.GzipChapterLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Batch download: the chapters chosen on the book's download screen land where the reader finds them. */
@RunWith(RobolectricTestRunner.class)
public class BatchDownloadTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void allFreeChaptersAreDownloadedForTheReader() throws Exception {
        Activity details = BookDetailsTest.route("/activity/book_details", BookDetailsTest.extras("bookId", "1004"));
        BookDetailsTest.shown(details, "晚风与你");
        BookDetailsTest.pause();
        BookDetailsTest.touch(details.findViewById(R.id.book_info_download));
        Activity batch = BookDetailsTest.open(details, BatchDownloadActivity.class);
        BookDetailsTest.shown(batch, "第1-3章");
        BookDetailsTest.tap(batch.getWindow().getDecorView(), "全选");
        BookDetailsTest.tap(batch.getWindow().getDecorView(), "免费下载");
        goOnDownloading();
        // The reader opens a chapter from its file in the books folder.
        assertTrue(Screens.await(() -> FileUtil.isChapterDownloaded(batch, "1004", "1") && FileUtil.isChapterDownloaded(batch, "1004", "2")
                && FileUtil.isChapterDownloaded(batch, "1004", "3"), 60000));
        // the toolbar's 返回, touched on its word, closes the screen
        Screens.touch(Screens.word(batch.getWindow().getDecorView(), "返回"));
        assertTrue("返回 closes 批量下载", Screens.await(batch::isFinishing, 60000));
    }

    /** The stand-in device is on mobile data: the user goes on downloading there, and the screen's download service runs. */
    public static void goOnDownloading() throws Exception {
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60000));
        // its words lie on a card of their own, not over the list behind
        assertNotNull(((View) ShadowDialog.getLatestDialog().findViewById(R.id.tv_batchdownload_dialog_nomoney).getParent()).getBackground());
        BookDetailsTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载");
        // Android creates the service the screen starts; under Robolectric the test does it with the screen's intent.
        Intent[] start = new Intent[1];
        Screens.await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getStringExtra("tempPath") != null) start[0] = next;
            }
            return start[0] != null;
        }, 60000);
        assertNotNull("the download service was not started with the chapter list", start[0]);
        Robolectric.buildService(DownloadServer.class, start[0]).create().startCommand(0, 1);
    }

    /** The reader's loader finds the chapter's text in its downloaded file (an empty count is its "size is zero"). */
    public static boolean opens(String bookId, String chapterNum) {
        GzipChapterLoader loader = new GzipChapterLoader(new ChapterInfo());
        loader.configure(FileUtil.chapterPath(bookId, chapterNum, ".TDZ"), 500, 0, 0);
        return loader.getChapterSize() > 0;
    }

    /** Paid chapters not bought are charged: all chosen, the guest (no balance) is asked to recharge and buy. */
    @Test
    public void paidChaptersNotBoughtAreCharged() throws Exception {
        Activity details = BookDetailsTest.route("/activity/book_details", BookDetailsTest.extras("bookId", "1006"));
        BookDetailsTest.shown(details, "机关城");
        BookDetailsTest.pause();
        details.findViewById(R.id.book_info_download).performClick();
        Activity batch = BookDetailsTest.open(details, BatchDownloadActivity.class);
        BookDetailsTest.shown(batch, "第1-4章");
        BookDetailsTest.tap(batch.getWindow().getDecorView(), "全选");
        BookDetailsTest.shown(batch, "充值并购买");
        // the balance line ends with a hint that holds whatever the balance
        String balance = ((TextView) batch.findViewById(R.id.tv_balance)).getText().toString();
        assertTrue(balance, balance.matches("余额：\\d+塔豆 \\d+塔券（不足时请先充值）"));
    }
}
