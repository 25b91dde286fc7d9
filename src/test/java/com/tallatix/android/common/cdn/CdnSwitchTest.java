package com.tallatix.android.common.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chapter files come from the CDN domain of the backend's pool that the chapter names; when it fails, from a backup of the pool. */
@RunWith(RobolectricTestRunner.class)
public class CdnSwitchTest {
    /** CDN domains that answer every file with 503 (on the stand-in), and one that works; the stand-in links chapter files on its pool's first. */
    static final String DOWN = "http://127.0.0.1:8931/cdn-down", DOWN2 = DOWN + "/2", BACKUP = "http://127.0.0.1:8931";

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Screens.track(Robolectric.buildActivity(screen, intent)).setup().get();
    }

    /** First start (privacy terms agreed, the splash registers the user), then the main screen, which fetches the CDN pool; then a chapter in the reader. */
    static BookActivity openChapterWithPool(String... pool) throws Exception {
        Backend.start().setCdnPool(pool);
        MobclickAgent.errors.clear();
        open(LoadingActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) click(terms.getWindow().getDecorView(), "同意并继续");
        assertTrue(Screens.await(() -> !TextUtils.isEmpty(ApplicationData.instance.getDataManager().getUserInfo().getSessionId()), 60000));
        Activity main = open(TDMainActivity.class, null);
        assertTrue(Screens.await(() -> CdnManager.getInstance().getCdnBackupList().size() == pool.length, 60000));
        ActivityDialogs.openBookReaderAt(main, "1001", 1, "", 0, -1);
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) next[0] = i;
            return next[0] != null && BookActivity.class.getName().equals(next[0].getComponent().getClassName());
        }, 60000));
        return open(BookActivity.class, next[0]);
    }

    private static void click(View root, String text) {
        View v = Screens.find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void failingCdnIsSwitchedForTheBackupsOfThePool() throws Exception {
        BookActivity reader = openChapterWithPool(DOWN, DOWN2, BACKUP);
        String file = FileUtil.chapterPath("1001", "1", ".TDZ");
        assertTrue(Screens.await(() -> FileUtil.getExistingPath(file) != null && reader.isBookLoaded(), 60000));
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(32, in.skip(32));
            assertTrue(new String(new GZIPInputStream(in).readAllBytes(), StandardCharsets.UTF_16LE).contains("观星台"));
        }
        // The failing domains were reported (status 0: a backup follows); the reader may be fetching the next chapter meanwhile.
        assertTrue(MobclickAgent.errors.toString(), MobclickAgent.errors.stream().filter(e -> e.contains("HTTP 503, status: 0")).count() >= 2);
    }
}
