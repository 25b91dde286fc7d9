/*
 * Renders one list row per entry of rankResult.getLevels(). Each row shows a timeline line, a
 * level icon and a vertical progress bar, which are styled by comparing the row's growth level
 * with userLevel. The row also shows the level text, a claim-status style and up to three gift
 * entries (coupons, points, book bag). The claim button posts a RankGrowthTake for that level. On
 * success it shows a reward dialog, writes userLevel into the stored user info, marks the level's
 * status as 1 and refreshes the list. All rows share lastClickTime and requesting, so taps and
 * requests are throttled across the whole list, not per row.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowthTake;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.model.json.result.RankGrowthResult;
import com.tallatix.android.model.json.result.RankGrowthResultInfo;
import com.tallatix.android.ui.widget.CustomHorizontalScrollView;

import java.util.List;

/**
 * 排行/成长 成长 Adapter
 */


public class RankGrowthAdapter extends BaseAdapter {

    /**
     * Passed to every PatchProxy.proxy call here. When a patch reports isSupported, its result is
     * returned instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every row's button, so a tap on any row within 500 ms of the last accepted tap is
     * dropped.
     */
    private long lastClickTime;
    private RankGrowthResult rankResult;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Compared with each row's growth level to choose past, current or future styling, and saved
     * into the stored user info after a successful claim.
     */
    private Integer userLevel;
    /**
     * True from sending a claim until its reply arrives; while true, further claim taps send
     * nothing.
     */
    private boolean requesting = false;

    public RankGrowthAdapter(Activity activity, RankGrowthResult rankResult, Integer userLevel) {
        // Rows are inflated from the application context, while colours and dialogs below use the
        // activity.
        inflater = LayoutInflater.from(ApplicationData.instance);
        this.activity = activity;
        this.rankResult = rankResult;
        this.userLevel = userLevel;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8042, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // One row per level entry in the result.
        return rankResult.getLevels().size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8043, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return rankResult.getLevels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8044, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Holder pattern: a fresh row is inflated and its views are cached in the tag, while a
        // recycled row reuses that holder. Because rows are recycled, every property set below is
        // set again on each bind, or the row would show values left from another level.
        final RankGrowthHolder finalHolder;
        if (convertView == null) {
            finalHolder = new RankGrowthHolder();
            convertView = inflater.inflate(R.layout.rank_growth_adapter, null);

            finalHolder.lineView = convertView.findViewById(R.id.adapter_rank_growth_line);// 左边的线
            finalHolder.orderView = convertView.findViewById(R.id.adapter_rank_growth_order);// 用户的等级icon
            finalHolder.progressBar = convertView.findViewById(R.id.adapter_rank_growth_pb);// 进度条
            finalHolder.contentAll = convertView.findViewById(R.id.adapter_rank_growth_content_all);// 右边的内容（等级，经验值，当前状态的响应背景）
            finalHolder.levelText = convertView.findViewById(R.id.adapter_rank_growth_curLevel);// Lv几
            finalHolder.valueText = convertView.findViewById(R.id.adapter_rank_growth_value);// 所需成长值
            finalHolder.stateShadow = convertView.findViewById(R.id.adapter_rank_growth_state_shadow);// 渐变色阴影
            finalHolder.stateIcon = convertView.findViewById(R.id.adapter_rank_growth_getedorwillget_iv);// 已获得，待获得icon
            finalHolder.actionButton = convertView.findViewById(R.id.adapter_rank_growth_getedorwillget_btn);// 按钮 领取，已领取
            finalHolder.contentLayout = convertView.findViewById(R.id.adapter_rank_growth_content);// 内容（礼包内容）（一个父容器用于测量宽度）
            finalHolder.scrollView = convertView.findViewById(R.id.adapter_rank_growth_scrollview);// 横向可滑动布局

            finalHolder.tadouGift = convertView.findViewById(R.id.rank_growth_gift_tadou);// 塔券礼包
            finalHolder.tadouIcon = finalHolder.tadouGift.findViewById(R.id.rank_growth_gift_iv);
            finalHolder.tadouText = finalHolder.tadouGift.findViewById(R.id.rank_growth_gift_tv);

            finalHolder.pointGift = convertView.findViewById(R.id.rank_growth_gift_point);// 积分礼包
            finalHolder.pointIcon = finalHolder.pointGift.findViewById(R.id.rank_growth_gift_iv);
            finalHolder.pointText = finalHolder.pointGift.findViewById(R.id.rank_growth_gift_tv);

            finalHolder.bookGift = convertView.findViewById(R.id.rank_growth_gift_book);// 书籍礼包 （神秘书包）
            finalHolder.bookIcon = finalHolder.bookGift.findViewById(R.id.rank_growth_gift_iv);
            finalHolder.bookText = finalHolder.bookGift.findViewById(R.id.rank_growth_gift_tv);

            convertView.setTag(finalHolder);
        } else {
            finalHolder = (RankGrowthHolder) convertView.getTag();
        }
        final RankGrowthResultInfo levelInfo = rankResult.getLevels().get(position);
        final Integer growthLevel;// 成长等级
        // Stays 0 unless the range check below passes, so the current-level bar falls back to
        // empty.
        float per = 0;
        Integer currentGrowthValue = rankResult.getCurrentGrowthValue();// 当前成长值
        Integer growthValue = levelInfo.getGrowthValue();// min - 进步条左边的值
        Integer nextGrowthValue = rankResult.getNextGrowthValue();// max - 进步条右边的值
        // Progress runs from this row's required value to the next threshold. Example: growthValue
        // 100, current 150, next 200 gives 50 / 100 = 0.5, so 50 in the bar. The check skips
        // division when nextGrowthValue is 0 and when the current value has passed it.
        if (nextGrowthValue != 0 && currentGrowthValue <= nextGrowthValue) {
            per = (currentGrowthValue - growthValue) / ((nextGrowthValue - growthValue) * 1f);
        }

        // The first row hides its connecting line. Its content visibility and bar height here are
        // provisional, because the gift check further down sets both again from whether the level
        // has any gifts.
        if (position == 0) {
            finalHolder.lineView.setVisibility(View.INVISIBLE);
            finalHolder.contentAll.setVisibility(View.GONE);
            setBarHeight(finalHolder.progressBar, 28);
        } else {
            finalHolder.lineView.setVisibility(View.VISIBLE);
            finalHolder.contentAll.setVisibility(View.VISIBLE);
            setBarHeight(finalHolder.progressBar, 110);
        }

        growthLevel = levelInfo.getGrowthLevel();
        // Text colours are reset to translucent white on every bind, so a recycled row does not
        // keep the highlight colour of the current-level row.
        finalHolder.levelText.setTextColor(Color.parseColor("#80FFFFFF"));
        finalHolder.valueText.setTextColor(Color.parseColor("#80FFFFFF"));
        finalHolder.levelText.setText("Lv." + growthLevel);
        finalHolder.valueText.setText("所需成长值" + levelInfo.getGrowthValue());
        // Levels below the user's get a full bar, a coloured line and a selected icon. The last
        // branch gives the remaining levels a grey line, an unselected icon and an empty bar.
        if (growthLevel < userLevel) {// 用户等级 > 奖励等级
            finalHolder.lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.comm_color));
            finalHolder.orderView.setSelected(true);
            finalHolder.progressBar.setProgress(100);
        } else if (growthLevel == userLevel) {// 用户等级 == 奖励等级
            finalHolder.levelText.setTextColor(ContextCompat.getColor(activity, R.color.comm_color));
            finalHolder.valueText.setTextColor(ContextCompat.getColor(activity, R.color.comm_color));
            finalHolder.orderView.setSelected(true);
            // The fraction is scaled to 0–100. For example, per 0.5 sets progress 50.
            finalHolder.progressBar.setProgress((int) (per * 100));
            finalHolder.lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.comm_color));
        } else {// 用户等级 < 奖励等级
            finalHolder.lineView.setBackgroundColor(Color.parseColor("#cc737373"));
            finalHolder.orderView.setSelected(false);
            finalHolder.progressBar.setProgress(0);
        }
        final Integer status = levelInfo.getStatus();
        // Status -1, 0 or 1 sets the background, state icon and button. The same status also
        // drives the gift colours below.
        applyStatusStyle(status, finalHolder.contentAll, finalHolder.stateIcon, finalHolder.actionButton);

        // 礼包
        Integer tadou = levelInfo.getTadou();
        Integer point = levelInfo.getPoint();
        Integer bookZoneId = levelInfo.getBookZoneId();//  书籍
        // All three gifts are hidden first, so a recycled row shows only the gifts this level
        // actually has.
        finalHolder.tadouGift.setVisibility(View.GONE);
        finalHolder.pointGift.setVisibility(View.GONE);
        finalHolder.bookGift.setVisibility(View.GONE);
        applyGiftStyle(status, finalHolder.tadouIcon, finalHolder.tadouText, finalHolder.pointIcon, finalHolder.pointText, finalHolder.bookIcon, finalHolder.bookText);
        // This overrides the position-based choice above. Rows without any gift collapse to a 28
        // dp bar with no content, and rows with at least one gift, including the first row, show
        // content with a 120 dp bar.
        if (tadou == null && point == null && bookZoneId == null) {
            finalHolder.contentAll.setVisibility(View.GONE);
            setBarHeight(finalHolder.progressBar, 28);
        } else {
            finalHolder.contentAll.setVisibility(View.VISIBLE);
            setBarHeight(finalHolder.progressBar, 120);
        }
        if (tadou != null) {
            finalHolder.tadouGift.setVisibility(View.VISIBLE);
            finalHolder.tadouIcon.setImageResource(R.drawable.rank_growth_gift_taquan);
            finalHolder.tadouText.setText(tadou + "塔券");
        }

        if (point != null) {
            finalHolder.pointGift.setVisibility(View.VISIBLE);
            finalHolder.pointIcon.setImageResource(R.drawable.rank_growth_gift_point);
            finalHolder.pointText.setText(point + "积分");
        }

        if (bookZoneId != null) {
            finalHolder.bookGift.setVisibility(View.VISIBLE);
            finalHolder.bookIcon.setImageResource(R.drawable.rank_growth_gift_book);
            finalHolder.bookText.setText("神秘书包");
        }

        // The content width is known only after layout, so the check runs just before the next
        // draw. It compares the gift strip with the scroll view: the shadow and scrolling are
        // enabled only when the gifts overflow. The listener then removes itself, so each bind
        // checks once, and returning true lets that draw go ahead.
        finalHolder.scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // 页面绘制开始时调用
            @Override
            public boolean onPreDraw() {
                PatchProxyResult drawResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8048, new Class[0], Boolean.TYPE);
                if (drawResult.isSupported) {
                    return (Boolean) drawResult.result;
                }
                if (finalHolder.contentLayout.getMeasuredWidth() > finalHolder.scrollView.getMeasuredWidth()) {
                    finalHolder.stateShadow.setVisibility(View.VISIBLE);
                    finalHolder.scrollView.setScrollEnabled(true);
                } else {
                    finalHolder.stateShadow.setVisibility(View.INVISIBLE);
                    finalHolder.scrollView.setScrollEnabled(false);
                }
                finalHolder.scrollView.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });

        // The listener is replaced on every bind and captures this bind's growthLevel, levelInfo
        // and holder.
        finalHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8049, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Example: the last accepted tap was at 1000 and a tap comes at 1300, which is
                // under 500 ms and is ignored. A tap at 1600 is accepted.
                long now = AppUtils.getNow();
                if ( now - lastClickTime < 500 ) {
                    return;
                }
                lastClickTime = now;
                // Reported for every tap that passes the time check, even when a request is
                // already in flight and nothing is sent.
                StatisticsEvents.reportEvent("grade_lv_get");
                // requesting blocks new claims until a response arrives; it is reset on every
                // reply, whatever its code.
                if (!requesting) {
                    requesting = true;
                    RankGrowthTake take = new RankGrowthTake();
                    take.setLevel(growthLevel);
                    new AccountRequest().postBean(new CallBackInterface() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public Object callBack(Object object) {
                            PatchProxyResult callResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 8050, new Class[]{Object.class}, Object.class);
                            if (callResult.isSupported) {
                                return callResult.result;
                            }
                            // Any reply that is not a RankGrowthTake counts as a failure and shows
                            // the failed dialog.
                            if (!(object instanceof RankGrowthTake)) {
                                requesting = false;
                                ActivityDialogs.showGiftFailedDialog(RankGrowthAdapter.this.activity);
                                return null;
                            }
                            RankGrowthTake def = (RankGrowthTake) object;
                            requesting = false;
                            // Success needs code 100 with data. Code 101 shows the failed dialog.
                            // Any other code only clears requesting and shows nothing.
                            if (def != null && def.getCode() == 100 && def.getData() != null) {
                                //礼包领取成功
                                requesting = false;
                                List<BookInfo> bookInfos = def.getData().getBooks();
                                String name = def.getData().getName();
                                ActivityDialogs.showGrowthRewardDialog(activity, levelInfo, bookInfos, name);
                                // The cached user info is updated with userLevel as its grow-up
                                // level and saved back. If nothing is stored yet, this step is
                                // skipped.
                                UserInfoModel userInfoModel = FileUtils.loadObject(StoragePaths.DATA_DIR, "user_info_tag", UserInfoModel.class);
                                if (userInfoModel != null) {
                                    userInfoModel.setGrowUpLev(userLevel);
                                    FileUtils.saveObject(userInfoModel, StoragePaths.DATA_DIR, "user_info_tag");
                                }
                                // The row is shown as claimed at once. Then the status is stored
                                // as 1, so that notifyDataSetChanged rebuilds the row through
                                // applyStatusStyle with the claimed style.
                                finalHolder.actionButton.setText("已领取");
                                applyGiftStyle(1, finalHolder.tadouIcon, finalHolder.tadouText, finalHolder.pointIcon, finalHolder.pointText, finalHolder.bookIcon, finalHolder.bookText);
                                levelInfo.setStatus(1);
                                notifyDataSetChanged();
                            } else if (def.getCode() == 101) {
                                requesting = false;
                                ActivityDialogs.showGiftFailedDialog(activity);
                            }
                            return null;
                        }

                    }, take, activity, null, false, false, false, true, true);
                }
            }
        });

        return convertView;
    }

    /**
     * 设置高度
     */
    private void setBarHeight(ProgressBar progressBar, float height) {
        if (PatchProxy.proxy(new Object[]{progressBar, new Float(height)}, this, changeQuickRedirect, false, 8045, new Class[]{ProgressBar.class, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The height is converted from dp to pixels with AppUtils.dpToPx and written into the
        // bar's existing layout params. For example, 28 becomes 28 dp at the device density.
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.height = AppUtils.dpToPx(height);
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * Filled once per inflated row and kept in the row's tag. All three gift containers use the
     * same inner ids, so each icon and text is looked up inside its own container.
     */
    private class RankGrowthHolder {
        ImageView lineView;// 左边的线
        ImageView orderView;// 用户的等级icon
        ProgressBar progressBar;//进度条
        View contentAll;// 右边的内容（等级，经验值，当前状态的响应背景）
        TextView levelText;// Lv几
        TextView valueText;// 所需成长值
        ImageView stateShadow;// 渐变色阴影
        ImageView stateIcon;// 已获得，待获得icon
        Button actionButton;// 按钮 领取，已领取
        LinearLayout contentLayout;// 内容（礼包内容）（一个父容器用于测量宽度）
        CustomHorizontalScrollView scrollView;// 横向可滑动布局

        View tadouGift;// 塔券礼包
        ImageView tadouIcon;
        TextView tadouText;

        View pointGift;// 积分礼包
        ImageView pointIcon;
        TextView pointText;

        View bookGift;// 书籍礼包 （神秘书包）
        ImageView bookIcon;
        TextView bookText;
    }


    /**
     * 根据成长状态应用不同的样式
     *
     * @param status                    成长状态
     * @param contentAll                右边内容的容器
     * @param stateIcon                 已获得，待获得icon
     * @param actionButton              领取和已领取按钮
     */
    private void applyStatusStyle(final int status, View contentAll, ImageView stateIcon, Button actionButton) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), contentAll, stateIcon, actionButton}, this, changeQuickRedirect, false, 8047, new Class[]{Integer.TYPE, View.class, ImageView.class, Button.class}, Void.TYPE).isSupported) {
            return;
        }
        // Statuses other than -1, 0 and 1 change nothing here, so a recycled row keeps the look
        // from its previous bind.
        switch (status) {
            case -1:
                // 未领取
                contentAll.setBackgroundResource(R.drawable.adapter_growth_content_bg);
                contentAll.setSelected(false);
                actionButton.setVisibility(View.INVISIBLE);
                stateIcon.setImageResource(R.drawable.adapter_growth_state_bg_no_obtain);
                break;
            case 0:
                // 待领取
                contentAll.setBackgroundResource(R.drawable.adapter_growth_content_bg);
                contentAll.setSelected(true);
                actionButton.setText("领取");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setSelected(false);
                stateIcon.setImageResource(R.drawable.adapter_growth_state_bg_will_obtain);
                break;
            case 1:
                // 已领取
                contentAll.setBackgroundResource(R.drawable.adapter_growth_content_obtain_bg);
                actionButton.setText("已领取");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setSelected(true);
                stateIcon.setImageResource(R.drawable.adapter_growth_state_bg_obtained);
                break;
        }
    }

    /**
     * 根据不同的礼包状态显示不容的样式
     */
    private void applyGiftStyle(final int status, ImageView tadouIcon, TextView tadouText, ImageView pointIcon, TextView pointText, ImageView bookIcon, TextView bookText) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), tadouIcon, tadouText, pointIcon, pointText, bookIcon, bookText}, this, changeQuickRedirect, false, 8046, new Class[]{Integer.TYPE, ImageView.class, TextView.class, ImageView.class, TextView.class, ImageView.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Icons are selected only for status 1, and the text is grey for -1, white for 0 and
        // translucent white for 1. Other statuses leave the gift views unchanged.
        switch (status) {
            case -1:
                // 未领取可查看
                int giftColor = Color.parseColor("#666666");
                tadouIcon.setSelected(false);
                tadouText.setTextColor(giftColor);

                pointIcon.setSelected(false);
                pointText.setTextColor(giftColor);

                bookIcon.setSelected(false);
                bookText.setTextColor(giftColor);
                break;
            case 0:
                // 待领取 可查看
                int canowAndCanlookColor = Color.parseColor("#ffffff");
                tadouIcon.setSelected(false);
                tadouText.setTextColor(canowAndCanlookColor);

                pointIcon.setSelected(false);
                pointText.setTextColor(canowAndCanlookColor);

                bookIcon.setSelected(false);
                bookText.setTextColor(canowAndCanlookColor);
                break;
            case 1:
                //已领取 可查看
                int userLowAndCanlookColor = Color.parseColor("#e6ffffff");
                tadouIcon.setSelected(true);
                tadouText.setTextColor(userLowAndCanlookColor);

                pointIcon.setSelected(true);
                pointText.setTextColor(userLowAndCanlookColor);

                bookIcon.setSelected(true);
                bookText.setTextColor(userLowAndCanlookColor);
                break;
        }
    }
}
