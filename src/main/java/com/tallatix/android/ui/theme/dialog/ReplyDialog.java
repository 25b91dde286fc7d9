/*
 * Bottom reply panel that takes text from the user and reports what happens to a reply. onCreate
 * sets the window flags and layout, then initViews binds the views, schedules the keyboard and
 * installs a text watcher. The watcher drives setSubmitEnabled and the abstract onReplyEnabled
 * hook, and a submit click reaches the abstract onSubmit. Subclasses then report the outcome
 * through submitReply or one of the two handleReplyError methods. On an error code of 104 those
 * methods post work onto the input's message queue, which rewrites the input text and places the
 * cursor at its end.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.exception.ResponseException;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.reply.ReplyManager;
import com.tallatix.android.model.json.result.CommentReplyData;
import com.tallatix.android.ui.view.browser.JsReplyHelper;

import java.util.concurrent.TimeUnit;

public abstract class ReplyDialog extends BaseDialog {
    /**
     * Patch hook that each PatchProxy.proxy call in this class reads; when it routes a method to a
     * patch, the proxy result is supported and that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected EditText replyInput;
    protected TextView submitButton;
    protected View replyIcon;

    /**
     * Posted 50 ms after the views are bound so that the keyboard opens once the input exists;
     * onDetachedFromWindow removes it so it cannot run after the window is gone.
     */
    protected Runnable showKeyboardTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4119, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            KeyboardUtil.showKeyboard(ReplyDialog.this.replyInput);
        }
    };

    /**
     * Hook called at the end of initViews and again each time setSubmitEnabled sees an empty
     * input.
     */
    public abstract void onReplyEnabled();

    /**
     * Called from the submit button's click listener through onSubmitClick.
     */
    public abstract void onSubmit();

    public ReplyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4104, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // With NOT_TOUCH_MODAL, touches outside this window go to the windows behind it;
        // WATCH_OUTSIDE_TOUCH still sends this dialog an outside event for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.dialog_bottom_reply_layout);
        // false keeps the panel at content height, pinned to the bottom edge.
        applyWindowLayout(false);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4105, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.replyInput = (EditText) findViewById(R.id.reply);
        this.submitButton = (TextView) findViewById(R.id.comment_reply);
        this.replyIcon = findViewById(R.id.icon_reply);
        // The input is bound on the line above, so the delayed task always has a view to focus.
        this.replyInput.postDelayed(this.showKeyboardTask, 50L);
        this.replyInput.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4120, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The argument is true when the text is empty, so any text enables submit.
                ReplyDialog.this.setSubmitEnabled(s.length() == 0);
                // Limit the reply to 5000 characters
                if (s.length() > 5000) {
                    // Deleting inside afterTextChanged fires the watcher again; for example,
                    // pasting up to 5003 characters trims the text to 5000, and the second pass
                    // finds nothing to trim and recomputes the submit state from the remaining
                    // text.
                    s.delete(5000, s.length());
                }
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReplyDialog.this.onSubmitClick(view);
            }
        });
        // Runs only after the watcher and click listener are installed.
        onReplyEnabled();
    }

    private void onSubmitClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4118, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        onSubmit();
    }

    public void setSubmitEnabled(boolean isEmpty) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEmpty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4106, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // isEmpty true shows the icon, disables submit and applies the default background and text
        // colour; false hides the icon and applies the green background with white text.
        this.replyIcon.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        this.submitButton.setEnabled(!isEmpty);
        int textColor = R.color.commit_reply_text;
        int buttonBgRes = R.drawable.reply_commit_default_button;
        if (!isEmpty) {
            textColor = R.color.white;
            buttonBgRes = R.drawable.reply_commit_green_button;
        } else {
            // The hook runs again on every change that leaves the input empty, not only once.
            onReplyEnabled();
        }
        this.submitButton.setBackgroundDrawable(getContext().getResources().getDrawable(buttonBgRes));
        this.submitButton.setTextColor(getContext().getResources().getColor(textColor));
    }

    public void submitReply(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 4107, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEventDefault("reply_submit");
        // Reports success to the page with code 100 and the submitted text before the dialog
        // closes.
        JsReplyHelper.replySuccess(getOwnerActivity(), 100, content);
        // Ask the browser page to refresh after a short delay
        io.reactivex.Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext((io.reactivex.functions.Consumer<Long>) aLong -> postBrowserRefresh(aLong)).subscribe();
        // The 3-second timer is not tied to this dialog, so the refresh event is still posted
        // after this dismissal.
        dismiss();
    }

    private static void postBrowserRefresh(Long aLong) throws Exception {
        if (PatchProxy.proxy(new Object[]{aLong}, null, changeQuickRedirect, true, 4117, new Class[]{Long.class}, Void.TYPE).isSupported) {
            return;
        }
        // Posts a plain String event on the default EventBus, so only subscribers for String
        // events receive it.
        org.greenrobot.eventbus.EventBus.getDefault().post("event_pop_browser_refresh");
    }

    /**
     * Picks one of three outcomes from the state code. -1 with data and no message shows a failure
     * toast, but only when the network is connected. 104 with data highlights the rejected words.
     * Anything else is forwarded to the page; for example -1 with null data takes that last
     * branch.
     */
    public void handleReplyError(Throwable error, String msg, int stateCode, CommentReplyData data) {
        if (PatchProxy.proxy(new Object[]{error, msg, new Integer(stateCode), data}, this, changeQuickRedirect, false, 4108, new Class[]{Throwable.class, String.class, Integer.TYPE, CommentReplyData.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (stateCode == -1 && data != null && TextUtils.isEmpty(msg)) {
                if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    AppUtils.showToastRes(R.string.comment_failed, false);
                }
            } else if (stateCode == 104 && data != null) {
                // Runs on the input's message queue, after the current work on the main thread has
                // finished.
                this.replyInput.post(new Runnable() {
                    @Override
                    public final void run() {
                        ReplyDialog.this.showCommentErrorSpans(error, data);
                    }
                });
            } else {
                // The page receives the raw state code and message, even though the helper's name
                // says success.
                JsReplyHelper.replySuccess(getOwnerActivity(), stateCode, msg);
            }
        } catch (Exception e) {
            // Exceptions from any branch are caught here and only logged.
            Logger.e("Reply error, the message is: " + error.getMessage());
        }
    }

    private void showCommentErrorSpans(Throwable error, CommentReplyData data) {
        if (PatchProxy.proxy(new Object[]{error, data}, this, changeQuickRedirect, false, 4116, new Class[]{Throwable.class, CommentReplyData.class}, Void.TYPE).isSupported) {
            return;
        }
        // Precondition: on this path the error must be a ResponseException, or the cast throws.
        AppUtils.showToast(((ResponseException) error).getResponseInfo().getMessage(), true);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(data.getContent());
        // Highlight disabled words and special characters in the reply text
        if (data.getContentDisableWordList() != null && data.getContentDisableWordList().size() > 0) {
            // Each word is searched from the end of the previous match, so words must appear in
            // list order. For content "ab cd ab" and list ["ab","ab"], the first match is at 0,
            // the search resumes at 2, and the second match is at 6.
            int startIndex = 0;
            for (int i = 0; i < data.getContentDisableWordList().size(); i++) {
                int ofStart = builder.toString().indexOf(data.getContentDisableWordList().get(i), startIndex);
                if (ofStart == -1) {
                    // A word that is not found ends the whole method, so the input keeps its old
                    // text and none of the spans are shown.
                    return;
                }
                // EXCLUSIVE_INCLUSIVE means that text typed directly after a highlighted word also
                // takes the highlight colour.
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.comment_disable_word_color)), ofStart, ofStart + data.getContentDisableWordList().get(i).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                startIndex = data.getContentDisableWordList().get(i).length() + ofStart;
            }
        }
        if (data.getContentSpecialCharList() != null && data.getContentSpecialCharList().size() > 0) {
            // The special-character search restarts from 0, independent of the word search above.
            int startIndex = 0;
            for (int i = 0; i < data.getContentSpecialCharList().size(); i++) {
                int ofStart = builder.toString().indexOf(data.getContentSpecialCharList().get(i), startIndex);
                if (ofStart == -1) {
                    return;
                }
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.comment_disable_word_color)), ofStart, ofStart + data.getContentSpecialCharList().get(i).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                startIndex = data.getContentSpecialCharList().get(i).length() + ofStart;
            }
        }
        // Replaces whatever the user had typed with the server's copy of the content; the text
        // watcher then fires again.
        this.replyInput.setText(builder);
        this.replyInput.setSelection(builder.length());
    }

    public void handleReplyErrorText(Throwable error, String data, int stateCode, String replyText) {
        if (PatchProxy.proxy(new Object[]{error, data, new Integer(stateCode), replyText}, this, changeQuickRedirect, false, 4109, new Class[]{Throwable.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // -1 takes the toast branch only when both strings are empty; otherwise it is
            // forwarded to the page.
            if (stateCode == -1 && TextUtils.isEmpty(replyText) && TextUtils.isEmpty(data)) {
                if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    AppUtils.showToastRes(R.string.comment_failed, false);
                }
            } else if (stateCode == 104) {
                // Unlike handleReplyError, code 104 is handled here even when replyText is null.
                this.replyInput.post(new Runnable() {
                    @Override
                    public final void run() {
                        ReplyDialog.this.showErrorText(error, replyText);
                    }
                });
            } else {
                // Forwards data as the page's message together with the raw state code.
                JsReplyHelper.replySuccess(getOwnerActivity(), stateCode, data);
            }
        } catch (Exception e) {
            Logger.e("Reply error, the message is: " + error.getMessage());
        }
    }

    private void showErrorText(Throwable error, String replyText) {
        if (PatchProxy.proxy(new Object[]{error, replyText}, this, changeQuickRedirect, false, 4115, new Class[]{Throwable.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast(((ResponseException) error).getResponseInfo().getMessage(), true);
        EditText editText = this.replyInput;
        // A null replyText re-sets the current text, so the input keeps its content and only the
        // cursor moves to the end.
        editText.setText(replyText == null ? editText.getText() : replyText);
        EditText editText2 = this.replyInput;
        editText2.setSelection(editText2.getText().length());
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4110, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides the keyboard while the input is still attached, before the dialog window goes
        // away.
        KeyboardUtil.hideKeyboard(this.replyInput);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4111, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Releases the shared ReplyManager instance each time this dialog leaves the window.
        ReplyManager.getInstance().release();
        // Cancels the keyboard task if it has not run yet, for example when the dialog is closed
        // within 50 ms.
        this.replyInput.removeCallbacks(this.showKeyboardTask);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4112, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Back closes the owning activity instead of just this dialog.
        getOwnerActivity().finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4113, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Touches in the top-left corner (below the status bar) close the dialog
        if (event.getRawY() < AppUtils.dpToPx(44.0f) + AppUtils.getStatusBarHeight(getOwnerActivity()) && event.getRawX() < 300.0f) {
            // The test uses raw screen pixels, and the 300 x-limit is not scaled by density. For
            // example, if 44dp is 132px and the status bar is 72px, a touch at (100, 150)
            // dismisses, while a touch at (400, 150) does not.
            dismiss();
        }
        // Every touch that reaches the dialog unhandled hides the keyboard, whether or not the
        // dialog was dismissed.
        KeyboardUtil.hideKeyboard(this.replyInput);
        return super.onTouchEvent(event);
    }

    private void applyWindowLayout(boolean isFullScreen) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4114, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Window window = getWindow();
        // A zero dim amount leaves the content behind the panel undimmed.
        window.setDimAmount(0.0f);
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // true would stretch the panel to full height; the width is always the full screen width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAttributes(attributes);
    }
}
