/*
 * Drives the app's sign-in, password recovery, phone binding, password change and third-party
 * sign-in screens under Robolectric, and every test starts from the personal centre as a guest.
 * Tests tap and type through real activities, wait on toasts or on screens finishing, and then
 * confirm the result with a direct ServerApi call that is expected to answer status 100. The
 * private helpers at the end make a password account and sign it in through AccountRequest, for
 * tests that need a signed-in user before they open later screens. Several tests write preference
 * flags and open TDMainActivity again to check how a start handles an older saved state.
 */
package com.tallatix.android.account;

import static com.tallatix.android.account.AccountStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.R;
import com.tallatix.android.books.BatchDownloadTest;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.account.BoundPhoneActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.books.BatchDownloadActivity;
import com.tallatix.android.ui.view.account.ChangePasswordActivity;
import com.tallatix.android.ui.view.account.FindPasswordActivity;
import com.tallatix.android.ui.view.account.LoginActivity;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.account.ResetPasswordActivity;
import com.tallatix.android.ui.view.user.CreditNewActivity;
import com.tallatix.android.ui.view.user.NewUserPrivilegeResultActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;
import com.tallatix.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signing in and the backend's code and password checks, from the personal centre as a guest. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * JUnit runs this after every test, including one that threw, so screens a failed test left
     * open are still closed.
     */
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void passwordSignInRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        TDMainActivity main = toPersonalCentre();
        String phone = "13800000011";
        // The account and its password exist on the backend before the screen is used, so a wrong
        // password and then the right one can both be tried.
        passwordAccount(phone, "abc123");
        LoginActivity login = tapCentre(main, R.id.login_button);
        // The agreement box is ticked before anything else, then the screen is switched from its
        // default mode to the password form that holds et_password.
        click(login.findViewById(R.id.login_agreement_checkbox));
        click(login.findViewById(R.id.change_login_mode));
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "");
        // With a phone but an empty password the button stays disabled; any non-empty password
        // such as abc999 enables it, and the backend then judges it.
        assertFalse(button.isEnabled());
        type(login, R.id.et_password, "abc999");
        assertTrue(button.isEnabled());
        click(button);
        waitForToast("用户名或密码错误");
        // A refused sign-in leaves the login screen open, so the same form can be retried with the
        // right password.
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "abc123");
        click(button);
        waitFor(login::isFinishing);
        assertTrue(toasted("登录成功"));
        // The personal centre hides its login button only after it learns of the sign-in, which is
        // why this is awaited and not asserted at once.
        waitFor(() -> centre(main, R.id.login_button).getVisibility() == View.GONE);
    }

    @Test
    public void findAndResetAPasswordWithTheCodeTheBackendSent() throws Exception {
        TDMainActivity main = toPersonalCentre();
        LoginActivity login = tapCentre(main, R.id.login_button);
        click(login.findViewById(R.id.change_login_mode)); // the password form holds the link
        FindPasswordActivity find = tap(login, R.id.tv_forgetpassword);
        String phone = "13800000012";
        String code = sendCode(find, phone);
        // The wrong code is chosen to differ from the real one: if the backend sent 0000 the test
        // types 1111, otherwise 0000, so this attempt is wrong in either case.
        type(find, R.id.et_verification, code.equals("0000") ? "1111" : "0000");
        click(find.findViewById(R.id.btn_next));
        waitForToast("验证码错误，请重试");
        type(find, R.id.et_verification, code);
        ResetPasswordActivity reset = tap(find, R.id.btn_next);
        type(reset, R.id.et_password, "abc123");
        type(reset, R.id.et_password_again, "abc123");
        drain(reset);
        click(reset.findViewById(R.id.btn_finish));
        next(reset, LoginActivity.class);
        waitForToast("设置成功");
        // The new password is checked by signing in directly with ServerApi, outside the screens.
        assertEquals(100, new ServerApi().loginWithPassword(phone, "abc123", "false").getResponseInfo().getStatus());
    }

    @Test
    public void bindAPhoneWithTheCodeTheBackendSent() throws Exception {
        TDMainActivity main = toPersonalCentre();
        drain(main);
        // The bound-account screen is opened by its router path, not by taps.
        ARouter.getInstance().build("/activity/bound_account").navigation(main);
        BoundPhoneActivity bind = next(main);
        String phone = "13800000013";
        String code = sendCode(bind, phone);
        type(bind, R.id.et_verification, code.equals("0000") ? "1111" : "0000");
        click(bind.findViewById(R.id.btn_next));
        waitForToast("验证码错误，请重试");
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_verification, code);
        click(bind.findViewById(R.id.btn_next));
        // The success toast gets up to 60000 ms here; the assertion after it repeats the check
        // with a message listing the sent code, the backend's last code, both fields' text and the
        // shown texts, so a failure shows which of them disagreed.
        Screens.await(() -> toasted("绑定成功"), 60000);
        assertTrue(code + " " + server.lastCode(phone) + " " + ((TextView) bind.findViewById(R.id.et_verification)).getText() + " " + ((TextView) bind.findViewById(R.id.et_phonenumber)).getText() + shown(), toasted("绑定成功"));
        assertTrue(bind.isFinishing());
        // checkPhoneRegistered answering 100 shows that the binding reached the backend, not just
        // the toast.
        assertEquals(100, new ServerApi().checkPhoneRegistered(phone).getStatus());
    }

    /** A new user who binds a phone is in its free days; it buys chapters in batch download as in the reader. */
    @Test
    public void aNewUserWhoBindsAPhoneIsShownTheFreeDaysOfItsPrivilegeAndBuysInBatch() throws Exception {
        TDMainActivity main = toPersonalCentre();
        drain(main);
        ARouter.getInstance().build("/activity/bound_account").navigation(main);
        BoundPhoneActivity bind = next(main);
        // The code the backend sent is typed straight away, with no wrong attempt first.
        type(bind, R.id.et_verification, sendCode(bind, "13800000017"));
        click(bind.findViewById(R.id.btn_next));
        NewUserPrivilegeResultActivity result = next(main, NewUserPrivilegeResultActivity.class);
        assertFalse(result.isFinishing());
        // A new user's binding leads to the privilege result screen, which must read exactly
        // 7天免费中.
        assertEquals("7天免费中", ((TextView) result.findViewById(R.id.newuserpreresult_text_tv)).getText().toString());

        // The signed-in user's balance is set on the backend before buying, so the purchase's cost
        // does not depend on what earlier steps left.
        server.setBalance(username(), 0, 100);
        ARouter.getInstance().build("/activity/book_details").withString("bookId", "1006").navigation(main);
        BookInfoActivity details = next(main, BookInfoActivity.class);
        BatchDownloadActivity batch = tap(details, R.id.book_info_download);
        TextView commit = batch.findViewById(R.id.tv_commit);
        // The chapter list fills in asynchronously; the 第1-4章 row appearing shows the batch screen
        // has the book's chapters.
        waitFor(() -> Screens.find(batch.getWindow().getDecorView(), "第1-4章") != null);
        click(batch.findViewById(R.id.toolbar_menu));
        // The toolbar menu is tapped, and the commit button's label changing to 购买并下载 is awaited
        // before committing.
        waitFor(() -> "购买并下载".contentEquals(commit.getText()));
        click(commit);
        waitForToast("购买成功");
        // the bought chapters are downloaded from their own addresses: the reader opens chapter 4's file
        BatchDownloadTest.goOnDownloading();
        // The purchase counts only once the reader can open chapter 4's downloaded file for book
        // 1006.
        waitFor(() -> BatchDownloadTest.opens("1006", "4"));
    }

    /** A guest's name and 登录 read light on the user space's dark header, and 登录 opens the sign-in screen. */
    @Test
    public void aGuestSignsInFromTheUserSpacesHeader() throws Exception {
        TDMainActivity main = toPersonalCentre();
        UserSpaceActivity space = tapCentre(main, R.id.user_name);
        View screen = space.getWindow().getDecorView();
        waitFor(() -> Screens.word(screen, "登录") != null);
        // The header colour is the default of the avatar background's GradientDrawable colour
        // list.
        int header = ((GradientDrawable) space.findViewById(R.id.avatar_background).getBackground()).getColor().getDefaultColor();
        for (int id : new int[] {R.id.user_name, R.id.button_login})
            assertTrue(contrast(((TextView) space.findViewById(id)).getCurrentTextColor(), header) >= 4.5f);
        drain(space);
        click(Screens.word(screen, "登录"));
        // The 登录 word is clicked, and the next started screen must be the login screen.
        assertTrue(next(space) instanceof LoginActivity);
    }

    @Test
    public void changeAPasswordFromTheUserSpaceAfterTheOldOneIsChecked() throws Exception {
        TDMainActivity main = toPersonalCentre();
        String phone = "13800000014";
        // Signs in through the app's own request, so the user space opens as a signed-in user with
        // the 修改密码 row.
        signedInWithPassword(main, phone, "abc123");
        drain(main);
        ARouter.getInstance().build("/activity/predilection_user_space").navigation(main);
        UserSpaceActivity space = next(main);
        waitFor(() -> Screens.find(space.getWindow().getDecorView(), "修改密码") != null);
        drain(space);
        // 绑定账号 reads 微博, QQ and 微信; a touch on an unbound one's word binds it through its platform, whose app isn't here
        View screen = space.getWindow().getDecorView();
        // The test waits for the rows added after sign-in to be laid out before touching a word by
        // its on-screen position.
        waitFor(() -> !screen.isLayoutRequested()); // the rows filled in after the sign-in are laid out where a user sees them
        assertTrue(Screens.word(screen, "QQ") != null && Screens.word(screen, "微信") != null);
        Screens.touch(Screens.word(screen, "微博"));
        // Touching an unbound platform's word with no client app installed ends in the 授权失败 toast.
        waitForToast("授权失败");
        tapRow(space, "切换账号"); // a signed-in user switches accounts through the login screen
        assertTrue(next(space) instanceof LoginActivity);
        drain(space);
        tapRow(space, "修改密码");
        ChangePasswordActivity change = next(space);
        // The change screen fills its username field with the signed-in user's name.
        assertEquals(username(), ((TextView) change.findViewById(R.id.dialog_change_password_layout_et_username)).getText().toString());
        type(change, R.id.dialog_change_password_layout_et_password, "abc123");
        type(change, R.id.dialog_change_password_layout_et_password_new, "abc45"); // five characters are too few
        click(change.findViewById(R.id.dialog_change_password_layout_btn_1));
        // The length rule is checked with the right old password, so the 6-16 character message is
        // the only reason for refusal.
        waitForToast("密码长度应为6-16位");
        type(change, R.id.dialog_change_password_layout_et_password, "abc999");
        type(change, R.id.dialog_change_password_layout_et_password_new, "abc456");
        click(change.findViewById(R.id.dialog_change_password_layout_btn_1));
        // Here the new password is valid and only the old one (abc999) is wrong, so the refusal is
        // the backend's 原密码错误.
        waitForToast("原密码错误");
        type(change, R.id.dialog_change_password_layout_et_password, "abc123");
        click(change.findViewById(R.id.dialog_change_password_layout_btn_1));
        waitFor(change::isFinishing);
        // After the screen finishes, the backend must accept abc456 for this phone.
        assertEquals(100, new ServerApi().loginWithPassword(phone, "abc456", "false").getResponseInfo().getStatus());
    }

    @Test
    public void aGuestExchangingCreditsMeetsTheLoginTipAndBindsAPhoneThere() throws Exception {
        TDMainActivity main = toPersonalCentre();
        CreditNewActivity credits = tapCentre(main, R.id.item_score_web_shop);
        type(credits, R.id.edit_layout_tv_content, "GIFT2024");
        // A guest confirming an exchange code is sent to the login tip screen, not to the
        // exchange.
        LoginTipActivity tip = tap(credits, R.id.btn_certain);
        String phone = "13800000015";
        String code = sendCode(tip, phone);
        type(tip, R.id.et_verification, code);
        click(tip.findViewById(R.id.btn_bound));
        waitForToast("绑定成功");
        assertTrue(tip.isFinishing());
        assertEquals(100, new ServerApi().checkPhoneRegistered(phone).getStatus());
        // bound, the user is no guest: once the personal centre has the user again, exchanging sends the code, and
        // a code of vouchers only says what it gave
        waitFor(() -> FileUtils.loadObject(StoragePaths.DATA_DIR, "user_info_tag", UserInfoModel.class).isLogin());
        type(credits, R.id.edit_layout_tv_content, "READMORE");
        click(credits.findViewById(R.id.btn_certain));
        waitForToast("兑换成功，获得100塔券");
    }

    @Test
    public void qqAndWeChatSignInAnswerThatTheirAppsAreNotThereAndTheGuestStays() throws Exception {
        TDMainActivity main = toPersonalCentre();
        LoginActivity login = tapCentre(main, R.id.login_button);
        // hiti_text opens the dialog that lists the other sign-in ways.
        click(login.findViewById(R.id.hiti_text));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ"));
        waitForToast("授权失败");
        // The dialog must close after the QQ attempt before it is opened again for WeChat.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(login.findViewById(R.id.hiti_text));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信"));
        // Split with limit -1, the shown text has three parts only when 授权失败 occurs twice: for
        // example "a授权失败b授权失败" gives "a", "b" and a trailing "" that -1 keeps, so both the QQ and
        // WeChat failures are counted.
        waitFor(() -> shown().split("授权失败", -1).length == 3);
        // After both failures the centre still shows its login button, so the user is still a
        // guest.
        assertTrue(centre(main, R.id.login_button).isShown());
    }

    @Test
    public void anOldUsersStartSignsInAgainWithTheSavedPasswordAndAChangedOneLeadsToTheLoginScreen() throws Exception {
        TDMainActivity main = toPersonalCentre();
        String phone = "13800000016";
        signedInWithPassword(main, phone, "abc123");
        // The password is changed on the backend behind the app, so the password the app saved at
        // sign-in no longer works.
        new ServerApi().changePassword("abc123", "abc456");
        PreferenceHelper.putAppFlagString("versionName", "1.4.3.1");
        // An older versionName with isLoginState set makes the next start treat this as an old
        // user's start that signs in again with the saved password.
        PreferenceHelper.setAppFlagBoolean("isLoginState", true);
        drain(main);
        TDMainActivity again = Screens.open(TDMainActivity.class);
        // That sign-in is refused, so the reopened main screen's next screen is the login screen.
        assertTrue(next(again) instanceof LoginActivity);
    }

    /** An old user's start moves today's task flags from the old date-named keys and keeps today's reading total. */
    @Test
    public void anOldUsersStartCarriesTodaysShareOverAndKeepsTodaysReadingTotal() throws Exception {
        TDMainActivity main = toPersonalCentre();
        String today = AppUtils.getCurrentDateCompact();
        // The old form of the share flag key is "shareFinish" followed by the username and the
        // compact date, set to true for today.
        PreferenceHelper.setTaskBoolean("shareFinish" + username() + today, true);
        PreferenceHelper.setTaskString(PreferenceHelper.userScopedKey("totalTimeDate"), today);
        PreferenceHelper.setTaskLong(PreferenceHelper.userScopedKey("totalForDate"), 1200L);
        PreferenceHelper.putAppFlagString("versionName", "1.4.3.1");
        drain(main);
        Screens.open(TDMainActivity.class);
        // After the start, the user-scoped shareFinish key must hold today's date, which shows the
        // old flag was carried over.
        waitFor(() -> today.equals(PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey("shareFinish"), "")));
        // Today's reading total, 1200, must survive the start unchanged.
        assertEquals(1200L, PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalForDate"), 0));
    }

    /** Opened on the shelf from a notification, the start still checks the old user's saved password. */
    @Test
    public void anOldUsersStartFromANotificationAlsoLeadsToTheLoginScreenAfterAChangedPassword() throws Exception {
        TDMainActivity main = toPersonalCentre();
        String phone = "13800000018";
        signedInWithPassword(main, phone, "abc123");
        new ServerApi().changePassword("abc123", "abc456");
        PreferenceHelper.putAppFlagString("versionName", "1.4.3.1");
        PreferenceHelper.setAppFlagBoolean("isLoginState", true);
        PreferenceHelper.setAppFlagInt("themainposition", 4); // the ranking tab opens first, as by default
        // With this flag the start opens on the shelf as if from a notification, and the
        // saved-password check must still run.
        SharedPrefsHelper.instance.put("into_book_shelf_from_notification", true);
        drain(main);
        TDMainActivity again = Screens.open(TDMainActivity.class);
        assertTrue(next(again) instanceof LoginActivity);
    }

    @Test
    public void weChatsGrantedSignInReachesItsEntryScreenAndSignsIn() throws Exception {
        TDMainActivity main = toPersonalCentre();
        // WeChat answers a granted sign-in on its entry screen, through the served WeChat SDK's own channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode1";
        resp.state = "";
        // The answer reports a granted sign-in with code wxcode1.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        // The answer travels as a Bundle in the form SendAuth.Resp writes to it.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        // The answer is addressed to the app's own WXEntryActivity.
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        drain(main);
        MMessageActV2.send(main, args);
        // MMessageActV2.send starts an activity; its intent is taken once it appears, within 60000
        // ms.
        Intent answer = Screens.nextStarted(main, 60000);
        // The token extra is added to the captured intent before WXEntryActivity receives it.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // what WeChat itself adds to its answers
        WXEntryActivity entry = Screens.track(Robolectric.buildActivity(WXEntryActivity.class, answer).setup()).get();
        waitFor(entry::isFinishing);
        // The signed-in username is built from the granted code: wxcode1 becomes weixin_wxcode1.
        assertEquals("weixin_wxcode1", username());
    }

    /** Types the phone, taps 获取验证码 and answers the code the backend sent to it. */
    private static String sendCode(android.app.Activity on, String phone) throws Exception {
        type(on, R.id.et_phonenumber, phone);
        click(on.findViewById(R.id.btn_sendmessage));
        // Waits until the backend holds a code for this phone, then reads it again to return it.
        waitFor(() -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    /** A phone account with that password, signed in on from through the app's own password sign-in. */
    private static void signedInWithPassword(Activity from, String phone, String password) throws Exception {
        passwordAccount(phone, password);
        // The sign-in answers through a callback that may run on another thread; the
        // AtomicReference carries its result to this waiting thread.
        AtomicReference<Object> signedIn = new AtomicReference<>();
        new AccountRequest().loginWithPassword(from, phone, password, "false", signedIn::set);
        // Any non-null result counts, so this waits for an answer without checking its content.
        waitFor(() -> signedIn.get() != null);
    }

    /** A phone account with a password, made through the app's own requests of the backend. */
    private static void passwordAccount(String phone, String password) throws Exception {
        ServerApi api = new ServerApi();
        // The order matters: the code is requested, then checked with the code the backend
        // recorded, and only then is the password set; the status 100 is asserted only for
        // setPassword.
        api.getPhoneCaptcha(phone, username(), "1", false);
        api.checkPhoneCaptchaWithCode(phone, username(), "1", server.lastCode(phone));
        assertEquals(100, api.setPassword(phone, password, "false").getResponseInfo().getStatus());
    }
}
