/*
 * Drives the comment screens through the app's routes and checks each step against the backend's
 * JSON through newestComment. A comment is posted on the writing screen. Success shows as the
 * screen finishing, a toast and the comment becoming the book's newest. The book page then shows
 * it, takes a like and opens its comments pages in the pop browser. The reply and report actions
 * are routed as action URIs, and the dialogs they raise are found with dialog(). newestComment
 * reads index 0, so each check assumes the comment just posted is the newest one for that book.
 */
package com.tallatix.android.books;

import static com.tallatix.android.books.BookDetailsTest.backend;
import static com.tallatix.android.books.BookDetailsTest.extras;
import static com.tallatix.android.books.BookDetailsTest.host;
import static com.tallatix.android.books.BookDetailsTest.open;
import static com.tallatix.android.books.BookDetailsTest.pause;
import static com.tallatix.android.books.BookDetailsTest.route;
import static com.tallatix.android.books.BookDetailsTest.shown;
import static com.tallatix.android.books.BookDetailsTest.toast;
import static com.tallatix.android.books.BookDetailsTest.touch;
import static com.tallatix.android.books.BookDetailsTest.scrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallatix.android.R;
import com.tallatix.android.settings.BrowserTest;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.ui.theme.dialog.CommentReplyDialog;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.books.AddCommentActivity;
import com.tallatix.android.ui.view.books.CommentReportActivity;
import com.tallatix.android.ui.view.browser.PopBrowserActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A book's comments: writing one, the list on the book's page, liking, replying and reporting. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /** The newest comment of a book as the backend lists it. */
    static JsonObject newestComment(String bookId) throws Exception {
        // The book id is appended to the query as it is, without URL encoding, and the request
        // goes to the local backend.
        Request request = new Request.Builder().url("http://127.0.0.1:8931/ci/book/newcomment/list?bookId=" + bookId).build();
        // The call runs synchronously on the test thread, and try-with-resources closes the
        // response so its connection is released.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // If commentList is empty, get(0) throws. Inside the await lambdas below, that
            // exception is caught and counts as "not yet".
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("commentList").get(0).getAsJsonObject();
        }
    }

    /** The dialog of the given kind that shows, waited for. */
    static Dialog dialog(Class<? extends Dialog> kind) throws Exception {
        // A one-element array lets the lambda store its match, since a captured local must be
        // effectively final.
        Dialog[] found = new Dialog[1];
        Screens.await(() -> {
            // Every shown dialog is scanned and a later match overwrites an earlier one, so the
            // last matching dialog that is still showing wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (kind.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        }, 60000);
        // The await result is ignored, so this assertion is what turns a timeout into a failure
        // that names the dialog kind.
        assertNotNull("not shown: " + kind, found[0]);
        return found[0];
    }

    @After
    public void closeScreens() {
        // Runs after each test, so screens a test opened don't carry into the next.
        Screens.closeAll();
    }

    @Test
    public void writtenCommentIsListedOnTheBookAndLiked() throws Exception {
        Activity write = route("/activity/publish_comment", extras("bookId", "1003"));
        ((EditText) write.findViewById(R.id.add_comment_content)).setText("绣坊的故事写得真细腻");
        // The toolbar menu sends the comment. The send is confirmed by the screen finishing, then
        // by the toast and the backend.
        touch(write.findViewById(R.id.toolbar_menu));
        assertTrue(Screens.await(write::isFinishing, 60000));
        assertEquals("评论发表成功", toast());
        assertEquals("绣坊的故事写得真细腻", newestComment("1003").get("comment").getAsString());

        Activity details = route("/activity/book_details", extras("bookId", "1003"));
        shown(details, "绣坊的故事写得真细腻");
        // The like button is scrolled into view before it is touched, and the like is then
        // confirmed on the backend.
        touch(scrolledTo(shown(details, "点赞")));
        // The like is sent asynchronously, so zanCount is polled until it reads 1; a failed
        // request counts as not yet.
        assertTrue(Screens.await(() -> {
            try {
                return newestComment("1003").get("zanCount").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 60000));
        // 全部N条评论 opens the book's comments page, which lists the comment and its like
        pause();
        touch(scrolledTo(details.findViewById(R.id.comment_all)));
        BrowserTest.loads(open(details, PopBrowserActivity.class), "http://127.0.0.1:8931/android/book/1003/comments");
        // The same page is fetched straight from the backend to check its text: the posted comment
        // and "1赞" from the like above.
        String comments = backend("/android/book/1003/comments");
        assertTrue(comments, comments.contains("绣坊的故事写得真细腻") && comments.contains("1赞"));
        // its 评论 opens the comment's page
        pause();
        touch(scrolledTo(shown(details, "评论")));
        // The comment's page URL ends in the newest comment's id, which is the one posted at the
        // start of this test.
        BrowserTest.loads(open(details, PopBrowserActivity.class), "http://127.0.0.1:8931/android/comment/" + newestComment("1003").get("commentId").getAsString());
    }

    /** Only spaces and line breaks are trimmed: a comment ending in an s is posted whole. */
    @Test
    public void aCommentEndingInSIsPostedWhole() throws Exception {
        Activity write = route("/activity/publish_comment", extras("bookId", "1003"));
        ((EditText) write.findViewById(R.id.add_comment_content)).setText("  I love these stories\n");
        touch(write.findViewById(R.id.toolbar_menu));
        assertTrue(Screens.await(write::isFinishing, 60000));
        assertEquals("I love these stories", newestComment("1003").get("comment").getAsString());
    }

    /** A book with no comments offers to write the first: the comment area's write button, where it shows, opens the writing. */
    @Test
    public void aBookWithNoCommentsOffersToWriteTheFirst() throws Exception {
        Activity details = route("/activity/book_details", extras("bookId", "1005"));
        View[] write = new View[1];
        // Polls until the button exists, is shown and is laid out with a height above 0. The
        // assignment inside the lambda keeps the view for the click.
        assertTrue(Screens.await(() -> (write[0] = details.findViewById(R.id.book_info_write_comment)) != null
                && write[0].isShown() && write[0].getHeight() > 0, 60000));
        write[0].performClick();
        // open() expects the writing screen to be started from the book page.
        open(details, AddCommentActivity.class);
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        Activity write = route("/activity/publish_comment", extras("bookId", "1003"));
        EditText content = write.findViewById(R.id.add_comment_content);
        // Before any text is typed, the send action is disabled.
        assertFalse(write.findViewById(R.id.toolbar_menu).isEnabled());
        content.setText("     ");
        // With only spaces typed, the send is refused with a toast, the box is cleared to "" and
        // the screen stays open.
        touch(write.findViewById(R.id.toolbar_menu));
        assertTrue(Screens.await(() -> "评论内容不能为空".equals(toast()), 60000));
        assertEquals("", content.getText().toString());
        assertFalse(write.isFinishing());
    }

    @Test
    public void replyAndReportFromTheCommentPage() throws Exception {
        Activity write = route("/activity/publish_comment", extras("bookId", "1004"));
        ((EditText) write.findViewById(R.id.add_comment_content)).setText("结尾的伏笔很妙");
        touch(write.findViewById(R.id.toolbar_menu));
        assertTrue(Screens.await(write::isFinishing, 60000));
        String commentId = newestComment("1004").get("commentId").getAsString();

        Activity page = host();
        // The reply action is routed with the current host activity as its BaseActivity, and it
        // should show a CommentReplyDialog.
        UriRouter.routeUri("tdaction://tallatix.com/action/replayComment?bookId=1004&commentId=" + commentId + "&userName=TD", (BaseActivity) page);
        Dialog reply = dialog(CommentReplyDialog.class);
        ((EditText) reply.findViewById(R.id.reply)).setText("同感");
        touch(reply.findViewById(R.id.comment_reply));
        // replyCount reaching 1 shows the reply "同感" was stored for the comment posted above.
        assertTrue(Screens.await(() -> {
            try {
                return newestComment("1004").get("replyCount").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 60000));

        UriRouter.routeUri("tdaction://tallatix.com/action/reportComment?bookId=1004&commentType=1&commentId=" + commentId, (BaseActivity) page);
        // Waits for a newer dialog than the reply one, the report choice raised by the
        // reportComment action.
        Screens.await(() -> ShadowDialog.getLatestDialog() != reply && ShadowDialog.getLatestDialog().isShowing(), 60000);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.comment_report));
        Activity report = open(page, CommentReportActivity.class);
        View spoiler = shown(report, "剧透");
        // no reason chosen yet: nothing to submit
        assertFalse(report.findViewById(R.id.commit_report).isEnabled());
        touch(spoiler);
        // Choosing the 剧透 reason enables submit. Success is the report screen finishing and
        // showing "举报成功".
        touch(report.findViewById(R.id.commit_report));
        assertTrue(Screens.await(report::isFinishing, 60000));
        assertEquals("举报成功", toast());
    }
}
