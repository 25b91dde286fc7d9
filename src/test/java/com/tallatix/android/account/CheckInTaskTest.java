/*
 * Robolectric tests that enter as a guest through toPersonalCentre, drive the check-in, task and
 * rank screens by touch, and then check both the screens and the backend's own JSON through get.
 * toPersonalCentre has to run first in each test, because it starts the backend and creates the
 * session whose id get sends. After each test, every tracked screen is closed, so the next one
 * starts with none open.
 */
package com.tallatix.android.account;

import static com.tallatix.android.account.AccountStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tallatix.android.R;
import com.tallatix.android.model.json.result.DailySignResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.api.DailySignApi;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.user.CheckInActivity;
import com.tallatix.android.ui.view.user.RankActivity;
import com.tallatix.android.ui.view.user.TaskActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;
import com.tallatix.android.ui.view.user.task.DailyTaskFragment;
import com.tallatix.android.ui.view.user.task.GrowthTaskFragment;
import com.tallatix.android.ui.view.user.task.WeeklyTaskFragment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Checking in and the tasks it finishes, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTaskTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void checkingInShowsItsRewardAndTheDaysToTheNextGift() throws Exception {
        TDMainActivity main = toPersonalCentre();
        CheckInActivity checkIn = tapCentre(main, R.id.check_in);
        TextView button = checkIn.findViewById(R.id.tv_check);
        // A fresh data folder means no check-in yet today, so the page first shows its
        // pre-check-in label.
        waitFor(() -> "签到有礼".contentEquals(button.getText()));
        click(button);
        // The label switches to the days-to-next-gift form only once the sign went through.
        waitFor(() -> button.getText().toString().matches("再签\\d+天有礼"));
        // The latest dialog is the reward dialog that the check-in opened.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // the dialog shows today's gift, the first day's 10 vouchers
        View gift = done.getWindow().getDecorView();
        assertEquals("x10", ((TextView) gift.findViewById(R.id.tv_gift_val)).getText().toString());
        assertEquals("已连续签到1天，获得10塔券", ((TextView) gift.findViewById(R.id.tv_text_f1)).getText().toString());
        // its buttons say what they do: to the tasks, or close
        assertEquals("去做任务", ((TextView) done.findViewById(R.id.bt_to_task)).getText().toString());
        Screens.touch(Screens.find(gift, "关闭"));
        assertFalse(done.isShowing());
        // The notice counts the consecutive days, which is one after a first check-in.
        assertEquals("1", ((TextView) checkIn.findViewById(R.id.tv_checkin_notice)).getText().toString());
        // The backend's sign info has to report state 1, so the check-in is recorded server-side
        // and not only on screen.
        assertTrue(get("/ci/dailyAttendance520/getSignInfo").contains("\"state\":1"));
    }

    @Test
    public void reloadingThePageKeepsOneBannerAndOneAdvertInEachSlot() throws Exception {
        TDMainActivity main = toPersonalCentre();
        CheckInActivity checkIn = tapCentre(main, R.id.check_in);
        TextView button = checkIn.findViewById(R.id.tv_check);
        waitFor(() -> "签到有礼".contentEquals(button.getText()));
        // Reloads the page directly. The wait after it needs both the status view gone and the
        // pre-check-in label back before the slots are counted.
        checkIn.refresh();
        View status = checkIn.findViewById(R.id.chapter_end_status);
        waitFor(() -> status.getVisibility() == View.GONE && "签到有礼".contentEquals(button.getText()));
        // Each banner slot and the advert root must hold exactly one child, so a reload has
        // replaced its views rather than added to them.
        for (int slot : new int[]{R.id.check_in_first_banner, R.id.check_in_second_banner, R.id.check_in_third_banner, R.id.checkin_layout_ad_root})
            assertEquals(checkIn.getResources().getResourceEntryName(slot), 1, ((ViewGroup) checkIn.findViewById(slot)).getChildCount());
    }

    @Test
    public void aSignedDayWhoseAnswerLacksTheGiftOffsetShowsItIsSigned() throws Exception {
        TDMainActivity main = toPersonalCentre();
        DailySignApi api = ApiClient.getInstance().create(DailySignApi.class);
        // Signing through the API first means the page opens already signed.
        api.doDailySign("").blockingFirst();
        DailySignResult signed = api.getDailySignInfo("").blockingFirst().getData();
        // The result fetched after signing, with the offset removed, is what gets rendered below.
        signed.setOffsetGiftDay(null); // a server that leaves the offset out
        CheckInActivity checkIn = tapCentre(main, R.id.check_in);
        TextView button = checkIn.findViewById(R.id.tv_check);
        // Waiting for the page's own signed label first means its load is done before the
        // reflective render, so the render is not overwritten.
        waitFor(() -> button.getText().toString().matches("再签\\d+天有礼"));
        // renderSignResult is private, hence getDeclaredMethod and setAccessible.
        Method render = CheckInActivity.class.getDeclaredMethod("renderSignResult", DailySignResult.class);
        render.setAccessible(true);
        render.invoke(checkIn, signed);
        assertEquals("已签到", button.getText().toString());
    }

    @Test
    public void aFinishedDailyTaskHandsOverItsRewardOnceAndTheOtherTabsListTheirs() throws Exception {
        TDMainActivity main = toPersonalCentre();
        // The check-in makes a daily task's reward claimable.
        ApiClient.getInstance().create(DailySignApi.class).doDailySign("").blockingFirst();
        TaskActivity tasks = tapCentre(main, R.id.item_task);
        // The daily tab's fragment must already have a view here, or list returns null.
        ListView daily = list(tasks, DailyTaskFragment.class);
        tapRow(tasks, "每日任务");
        int[] at = new int[2];
        waitFor(() -> {
            // a device draws frames while the page slides in
            tasks.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
            daily.getLocationOnScreen(at);
            // x at 0 means the page has fully slid in.
            return at[0] == 0 && find(daily, "领取奖励") != null; // the tab's page has slid in
        });
        click(find(daily, "领取奖励"));
        // The button disappears once the reward is claimed, so a second claim has nothing to tap.
        waitFor(() -> find(daily, "领取奖励") == null);
        // (?s) lets .* span lines, and [^}]* keeps the match inside one JSON object, so the status
        // 2 must belong to task 101's own entry.
        assertTrue(get("/ci/user/task/getTaskList").matches("(?s).*\"id\":101,[^}]*\"taskStatus\":2.*"));
        ViewPager pager = tasks.findViewById(R.id.viewpager_task);
        // Stepping to each of the three tabs, 300 ms apart, lets each tab's fragment create its
        // view, so list finds the weekly and growth lists.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            Screens.await(() -> false, 300);
        }
        waitFor(() -> find(list(tasks, WeeklyTaskFragment.class), "本周签到5天") != null);
        waitFor(() -> find(list(tasks, GrowthTaskFragment.class), "累计签到7天") != null);
    }

    @Test
    public void theRanksListTheBackendsLevelsAndHandOverAReachedLevelsGift() throws Exception {
        TDMainActivity main = toPersonalCentre();
        UserSpaceActivity space = tapCentre(main, R.id.user_name);
        waitFor(() -> Screens.find(space.getWindow().getDecorView(), "我的等级") != null);
        // Drained so that next finds the rank screen, not one started while the space loaded.
        drain(space);
        tapRow(space, "我的等级");
        RankActivity rank = next(space);
        ListView levels = rank.findViewById(R.id.rank_growth_lv);
        waitFor(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 10); // ten levels and the footer
        View first = levels.getChildAt(0);
        TextView claim = first.findViewById(R.id.adapter_rank_growth_getedorwillget_btn);
        assertEquals("领取", claim.getText().toString());
        click(claim);
        waitFor(() -> "已领取".contentEquals(claim.getText()));
        // The backend's level 1 record must now show status 1 with its 10 points.
        assertTrue(get("/ci/user/growth/my/level").contains("\"growthLevel\":1,\"growthValue\":0,\"tadou\":0,\"point\":10,\"status\":1"));
    }

    /**
     * All three tabs use the same list id, so the fragment class picks which tab. The first
     * fragment of that class with a view wins, and null means none has a view yet.
     */
    private static ListView list(TaskActivity tasks, Class<? extends Fragment> tab) {
        for (Fragment f : tasks.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.growth_listview);
        return null;
    }

    /** The view under view (shown or not) showing text. */
    static View find(View view, String text) {
        if (view == null) return null;
        // Only the TextView's own visibility is checked, not its parents'. The search is
        // depth-first in child order, and the first match wins.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String get(String path) throws Exception {
        // The current session id is appended as a query, so path must not carry its own query.
        String session = ApplicationData.instance.getUserManager().getUserInfo().getSessionId();
        try (InputStream in = new URL("http://127.0.0.1:8931" + path + "?sessionid=" + session).openStream()) {
            // The whole body is read as UTF-8, and try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
