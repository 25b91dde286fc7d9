/*
 * Shows a screen for writing a comment, a comment on an excerpt or a reply, and sends the text
 * through AccountRequest. Its base class is the BaseActivity in the ui.view.base package, not the
 * BaseActivity in this package. onCreate reads the theme, builds and colors the views, then takes
 * over the callback inherited from that base: it stores it in originalCallBack and clears the
 * field. The send listener starts a request with a CommentCallBack or a ChildCommentCallBack. When
 * one of these is called with a non-null result, it refills the input; when called with null, it
 * passes null on to originalCallBack and closes the screen.
 */
package com.tallatix.android.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.ui.view.base.BaseActivity;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity {
    private TextView titleView;
    /**
     * The theme code from the THEME extra. 6 selects the night colors, and any other value selects
     * the light ones.
     */
    int theme;
    /**
     * Holds the base class's callback as it was after super.onCreate. Only the null branch of the
     * two nested callbacks calls it.
     */
    CallBackInterface originalCallBack;
    /**
     * Package-private, so the static listeners and the inner callbacks can read and set its text.
     */
    EditText commentInput;
    private Button sendButton;
    private LinearLayout commentLayout;

    public static final String EXTRA_THEME="THEME";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        // Without the extra the theme is 5, so initViews takes the light branch. It must be read
        // before initViews, which branches on it.
        theme = getIntent().getIntExtra(EXTRA_THEME, 5);
        initViews();

        // Saves the inherited callback and then clears the field. After this, the screen reaches
        // that callback only through CommentCallBack or ChildCommentCallBack when they receive
        // null.
        originalCallBack = callback;
        callback = null;
    }

    @SuppressLint("NewApi")
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        View scrollViewPanel = findViewById(R.id.scrollViewPanel);
        View titleLayout = findViewById(R.id.vg_title);
        View editBackgroundView = findViewById(R.id.viewEditBackground);
        commentLayout = (LinearLayout) findViewById(R.id.comment_ll);

        // The title is set only when a type extra is present; otherwise the layout's own text
        // stays. Type 1 gives the excerpt title and 2 the reply title, while 0 and any unknown
        // value give the comment title. The same type later decides which request the send button
        // makes.
        if (getIntent()!=null&&getIntent().hasExtra("type")) {
            String title = "";
            switch (getIntent().getIntExtra("type", 0)) {
                case 0:  //评论
                    title = "发表评论";
                    break;
                case 1:  //书摘
                    title = "发表书摘评论";
                    break;
                case 2:  //回复
                    title = "回复评论";
                    break;
                default:
                    title = "发表评论";
                    break;
            }
            titleView.setText(title);
        }

        // Tapping the title, which carries the back arrow, closes the screen through this class's
        // finish.
        titleView.setOnClickListener(new CommentTitleClickListener(this));
        commentInput = (EditText) findViewById(R.id.dialog_comment_layout_et_mycomt);
        commentInput.setOnFocusChangeListener(new CommentFocusChangeListener(this));

        sendButton = (Button) findViewById(R.id.dialog_comment_layout_btn_down);
        // The send label is set in code, overriding whatever text the layout gives the button.
        sendButton.setText(R.string.menu_book_comment_send);
        sendButton.setOnClickListener(new CommentSendClickListener(this));

        // Both branches assign inputTextColor and hintColor, and they are applied to the input
        // after the branches.
        int inputTextColor;
        int hintColor;
        // Example: THEME 6 gives night status and navigation bars (only on 5.0 and up, where those
        // setters exist), night backgrounds and a night back arrow. A THEME of 5 or any other
        // value gives the matching light resources, and the bar colors are left alone.
        if (theme ==6) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
                getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
                getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
            }
            inputTextColor = getResources().getColor(R.color.comment_input_night);
            hintColor = getResources().getColor(R.color.comment_input_hint_night);
            scrollViewPanel.setBackgroundResource(R.color.comment_background_night);
            sendButton.setBackgroundResource(R.drawable.login_btn_night_bg);
            sendButton.setTextColor(getResources().getColor(R.color.comment_background_font_colour_night));
            titleLayout.setBackgroundResource(R.color.comment_title_background_night);
            commentLayout.setBackgroundResource(R.color.comment_title_background_night);
            titleView.setTextColor(getResources().getColor(R.color.comment_background_font_colour_night));
            editBackgroundView.setBackgroundResource(R.drawable.comment_edit_background_night);
            titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bookshelf_goback_night), null, null, null);
        } else {
            inputTextColor = getResources().getColor(R.color.comment_input_light);
            hintColor = getResources().getColor(R.color.comment_input_hint_light);
            scrollViewPanel.setBackgroundResource(R.color.comment_background_light);
            sendButton.setBackgroundResource(R.drawable.login_btn_bg);
            sendButton.setTextColor(getResources().getColor(R.color.comment_background_font_colour_light));
            titleLayout.setBackgroundResource(R.color.comment_title_background_light);
            commentLayout.setBackgroundResource(R.color.comment_title_background_light);
            titleView.setTextColor(getResources().getColor(R.color.comment_background_font_colour_light));
            editBackgroundView.setBackgroundResource(R.drawable.comment_edit_background);
            titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_button_goback), null, null, null);
        }
        commentInput.setTextColor(inputTextColor);
        commentInput.setHintTextColor(hintColor);
    }

    /**
     * Handles the result of a top-level comment. A non-null argument is cast to BookCommentInfo,
     * and its comment text replaces the input.
     */
    class CommentCallBack implements CallBackInterface {

        private void fillInputText(BookCommentInfo commentInfo) {
            String commentText = commentInfo.getComment();
            commentInput.setText(commentText);
        }
        @Override
        public Object callBack(Object obj) {
            if (obj != null) {
                fillInputText((BookCommentInfo) obj);
            } else {
                // The forward happens before finish, so originalCallBack runs while this screen is
                // still open.
                if (originalCallBack != null) {
                    originalCallBack.callBack(obj);
                }
                finish();
            }
            return null;
        }
    }

    /**
     * Works the same way as CommentCallBack, but for replies: the argument is a
     * BookCommentChildInfo, and the text comes from getChildCommentText.
     */
    class ChildCommentCallBack implements CallBackInterface {

        private void fillInputText(BookCommentChildInfo commentInfo) {
            String commentText = commentInfo.getChildCommentText();
            commentInput.setText(commentText);
        }
        @Override
        public Object callBack(Object obj) {
            if (obj != null) {
                fillInputText((BookCommentChildInfo) obj);
            } else {
                if (originalCallBack != null) {
                    originalCallBack.callBack(obj);
                }
                finish();
            }
            return null;
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, then CommonUtil.afterFinish receives this screen. The title
        // listener and both callbacks close the screen through this override.
        super.finish();
        CommonUtil.afterFinish(this);
    }

    /** The title, with its back arrow, closes the screen. */
    static final class CommentTitleClickListener implements View.OnClickListener {
        /**
         * The listener is a static class, so it reaches the screen only through this reference.
         */
        final CommentActivity activity;

        CommentTitleClickListener(CommentActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The keyboard comes up with the input's focus. */
    static final class CommentFocusChangeListener implements View.OnFocusChangeListener {
        final CommentActivity activity;

        CommentFocusChangeListener(CommentActivity activity) {
            this.activity = activity;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus triggers anything; losing focus leaves the keyboard as it is.
            if (hasFocus) {
                KeyboardUtil.showKeyboard(v);
            }
        }
    }

    /** Sends the input: a reply (type 2) to the comment of the extra commentId, else a comment on the book. */
    static final class CommentSendClickListener implements View.OnClickListener {
        final CommentActivity activity;

        CommentSendClickListener(CommentActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // The text is trimmed, so input made only of spaces has length 0 and nothing is sent.
            // The trimmed text is what gets sent.
            String text = activity.commentInput.getText().toString().trim();
            if (text.length() == 0) {
                return;
            }
            // bookId and commentId come from the intent that launched the screen; getStringExtra
            // gives null for a missing extra.
            String bookId = activity.getIntent().getStringExtra("bookId");
            // Each send creates a new AccountRequest and a new callback. The callbacks are inner
            // classes bound to the activity through activity.new, because they use its
            // commentInput and originalCallBack.
            if (activity.getIntent().getIntExtra("type", 0) == 2) {
                new AccountRequest().addChildComment(activity, bookId, activity.getIntent().getStringExtra("commentId"), text,
                        activity.new ChildCommentCallBack());
            } else {
                new AccountRequest().addComment(activity, bookId, text, activity.new CommentCallBack());
            }
        }
    }
}
