/*
 * Robolectric tests that start from the personal centre and walk the recharge, member, profile,
 * reading-like, history and avatar screens by touch, checking the local backend's records through
 * CheckInTaskTest.get and the server's own queries. Screens are opened with tapCentre, tap or
 * tapRow, and then next, always after a drain, so next finds the screen just started. The profile
 * tests first sign in by phone through signIn and profile, using the code the backend recorded.
 * The avatar tests play the system picker by calling onActivityResult themselves, and after each
 * test every tracked screen is closed.
 */
package com.tallatix.android.account;

import static com.tallatix.android.account.AccountStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.host.Start;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.account.LoginActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.user.CheckInActivity;
import com.tallatix.android.ui.view.user.ReadLikeActivity;
import com.tallatix.android.ui.view.user.ReadingHistoryActivity;
import com.tallatix.android.ui.view.user.adapter.ReadingHistoryAdapter;
import com.tallatix.android.ui.view.user.RechargeMainActivity;
import com.tallatix.android.ui.view.user.RechargeMoneyActivity;
import com.tallatix.android.ui.view.user.UserAvatarClipActivity;
import com.tallatix.android.ui.view.user.UserProfileActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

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
        // The phone is bound before recharging: a type "2" code is requested, then confirmed with
        // the code the backend recorded for that phone.
        api.getPhoneCaptcha(phone, username(), "2", false);
        api.checkPhoneCaptchaWithCode(phone, username(), "2", server.lastCode(phone));
        // The final check wants tadou still at 100, so no order may have been paid.
        server.setBalance(username(), 100, 0);
        // The failure toasts by channel row: row 0 cancelled, row 1 WeChat missing, row 2 QQ
        // missing, matching the order of channels asserted below.
        String[] unpaid = {"支付已取消", "您本地未安装微信", "您本地未安装QQ服务"};
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000); // the main screen starts no second screen within a second (of the wall clock) of the last
            drain(main);
            // Each round opens the recharge screen anew from the account item's button and taps
            // channel row i.
            click(centre(main, R.id.item_my_account).findViewById(R.id.textViewButton));
            RechargeMainActivity recharge = next(main);
            ListView channels = recharge.findViewById(R.id.recharge_main_native_lv);
            waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 3);
            // Drained so that next(recharge) finds the amount screen, not anything started while
            // the channels loaded.
            drain(recharge);
            click(channels.getChildAt(i));
            RechargeMoneyActivity money = next(recharge);
            ListView amounts = money.findViewById(R.id.recharge_money_lv);
            waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 3);
            // The adapter's count alone is not enough: getChildAt needs the three rows laid out.
            waitFor(() -> amounts.getChildCount() == 3);
            // The second of the three amounts from the backend.
            click(amounts.getChildAt(1));
            waitForToast(unpaid[i]);
        }
        // The backend has to record exactly one order per channel, in the order the rows were
        // tapped.
        assertEquals(List.of("alipay", "wechat", "qq"), server.orderChannels());
        // The account body is the assertion's message, so a failure shows the balance the backend
        // holds.
        assertTrue(CheckInTaskTest.get("/ci/user/account/get"), CheckInTaskTest.get("/ci/user/account/get").contains("\"tadou\":100"));
    }

    /** 了解会员 reads dark on its light button, and a touch on it opens the member page. */
    @Test
    public void theMemberButtonOpensTheMemberPage() throws Exception {
        TDMainActivity main = toPersonalCentre();
        TextView see = centre(main, R.id.item_my_member).findViewById(R.id.textViewButton);
        assertEquals("了解会员", see.getText().toString());
        // The button's fill counts as the lighter colour and its text as the darker; 4.5 is WCAG's
        // minimum ratio for normal text.
        assertTrue(contrast(((GradientDrawable) see.getBackground()).getColor().getDefaultColor(), see.getCurrentTextColor()) >= 4.5f);
        drain(main);
        click(see);
        // The member page's address travels in the started intent's url extra.
        assertTrue(Screens.nextStarted(main, 60000).getStringExtra("url").endsWith("/android/userMembers/?detail=true"));
    }

    /** 我的会员 and check-in's member tip (for a non-member) each open the member page at one address, with the app's query once. */
    @Test
    public void theMemberLinksOpenTheMemberPageAtOneAddress() throws Exception {
        TDMainActivity main = toPersonalCentre();
        drain(main);
        tapRow(main, "我的会员");
        String member = Screens.nextStarted(main, 60000).getStringExtra("url");
        // The whole address must match, so the query shows readLike and a timestamp as digits and
        // isMain=false once, with no second question mark.
        assertTrue(member, member.matches("http://127\\.0\\.0\\.1:8931/android/userMembers/\\?readLike=\\d+&isMain=false&timestamp=\\d+"));
        Thread.sleep(1000); // the main screen starts no second screen within a second (of the wall clock) of the last
        CheckInActivity checkIn = tapCentre(main, R.id.check_in);
        waitFor(() -> "签到有礼".contentEquals(((TextView) checkIn.findViewById(R.id.tv_check)).getText()));
        drain(checkIn);
        // The member tip for a non-member on the check-in page.
        click(checkIn.findViewById(R.id.ll_not_vip_tip));
        String tip = Screens.nextStarted(checkIn, 60000).getStringExtra("url");
        // Anchored like the one above, so this address carries readLike alone, once.
        assertTrue(tip, tip.matches("http://127\\.0\\.0\\.1:8931/android/userMembers/\\?readLike=\\d+"));
    }

    /** Signs in with phone, then opens the profile from the user space, as the user goes. */
    private static UserProfileActivity profile(TDMainActivity main, String phone) throws Exception {
        signIn(main, phone);
        Thread.sleep(1000); // the app starts no second screen within a second (of the wall clock) of the last
        // The user space opens from the centre's entry button, after the sign-in has hidden the
        // login button.
        UserSpaceActivity space = tapCentre(main, R.id.enter_user_space);
        waitFor(() -> Screens.find(space.getWindow().getDecorView(), "我的资料") != null);
        drain(space);
        tapRow(space, "我的资料");
        UserProfileActivity profile = next(space);
        return profile;
    }

    @Test
    public void theProfileSavesANicknameAndGenderAndTheBackendRefusesABannedWord() throws Exception {
        TDMainActivity main = toPersonalCentre();
        UserProfileActivity profile = profile(main, "13800000022");
        String nick = com.tallatix.android.common.application.ApplicationData.instance.getUserManager().getUserInfo().getNickname();
        // The nickname field is found by showing the current nickname. The wait lasts until that
        // text belongs to an EditText, so the profile has loaded its data.
        waitFor(() -> Screens.find(profile.getWindow().getDecorView(), nick) instanceof EditText);
        EditText name = (EditText) Screens.find(profile.getWindow().getDecorView(), nick);
        // The banned word has to be refused by the backend with its sensitive-word toast, and the
        // field keeps the typed text until it is replaced below.
        name.setText("读者违禁词");
        click(profile.findViewById(R.id.save_button));
        waitForToast("昵称含有敏感词");
        name.setText("新读者");
        // The female option, which the backend stores as gender "2", as the assertion below
        // checks.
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
        // Opened by its route, as other screens do; main was drained first, so next(main) finds
        // it.
        ARouter.getInstance().build("/activity/read_like").navigation(main);
        ReadLikeActivity like = next(main);
        click(like.findViewById(R.id.setting_guide_woman));
        click(like.findViewById(R.id.next_steep));
        // The screen closes itself once the choice is saved.
        waitFor(like::isFinishing);
        // The woman option is kept locally as type 3, and the backend receives it later, hence the
        // wait.
        assertEquals(3, ReadingPreferences.getInstance().getReadLikeType());
        waitFor(() -> server.readType(username()) == 3);
    }

    @Test
    public void aBookOpenedFromItsPageIntoTheReaderIsListedInTheReadingHistory() throws Exception {
        TDMainActivity main = toPersonalCentre();
        drain(main);
        ARouter.getInstance().build("/activity/book_details").withString("bookId", "1001").navigation(main);
        // Passes over any other screen started meanwhile and takes the book's page.
        BookInfoActivity details = next(main, BookInfoActivity.class);
        waitFor(() -> Screens.find(details.getWindow().getDecorView(), "星河旅人") != null);
        drain(details);
        click(details.findViewById(R.id.book_info_read));
        // Opening the reader is what puts the book into the history.
        next(details, BookActivity.class);
        ReadingHistoryActivity history = tapCentre(main, R.id.item_reading_history);
        ListView books = history.findViewById(R.id.list_view);
        // Exactly one book is listed, the one just opened.
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() == 1);
        assertEquals("星河旅人", ((ReadingHistoryAdapter) books.getAdapter()).getModel(0).getBookName());
    }

    @Test
    public void aPhotoPickedForTheAvatarIsClippedUploadedAndShownOnTheProfile() throws Exception {
        Start.device(); // the phone's storage, where the clip is saved
        TDMainActivity main = toPersonalCentre();
        UserProfileActivity profile = profile(main, "13800000023");
        // Granted up front, so the avatar flow asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tapRow(profile, "头像");
        // The album choice of the avatar dialog.
        click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        // the system's picker answers with the picked photo's file
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 by 300 PNG is written to the cache folder as the picked photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker the profile started; its request code is echoed back below.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker's answer is a file address for that photo.
        profile.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        UserAvatarClipActivity clip = next(profile, UserAvatarClipActivity.class);
        click(clip.findViewById(R.id.confirm));
        // The clip screen ends once the upload is done, and the message lists the toasts shown so
        // far.
        assertTrue(shown(), Screens.await(clip::isFinishing, 60000));
        assertTrue(toasted("头像上传成功"));
        // The backend's profile must now hold an avatar address.
        assertTrue(CheckInTaskTest.get("/ci/userinfo/myinfo").contains("/avatar/"));
        // The clip's result code and intent are handed to the profile, as the system would on
        // return.
        profile.onActivityResult(UserProfileActivity.REQUEST_CLIP_PHOTO, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        waitFor(() -> showsAvatar(profile.getWindow().getDecorView(), 195));
    }

    /** A newer system's picker answers with a content address whose file path column is empty: the clip screen opens with that address. */
    @Test
    public void aPhotoPickedWithoutAFilePathStillOpensTheClipScreen() throws Exception {
        toPersonalCentre();
        UserProfileActivity profile = Screens.open(UserProfileActivity.class);
        // Any one-column query gets one row whose value is null, so a lookup of the file path
        // finds none.
        ShadowContentResolver.registerProviderInternal("picker.test", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{null});
                return cursor;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        Uri picked = Uri.parse("content://picker.test/photo/1");
        drain(profile);
        // The pick answer with the content address, sent to the profile's pick request.
        profile.onActivityResult(UserProfileActivity.REQUEST_PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(picked));
        Intent clip = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(UserAvatarClipActivity.class.getName(), clip.getComponent().getClassName());
        // With no file path, the clip screen receives the content address itself as its path.
        assertEquals(picked.toString(), clip.getStringExtra(UserAvatarClipActivity.PATH));
    }

    /** Signs in with the code the backend sent to phone, from the personal centre's sign-in button. */
    private static void signIn(TDMainActivity main, String phone) throws Exception {
        LoginActivity login = tapCentre(main, R.id.login_button);
        // The agreement box is ticked before the code is sent.
        click(login.findViewById(R.id.login_agreement_checkbox));
        type(login, R.id.et_phonenumber, phone);
        click(login.findViewById(R.id.btn_sendmessage));
        // Waits for the backend to record a code for this phone, then types it.
        waitFor(() -> server.lastCode(phone) != null);
        type(login, R.id.et_verification, server.lastCode(phone));
        click(login.findViewById(R.id.btn_login));
        // The centre's login button hides once the sign-in has gone through.
        waitFor(() -> centre(main, R.id.login_button).getVisibility() == android.view.View.GONE);
    }

    /** Whether an image under view shows a round avatar of the given width (the clipped photo's). */
    private static boolean showsAvatar(android.view.View view, int width) {
        // Only a rounded bitmap counts, and its bitmap's width has to match. The search is
        // depth-first over child views, and any match anywhere is enough.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof RoundedBitmapDrawable)
            return ((RoundedBitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == width;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsAvatar(((ViewGroup) view).getChildAt(i), width)) return true;
        return false;
    }
}
