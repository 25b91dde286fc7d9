/*
 * Builds and shows the dialogs that follow a daily check-in, and holds the navigation and
 * list-state helpers used around them. showSignInDialog is the entry point: it takes the first two
 * sign entries as today's and tomorrow's gifts, then picks one of four dialogs by membership and
 * by whether today's gift type is the big pack. Each dialog inflates its own layout, fills in
 * reward text from the gift amounts, and wires its task button to goToTask and its close icon to
 * dismiss. URL helpers all end in routeTo, which passes non-empty strings to UriRouter.
 * refreshSignInList and resetGiftIconState write day labels and icon states onto sign models, and
 * every method first lets PatchProxy answer the call before running its own body.
 */
package com.tallatix.android.ui.view.user.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.result.CheckInMemberRelation;
import com.tallatix.android.model.json.result.DailySignDialogModel;
import com.tallatix.android.model.json.result.DailySignModel;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.BrowserUrlHandler;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.user.adapter.DailySignAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 签到相关dialog
 */
public class CheckInDialogs {

    //礼品的类型
    //1:为塔券 2:为积分
    public final static int GIFT_TYPE_COUPON = 1;
    public final static int GIFT_TYPE_SCORE = 2;
    /**
     * Growth-value gift, which the type comment above does not list; each dialog shows it with
     * TEXT_GROWTH and the growth icon.
     */
    public final static int GIFT_TYPE_GROWTH = 3;
    /**
     * Big-pack gift: when today's entry has this type, showSignInDialog opens a big-gift dialog
     * instead of the plain success dialog, and formatTomorrowGift prints only TEXT_BIG_PACK with
     * no amount.
     */
    public static final int GIFT_TYPE_BIG_PACK = 6;
    /**
     * Passed to every PatchProxy.proxy call in this class; if a proxy result reports isSupported,
     * the method returns at once, or returns the proxy's result, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once by the constructor and used as the context for inflating layouts, reading
     * resources, building dialogs and routing.
     */
    private BaseActivity activity;

    //礼品名称
    public static final String TEXT_COUPON = "塔券";
    public static final String TEXT_SCORE = "积分";
    public static final String TEXT_GROWTH = "成长值";
    public static final String TEXT_BIG_PACK = "大礼包";
    public CheckInDialogs(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Member dialog for an ordinary gift: data1 is today's entry and data2 tomorrow's. For
     * example, gift type 2 with score 10 and three signed days gives the score icon, "10积分",
     * "已连续签到3天，会员奖励翻倍" and tomorrow's text from formatTomorrowGift.
     */
    private void showVipOkDialog(DailySignDialogModel dailyAttendance, DailySignModel data1, DailySignModel data2) {
        if (PatchProxy.proxy(new Object[]{dailyAttendance, data1, data2}, this, changeQuickRedirect, false, 8206, new Class[]{DailySignDialogModel.class, DailySignModel.class, DailySignModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The lambdas below capture this local dialog, so the task and close clicks act on this
        // instance only.
        BaseDialog dialog = new BaseDialog(activity, R.style.TANUNCStyle);
        View view = View.inflate(activity, R.layout.dialog_check_in_ok_vip, null);
        ImageView cancel = view.findViewById(R.id.cancel);

        TextView tvTextF1 = (TextView) view.findViewById(R.id.tv_text_f1);
        TextView tvTextF2 = (TextView) view.findViewById(R.id.tv_text_f2);

        ImageView ivRewardTmpl1 = view.findViewById(R.id.iv_reward_tmpl1);
        TextView tvRewardTmple1 = (TextView) view.findViewById(R.id.tv_reward_tmpl1);
        TextView tvRewardVal1 = (TextView) view.findViewById(R.id.tv_reward_val1);

        TextView tvMultiple = (TextView) view.findViewById(R.id.tv_multiple);
        TDButton btToTask = (TDButton) view.findViewById(R.id.bt_to_task);
        // Same background and text color setup as the task buttons in the other three dialogs.
        btToTask.setBackgroundResWithColor(R.drawable.checked_to_task_button_bg,
                activity.getResources().getColor(R.color.checkin_to_task_text));
        // Clicking the task button dismisses this dialog, reports the statistics event and opens
        // the task page, all through goToTask.
        btToTask.setOnClickListener(v -> onVipOkTaskClicked(dialog, v));
        // A missing member relation is replaced by a fresh CheckInMemberRelation so getMultiple
        // can still be called; what is shown then depends on that class's default value.
        CheckInMemberRelation memberRelation = dailyAttendance.getMemberRelation() != null ?
                dailyAttendance.getMemberRelation() : new CheckInMemberRelation();
        tvMultiple.setText("x".concat(memberRelation.getMultiple()));

        String rewardVal1 = "";
        String textF1 = "";
        String textF2 = "";
        int giftType = data1.getGiftType();
        // Starts as the coupon icon, which stays for the coupon case and for any unmatched gift
        // type.
        int rewardIcon = R.drawable.checkin_ok_quan;
        switch (giftType) {
            //礼品是塔券
            case GIFT_TYPE_COUPON:
                // Only the coupon case sets the template label; for other types that view keeps
                // whatever text the layout gives it.
                tvRewardTmple1.setText("券");
                rewardVal1 = String.valueOf(data1.getTaquan()).concat(TEXT_COUPON);
                textF1 = formatConsecutiveDays(String.valueOf(dailyAttendance.getHavesignTimes()));
                textF2 = formatTomorrowGift(data2);
                break;
            //礼品是积分
            case GIFT_TYPE_SCORE:
                rewardIcon = R.drawable.checkin_ok_score;
                rewardVal1 = String.valueOf(data1.getScore()).concat(TEXT_SCORE);
                textF1 = formatConsecutiveDays(String.valueOf(dailyAttendance.getHavesignTimes()));
                textF2 = formatTomorrowGift(data2);
                break;
            //礼品是成长值
            case GIFT_TYPE_GROWTH:
                rewardIcon = R.drawable.checkin_ok_growth;
                rewardVal1 = String.valueOf(data1.getGrowth()).concat(TEXT_GROWTH);

                textF1 = formatConsecutiveDays(String.valueOf(dailyAttendance.getHavesignTimes()));
                textF2 = formatTomorrowGift(data2);
                break;

            // For unmatched gift types the reward value and both text lines stay empty, so the
            // dialog shows the coupon icon with blank texts.
            default:
                break;
        }
        ivRewardTmpl1.setImageResource(rewardIcon);
        tvRewardVal1.setText(rewardVal1);
        tvTextF1.setText(TextUtils.isEmpty(textF1) ? "" : textF1);
        tvTextF2.setText(TextUtils.isEmpty(textF1) ? "" : textF2);
        cancel.setOnClickListener(v -> closeVipOkDialog(dialog, v));
        // The animation is set on the window before show so it applies to the opening of this
        // dialog.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(view);
        dialog.show();
        // After show, the window width is set to the pixel value AppUtils.dpToPx returns for 270
        // dp; the height keeps its existing value.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUtils.dpToPx(270.0F);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Bound to the task button of the member success dialog; all the work is in goToTask.
     */
    private void onVipOkTaskClicked(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 8232, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        goToTask(dialog);
    }

    /**
     * Static, so the patch call passes null as the target and true as its static flag.
     */
    private static void closeVipOkDialog(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, null, changeQuickRedirect, true, 8231, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
    }

    //会员签到大礼包
    private void showVipBigGiftDialog(DailySignDialogModel mDailyAttendance, DailySignModel data1) {
        // Member big-pack dialog; books, coupons, score and growth each get a row that is hidden
        // when empty or zero, and every shown row carries the same "x" multiple label.
        if (PatchProxy.proxy(new Object[]{mDailyAttendance, data1}, this, changeQuickRedirect, false, 8207, new Class[]{DailySignDialogModel.class, DailySignModel.class}, Void.TYPE).isSupported) {
            return;
        }
        CheckInMemberRelation memberRelation = mDailyAttendance.getMemberRelation() != null ?
                mDailyAttendance.getMemberRelation() : new CheckInMemberRelation();
        // One multiple string is built here and reused for all four rows.
        String multiple = "x".concat(memberRelation.getMultiple());

        final int taquan = data1.getTaquan();
        final int score = data1.getScore();
        final int growth = data1.getGrowth();
        // Raw List from the model; it is passed unchanged to BookShelfManager.
        final List books = mDailyAttendance.getBooks();
        final String folderName = mDailyAttendance.getName();
        BaseDialog dialog = new BaseDialog(activity, R.style.TANUNCStyle);
        View view = View.inflate(activity, R.layout.dialog_check_in_vip_big_gift_pak, null);

        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);

        LinearLayout llBookPak = (LinearLayout) view.findViewById(R.id.ll_book_pak);

        TextView tvSymbolAdd1 = (TextView) view.findViewById(R.id.tv_symbol_add1);

        LinearLayout llQuan = (LinearLayout) view.findViewById(R.id.ll_quan);
        TextView tvQuanVal = (TextView) view.findViewById(R.id.tv_quan_val);

        TextView tvSymbolAdd2 = (TextView) view.findViewById(R.id.tv_symbol_add2);

        LinearLayout llJifen = (LinearLayout) view.findViewById(R.id.ll_jifen);
        TextView tvJifenVal = (TextView) view.findViewById(R.id.tv_jifen_val);

        TextView showAdd3 = (TextView) view.findViewById(R.id.tv_symbol_add3);

        LinearLayout llGroup = (LinearLayout) view.findViewById(R.id.ll_group);
        TextView tvGroupVal = (TextView) view.findViewById(R.id.tv_group_val);

        TextView tvBookPakMultiple = (TextView) view.findViewById(R.id.tv_book_pak_multiple);
        TextView tvQuanMultiple = (TextView) view.findViewById(R.id.tv_quan_multiple);
        TextView tvJifenMultiple = (TextView) view.findViewById(R.id.tv_jifen_multiple);
        TextView tvGroupMultiple = (TextView) view.findViewById(R.id.tv_group_multiple);

        TDButton btnSumbitTask = (TDButton) view.findViewById(R.id.bt_to_task);
        btnSumbitTask.setBackgroundResWithColor(R.drawable.checked_to_task_button_bg,
                activity.getResources().getColor(R.color.checkin_to_task_text));

        btnSumbitTask.setOnClickListener(v -> onVipBigGiftTaskClicked(dialog, v));

        cancel.setOnClickListener(v -> closeVipBigGiftDialog(dialog, v));

        // Showing the dialog imports the books into a bookshelf folder named by getName(), so
        // opening this dialog has a side effect beyond display. With no books the book row and the
        // first "+" separator are hidden.
        if (books != null && books.size() != 0) {
            BookShelfManager.getInstance().importBooksToFolder(books, folderName);
            tvBookPakMultiple.setText(multiple);
        } else {
            llBookPak.setVisibility(View.GONE);
            tvSymbolAdd1.setVisibility(View.GONE);
        }

        // A zero coupon amount hides the coupon row and the separator before it. A non-zero amount
        // also posts the string event "event_update_refresh_pensoncenter" on the default EventBus,
        // which only the coupon path does here.
        if (taquan == 0) {
            llQuan.setVisibility(View.GONE);
            tvSymbolAdd2.setVisibility(View.GONE);
        } else {
            tvQuanMultiple.setText(multiple);
            tvQuanVal.setText(String.valueOf(taquan).concat(TEXT_COUPON));
            EventBus.getDefault().post("event_update_refresh_pensoncenter");
        }

        // For example, taquan 5, score 0 and growth 10 with multiple "x2" show "5塔券" and "10成长值",
        // each labeled "x2", while the score row and showAdd3 are hidden.
        if (score == 0) {
            llJifen.setVisibility(View.GONE);
            showAdd3.setVisibility(View.GONE);
        } else {
            tvJifenMultiple.setText(multiple);
            tvJifenVal.setText(String.valueOf(score).concat(TEXT_SCORE));
        }

        // Growth is the last item and has no trailing separator, so its row and the separator
        // before it are hidden.
        if (growth == 0) {
            llGroup.setVisibility(View.GONE);
            showAdd3.setVisibility(View.GONE);
        } else {
            tvGroupMultiple.setText(multiple);
            tvGroupVal.setText(String.valueOf(growth).concat(TEXT_GROWTH));
        }


        // Unlike the two success dialogs, this one keeps the width its layout gives and does not
        // resize the window after show.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * Bound to the task button of the member big-pack dialog and only forwards to goToTask.
     */
    private void onVipBigGiftTaskClicked(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 8230, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        goToTask(dialog);
    }

    /**
     * Static close handler; it only dismisses the dialog it was bound to.
     */
    private static void closeVipBigGiftDialog(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, null, changeQuickRedirect, true, 8229, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
    }

    //非会员签到大礼包
    private void showBigGiftDialog(DailySignDialogModel data, DailySignModel data1) {
        if (PatchProxy.proxy(new Object[]{data, data1}, this, changeQuickRedirect, false, 8208, new Class[]{DailySignDialogModel.class, DailySignModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Non-member big-pack dialog; unlike the member version it has no multiple labels and
        // reaches its reward rows by child index instead of by id.
        final int taquan = data1.getTaquan();
        final int score = data1.getScore();
        final int growth = data1.getGrowth();
        final List books = data.getBooks();
        final String folderName = data.getName();
        // True only for a non-null list with at least one book.
        final boolean hasBook = books != null && books.size() != 0;

        BaseDialog dialog = new BaseDialog(activity, R.style.TANUNCStyle);

        View view = View.inflate(activity, R.layout.dialog_check_in_big_gift_pak, null);
        // 子视图1-3依次为塔券、积分、成长值
        LinearLayout llTopgift = view.findViewById(R.id.ll_topgift);
        // Each of children 1 to 3 must be a LinearLayout whose child 1 is a TextView; child 0 is
        // never touched, and changing the order or type of these children in the layout breaks the
        // casts below.
        if (taquan == 0) {
            llTopgift.getChildAt(1).setVisibility(View.GONE);
        } else {
            LinearLayout llTmp = (LinearLayout) llTopgift.getChildAt(1);
            llTmp.setVisibility(View.VISIBLE);
            TextView tvTmp = (TextView) llTmp.getChildAt(1);
            tvTmp.setText(String.valueOf(taquan).concat(TEXT_COUPON));
            // The refresh event is posted only when a coupon amount is shown, matching the member
            // big-pack dialog.
            EventBus.getDefault().post("event_update_refresh_pensoncenter");
        }
        if (score == 0) {
            llTopgift.getChildAt(2).setVisibility(View.GONE);
        } else {
            LinearLayout llTmp2 = (LinearLayout) llTopgift.getChildAt(2);
            llTmp2.setVisibility(View.VISIBLE);
            TextView tvTmp2 = (TextView) llTmp2.getChildAt(1);
            tvTmp2.setText(String.valueOf(score).concat(TEXT_SCORE));
        }
        if (growth == 0) {
            llTopgift.getChildAt(3).setVisibility(View.GONE);
        } else {
            LinearLayout llTmp3 = (LinearLayout) llTopgift.getChildAt(3);
            llTmp3.setVisibility(View.VISIBLE);
            TextView tvTmp3 = (TextView) llTmp3.getChildAt(1);
            tvTmp3.setText(String.valueOf(growth).concat(TEXT_GROWTH));
        }

        LinearLayout maxBookLayout = (LinearLayout) view.findViewById(R.id.rank_growth_gift_book_ll);
        TextView bookName = (TextView) view.findViewById(R.id.rank_growth_gift_book);

        TDButton btnSumbitTask = (TDButton) view.findViewById(R.id.bt_to_task);
        btnSumbitTask.setBackgroundResWithColor(R.drawable.checked_to_task_button_bg,
                activity.getResources().getColor(R.color.checkin_to_task_text));
        btnSumbitTask.setOnClickListener(v -> onBigGiftTaskClicked(dialog, v));
        // The book row is hidden first and made visible only when there are books; its label is
        // then always set to "书包", whether the row is shown or not.
        maxBookLayout.setVisibility(View.GONE);
        // 处理包书
        if (hasBook) {
            maxBookLayout.setVisibility(View.VISIBLE);
            // As in the member version, showing the dialog imports the books into the folder named
            // by the model.
            BookShelfManager.getInstance().importBooksToFolder(books, folderName);
        }
        bookName.setText("书包");
        view.findViewById(R.id.cancel).setOnClickListener(v -> closeBigGiftDialog(dialog, v));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(view);
        dialog.show();
    }

    private void onBigGiftTaskClicked(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 8228, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        goToTask(dialog);
    }

    private static void closeBigGiftDialog(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, null, changeQuickRedirect, true, 8227, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
    }


    /**
     * Public entry point: a null list or fewer than two entries returns without any dialog, since
     * the success dialogs need both today's and tomorrow's entries. For example, a member whose
     * first entry has type 6 gets showVipBigGiftDialog, and a non-member with type 1 gets
     * showSignInOkDialog.
     */
    public void showSignInDialog(DailySignDialogModel mDailyAttendance) {
        if (PatchProxy.proxy(new Object[]{mDailyAttendance}, this, changeQuickRedirect, false, 8209, new Class[]{DailySignDialogModel.class}, Void.TYPE).isSupported) {
            return;
        }
        List<DailySignModel> sets = mDailyAttendance.getDailyAttendanceSets();

        if (sets == null || sets.size() < 2) {
            return;
        }

        // Index 0 is treated as today's reward and index 1 as tomorrow's; later entries are
        // ignored here.
        DailySignModel data1 = sets.get(0);
        DailySignModel data2 = sets.get(1);

        if (mDailyAttendance.isMember()) {

            if (data1.getGiftType() == GIFT_TYPE_BIG_PACK) {
                showVipBigGiftDialog(mDailyAttendance, data1);
            } else {
                showVipOkDialog(mDailyAttendance, data1, data2);
            }
        } else {

            if (data1.getGiftType() == GIFT_TYPE_BIG_PACK) {
                showBigGiftDialog(mDailyAttendance, data1);
            } else {
                showSignInOkDialog(mDailyAttendance, data1, data2);
            }
        }
    }

    /**
     * Prefixes "x" to the given value; for example "10" becomes "x10". Only the non-member success
     * dialog uses it, on the gift amount.
     */
    private String formatMultiple(String multiple) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{multiple}, this, changeQuickRedirect, false, 8210, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "x".concat(multiple);
    }

    /**
     * For example "3" becomes "已连续签到3天，会员奖励翻倍"; only the member success dialog uses this line.
     */
    private String formatConsecutiveDays(String times) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{times}, this, changeQuickRedirect, false, 8211, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "已连续签到".concat(times).concat("天，会员奖励翻倍");
    }

    /**
     * Builds the non-member first line; giftName starts as the growth name, so any type other than
     * 1, 2 or 3 is labeled as growth. For example days "3", gift "10" and type 2 give
     * "已连续签到3天，获得10积分".
     */
    private String formatSignInReward(String days, String gift, int giftType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{days, gift, new Integer(giftType)}, this, changeQuickRedirect, false, 8212, new Class[]{String.class, String.class, Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String giftName = TEXT_GROWTH;
        switch (giftType) {
            case GIFT_TYPE_COUPON:
                giftName = TEXT_COUPON;
                break;
            case GIFT_TYPE_SCORE:
                giftName = TEXT_SCORE;
                break;
            case GIFT_TYPE_GROWTH:
                giftName = TEXT_GROWTH;
                break;
        }
        return "已连续签到".concat(days).concat("天，获得").concat(gift).concat(giftName);
    }

    /**
     * Describes tomorrow's gift from its type: growth 20 gives "明日签到可获得20成长值", the big pack adds
     * only its name, and an unmatched type leaves just the prefix.
     */
    private String formatTomorrowGift(DailySignModel data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8213, new Class[]{DailySignModel.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("明日签到可获得");
        switch (data.getGiftType()) {
            case GIFT_TYPE_COUPON:
                sb.append(data.getTaquan()).append(TEXT_COUPON);
                break;
            case GIFT_TYPE_SCORE:
                sb.append(data.getScore()).append(TEXT_SCORE);
                break;
            case GIFT_TYPE_GROWTH:
                sb.append(data.getGrowth()).append(TEXT_GROWTH);
                break;
            case GIFT_TYPE_BIG_PACK:
                sb.append(TEXT_BIG_PACK);
                break;
        }
        return sb.toString();
    }

    /**
     * Non-member success dialog with the same structure as showVipOkDialog, but its first line
     * comes from formatSignInReward and its gift value from formatMultiple. Unmatched types leave
     * all texts empty under the coupon icon.
     */
    private void showSignInOkDialog(DailySignDialogModel mDailyAttendance, DailySignModel data1, DailySignModel data2) {
        if (PatchProxy.proxy(new Object[]{mDailyAttendance, data1, data2}, this, changeQuickRedirect, false, 8214, new Class[]{DailySignDialogModel.class, DailySignModel.class, DailySignModel.class}, Void.TYPE).isSupported) {
            return;
        }
        String giftVal = "";
        String desc1 = "";
        String desc2 = "";
        int resId = R.drawable.checkin_ok_quan;

        switch (data1.getGiftType()) {
            case GIFT_TYPE_COUPON:
                //礼品是塔券

                resId = R.drawable.checkin_ok_quan;
                giftVal = formatMultiple(String.valueOf(data1.getTaquan()));
                desc1 = formatSignInReward(String.valueOf(mDailyAttendance.getHavesignTimes()),
                        String.valueOf(data1.getTaquan()), GIFT_TYPE_COUPON);
                desc2 = formatTomorrowGift(data2);
                break;
            case GIFT_TYPE_SCORE:
                resId = R.drawable.checkin_ok_score;
                giftVal = formatMultiple(String.valueOf(data1.getScore()));
                desc1 = formatSignInReward(String.valueOf(mDailyAttendance.getHavesignTimes()),
                        String.valueOf(data1.getScore()), GIFT_TYPE_SCORE);
                desc2 = formatTomorrowGift(data2);
                break;
            case GIFT_TYPE_GROWTH:
                resId = R.drawable.checkin_ok_growth;
                giftVal = formatMultiple(String.valueOf(data1.getGrowth()));
                desc1 = formatSignInReward(String.valueOf(mDailyAttendance.getHavesignTimes()),
                        String.valueOf(data1.getGrowth()), GIFT_TYPE_GROWTH);
                desc2 = formatTomorrowGift(data2);
                break;

            default:
                break;
        }

        // The dialog is built only after all texts are computed, so the formatting above runs even
        // if inflation fails later.
        BaseDialog dialog = new BaseDialog(activity, R.style.TANUNCStyle);
        View view = View.inflate(activity, R.layout.dialog_check_in_ok, null);
        ImageView icon = view.findViewById(R.id.iv_gift_val);
        icon.setImageResource(resId);
        TextView tvGiftVal = (TextView) view.findViewById(R.id.tv_gift_val);

        TextView tvTextF1 = (TextView) view.findViewById(R.id.tv_text_f1);
        TextView tvTextF2 = (TextView) view.findViewById(R.id.tv_text_f2);

        TDButton btnSubmitTask = (TDButton) view.findViewById(R.id.bt_to_task);
        btnSubmitTask.setBackgroundResWithColor(R.drawable.checked_to_task_button_bg,
                activity.getResources().getColor(R.color.checkin_to_task_text));
        btnSubmitTask.setOnClickListener(v -> onSignInOkTaskClicked(dialog, v));
        tvGiftVal.setText(giftVal);

        tvTextF1.setText(desc1);

        tvTextF2.setText(desc2);

        view.findViewById(R.id.cancel).setOnClickListener(v -> closeSignInOkDialog(dialog, v));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(view);
        dialog.show();
        // Same 270 dp width adjustment after show as the member success dialog.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUtils.dpToPx(270.0F);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Bound to the task button of the non-member success dialog and only forwards to goToTask.
     */
    private void onSignInOkTaskClicked(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 8226, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        goToTask(dialog);
    }

    /**
     * Static close handler, like the other three close handlers.
     */
    private static void closeSignInOkDialog(BaseDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, null, changeQuickRedirect, true, 8225, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * 打开网页
     */
    public void openWebPage(String link) {
        // Null or empty links do nothing. Otherwise the URL is the base URL, the link and a
        // readLike query holding the reading preference type, so a link "/a" becomes the base URL
        // followed by "/a?readLike=" and that type.
        if (PatchProxy.proxy(new Object[]{link}, this, changeQuickRedirect, false, 8215, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(link)) {
            routeTo(AppUtils.getBaseUrl() + link + "?readLike=" + ReadingPreferences.getInstance().getReadLikeType());
        }
    }

    /**
     * 去任务页面
     */
    public void goToTask(BaseDialog dialog) {
        // Shared by all four dialogs' task buttons: the dialog is dismissed first, then the click
        // is reported and the task page is opened through ActionRouter with the activity as
        // context.
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 8216, new Class[]{BaseDialog.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
        StatisticsEvents.reportEvent("signIn_popup_task");
        ActionRouter.openRoutedUri("/activity/task", activity);
    }

    /**
     * 签到说明页面
     */
    public void openSignDescription() {
        // Opens the fixed sign-description path under the base URL through routeTo.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8217, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        routeTo(AppUtils.getBaseUrl() + "/android/signDescrption/");
    }

    /**
     * action实现的读取跳转url接口
     */
    public void openLink(String action) {
        // Passes the action string straight to routeTo, so an empty action does nothing.
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 8218, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        routeTo(action);
    }

    /**
     * Every URL helper ends here; a null or empty string is dropped without routing, and anything
     * else goes to UriRouter with the activity.
     */
    private void routeTo(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 8219, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(action)) {
            UriRouter.routeUri(action, activity);
        }
    }

    /**
     * Gives BrowserUrlHandler the first chance to handle the URL, with a callback that does
     * nothing and returns null. Only when handleScheme returns false is the URL passed to routeTo.
     */
    private void openUrlOrRoute(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8220, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!BrowserUrlHandler.handleScheme(activity, url, new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object callBack(Object data) {
                return null;
            }
        })) {
            routeTo(url);
        }
    }


    /**
     * Prepares sign models for display: each gets a day label and a gift icon state. A daySigned
     * of -1 or an empty list returns without changing any model.
     */
    public void refreshSignInList(int daySigned, List<DailySignModel> data) {
        if (PatchProxy.proxy(new Object[]{new Integer(daySigned), data}, this, changeQuickRedirect, false, 8221, new Class[]{Integer.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (-1 == daySigned || AppUtils.isListEmpty(data)) {
            return;
        }
        DailySignModel model;
        // Pattern M/d gives month and day without zero padding, in the default locale and time
        // zone; DateFormat.format accepts the value from getDateLong as milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("M/d");

        for (int i = 0; i < data.size(); i++) {
            model = data.get(i);
            model.setDayStr(format.format(model.getDateLong()));

            // Only the first entry, index 0, gets a state that depends on daySigned; every later
            // entry gets its type's default state.
            if (i <= 0) {
                switch (model.getGiftType()) {
                    //礼品是塔券
                    case GIFT_TYPE_COUPON: {
                        chooseGiftIconState(model, daySigned, DailySignAdapter.STATE_QUAN_ON, DailySignAdapter.STATE_QUAN_CURRENT);
                        break;
                    }
                    //礼品是积分
                    case GIFT_TYPE_SCORE: {
                        chooseGiftIconState(model, daySigned, DailySignAdapter.STATE_POINTS_ON, DailySignAdapter.STATE_POINTS_CURRENT);
                        break;
                    }
                    //礼品是成长值
                    case GIFT_TYPE_GROWTH: {
                        chooseGiftIconState(model, daySigned, DailySignAdapter.STATE_GROUP_ON, DailySignAdapter.STATE_GROUP_CURRENT);
                        break;
                    }
                    case GIFT_TYPE_BIG_PACK: {
                        chooseGiftIconState(model, daySigned, DailySignAdapter.STATE_GIFT_ON, DailySignAdapter.STATE_GIFT_CURRENT);
                        break;
                    }
                    default: {
                        // Unknown gift types at index 0 are treated like coupons.
                        chooseGiftIconState(model, daySigned, DailySignAdapter.STATE_QUAN_ON, DailySignAdapter.STATE_QUAN_CURRENT);
                        break;
                    }
                }
            } else {
                // Starts as the coupon default, so unknown types in later entries also fall back
                // to the coupon state.
                int state = DailySignAdapter.STATE_QUAN_DEFAULT;
                switch (model.getGiftType()) {

                    //礼品是积分
                    case GIFT_TYPE_SCORE: {
                        state = DailySignAdapter.STATE_POINTS_DEFAULT;
                        break;
                    }
                    //礼品是成长值
                    case GIFT_TYPE_GROWTH: {
                        state = DailySignAdapter.STATE_GROUP_DEFAULT;
                        break;
                    }
                    case GIFT_TYPE_BIG_PACK: {
                        state = DailySignAdapter.STATE_GIFT_DEFAULT;
                        break;
                    }
                    default: {
                        //礼品是塔券
                        //默认为塔券
                        state = DailySignAdapter.STATE_QUAN_DEFAULT;
                        break;
                    }
                }
                applyGiftIconState(model, state);
            }
        }
    }

    /**
     * Picks the fourth argument when daySigned is 0 and the third otherwise. refreshSignInList
     * passes the ON state third and the CURRENT state fourth, so a coupon entry with daySigned 0
     * gets STATE_QUAN_CURRENT and with daySigned 1 gets STATE_QUAN_ON.
     */
    private void chooseGiftIconState(DailySignModel model, int daySigned, int unSignedNotFirst, int unSignedFirst) {
        if (PatchProxy.proxy(new Object[]{model, new Integer(daySigned), new Integer(unSignedNotFirst), new Integer(unSignedFirst)}, this, changeQuickRedirect, false, 8222, new Class[]{DailySignModel.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int state = daySigned == 0 ? unSignedFirst : unSignedNotFirst;
        applyGiftIconState(model, state);
    }

    /**
     * Writes the chosen state onto the model; both state paths in refreshSignInList end here.
     */
    private void applyGiftIconState(DailySignModel model, int giftIconState) {
        if (PatchProxy.proxy(new Object[]{model, new Integer(giftIconState)}, this, changeQuickRedirect, false, 8223, new Class[]{DailySignModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        model.setGiftIconState(giftIconState);
    }

    /**
     * Sets the ON state for the model's gift type. The default label sits before the coupon case
     * and falls through into it, so any unknown type gets STATE_QUAN_ON.
     */
    public void resetGiftIconState(DailySignModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 8224, new Class[]{DailySignModel.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (model.getGiftType()) {
            //礼品是塔券
            //默认为塔券
            default:
            case GIFT_TYPE_COUPON: {
                model.setGiftIconState(DailySignAdapter.STATE_QUAN_ON);
                break;
            }
            //礼品是积分
            case GIFT_TYPE_SCORE: {
                model.setGiftIconState(DailySignAdapter.STATE_POINTS_ON);
                break;
            }
            //礼品是成长值
            case GIFT_TYPE_GROWTH: {
                model.setGiftIconState(DailySignAdapter.STATE_GROUP_ON);
                break;
            }
            case GIFT_TYPE_BIG_PACK: {
                model.setGiftIconState(DailySignAdapter.STATE_GIFT_ON);
                break;
            }
        }
    }
}
