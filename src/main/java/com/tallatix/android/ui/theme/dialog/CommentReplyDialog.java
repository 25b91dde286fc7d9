/*
 * Dialog for replying to a comment, built on ReplyDialog. Its constructor is private, so instances
 * come only from the Builder, which collects the content id, comment id, reply target name and
 * hint. onReplyEnabled sets the input hint from replyHint. onSubmit posts the typed text to
 * ReplyApi.addOrReplyComment with both ids and the normalised target name, then passes the
 * response to submitReply or its failure to one of two error handlers. update and reset retarget
 * an existing instance to a new comment; they differ in whether the typed text survives and
 * whether the keyboard task is posted.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.reply.ReplyCallback;
import com.tallatix.android.model.json.result.CommentReplyData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.api.ReplyApi;

public class CommentReplyDialog extends ReplyDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Targets of the next submit. update and reset replace them in place, so one dialog can be
     * reused across comments.
     */
    private String contentId;
    private String commentId;
    private String replyName;
    private String replyHint;

    private CommentReplyDialog(Context context, int themeResId, String contentId, String commentId, String replyName, String replyHint) {
        super(context, themeResId);
        this.contentId = contentId;
        this.commentId = commentId;
        this.replyName = replyName;
        this.replyHint = replyHint;
    }

    @Override
    public void onReplyEnabled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4204, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Example: a replyHint of "abc" gives the hint "回复：abc", while a null or empty hint falls
        // back to "写回复".
        String text = !TextUtils.isEmpty(replyHint) ? "回复：" + replyHint : "写回复";
        replyInput.setHint(text);
    }

    @Override
    public void onSubmit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4205, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Goes through the shared ApiClient. The input text is sent untrimmed, and the
        // network-check transformer is applied before subscribing.
        ApiClient.getInstance().create(ReplyApi.class)
                .addOrReplyComment(contentId, commentId, getReplyName(), replyInput.getText().toString())
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ReplyCallback<Object>(getOwnerActivity()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4209, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        submitReply(result.toString());
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorCode, int code, Object result) {
                        if (PatchProxy.proxy(new Object[]{throwable, errorCode, code, result}, this, changeQuickRedirect, false, 4210, new Class[]{Throwable.class, String.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A CommentReplyData failure body goes to handleReplyError; any other body
                        // is cast to String and passed to handleReplyErrorText.
                        if (result instanceof CommentReplyData) {
                            handleReplyError(throwable, errorCode, code, (CommentReplyData) result);
                        } else {
                            handleReplyErrorText(throwable, errorCode, code, (String) result);
                        }
                    }
                });
    }

    /**
     * Normalises the target name. A null or empty name, or "null" in any casing (for example
     * "NULL"), becomes ""; any other name is returned unchanged.
     */
    private String getReplyName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4206, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String username = replyName;
        if (TextUtils.isEmpty(username) || replyName.toLowerCase().equals("null")) {
            username = "";
        }
        return username;
    }

    /**
     * Keeps the typed text when the reply name is unchanged. A different name clears the input and
     * re-enables submit. Either way, showKeyboardTask is posted on the input 50 ms later.
     */
    public void update(String contentId, String commentId, String replyName, String replyHint) {
        if (PatchProxy.proxy(new Object[]{contentId, commentId, replyName, replyHint}, this, changeQuickRedirect, false, 4207, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.contentId = contentId;
        this.commentId = commentId;
        this.replyHint = replyHint;
        // Compared before replyName is overwritten below. TextUtils.equals treats two nulls as
        // equal, so null to null keeps the text.
        if (!TextUtils.equals(this.replyName, replyName)) {
            replyInput.getText().clear();
            setSubmitEnabled(true);
        }
        this.replyName = replyName;
        replyInput.postDelayed(showKeyboardTask, 50);
    }

    /**
     * Unlike update, this always clears the input and re-enables submit, and it posts no keyboard
     * task.
     */
    public void reset(String contentId, String commentId, String replyName, String replyHint) {
        if (PatchProxy.proxy(new Object[]{contentId, commentId, replyName, replyHint}, this, changeQuickRedirect, false, 4208, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.contentId = contentId;
        this.commentId = commentId;
        this.replyHint = replyHint;
        this.replyName = replyName;
        replyInput.getText().clear();
        setSubmitEnabled(true);
    }

    /**
     * Fields left unset are passed to the constructor as null, and build applies the TANUNCStyle
     * theme.
     */
    public static final class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private String contentId;
        private String commentId;
        private String replyName;
        private String replyHint;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setCommentId(String commentId) {
            this.commentId = commentId;
            return this;
        }

        public Builder setReplyName(String replyName) {
            this.replyName = replyName;
            return this;
        }

        public Builder setReplyHint(String replyHint) {
            this.replyHint = replyHint;
            return this;
        }

        public CommentReplyDialog build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4211, new Class[0], CommentReplyDialog.class);
            if (result.isSupported) {
                return (CommentReplyDialog) result.result;
            }
            return new CommentReplyDialog(context, R.style.TANUNCStyle, contentId, commentId, replyName, replyHint);
        }

    }
}
