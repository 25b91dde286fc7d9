/*
 * Checks that reading time is counted while the reader shows book 1001's first chapter and
 * reported to the backend once the reader is destroyed. The backend's count is read once before
 * the reader opens, as a baseline. It is read again, by polling, after the reader is closed, and
 * must have risen by at least 5. The statistics agent must also have recorded both the session's
 * start and end events.
 */
package com.tallatix.android.reader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tallatix.android.common.application.ApplicationData;
import com.umeng.analytics.MobclickAgent;
import com.tallatix.android.common.database.ormlite.dao.ReadingTimeDao;
import com.tallatix.android.common.database.ormlite.table.ReadingTimeModel;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Reading time and the reading session: counted while the reader is shown, and reported once the reader closes. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTimeTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void readingTimeIsCountedAndReported() throws Exception {
        Backend.start();
        Activity main = ReaderPaidTest.startAsNewUser();
        // The baseline is taken before the reader opens, so only time from this session is
        // measured.
        int before = backendReadTime();
        ActivityController<BookActivity> reader = ReaderPaidTest.openReader(main, "1001", 1);
        ReadingTimeDao dao = new ReadingTimeDao();
        // Polls for up to 60000 ms until today's local row reaches 5, the same amount the backend
        // is later expected to gain.
        assertTrue(Screens.await(() -> { ReadingTimeModel m = dao.findToday(); return m != null && m.getReadingTime() >= 5; }, 60000));
        // The backend check comes after the reader is destroyed, because the report is expected to
        // go out when it closes.
        reader.pause().stop().destroy();
        assertTrue(Screens.await(() -> backendReadTime() >= before + 5, 60000));
        // The reading session went to the statistics: started when the reader showed, ended when it closed.
        assertTrue(MobclickAgent.events.contains("readtime_online_start_time"));
        assertTrue(MobclickAgent.events.contains("readtime_online_end_time"));
    }

    /** Today's reading time as the backend holds it (reporting 0 more). */
    static int backendReadTime() {
        String session = ApplicationData.instance.getDataManager().getSessionId();
        // Sending readTimeLength=0 lets the query return the stored count without adding to it.
        try (InputStream in = new URL("http://127.0.0.1:8931/ci/clientReadTime/update?readTimeLength=0&sessionid=" + session).openStream()) {
            // Takes the first "readTime" number in the reply; for example, a reply containing
            // "readTime":42 gives 42. A missing field or a failed request gives -1.
            Matcher m = Pattern.compile("\"readTime\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? Integer.parseInt(m.group(1)) : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
