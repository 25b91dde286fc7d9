/*
 * Checks routing through the app's ARouter tables from a bare Activity that host() pushes onto
 * ActivityStackManager. A known path must start its screen with the extras it was given, and an
 * unknown path must start nothing and show the route_not_found toast. A login-protected path must
 * send a guest to LoginActivity and a saved user with id 7 to UserProfileActivity. An outside link
 * must pass through SchemeFilterActivity to LoadingActivity, and then on the main screen open
 * SearchBookActivity with its keyword. Started screens are read with Screens.nextStarted, which
 * waits up to the given milliseconds and returns null if nothing starts.
 */
package com.tallatix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.router.SchemeFilterActivity;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Routes of the app's ARouter tables, its degrade service, login interceptor, and links from outside. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {


    /** The screen the user is on: on top of the app's activity stack, as the app's screens put themselves. */
    static Activity host() throws Exception {
        Backend.start();
        Activity activity = Screens.track(Robolectric.buildActivity(Activity.class).setup()).get();
        // Pushed so that the app's stack has this activity on top, as each of the app's own
        // screens would.
        ActivityStackManager.getInstance().pushActivity(activity);
        return activity;
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void pathOpensItsScreenWithItsExtras() throws Exception {
        Activity activity = host();
        // Navigates with bookId 1024 and from 3, and both extras must reach the started intent
        // unchanged.
        ARouter.getInstance().build("/activity/book_details").withString("bookId", "1024").withInt("from", 3).navigation(activity);
        Intent next = Screens.nextStarted(activity, 60000);
        assertEquals("com.tallatix.android.ui.view.booklist.BookInfoActivity", next.getComponent().getClassName());
        assertEquals("1024", next.getStringExtra("bookId"));
        assertEquals(3, next.getIntExtra("from", 0));
    }

    @Test
    public void unknownPathGoesToTheDegradeService() throws Exception {
        Activity activity = host();
        ARouter.getInstance().build("/activity/no_such_screen").navigation(activity);
        // A 10 s wait returning null shows that nothing was started; the degrade path shows a
        // toast instead.
        assertNull(Screens.nextStarted(activity, 10000));
        assertEquals(activity.getString(R.string.route_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginInterceptorSendsAGuestToSignInAndLetsAUserThrough() throws Exception {
        Activity activity = host();
        ARouter.getInstance().build("/activity/predilection_user_profile").navigation(activity);
        // Until a user is saved, the interceptor routes this path to the login screen.
        assertEquals("com.tallatix.android.ui.view.account.LoginActivity", Screens.nextStarted(activity, 60000).getComponent().getClassName());

        UserInfoModel user = new UserInfoModel();
        user.setUserId(7);
        user.setUserStatus(1);
        // Saves a user with id 7 and status 1 where the app reads the current user, so the same
        // path now goes through.
        FileUtils.saveObject(user, StoragePaths.DATA_DIR, UserInfoModel.USER_INFO_TAG);
        try {
            ARouter.getInstance().build("/activity/predilection_user_profile").navigation(activity);
            assertEquals("com.tallatix.android.ui.view.user.UserProfileActivity", Screens.nextStarted(activity, 60000).getComponent().getClassName());
        } finally {
            // Runs even if the assertion fails: saving null in the user's place leaves the test
            // back in the guest state.
            FileUtils.saveObject(null, StoragePaths.DATA_DIR, UserInfoModel.USER_INFO_TAG);
        }
    }

    @Test
    public void schemeLinkOpensWhatItNames() throws Exception {
        // Uri.encode keeps the inner link's ? and = inside the action value, so keyWord=night does
        // not become a parameter of the outer link.
        String link = "tadu-wenxue://tallatix.com/?action=" + Uri.encode("tdrouter://tallatix.com/activity/search?keyWord=night");
        Backend.start();
        Activity filter = Screens.track(Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()).get();
        assertEquals("com.tallatix.android.ui.view.LoadingActivity", Screens.nextStarted(filter, 60000).getComponent().getClassName());
        // The filter starts the loading screen and finishes itself, leaving nothing of its own on
        // the stack.
        assertTrue(filter.isFinishing());
        Activity main = Screens.open(TDMainActivity.class);
        // Only when the main screen opens does the inner route from the link start the search
        // screen with keyWord night.
        Intent next = Screens.nextStarted(main, 60000);
        assertEquals("com.tallatix.android.ui.view.search.SearchBookActivity", next.getComponent().getClassName());
        assertEquals("night", next.getStringExtra("keyWord"));
    }
}
