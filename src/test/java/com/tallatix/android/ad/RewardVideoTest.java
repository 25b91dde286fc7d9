/*
 * Drives the task screen's reward video under Robolectric: the personal centre gets the video's ad
 * sources from the backend, the daily task list offers the video, and each play goes through the
 * network tip dialog to GDT's RewardVideoAD. The test plays one video to its end and claims its
 * gift, then plays another with RewardVideoAD.closeEarly set and checks that no reward follows,
 * both on screen and in the backend's video task record read over HTTP.
 */
package com.tallatix.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tallatix.android.ad.AdStart.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.user.TaskActivity;
import com.tallatix.android.ui.view.user.task.DailyTaskFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task screen's reward video: offered, watched through the GDT stand-in, and its reward asked of the backend. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    @After
    public void playToEnd() {
        // closeEarly is a static flag, so it is reset after each test, or later tests would see
        // their videos closed early.
        RewardVideoAD.closeEarly = false;
    }

    /** Video 1 is watched to its end, reported, and its reward claimed; video 2 is closed before its end and earns nothing. */
    @Test
    public void watchedVideoEarnsItsRewardAndAClosedOneNone() throws Exception {
        AdStart.throughSplash();
        // The personal centre takes the reward video's ad sources from the backend, then opens the task screen.
        TDMainActivity main = Robolectric.buildActivity(TDMainActivity.class).setup().get();
        main.findViewById(R.id.layout_user_avatar).performClick();
        // Reward video must be enabled from the backend before the task item is tapped, or the
        // daily list may not offer the video.
        waitFor(() -> ApplicationData.instance.getDataManager().isRewardVideoEnabled());
        main.findViewById(R.id.item_task).performClick();
        // The started intent is checked to target TaskActivity and then used to build that
        // activity, since Robolectric does not start it by itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());
        Activity tasks = Robolectric.buildActivity(TaskActivity.class, next).setup().get();
        View daily = null;
        for (Fragment f : ((FragmentActivity) tasks).getSupportFragmentManager().getFragments())
            if (f instanceof DailyTaskFragment) daily = f.getView();
        ListView list = daily.findViewById(R.id.growth_listview);
        waitFor(() -> list.getCount() > 2);
        // The video row is the list's third item (index 2), and it is selected so its views get
        // created.
        list.setSelection(2); // the user scrolls to the video row, the list's third
        waitFor(() -> findAny(list, "看视频领奖励") != null);

        play(list);
        // Gift 0 turns to img_reward_cur once the first video is reported as watched.
        waitFor(() -> gift(list, 0) == R.drawable.img_reward_cur);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.iv_gift).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && findAny(ShadowToast.getLatestToast().getView(), "领取成功") != null);
        // After the claim the same gift shows img_reward_on.
        assertEquals(R.drawable.img_reward_on, gift(list, 0));

        int loads = GDTAdSdk.requests;
        RewardVideoAD.closeEarly = true;
        play(list);
        // A new GDT request after the count taken before shows the second video was loaded before
        // its early close.
        waitFor(() -> GDTAdSdk.requests > loads);
        idle(20);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.iv_gift).performClick();
        idle(10);
        // The early-closed video's gift keeps img_gift_def even after a tap.
        assertEquals(R.drawable.img_gift_def, gift(list, 1));
        String videos = get("/ci/user/task/getVedioTask");
        // The backend must record video 1 as viewed and received, and video 2 as neither.
        assertTrue(videos, videos.contains("\"id\":1,\"number\":1,\"rewardNum\":5,\"viewState\":true,\"receiveState\":true"));
        assertTrue(videos, videos.contains("\"id\":2,\"number\":2,\"rewardNum\":5,\"viewState\":false,\"receiveState\":false"));
    }

    /** Taps the play button and, off Wi-Fi, the network tip's 继续观看. */
    private static void play(View row) throws InterruptedException {
        // The dialog shown before the tap is kept so the wait below accepts only a new dialog, not
        // one left from an earlier play.
        Object before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.btn_play_vedio).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续观看").performClick();
    }

    private static int gift(View row, int i) {
        View item = ((RecyclerView) row.findViewById(R.id.recycler_view)).getChildAt(i);
        // The gift's state is read as the drawable resource id it was created from, which the test
        // compares with the R.drawable ids.
        return shadowOf(((ImageView) item.findViewById(R.id.iv_gift)).getDrawable()).getCreatedFromResId();
    }

    private static String get(String path) throws Exception {
        String session = ApplicationData.instance.getUserManager().getUserInfo().getSessionId();
        // A plain GET to the local backend on port 8931, passing the current user's session id as
        // a query parameter.
        try (InputStream in = new URL("http://127.0.0.1:8931" + path + "?sessionid=" + session).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
