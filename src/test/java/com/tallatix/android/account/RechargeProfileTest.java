package com.tallatix.android.account;

import static com.tallatix.android.account.AccountStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.account.LoginActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.user.ReadLikeActivity;
import com.tallatix.android.ui.view.user.ReadingHistoryActivity;
import com.tallatix.android.ui.view.user.adapter.ReadingHistoryAdapter;
import com.tallatix.android.ui.view.user.RechargeMainActivity;
import com.tallatix.android.ui.view.user.RechargeMoneyActivity;
import com.tallatix.android.ui.view.user.UserProfileActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recharging through each channel (all unpaid here) and editing the profile, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class RechargeProfileTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void eachChannelPlacesAnOrderForAnAmountFromTheBackendAndTheBalanceStays() throws Exception {
        TDMainActivity main = toPersonalCentre();
        String phone = "13800000021";
        ServerApi api = new ServerApi();
        api.getPhoneCaptcha(phone, username(), "2", false);
        api.checkPhoneCaptchaWithCode(phone, username(), "2", server.lastCode(phone));
        server.setBalance(username(), 100, 0);
        String[] unpaid = {"支付已取消", "您本地未安装微信", "您本地未安装QQ服务"};
        for (int i = 0; i < 3; i++) {
            drain(main);
            click(centre(main, R.id.item_my_account).findViewById(R.id.textViewButton));
            RechargeMainActivity recharge = next(main);
            ListView channels = recharge.findViewById(R.id.recharge_main_native_lv);
            waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 3);
            drain(recharge);
            channels.performItemClick(null, i, i);
            RechargeMoneyActivity money = next(recharge);
            ListView amounts = money.findViewById(R.id.recharge_money_lv);
            waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 3);
            Screens.await(() -> false, 300);
            amounts.performItemClick(null, 1, 1);
            waitForToast(unpaid[i]);
        }
        assertEquals(List.of("alipay", "wechat", "qq"), server.orderChannels());
        assertTrue(CheckInTaskTest.get("/ci/user/account/get"), CheckInTaskTest.get("/ci/user/account/get").contains("\"tadou\":100"));
    }

    @Test
    public void theProfileSavesANicknameAndGenderAndTheBackendRefusesABannedWord() throws Exception {
        TDMainActivity main = toPersonalCentre();
        String phone = "13800000022";
        LoginActivity login = tapCentre(main, R.id.login_button);
        click(login.findViewById(R.id.login_agreement_checkbox));
        type(login, R.id.et_phonenumber, phone);
        click(login.findViewById(R.id.btn_sendmessage));
        waitFor(() -> server.lastCode(phone) != null);
        type(login, R.id.et_verification, server.lastCode(phone));
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> centre(main, R.id.login_button).getVisibility() == android.view.View.GONE);
        drain(main);
        ARouter.getInstance().build("/activity/predilection_user_space").navigation(main);
        UserSpaceActivity space = next(main);
        waitFor(() -> Screens.find(space.getWindow().getDecorView(), "我的资料") != null);
        drain(space);
        tapRow(space, "我的资料");
        UserProfileActivity profile = next(space);
        String nick = com.tallatix.android.common.application.ApplicationData.instance.getUserManager().getUserInfo().getNickname();
        waitFor(() -> Screens.find(profile.getWindow().getDecorView(), nick) instanceof EditText);
        EditText name = (EditText) Screens.find(profile.getWindow().getDecorView(), nick);
        name.setText("读者违禁词");
        click(profile.findViewById(R.id.save_button));
        waitForToast("昵称含有敏感词");
        name.setText("新读者");
        click(Screens.find(profile.getWindow().getDecorView(), "女"));
        click(profile.findViewById(R.id.save_button));
        waitForToast("保存成功！");
        String info = CheckInTaskTest.get("/ci/userinfo/myinfo");
        assertTrue(info, info.contains("\"nickName\":\"新读者\"") && info.contains("\"gender\":\"2\""));
    }

    @Test
    public void aReadingLikeChosenOnItsScreenIsKeptAndSentToTheBackend() throws Exception {
        TDMainActivity main = toPersonalCentre();
        drain(main);
        ARouter.getInstance().build("/activity/read_like").navigation(main);
        ReadLikeActivity like = next(main);
        click(like.findViewById(R.id.setting_guide_woman));
        click(like.findViewById(R.id.next_steep));
        waitFor(like::isFinishing);
        assertEquals(3, ReadingPreferences.getInstance().getReadLikeType());
        waitFor(() -> server.readType(username()) == 3);
    }

    @Test
    public void aBookOpenedFromItsPageIntoTheReaderIsListedInTheReadingHistory() throws Exception {
        TDMainActivity main = toPersonalCentre();
        drain(main);
        ARouter.getInstance().build("/activity/book_details").withString("bookId", "1001").navigation(main);
        BookInfoActivity details = next(main, BookInfoActivity.class);
        waitFor(() -> Screens.find(details.getWindow().getDecorView(), "星河旅人") != null);
        drain(details);
        click(details.findViewById(R.id.book_info_read));
        next(details, BookActivity.class);
        ReadingHistoryActivity history = tapCentre(main, R.id.item_reading_history);
        ListView books = history.findViewById(R.id.list_view);
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() == 1);
        assertEquals("星河旅人", ((ReadingHistoryAdapter) books.getAdapter()).getModel(0).getBookName());
    }
}
