/*
 * Binds a list of TaskData.Reward entries into item_rewardvideo rows. Each row shows the reward's
 * number and count, a gift image that reflects its viewed and received flags, and left and right
 * connector lines colored by progress. Callers drive progress through markViewed and markReceived,
 * which flip a flag on the first matching entry in the shared list and rebind every row.
 * hasUnviewedRewards and getFirstUnviewedReward scan the same list in order. Taps on a gift image
 * reach the listener with the row's position. Most methods first offer the call to PatchProxy and,
 * when it reports support, return its result without running their own body.
 */
package com.tallatix.android.component.ad.reward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.model.json.result.TaskData;

import java.util.Iterator;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held by reference, not copied: the mark methods change flags on these elements in place, and
     * getRewards hands out the same list, so callers share those changes. A null list is treated
     * as empty by every method that checks it, and onBindViewHolder is only reached when
     * getItemCount is above zero.
     */
    private List<TaskData.Reward> rewards;
    private Context context;

    public RewardAdapter(List<TaskData.Reward> rewards, Context context) {
        this.rewards = rewards;
        this.context = context;
    }

    /**
     * 第一步 定义接口
     */
    public interface OnItemClickListener {
        /**
         * 单击
         *
         * @param v        view
         * @param position 坐标
         */
        void onItemClick(View v, int position);
    }

    /**
     * 第二步， 写一个公共的方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null until setOnItemClickListener is called; until then dispatchItemClick drops gift taps.
     */
    private OnItemClickListener listener;

    public List<TaskData.Reward> getRewards() {
        return rewards;
    }

    /**
     * 是否还有未观看的奖励
     */
    public boolean hasUnviewedRewards() {
        // Returns true as soon as any entry has viewState false. A null list, an empty list, or
        // one where every entry is viewed gives false.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2213, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (rewards != null) {
            Iterator<TaskData.Reward> it = this.rewards.iterator();
            while (it.hasNext()) {
                if (!it.next().isViewState()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 获取到第一个可领取的奖励 （按循序来的）
     */
    public TaskData.Reward getFirstUnviewedReward() {
        // Scans in list order and returns the first entry not yet viewed, so view states [true,
        // false, false] return index 1. Returns null when the list is null or every entry is
        // viewed.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2214, new Class[0], TaskData.Reward.class);
        if (result.isSupported) {
            return (TaskData.Reward) result.result;
        }
        if (rewards != null) {
            for (TaskData.Reward reward : this.rewards) {
                if (!reward.isViewState()) {
                    return reward;
                }
            }
            return null;
        }
        return null;
    }

    public void markReceived(TaskData.Reward rewardData) {
        if (PatchProxy.proxy(new Object[]{rewardData}, this, changeQuickRedirect, false, 2215, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported) {
            return;
        }
        if (rewards != null) {
            // Only the first entry whose id matches and that is not yet received is flipped. An id
            // that matches nothing changes no entry, yet every row is still rebound. rewardData
            // must be non-null whenever an unreceived entry is reached.
            for (TaskData.Reward reward : this.rewards) {
                if (!reward.isReceiveState() && reward.getId() == rewardData.getId()) {
                    reward.setReceiveState(true);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void markViewed(TaskData.Reward taskData) {
        if (PatchProxy.proxy(new Object[]{taskData}, this, changeQuickRedirect, false, 2216, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported) {
            return;
        }
        if (rewards != null) {
            for (TaskData.Reward reward : this.rewards) {
                // Same matching rule as markReceived, applied to the view flag: the first unviewed
                // entry whose id matches is set viewed.
                if (!reward.isViewState() && reward.getId() == taskData.getId()) {
                    reward.setViewState(true);
                    break;
                }
            }
            // A view-state change touches two rows: this entry's own icon, text color and left
            // line, and the previous row's right line, which reads this entry's state. That is why
            // every row is rebound instead of one position.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 2217, new Class[]{ViewGroup.class, Integer.TYPE}, RewardViewHolder.class);
        if (result.isSupported) {
            return (RewardViewHolder) result.result;
        }
        // Inflated against parent with attachToRoot false, so RecyclerView attaches the row itself
        // while the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewardvideo, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2218, new Class[]{RewardViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        TaskData.Reward taskData = rewards.get(position);
        TaskData.Reward nextReward = null;
        // Only the last row has no successor. nextReward stays null there and its right line takes
        // the unselected color, though that line is hidden anyway.
        if (position != getItemCount() - 1) {
            nextReward = rewards.get(position + 1);
        }
        // A null element skips all binding, leaving the recycled row showing whatever it was last
        // bound to.
        if (taskData != null) {
            //第几次次奖励
            holder.rewardNumText.setText(taskData.getRewardNum());

            //奖励是否已观看
            holder.rewardNumText.setBackgroundResource(
                    taskData.isViewState() ?
                            R.drawable.icon_reward_checked :
                            R.drawable.icon_reward_unchecked);
            holder.timesText.setText(taskData.getNumber());
            // Viewed entries get the muted text color alongside the checked background; unviewed
            // ones keep the highlight color.
            holder.rewardNumText.setTextColor(ContextCompat.getColor(context,
                    taskData.isViewState() ?
                            R.color.comm_text_h3_color :
                            R.color.reward_vedio_reward_color));

            //金币领取状态
            holder.giftImage.setImageResource(
                    taskData.isViewState() ?
                            (taskData.isReceiveState() ? R.drawable.img_reward_on : R.drawable.img_reward_cur)
                            : R.drawable.img_gift_def);
            // The gift image picks img_gift_def for an unviewed entry, img_reward_cur for viewed
            // but not received, and img_reward_on for viewed and received. The handler captures
            // the bind-time position, which stays current because the mark methods rebind every
            // row.
            holder.giftImage.setOnClickListener(v -> {
                // 需要将坐标传过去
                dispatchItemClick(position, v);
            });

            // The first row hides its left line and the last row hides its right line. The left
            // line follows this entry's view state and the right line follows the next entry's.
            // With states [true, true, false], row 0 shows a selected right line, row 1 a selected
            // left and unselected right line, and row 2 an unselected left line.
            holder.leftLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.rightLine.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            holder.leftLine.setBackgroundColor(
                    taskData.isViewState() ? ContextCompat.getColor(context, R.color.reward_line_select_color)
                            : ContextCompat.getColor(context, R.color.reward_line_un_select_color)
            );
            holder.rightLine.setBackgroundColor(
                    (nextReward != null && nextReward.isViewState()) ?
                            ContextCompat.getColor(context, R.color.reward_line_select_color) : ContextCompat.getColor(context, R.color.reward_line_un_select_color)
            );
        }
    }

    private void dispatchItemClick(int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v}, this, changeQuickRedirect, false, 2220, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2219, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return rewards != null ? rewards.size() : 0;
    }

    /**
     * Looks up the five row views once per inflated row, so onBindViewHolder only sets their
     * content.
     */
    public class RewardViewHolder extends RecyclerView.ViewHolder {
        TextView rewardNumText;
        TextView timesText;
        ImageView giftImage;
        View leftLine;
        View rightLine;

        public RewardViewHolder(View itemView) {
            super(itemView);
            rewardNumText = itemView.findViewById(R.id.tv_reward);
            timesText = itemView.findViewById(R.id.tv_times);
            giftImage = itemView.findViewById(R.id.iv_gift);
            leftLine = itemView.findViewById(R.id.v_line_left);
            rightLine = itemView.findViewById(R.id.v_line_right);
        }
    }
}
