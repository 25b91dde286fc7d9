/*
 * Lets the user report a comment by picking one reason from a list that the server supplies.
 * onCreate fills the three ids from the intent, wires the views in initViews and then fetches the
 * reasons. Each reason becomes one radio button whose id equals its list index. Choosing a reason
 * writes selectedContent, except the last reason, which reveals a text box whose typed text
 * becomes selectedContent instead. Tapping submit goes through onClick to submitReport, which
 * sends the ids and selectedContent and finishes the activity on success.
 */
package com.tallatix.android.ui.view.books;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.model.json.result.CommentReportData;
import com.tallatix.android.model.json.result.CommentReportDetail;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.CommentReportApi;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TDStatusView;

import java.util.List;

@Route(path = "/activity/comment_report")
public class CommentReportActivity extends BaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Autowired()
    public String bookId; //书籍ID
    @Autowired()
    public String commentId; //评论ID
    @Autowired()
    public String commentType; //评论类型
    private ScrollView scrollView;
    public RadioGroup radioGroup;
    public LinearLayout otherReportLayout; //其他原因布局
    public EditText otherReportContent; //其他原因输入框
    public TextView textCount; //输入框输入数量
    public TDButton commitButton; //提交按钮
    public TDStatusView statusView; //状态控件
    /**
     * Filled from the server response. Index i holds the reason shown by the radio button whose id
     * is i, and the last entry is the one treated as the free-text option.
     */
    public List<CommentReportDetail> commentReportList; //举报原因列表

    /**
     * The reason text that submitReport sends. onReportTypeChanged sets it for list reasons, and
     * the text watcher sets it while the user types.
     */
    public String selectedContent; //举报原因选择内容
    /**
     * Must agree with the fixed "/150" suffix that onTextChanged prints; changing one without the
     * other makes the counter wrong.
     */
    private int maxLength = 150; //举报原因EditText最大输入长度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each method here opens with the same PatchProxy guard: when the result is supported, the
        // method returns without running its body.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5310, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Fills bookId, commentId and commentType from the intent extras through the generated
        // Autowired class, before the layout is built and before submitReport can read them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment_report_activity_layout);
        initViews();
        // Runs after initViews because the response handlers write to statusView and radioGroup,
        // which must already be found.
        loadReportList();
    }

    /**
     * 加载举报原因列表
     */
    private void loadReportList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5311, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The result is delivered on the Android main thread, so the handlers below may touch
        // views directly.
        ApiClient.getInstance().create(CommentReportApi.class).getCommentReportContent()
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CommentReportData>(this) {

                    @Override
                    public void onSuccess(CommentReportData mData) {
                        showReportList(mData);
                    }

                    @Override
                    public void onError(String message, int code) {
                        if (PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 5322, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(message, code);
                        // Status 32 is also set when the response carries no data. The status
                        // view's click listener then calls onStatusRetry to load again.
                        statusView.setStatus(32);
                    }

                    void showReportList(CommentReportData mData) {
                        if (PatchProxy.proxy(new Object[]{mData}, this, changeQuickRedirect, false, 5321, new Class[]{CommentReportData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (mData != null) {
                            statusView.setStatus(8);
                            commentReportList = mData.getCommentReportDataList();
                            // Clears the buttons left from an earlier load, so a retry does not
                            // add a second set.
                            radioGroup.removeAllViews();
                            for (int i = 0; i < commentReportList.size(); i++) {
                                RadioButton radioButton = new RadioButton(CommentReportActivity.this);
                                // The stock radio circle is replaced by a transparent drawable,
                                // and the report_comment_selector drawable on the left acts as the
                                // check mark instead.
                                radioButton.setButtonDrawable(getResources().getDrawable(R.color.comm_transparent));
                                radioButton.setBackgroundDrawable(null);
                                radioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.report_comment_selector), null, null, null);
                                radioButton.setCompoundDrawablePadding(ConvertUtils.dpToPxInt(6.0F));
                                radioGroup.addView(radioButton);
                                radioButton.setPadding(0, ConvertUtils.dpToPxInt(10.0F), 0, ConvertUtils.dpToPxInt(10.0F));
                                radioButton.setText(commentReportList.get(i).getContent());
                                radioButton.setTextSize(16);
                                radioButton.setTextColor(getResources().getColor(R.color.comm_text_h1_color));
                                // The id equals the list index, so checkedId in
                                // onReportTypeChanged can index commentReportList directly. With
                                // three reasons the ids are 0, 1 and 2, and id 2 is the free-text
                                // option.
                                radioButton.setId(i);
                            }
                        } else {
                            statusView.setStatus(32);
                        }
                    }
                });
    }

    /**
     * 提交举报
     * 进行举报
     */
    public void submitReport() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5312, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // commentType must hold a decimal integer. If it is null or not numeric, Integer.parseInt
        // throws NumberFormatException before any request is sent.
        ApiClient.getInstance().create(CommentReportApi.class)
                .addCommentReport(commentId, bookId, Integer.parseInt(commentType), selectedContent)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object mData, String resultInfo) {
                        if (PatchProxy.proxy(new Object[]{mData, resultInfo}, this, changeQuickRedirect, false, 5323, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The toast shows resultInfo from the response. The keyboard is hidden
                        // before finish so the free-text box does not leave it open.
                        super.onSuccess(mData, resultInfo);
                        AppUtils.showToast(resultInfo, false);
                        KeyboardUtil.hideKeyboard(otherReportContent);
                        finish();
                    }

                    @Override
                    public void onSuccess(Object mData) {
                    }

                    @Override
                    public void onError(String message, int code) {
                        if (PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 5324, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(message, code);
                        // The server message is toasted only while the device reports a network
                        // connection; offline, only the base onError handling runs.
                        if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                            AppUtils.showToast(message, false);
                        }
                    }
                });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5313, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        scrollView = findViewById(R.id.scroll_view);
        radioGroup = findViewById(R.id.comment_report_radio_group);
        otherReportLayout = findViewById(R.id.other_report_layout);
        otherReportContent = findViewById(R.id.other_report_content);
        textCount = findViewById(R.id.text_count);
        commitButton = findViewById(R.id.commit_report);
        statusView = findViewById(R.id.comment_report_status_view);
        // The retry callback passes its type and click arguments on, but onStatusRetry reloads
        // whatever they hold.
        statusView.setOnStatusClickListener((type, isClick) -> {
            onStatusRetry(type, isClick);
        });
        // onStatusRetry sets the same status value again before each reload. A finished load
        // replaces it with 8 or 32.
        statusView.setStatus(48);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onReportTypeChanged(group, checkedId);
        });

        otherReportContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Object[] objects = {s, new Integer(start), new Integer(before), new Integer(count)};
                if (PatchProxy.proxy(objects, this, changeQuickRedirect, false, 5325, new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Submit is enabled whenever the box holds at least one character, the same check
                // onReportTypeChanged makes on switching to the free-text option.
                commitButton.setEnabled(s.length() > 0);
                textCount.setText(s.length() + "/150");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 5326, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Text over maxLength is cut back. For example, pasting 160 characters first shows
                // 160/150. Deleting characters 150 to 159 then fires the watcher again, leaving
                // 150 characters and 150/150.
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                }
                // Typing always overwrites selectedContent, and choosing a list reason afterwards
                // replaces it again.
                selectedContent = s.toString();
            }
        });
        otherReportContent.setOnFocusChangeListener((v, hasFocus) -> {
            onContentFocusChanged(v, hasFocus);
        });

        // The activity itself is the listener, so taps on submit reach onClick, which dispatches
        // on the view id.
        commitButton.setOnClickListener(this);
    }

    /**
     * 状态重试按钮点击事件
     */
    private void onStatusRetry(int type, boolean isClick) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), new Byte(isClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5319, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        statusView.setStatus(48);
        loadReportList();
    }

    /**
     * 举报类型改变
     */
    private void onReportTypeChanged(RadioGroup group, int checkedId) {
        if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 5318, new Class[]{RadioGroup.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        //选中其他
        if (checkedId == commentReportList.size() - 1) {
            // This branch is taken only for the last reason, the free-text option; with five
            // reasons that is checkedId 4. Text already in the box becomes selectedContent at
            // once, so text typed before switching away is kept.
            otherReportLayout.setVisibility(View.VISIBLE);
            KeyboardUtil.showKeyboard(otherReportContent);
            // Submit is enabled only while the box holds text, and onTextChanged keeps it in step.
            selectedContent = otherReportContent.getText().toString();
            commitButton.setEnabled(selectedContent.length() > 0);
        } else {
            // For any other reason the box is hidden and submit is enabled at once, since the
            // reason text comes from the list.
            otherReportLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(otherReportContent);
            commitButton.setEnabled(true);
            selectedContent = commentReportList.get(checkedId).getContent();
        }
    }

    /**
     * 其他原因内容焦点改变
     */
    private void onContentFocusChanged(View v, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5316, new Class[]{View.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (hasFocus) {
            // Only gaining focus triggers a scroll, which is posted to the scroll view with a 300
            // ms delay rather than run at once; losing focus does nothing.
            scrollView.postDelayed(() -> {
                scrollToBottom();
            }, 300L);
        }
    }

    /**
     * 滑动到底部
     */
    private void scrollToBottom() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5317, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // fullScroll with FOCUS_DOWN moves the scroll view to the bottom of its content.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5314, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Hides any open keyboard whenever the activity leaves the foreground.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5315, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.onClick runs first. Only the submit button id is handled here; other ids fall
        // through with no action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.commit_report:
                submitReport();
                break;
        }
    }
}
