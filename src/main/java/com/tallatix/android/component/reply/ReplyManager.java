package com.tallatix.android.component.reply;

import android.app.Activity;

import com.tallatix.android.ui.theme.dialog.CommentReplyDialog;
import com.tallatix.android.ui.theme.dialog.PublishCommentDialog;

/** Opens the reply input of the comment pages: one reply dialog and one topic dialog at a time. */
public class ReplyManager {
    private static final ReplyManager INSTANCE = new ReplyManager();
    private CommentReplyDialog replyDialog;
    private PublishCommentDialog topicDialog;

    public static ReplyManager getInstance() {
        return INSTANCE;
    }

    /** Replies to a comment (floor) of a book's comments, or to a reply in it (parent). */
    public void replyComment(Activity activity, String bookId, String floorId, String parentId, String userName) {
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(() -> {
            if (replyDialog == null || replyDialog.getOwnerActivity() != activity) {
                replyDialog = new CommentReplyDialog.Builder().setContext(activity).setContentId(bookId)
                        .setCommentId(floorId).setReplyName(parentId).setReplyHint(userName).build();
                replyDialog.setOwnerActivity(activity);
                replyDialog.show();
            } else {
                replyDialog.show();
                replyDialog.update(bookId, floorId, parentId, userName);
            }
        });
    }

    /** Points the open reply dialog at another comment and clears its draft. */
    public void resetReplyComment(String bookId, String floorId, String parentId, String userName) {
        CommentReplyDialog dialog = replyDialog;
        if (dialog != null && dialog.getOwnerActivity() != null) {
            dialog.getOwnerActivity().runOnUiThread(() -> dialog.reset(bookId, floorId, parentId, userName));
        }
    }

    /** Posts a new comment under a topic. */
    public void replyTopicComment(Activity activity, String topicId) {
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(() -> {
            topicDialog = new PublishCommentDialog(activity, topicId);
            topicDialog.setOwnerActivity(activity);
            topicDialog.show();
        });
    }

    public void release() {
        replyDialog = null;
        topicDialog = null;
    }
}
