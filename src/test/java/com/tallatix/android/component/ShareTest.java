/*
 * Robolectric test of sharing one book. It opens the main screen and shows the share dialog. It
 * checks that each of the five channel buttons is visible, that its label is not clipped under its
 * top picture, and that no two pictures share a colour. It then taps QQ and checks the share the
 * SDK recorded and the success toast. Last, it opens a fresh dialog and taps WeChat, which must
 * end in the failure toast.
 */
package com.tallatix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.component.share.ShareDialog;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a book: the dialog shows its five channels and hands the book's page to the share SDKs. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Idling the main looper runs whatever main-thread work shareBookInfo queued, so the dialog is
     * showing before getLatestDialog is read. The assertion makes every call return a new, visible
     * ShareDialog.
     */
    private static Dialog shareBook(Activity activity) {
        ShareDialogs.INSTANCE.shareBookInfo(activity, 3, "3141", "长夜", "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        return dialog;
    }

    /** The app's toasts carry their words in their own view. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_tv)).getText().toString();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void shareDialogOffersItsChannelsAndHandsTheBookToTheSdk() throws Exception {
        Backend.start();
        Activity main = Screens.open(TDMainActivity.class);
        Dialog dialog = shareBook(main);
        Set<Integer> pictures = new HashSet<>();
        // Every id must resolve to a TextView in this dialog, or findViewById returns null and the
        // next line throws.
        for (int id : new int[]{R.id.share_wx_friend, R.id.hare_wx_circle, R.id.share_qq_friend, R.id.share_sina, R.id.share_qq_zone}) {
            TextView channel = dialog.findViewById(id);
            assertEquals(View.VISIBLE, channel.getVisibility());
            // its word shows inside it, under its picture, and the pictures tell the channels apart
            assertTrue(channel.getText() + " cut", channel.getHeight() >= channel.getCompoundPaddingTop() + channel.getLayout().getHeight());
            // Compound drawables come as left, top, right, bottom, so index 1 is the picture above
            // the label. The cast throws if a channel's picture is not a GradientDrawable.
            pictures.add(((GradientDrawable) channel.getCompoundDrawables()[1]).getColor().getDefaultColor());
        }
        // Five entries means five distinct colours. Two channels with the same colour would
        // collapse into one entry and give 4.
        assertEquals(5, pictures.size());

        Screens.touch(dialog.findViewById(R.id.share_qq_friend));
        shadowOf(Looper.getMainLooper()).idle();
        // Read only after the looper has idled, so the share started by the tap has been recorded.
        ShareAction qq = ShareAction.lastShared;
        assertEquals(SHARE_MEDIA.QQ, qq.getPlatform());
        UMWeb web = (UMWeb) qq.getMedia();
        // The URL is the message, so a failure prints the link that was actually sent.
        assertTrue(web.toUrl(), web.toUrl().contains("3141/?from_"));
        assertEquals("长夜", web.getDescription());
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.share_succeed), toastText());

        // The QQ share closed the first dialog, so a new one is opened before tapping WeChat.
        Screens.touch(shareBook(main).findViewById(R.id.share_wx_friend));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.getPlatform());
        // WeChat is not installed here: its SDK refuses the share and the user is told.
        assertTrue(toastText().startsWith(main.getString(R.string.share_failure)));
    }
}
