/*
 * A bottom sheet that sends a tip of a fixed number of tadou for a book, together with a comment.
 * The public constructor stores the book id and the amount. onCreate inflates the layout, and
 * initViews shows the amount, limits the comment length and routes both buttons to onClick. The
 * confirm button runs submitComment, which disables the button, posts a TipAdd through
 * RequestExecutor, and lets the callback re-enable it and act on the response code. The context
 * must be an Activity, because the constructor casts it and the callback uses it to refresh and to
 * post to the UI thread.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.RequestExecutor;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.TipAdd;
import com.tallatix.android.model.json.result.TipAddResultInfo;
import com.tallatix.android.ui.view.base.Refreshable;

public class RewardCommentDialog extends BottomDialog implements
        TextWatcher, View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String bookId;
    private String comment;
    private int tadou;
    private Activity activity;

    private TextView numberView;
    private EditText commentEdit;
    private Button certainButton;

    /**
     * @param context 调用者
     * @param bookid  书的id
     * @param tips    打赏额度(塔豆)
     */
    public RewardCommentDialog(Context context, String bookid, String tipId, int tips) {
        super(context);
        this.activity = (Activity) context;
        this.bookId = bookid;
        this.comment = tipId;
        this.tadou = tips;
    }

    private RewardCommentDialog(Context context, View contentView,
                                boolean dismissWhenBackPress, boolean cancelableOutside,
                                boolean disableTransparentBackground) {
        super(context, contentView, dismissWhenBackPress,
                cancelableOutside, disableTransparentBackground);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4368, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Unlike the other dialogs here, this one can be closed by a touch outside it or by the
        // back key.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.reward_comment);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4369, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        numberView = (TextView) findViewById(R.id.reward_comment_tv_number);
        certainButton = (Button) findViewById(R.id.reward_comment_btn_certain);
        Button cancelButton = (Button) findViewById(R.id.reward_comment_btn_cancel);
        commentEdit = (EditText) findViewById(R.id.reward_comment_et_content);
        // For tadou = 10 the header reads 打赏10塔豆!.
        numberView.setText("打赏" + tadou + "塔豆!");
        commentEdit.addTextChangedListener(this);
        certainButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyWindowLayout(this, false);
    }

    // 添加评论
    private void submitComment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4370, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Disabled so a second tap cannot send a duplicate tip while the request runs. The
        // callback turns the button back on for every response, including failures.
        certainButton.setEnabled(false);
        String text = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            // A blank or whitespace-only comment, after trim, is replaced by a fixed default
            // comment, so the request always carries non-empty text.
            text = "写的真棒！塔豆奉上！作者你更新要给力啊！";
        }
        TipAdd push = new TipAdd();
        push.setBook_id(bookId);
        push.setComment(text);
        // Sent as a decimal string, so 10 becomes "10".
        push.setTadou(tadou + "");
        new RequestExecutor().execute(new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object callBack(Object item) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 4373, new Class[]{Object.class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                // Re-enabled before any check, so every return below, including the error returns,
                // leaves the button usable for a retry.
                certainButton.setEnabled(true);
                TipAdd tipAdd;
                try {
                    // A payload of another type throws ClassCastException here and shows a network
                    // error toast. A null payload passes the cast and returns silently at the next
                    // check.
                    tipAdd = (TipAdd) item;
                } catch (Exception e) {
                    AppUtils.showToast("网络异常，请重试", false);
                    return null;
                }
                if (tipAdd == null) {
                    return null;
                }
                // Code 100 refreshes the host when it implements Refreshable and closes the
                // dialog. Every other code leaves the dialog open and shows a toast.
                if (tipAdd.getCode() == 100) {
                    if (activity instanceof Refreshable) {
                        ((Refreshable) activity).refresh();
                    }
                    dismiss();
                } else if (tipAdd.getCode() == 142) {
                    try {
                        // If getData() or the struct is null, the NullPointerException is caught
                        // and the method returns without a toast. When bad words are flagged, the
                        // edit text is replaced with the filtered comment on the UI thread, so the
                        // user can resubmit the cleaned text.
                        TipAddResultInfo struct = tipAdd.getData().getTipStruct();
                        if (struct.isHaveBadWord()) {
                            activity.runOnUiThread(() -> setCommentFilterText(struct));
                        }
                    } catch (NullPointerException e) {
                        return null;
                    }
                    AppUtils.showToast(tipAdd.getMessage(), false);
                } else if (tipAdd.getCode() == 150) {
                    AppUtils.showToast(tipAdd.getMessage(), false);
                } else if (tipAdd.getCode() == 102) {
                    AppUtils.showToast("打赏失败，请稍后再试", false);
                } else {
                    AppUtils.showToast("打赏失败，请稍后再试", false);
                }

                return null;
            }

            private void setCommentFilterText(TipAddResultInfo struct) {
                if (PatchProxy.proxy(new Object[]{struct}, this, changeQuickRedirect, false, 4374, new Class[]{TipAddResultInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                commentEdit.setText(struct.getFilterComment());
            }

        }, push, activity, "正在打赏", true, true, false, false, true);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4371, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = view.getId();
        // Dispatches on the view id: confirm submits and cancel dismisses. Any other view routed
        // here is ignored.
        switch (id) {
            case R.id.reward_comment_btn_certain:
                submitComment();
                break;
            case R.id.reward_comment_btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4372, new Class[]{Editable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keeps at most 5000 characters; for example, pasting up to 5200 deletes positions 5000 to
        // 5200. The delete fires this watcher again, but the length is then 5000, so it stops
        // after one pass.
        if (s.length() > 5000) {
            s.delete(5000, s.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }
}
