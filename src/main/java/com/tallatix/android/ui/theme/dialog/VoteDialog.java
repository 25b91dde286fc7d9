/*
 * Bottom-sheet dialog that loads a book's vote summary, shows which vote options the user may use,
 * and submits a vote. onCreate configures the window and calls initViews, which wires the click
 * handlers, shows the loading state and calls loadVotesInfo. On success the status view is hidden
 * and bindVotesInfo fills the counts, shows or hides the tip and vote areas from the user's
 * new-user, phone-bound and member flags, and enables the options through updateVoteCount. On
 * error the status view shows its error state, and clicking it loads again. A vote click calls
 * submitVote, whose success notifies the optional VoteListener and closes the dialog.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.model.json.VotesInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.VoteApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.widget.TDStatusViewGroup;

public class VoteDialog extends BaseDialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseActivity activity;
    private View bindPhoneButton;
    private LinearLayout bindTipLayout;
    private ImageView bookCover;
    private String bookId;
    private String coverUrl;
    private View closeButton;
    private LinearLayout layoutVote1;
    private TextView monthNumberText;
    private View maskView;
    private LinearLayout newUserTipLayout;
    private View newUserBindButton;
    private TextView rankNumberText;
    /**
     * Optional; it must be set before the load finishes to receive onVoteDataChanged, and before a
     * vote succeeds to get the toast and onVoted.
     */
    private VoteListener voteListener;
    private LinearLayout shoppingVipLayout;
    /**
     * The user's available vote count from the last load; the "vote all" option submits exactly
     * this number.
     */
    private int selectedVoteCount;
    private TDStatusViewGroup statusView;
    private String sourceId;
    private TextView totalNumberText;
    private String userId;
    private TextView voteCountText;
    private ViewGroup voteRoot;
    private TextView voteTipLink;
    private TextView voteTipText;
    /**
     * Sent to the server as "1" when true and "0" when false.
     */
    private boolean monthlyVote;

    /**
     * onVoted receives the submitted count; onVoteDataChanged receives the user's remaining votes
     * and the book's monthly count after each successful load.
     */
    public interface VoteListener {
        void onVoted(int voteCount);

        void onVoteDataChanged(int userVoteNum, int bookMonthNum);
    }

    public VoteDialog(Context context, String bookId, String sourceId, String userId, String coverUrl, boolean monthly) {
        super(context);
        this.activity = (BaseActivity) context;
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.userId = userId;
        this.coverUrl = coverUrl;
        this.monthlyVote = monthly;
    }

    /**
     * This constructor leaves the activity, the book, source and user ids, and the cover URL
     * unset.
     */
    public VoteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4385, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Touches outside the sheet and the back key both cancel it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_vote_bottom_sheet);
        setupWindow(getWindow());
        initViews();
    }

    private void submitVote(final String voteCount) {
        if (PatchProxy.proxy(new Object[]{voteCount}, this, changeQuickRedirect, false, 4387, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // voteCount is sent as a string, so onSuccess parses it back into an int for the listener.
        ApiClient.getInstance().create(VoteApi.class).submitVoteDoing(this.bookId, this.userId, voteCount, this.sourceId, this.monthlyVote ? "1" : "0").compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver<Object>(this.activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(String message, int code) {
                if (PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 4397, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(message, code);
                // Shows a fixed failure toast after the observer's own error handling.
                AppUtils.showCenterToast("投票失败，请稍后重试", false);
            }

            @Override
            public void onSuccess(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4396, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The success toast and onVoted happen only when a listener is set, but the dialog
                // closes either way.
                if (VoteDialog.this.voteListener != null) {
                    AppUtils.showCenterToast("成功投出" + voteCount + "张银票", false);
                    VoteDialog.this.voteListener.onVoted(Integer.parseInt(voteCount));
                }
                VoteDialog.this.dismiss();
            }
        });
    }

    private void setupWindow(Window window) {
        if (PatchProxy.proxy(new Object[]{window}, this, changeQuickRedirect, false, 4391, new Class[]{Window.class}, Void.TYPE).isSupported || window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // The window fills the whole screen, unlike the wrap-content reply panel.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setAttributes(lp);
        // Applies the bottom-sheet show and hide animation style to the window.
        window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4386, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.closeButton = findViewById(R.id.close);
        this.bindPhoneButton = findViewById(R.id.bind_phone);
        this.newUserBindButton = findViewById(R.id.new_user_bind_phone);
        this.maskView = findViewById(R.id.mask_view);
        this.statusView = (TDStatusViewGroup) findViewById(R.id.status_view);
        this.voteRoot = (ViewGroup) findViewById(R.id.layout_vote_root);
        this.layoutVote1 = (LinearLayout) findViewById(R.id.layout_vote_1);
        this.voteCountText = (TextView) findViewById(R.id.text_vote);
        this.totalNumberText = (TextView) findViewById(R.id.total_number);
        this.monthNumberText = (TextView) findViewById(R.id.month_number);
        this.rankNumberText = (TextView) findViewById(R.id.rank_number);
        this.voteTipText = (TextView) findViewById(R.id.vote_tip);
        this.voteTipLink = (TextView) findViewById(R.id.vote_tip_link);
        this.newUserTipLayout = (LinearLayout) findViewById(R.id.layout_new_user_tip);
        this.bindTipLayout = (LinearLayout) findViewById(R.id.layout_bind_tip);
        this.bookCover = (ImageView) findViewById(R.id.book_cover);
        this.shoppingVipLayout = (LinearLayout) findViewById(R.id.layout_shopping_vip);
        findViewById(R.id.layout_vote_1).setOnClickListener(this);
        findViewById(R.id.layout_vote_2).setOnClickListener(this);
        findViewById(R.id.layout_vote_3).setOnClickListener(this);
        findViewById(R.id.layout_vote_4).setOnClickListener(this);
        findViewById(R.id.layout_vote_5).setOnClickListener(this);
        findViewById(R.id.layout_vote_all).setOnClickListener(this);
        findViewById(R.id.shopping_vip).setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.bindPhoneButton.setOnClickListener(this);
        this.newUserBindButton.setOnClickListener(this);
        this.voteTipLink.setOnClickListener(this);
        this.maskView.setOnClickListener(this);
        // Starts in the loading state; only loadVotesInfo's callbacks move it to hidden or to
        // error.
        this.statusView.setState(TDStatusViewGroup.STATE_LOADING);
        this.statusView.setOnStatusClickListener((status, hasButton) -> onStatusChanged(status, hasButton));
        loadVotesInfo();
    }

    private void onStatusChanged(int status, boolean hasButton) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(hasButton ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4395, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Retry loading after the error state was clicked
        if (status == TDStatusViewGroup.STATE_ERROR) {
            // Clicks in any other state are ignored, so only the error state retries.
            loadVotesInfo();
        }
    }

    private void loadVotesInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4388, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ApiClient.getInstance().create(VoteApi.class).getVotesEntrance(this.bookId).compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver<VotesInfo>(this.activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VotesInfo data) {
                // A null response returns before the status view changes, so the loading state
                // stays on screen.
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4398, new Class[]{VotesInfo.class}, Void.TYPE).isSupported || data == null) {
                    return;
                }
                VoteDialog.this.statusView.setState(TDStatusViewGroup.STATE_HIDDEN);
                VoteDialog.this.bindVotesInfo(data);
            }

            @Override
            public void onError(String message, int code) {
                if (PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 4399, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(message, code);
                // Switching to the error state makes the next status click reload through
                // onStatusChanged.
                VoteDialog.this.statusView.setState(TDStatusViewGroup.STATE_ERROR);
            }
        });
    }

    private void bindVotesInfo(VotesInfo data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4389, new Class[]{VotesInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean isNewUser = data.isNewUser();
        boolean isBindPhone = data.isBindIng();
        boolean isVip = data.isMember();
        this.totalNumberText.setText(data.getBookTotalNum());
        this.monthNumberText.setText(data.getBookMonthStringNum());
        this.rankNumberText.setText(data.getBookRankNum());
        updateVoteCount(data.getUserVoteNum());
        this.rankNumberText.setVisibility(TextUtils.isEmpty(data.getBookRankNum()) ? View.GONE : View.VISIBLE);
        // Voting is shown to bound users and to users who are not new, for example a returning
        // user without a bound phone. A new, unbound user instead sees only the new-user tip, with
        // the vote tip kept INVISIBLE so that its space stays reserved.
        this.voteRoot.setVisibility((isBindPhone || !isNewUser) ? View.VISIBLE : View.GONE);
        this.voteTipText.setVisibility((isBindPhone || !isNewUser) ? View.VISIBLE : View.INVISIBLE);
        this.newUserTipLayout.setVisibility((isBindPhone || !isNewUser) ? View.GONE : View.VISIBLE);
        // The bind tip appears only for users who are neither bound nor new.
        this.bindTipLayout.setVisibility((isBindPhone || isNewUser) ? View.GONE : View.VISIBLE);
        // 0 and 8 are VISIBLE and GONE; the membership offer shows only for bound users who are
        // not members.
        this.shoppingVipLayout.setVisibility((isBindPhone && !isVip) ? 0 : 8);
        com.bumptech.glide.Glide.with(this.activity).load(this.coverUrl).centerCrop().placeholder(R.drawable.bookshelf_bookcover_def).error(R.drawable.bookshelf_bookcover_def).into(this.bookCover);
        VoteListener voteListener = this.voteListener;
        if (voteListener != null) {
            // The listener receives the raw counts after every successful load, including retries.
            voteListener.onVoteDataChanged(data.getUserVoteNum(), data.getBookMonthNum());
        }
    }

    private void updateVoteCount(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 4390, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Children of voteRoot are enabled by position. Children before index count are enabled,
        // and the last child is enabled whenever count is above 0. For example, with six children
        // and count 2, children 0, 1 and 5 are enabled and 2 to 4 are disabled; with count 0,
        // every child is disabled.
        this.selectedVoteCount = count;
        this.voteCountText.setText(String.valueOf(count));
        int navSize = this.voteRoot.getChildCount();
        // The last child ("vote all") is enabled whenever any votes are available
        for (int i = 0; i < navSize; i++) {
            if (i < count) {
                this.voteRoot.getChildAt(i).setEnabled(true);
            } else if (i == navSize - 1 && count > 0) {
                this.voteRoot.getChildAt(i).setEnabled(true);
            } else {
                this.voteRoot.getChildAt(i).setEnabled(false);
            }
        }
    }

    public void setVoteListener(VoteListener listener) {
        this.voteListener = listener;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4392, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The window is not focusable while it is being shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        // 8 is the value of FLAG_NOT_FOCUSABLE, so focusability comes back right after show.
        getWindow().clearFlags(8);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4393, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        BaseActivity baseActivity = this.activity;
        // Only inside BookActivity does the dialog's system UI follow the reader's status-bar
        // setting.
        if (baseActivity != null && (baseActivity instanceof BookActivity)) {
            AppUtils.applySystemUiVisibility(getWindow(), ((BookActivity) this.activity).getReaderSettings().isStatebar());
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4394, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int viewId = v.getId();
        // The two bind buttons behave the same: each reports the same event, closes the dialog and
        // opens the login route.
        if (viewId == R.id.bind_phone) {
            StatisticsEvents.reportEvent("yinPiao_popup_bindingnum");
            dismiss();
            ActionRouter.openRoutedUri("/activity/login", this.activity);
        } else if (viewId == R.id.close) {
            dismiss();
        } else if (viewId == R.id.mask_view) {
            dismiss();
        } else if (viewId != R.id.new_user_bind_phone) {
            if (viewId != R.id.shopping_vip) {
                if (viewId != R.id.vote_tip_link) {
                    switch (viewId) {
                        case R.id.layout_vote_1:
                        case R.id.layout_vote_2:
                        case R.id.layout_vote_3:
                        case R.id.layout_vote_4:
                        case R.id.layout_vote_5:
                            StatisticsEvents.reportEvent("yinPiao_popup_vote");
                            // The count sent is the clicked option's tag, converted to a string.
                            submitVote(String.valueOf(v.getTag()));
                            return;
                        case R.id.layout_vote_all:
                            StatisticsEvents.reportEvent("yinPiao_popup_vote");
                            // Submits the whole available count kept by updateVoteCount.
                            submitVote(String.valueOf(this.selectedVoteCount));
                            return;
                        default:
                            return;
                    }
                }
                // Reached only for the rule link; closes the dialog and opens the voting rules
                // page.
                dismiss();
                this.activity.openBrowser("/android/userVoteRule/");
                return;
            }
            // Reached only for the membership option; it reports an event, closes the dialog and
            // opens the purchase page.
            StatisticsEvents.reportEvent("yinPiao_popup_kaiTongVIP");
            dismiss();
            this.activity.openBrowser("/android/buyMemberPage/");
            return;
        } else {
            // Same path as the bind-phone branch above, reached from the new-user tip's button.
            StatisticsEvents.reportEvent("yinPiao_popup_bindingnum");
            dismiss();
            ActionRouter.openRoutedUri("/activity/login", this.activity);
        }
    }
}
