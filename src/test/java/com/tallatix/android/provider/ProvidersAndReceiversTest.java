/*
 * Drives the app's content providers and a connectivity receiver through the same Android entry
 * points other apps and the system use. The advert provider is written, queried, deleted from and
 * called through a ContentResolver. A file under the app's files directory is shared as a content
 * URI and its name and size are read back. A Wi-Fi connectivity broadcast, sent after an update
 * check, is expected to finish the update download in the background.
 */
package com.tallatix.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.communication.retrofit.RetrofitLoadHelper;
import com.tallatix.android.common.util.FileProviderUtils;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ProvidersAndReceiversTest {

    /**
     * Both the advert table and the call methods hang off this one authority.
     */
    private static final Uri BASE = Uri.parse("content://com.tallatix.android.provider");

    @Test
    public void taduProviderStoresAdvertsAndAnswersCalls() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri adverts = Uri.withAppendedPath(BASE, "advert");
        ContentValues row = new ContentValues();
        row.put("type", 3);
        row.put("imageUrl", "http://127.0.0.1:8931/ad.png");
        row.put("startDate", 0L);
        row.put("endDate", Long.MAX_VALUE);
        resolver.insert(adverts, row);
        // The advert type appears twice, as the last path segment and as the
        // syncAdvertTypeParameter query parameter; the next test drops the parameter.
        try (Cursor c = resolver.query(adverts.buildUpon().appendPath("3").appendQueryParameter("syncAdvertTypeParameter", "3").build(),
                null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // The delete returns the number of rows it removed, so 1 means the row inserted above was
        // the only type-3 row.
        assertEquals(1, resolver.delete(adverts, "type=?", new String[]{"3"}));

        // The bundle names the preference under key_no_confirm and its value under
        // value_no_confirm; a value of 1 reads back as true.
        Bundle write = new Bundle();
        write.putString("key_no_confirm", "dsp_no_confirm");
        write.putInt("value_no_confirm", 1);
        resolver.call(BASE, "ad_type_write", null, write);
        Bundle read = resolver.call(BASE, "ad_type_read", null, null);
        assertTrue(read.getBoolean("dsp_no_confirm"));
        // zk_no_confirm was never written, so the read answers false for it.
        assertFalse(read.getBoolean("zk_no_confirm"));
    }

    @Test
    public void taduProviderReadsTheTypeFromTheUriWithoutTheTypeParameter() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri adverts = Uri.withAppendedPath(BASE, "advert");
        ContentValues row = new ContentValues();
        row.put("type", 5);
        row.put("startDate", 0L);
        row.put("endDate", Long.MAX_VALUE);
        resolver.insert(adverts, row);
        // Without the parameter, the type-5 row is found from the path segment alone.
        try (Cursor c = resolver.query(adverts.buildUpon().appendPath("5").build(), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void fileProviderServesTheAppsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "shared.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("shared".getBytes(StandardCharsets.UTF_8));
        }
        // The file sits under getFilesDir, and the answer is a content URI rather than a file URI.
        Uri uri = FileProviderUtils.getUriForFile(app, file);
        assertEquals("content", uri.getScheme());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("shared.txt", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // Six is the UTF-8 byte length of "shared".
            assertEquals(6, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void networkChangeResumesTheUpdateDownloadOnWifi() throws Exception {
        Backend.start();
        // The update check records the update's source URL, which the task below reuses.
        new ServerApi().checkUpdate();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast reaches the connectivity receiver only after the active network is set to
        // Wi-Fi, so the receiver sees Wi-Fi when it runs.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This task is never started; it only gives, from the same URL, the save file to check.
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl(UpdateInfo.getSrc());
        // The result of the wait is ignored; the assertions after it repeat both conditions, so a
        // timeout fails with the save file's path.
        Screens.await(() -> task.isFileValid() && !RetrofitLoadHelper.getInstance().hasTasks(), 60000);
        assertTrue(task.getSaveFile().getPath(), task.isFileValid());
        assertFalse(RetrofitLoadHelper.getInstance().hasTasks());
    }
}
