package com.tallatix.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.reader.view.BookView;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.reader.BookActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A paid chapter in the reader: it asks to buy; buying spends the balance; too little balance keeps it shut and offers recharge. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPaidTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** Book 1001's fourth chapter costs 12: with 0 it stays shut, with 20 it is bought (8 left) and opens. (The device's backend user is the same in each test.) */
    @Test
    public void paidChapterIsBoughtWithTheBalanceOnly() throws Exception {
        StandInServer server = Backend.start();
        Activity main = startAsNewUser();
        String name = ApplicationData.instance.getDataManager().getUserInfo().getUsername();

        server.setBalance(name, 0, 0);
        BookActivity reader = openReader(main, "1001", 4).get();
        Dialog ask = awaitDialog("订阅本章");
        // its words light on its dark card, 取消 among them
        for (String words : new String[]{"书名：《星河旅人》", "所需塔豆：12塔豆", "取消"})
            assertTrue(words, Color.luminance(((TextView) Screens.find(ask.getWindow().getDecorView(), words)).getCurrentTextColor()) > 0.5f);
        Screens.touch(Screens.find(ask.getWindow().getDecorView(), "订阅本章"));
        assertTrue(Screens.await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()), 60000));
        assertFalse(FileUtil.isChapterDownloaded(reader, "1001", "4"));
        assertFalse("4".equals(page(reader).getChapterNum()));

        // The reader asks again when the chapter is opened again, and its 充值 leads to the recharge screen.
        openReader(main, "1001", 4);
        Dialog again = awaitDialog("订阅本章");
        View flush = Screens.find(again.getWindow().getDecorView(), "刷新余额"), toRecharge = Screens.find(again.getWindow().getDecorView(), "充值");
        // two words apart, each its own button
        assertTrue(toRecharge.getLeft() + ((TextView) toRecharge).getTotalPaddingLeft() - flush.getRight() + ((TextView) flush).getTotalPaddingRight() >= 8);
        Screens.touch(toRecharge);
        Intent recharge = Screens.nextStarted(reader, 60000);
        assertEquals("com.tallatix.android.ui.view.user.RechargeMainActivity", recharge.getComponent().getClassName());

        server.setBalance(name, 20, 0);
        // Back from recharging, 刷新余额 asks the backend again.
        Screens.touch(flush);
        Dialog buy = awaitDialog("您的余额为20塔豆");
        Screens.touch(Screens.find(buy.getWindow().getDecorView(), "订阅本章"));
        Dialog paid = awaitDialog("立即阅读");
        // 付费成功 and what it cost read light on the dark card
        for (String words : new String[]{"付费成功", "订阅成功，消费12"})
            assertTrue(words, Color.luminance(((TextView) Screens.find(paid.getWindow().getDecorView(), words)).getCurrentTextColor()) > 0.5f);
        Screens.touch(Screens.find(paid.getWindow().getDecorView(), "立即阅读"));
        assertTrue(Screens.await(() -> "4".equals(page(reader).getChapterNum()), 60000));
        assertTrue(FileUtil.isChapterDownloaded(reader, "1001", "4"));
        assertTrue(Screens.await(() -> balance(main).contains("\"tadou\":8"), 60000));
    }

    /** With 自动订阅后续章节 ticked, the backend buys the next paid chapter as the reader fetches it: no second question. */
    @Test
    public void autoSubscribeBuysTheNextChapterWithoutAsking() throws Exception {
        StandInServer server = Backend.start();
        Activity main = startAsNewUser();
        server.setBalance(ApplicationData.instance.getDataManager().getUserInfo().getUsername(), 40, 0);
        BookActivity reader = openReader(main, "1003", 4).get();
        Dialog ask = awaitDialog("订阅本章");
        Screens.find(ask.getWindow().getDecorView(), "自动订阅后续章节").performClick();
        Screens.find(ask.getWindow().getDecorView(), "订阅本章").performClick();
        Screens.touch(Screens.find(awaitDialog("立即阅读").getWindow().getDecorView(), "立即阅读"));
        assertTrue(Screens.await(() -> "4".equals(page(reader).getChapterNum()), 60000));

        openReader(main, "1003", 5);
        assertTrue(Screens.await(() -> "5".equals(page(reader).getChapterNum()), 60000));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && Screens.find(d.getWindow().getDecorView(), "订阅章节名称：第五章 春深") != null);
        assertTrue(Screens.await(() -> balance(main).contains("\"tadou\":10"), 60000));
    }

    /** The program's first start up to its main screen: the splash registers the device's user once the terms are agreed to. */
    static Activity startAsNewUser() throws Exception {
        Screens.open(LoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) Screens.find(terms.getWindow().getDecorView(), "同意并继续").performClick();
        UserManager user = ApplicationData.instance.getDataManager();
        assertTrue(Screens.await(() -> !TextUtils.isEmpty(user.getUserInfo().getSessionId()), 60000));
        return Screens.open(TDMainActivity.class);
    }

    /** Opens the reader's route with its extras, as the book page and the shelf do; an open reader takes the book itself (null then). */
    static ActivityController<BookActivity> openReader(Activity from, String bookId, int chapter) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        while (shadowOf(from).getNextStartedActivity() != null) ;
        ARouter.getInstance().build("/activity/book_reader").withString("bookId", bookId).withInt("chapterNumber", chapter).navigation(from);
        if (BookActivity.getInstance() != null) return null;
        Intent next = Screens.nextStarted(from, 60000);
        assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
        return Screens.track(Robolectric.buildActivity(BookActivity.class, next).setup());
    }

    /** The reader's page view. */
    static BookView page(BookActivity reader) {
        return pageIn(reader.getWindow().getDecorView());
    }

    private static BookView pageIn(View view) {
        if (view instanceof BookView) return (BookView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BookView found = pageIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The newest shown dialog that shows text, waited for. */
    static Dialog awaitDialog(String text) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        assertTrue("no dialog shows " + text, Screens.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && Screens.find(d.getWindow().getDecorView(), text) != null) found[0] = d;
            return found[0] != null;
        }, 60000));
        return found[0];
    }

    static String balance(Activity any) {
        try {
            String session = ApplicationData.instance.getDataManager().getSessionId();
            try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:8931/ci/user/account/get?sessionid=" + session).openStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return e.toString();
        }
    }
}
