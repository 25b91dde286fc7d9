/*
 * Opens chapter 1 of book 1001 with a CDN pool holding only the DOWN domain from CdnSwitchTest,
 * then checks that the failure toast appears within 60 s, that the chapter file never lands on
 * disk, and that exactly one error reaches MobclickAgent.errors with status 1 and none with status
 * 0.
 */
package com.tallatix.android.common.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A failing CDN with no backup in the backend's pool: the failure is reported once and the chapter is not fetched again. */
@RunWith(RobolectricTestRunner.class)
public class CdnNoBackupTest {
    /**
     * Runs after every test so screens opened by one test do not stay open into the next.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void failureIsReportedAndNotRetried() throws Exception {
        BookActivity reader = CdnSwitchTest.openChapterWithPool(CdnSwitchTest.DOWN);
        // Polls for up to 60 s, because the download fails on a background thread and the toast
        // appears only after that.
        assertTrue(Screens.await(() -> "章节下载失败".equals(ShadowToast.getTextOfLatestToast()), 60000));
        assertFalse(FileUtil.isChapterDownloaded(reader, "1001", "1"));
        // The whole error list is the failure message, so a wrong count shows every report; a
        // second status-1 report would mean the chapter was fetched again.
        assertEquals(MobclickAgent.errors.toString(), 1, MobclickAgent.errors.stream().filter(e -> e.contains("HTTP 503, status: 1")).count());
        // CdnSwitchTest reports status 0 when a backup domain follows, and a one-domain pool has
        // no backup.
        assertFalse(MobclickAgent.errors.stream().anyMatch(e -> e.contains("status: 0")));
    }
}
