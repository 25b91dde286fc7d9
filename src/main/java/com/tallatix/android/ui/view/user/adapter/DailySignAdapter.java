/*
 * A daily sign-in strip shown in a RecyclerView. Position 0 is the current day and uses its own
 * layout; every other position uses the other-day layout, and the last row hides its right
 * connector line. bindItem loads the row's icon, date, reward and multiplier views into shared
 * fields, then renderDay fills them in. The icon comes from a state-to-drawable table, and the
 * reward text is "x" plus growth, score or taquan depending on the gift type, unless it is
 * suppressed. Clicks reach onItemClick through the base adapter because isClickEnabled returns
 * true.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.model.json.result.DailySignModel;

import java.util.List;

/**
 * 每日签到列表
 */
public class DailySignAdapter extends BaseRecyclerViewAdapter {
    /**
     * This field hides the base class's field of the same name; the proxy calls in this class read
     * this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Icon states come in groups of default, current and on for each icon kind; the gift values
     * are 9, 16 and 17, which are not consecutive, and all of them are keys into iconResByState.
     */
    public static final int STATE_QUAN_DEFAULT = 0;
    public static final int STATE_QUAN_CURRENT = 1;
    public static final int STATE_QUAN_ON = 2;
    public static final int STATE_GROUP_DEFAULT = 3;
    public static final int STATE_GROUP_CURRENT = 4;
    public static final int STATE_GROUP_ON = 5;
    public static final int STATE_POINTS_DEFAULT = 6;
    public static final int STATE_POINTS_CURRENT = 7;
    public static final int STATE_POINTS_ON = 8;
    public static final int STATE_GIFT_DEFAULT = 9;
    public static final int STATE_GIFT_CURRENT = 16;
    public static final int STATE_GIFT_ON = 17;
    /**
     * These are the two values returned by getItemViewType: 0 for position 0 and 1 for every other
     * position.
     */
    private static final int TYPE_OTHER_DAY = 1;
    public static final int TYPE_CURRENT_DAY = 0;
    /**
     * Filled once when the class loads; for a state with no entry, SparseIntArray.get returns 0.
     */
    static SparseIntArray iconResByState = new SparseIntArray();

    static {
        iconResByState.put(STATE_QUAN_DEFAULT, R.drawable.img_quan_def);
        iconResByState.put(STATE_QUAN_CURRENT, R.drawable.img_quan_cur);
        iconResByState.put(STATE_QUAN_ON, R.drawable.img_quan_on);
        iconResByState.put(STATE_GROUP_DEFAULT, R.drawable.img_group_def);
        iconResByState.put(STATE_GROUP_CURRENT, R.drawable.img_group_cur);
        iconResByState.put(STATE_GROUP_ON, R.drawable.img_group_on);
        iconResByState.put(STATE_POINTS_DEFAULT, R.drawable.img_jifen_def);
        iconResByState.put(STATE_POINTS_CURRENT, R.drawable.img_jifen_cur);
        iconResByState.put(STATE_POINTS_ON, R.drawable.img_jifen_on);
        iconResByState.put(STATE_GIFT_DEFAULT, R.drawable.img_gift_def);
        iconResByState.put(STATE_GIFT_CURRENT, R.drawable.img_gift_cur);
        iconResByState.put(STATE_GIFT_ON, R.drawable.img_gift_on);
    }

    /**
     * These fields are overwritten by each bindItem and used by the renderDay call that follows,
     * so they are valid only within a single bind.
     */
    private TextView dateText;
    private TextView giftText;
    private ImageView giftIcon;
    private TextView multipleText;
    private View lineRightView;

    /**
     * Read at bind time only; changing it triggers no notify, so it takes effect on the next
     * rebind.
     */
    private boolean showMultiple = false;//是否显示倍数

    public void setShowMultiple(boolean showMultiple) {
        this.showMultiple = showMultiple;
    }

    public void setMultiplePrefix(String prefix) {
        if (PatchProxy.proxy(new Object[]{prefix}, this, changeQuickRedirect, false, 8025, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // For example, prefix "2" stores "x2"; no notify is sent, so it shows only once rows
        // rebind.
        this.multiplePrefix = "x" + prefix;
    }

    private String multiplePrefix;
    private List<DailySignModel> dailySigns;

    public void setData(List<DailySignModel> signs) {
        if (PatchProxy.proxy(new Object[]{signs}, this, changeQuickRedirect, false, 8026, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        // dailySigns is the constructor's list, so clear and addAll change the caller's list; when
        // signs is that same list, the copy is skipped because clear would empty the source before
        // addAll reads it.
        if (signs != null && signs != dailySigns) {
            dailySigns.clear();
            dailySigns.addAll(signs);
        }
        notifyDataSetChanged();
    }

    public void updateGiftIconState(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 8027, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        // Index 0 is the current-day row, and the new state shows after the notify; an empty list
        // throws IndexOutOfBoundsException.
        dailySigns.get(0).setGiftIconState(state);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createItemHolder(viewGroup, i);
    }

    private int mode;

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 8028, new Class[]{ViewGroup.class, Integer.TYPE}, BaseRecyclerViewHolder.class);
        if (result.isSupported)
            return (BaseRecyclerViewHolder) result.result;
        // Here viewType is 0 or 1 from the overridden getItemViewType, and getLayoutRes maps it to
        // a layout, unlike the base class where the view type is itself a layout id.
        switch (viewType) {
            case TYPE_CURRENT_DAY:
                View currentDayView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
                return new BaseRecyclerViewHolder(currentDayView);
            case TYPE_OTHER_DAY:
                View otherDayView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
                return new BaseRecyclerViewHolder(otherDayView);

            default:
                return null;
        }
    }

    @Override
    public boolean isClickEnabled() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Overrides the base class so that the type depends on the position alone and getLayoutRes
        // is not called with a position.
        if (position == 0) {
            return TYPE_CURRENT_DAY;
        }
        return TYPE_OTHER_DAY;
    }

    /**
     * @param signs 签到数据
     * @param mode  为1时当天不显示奖励文案
     */
    public DailySignAdapter(List<DailySignModel> signs, int mode) {
        // The list is stored without copying and is later changed in place by setData.
        this.dailySigns = signs;
        this.mode = mode;
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 8029, new Class[]{BaseRecyclerViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (dailySigns == null) return;
        giftIcon = holder.getView(R.id.iv_gift_type);
        dateText = holder.getView(R.id.tv_date_time);
        giftText = holder.getView(R.id.tv_gift_text);
        multipleText = holder.getView(R.id.tv_multiple);


        DailySignModel signModel = dailySigns.get(position);
        // Holders are recycled only within their own view type, so the layout always matches this
        // branch.
        switch (holder.getItemViewType()) {
            case TYPE_CURRENT_DAY:
                renderDay(signModel, true);
                break;
            case TYPE_OTHER_DAY:
                lineRightView = holder.getView(R.id.v_line_right);
                // The line is set in both branches because a recycled holder may carry the last
                // row's INVISIBLE setting; for example, with 7 days only position 6 hides it.
                if (position == dailySigns.size() - 1) {
                    lineRightView.setVisibility(View.INVISIBLE);
                } else {
                    lineRightView.setVisibility(View.VISIBLE);
                }

                renderDay(signModel, false);
                break;
        }
    }

    private void renderDay(DailySignModel item, boolean currentDay) {
        if (PatchProxy.proxy(new Object[]{item, new Byte(currentDay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8030, new Class[]{DailySignModel.class, Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        if (showMultiple) {
            multipleText.setVisibility(View.VISIBLE);
            multipleText.setText(multiplePrefix);
        } else {
            multipleText.setVisibility(View.GONE);
        }
        String dayStr = item.getDayStr();
        dateText.setText(dayStr);
        // For example, state 8 (STATE_POINTS_ON) looks up R.drawable.img_jifen_on.
        giftIcon.setImageResource(iconResByState.get(item.getGiftIconState()));
        // Since && binds tighter than ||, this reads (currentDay && mode == 1) or one of the three
        // ON states; STATE_GIFT_ON is not in that list, so its reward text is still shown.
        if (currentDay && mode == 1 || item.getGiftIconState() == STATE_GROUP_ON || item.getGiftIconState() == STATE_QUAN_ON || item.getGiftIconState() == STATE_POINTS_ON) {
            giftText.setText("");
            return;
        }

        // For example, gift type 2 with score 10 shows "x10"; any other type clears the text.
        switch (item.getGiftType()) {
            case 3:
                giftText.setText("x" + item.getGrowth());
                break;
            case 2:
                giftText.setText("x" + item.getScore());
                break;
            case 1:
                giftText.setText("x" + item.getTaquan());
                break;
            default:
                giftText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8031, new Class[0], Integer.TYPE);
        if (result.isSupported)
            return (Integer) result.result;
        return dailySigns.size();
    }

    @Override
    public int getLayoutRes(int viewType) {
        switch (viewType) {
            case TYPE_CURRENT_DAY:
                return R.layout.item_account_checkin_current_day;
            case TYPE_OTHER_DAY:
                return R.layout.item_account_checkin_other_day;
            default:
                // Any value other than the two view types returns -1.
                return -1;
        }
    }
}
