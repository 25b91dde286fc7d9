/*
 * Backs the ranking list. setRankings replaces and appendRankings extends an owned list of
 * RankingBeen, and both notify the view. getView recycles item_ranking rows through a tagged
 * RankingViewHolder and decides which subtitle, word-count and category views are visible from the
 * item's score, its category and the screen width; bind then fills the texts and cover. The
 * subtitle's wording and color depend on sortType, which setSortType must supply before rows are
 * drawn, and positions 0 to 2 get a numbered badge. Methods first pass through the PatchProxy hook
 * and return its result when isSupported is true.
 */
package com.tallatix.android.ui.view.booklist.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.model.json.RankingBeen;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜adapter
 */
public class RankingAdapter extends BaseAdapter {
    /**
     * Hook consulted by each PatchProxy.proxy call below; with no supported result the method's
     * own code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseActivity activity;
    /**
     * Owned list; setRankings and appendRankings add the caller's elements into it, so later
     * changes to the caller's list are not seen.
     */
    private List<RankingBeen> rankings = new ArrayList<>();
    /**
     * Chooses the subtitle in bindSubtitle: "manHot", "manNew" and "manPraised" show the score,
     * and any other non-null value shows the authors. Setting it does not notify, so visible rows
     * change only on the next redraw.
     */
    private String sortType;

    /**
     * 构造函数
     */
    public RankingAdapter(BaseActivity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getRanking, so a replacement installed for that method through the hook
        // also covers getItem.
        return getRanking(position);
    }

    /**
     * 加载内容
     */
    public void setRankings(List<RankingBeen> rankings) {
        if (PatchProxy.proxy(new Object[]{rankings}, this, changeQuickRedirect, false, 5021, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list keeps the current rows but still redraws them.
        if (rankings != null) {
            this.rankings.clear();
            this.rankings.addAll(rankings);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加内容
     */
    public void appendRankings(List<RankingBeen> rankings) {
        if (PatchProxy.proxy(new Object[]{rankings}, this, changeQuickRedirect, false, 5022, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Appends after the current rows; existing rows keep their positions, so their rank badges
        // stay where they were.
        if (rankings != null) {
            this.rankings.addAll(rankings);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置排序方式
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * 书获取数量
     */
    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5023, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return rankings.size();
    }

    /*
     * 获取项目
     */
    public RankingBeen getRanking(int pos) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(pos)}, this, changeQuickRedirect, false, 5024, new Class[]{Integer.TYPE}, RankingBeen.class);
        if (result.isSupported) {
            return (RankingBeen) result.result;
        }
        // No range check: a pos outside the list throws from List.get.
        return rankings.get(pos);
    }

    /**
     * 获取项目ID
     */
    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they shift when setRankings replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5025, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        RankingViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the layout params from
            // item_ranking while leaving attachment to the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_ranking,
                    parent, false);
            holder = new RankingViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankingViewHolder) convertView.getTag();
        }

        RankingBeen ranking = getRanking(position);
        // Without a score, the author line depends on width: at 480 it is GONE and at 720 it is
        // VISIBLE. The word count is shown whenever getNumOfChars is non-empty.
        if (TextUtils.isEmpty(ranking.getScroe())) {
            if (ScreenUtils.getScreenWidth() < 500) {
                holder.authorView.setVisibility(View.GONE);
            } else {
                holder.authorView.setVisibility(View.VISIBLE);
            }

            if (ranking.getNumOfChars() != null && ranking.getNumOfChars().length() != 0) {
                holder.numView.setVisibility(View.VISIBLE);
            } else {
                holder.numView.setVisibility(View.GONE);
            }

        } else {
            // With a score, the word count is shown only above 540px width. The author view is
            // always shown, since a recycled row may have hidden it.
            holder.authorView.setVisibility(View.VISIBLE);
            if (ScreenUtils.getScreenWidth() > 540) {
                holder.numView.setVisibility(View.VISIBLE);
            } else {
                holder.numView.setVisibility(View.GONE);
            }
        }
        // Both visibility branches above and this one set their views on every row, so a recycled
        // row never keeps the previous item's choices.
        if (ranking.getCategoryName() != null && ranking.getCategoryName().length() != 0) {
            holder.categoryView.setVisibility(View.VISIBLE);
        } else {
            holder.categoryView.setVisibility(View.GONE);
        }
        // Runs after the visibility choices and only fills content; getView owns visibility except
        // for the badge.
        holder.bind(ranking, position);

        return convertView;
    }

    class RankingViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        // 封面
        ImageView coverView;
        // 书名
        TextView nameView;
        // 内容
        TextView contentView;
        // 作者/热度/潜力/评分
        TextView authorView;
        // 书字数
        TextView numView;
        // 书分类
        TextView categoryView;
        // 前三名标识
        TextView topRankView;

        /**
         * Looks up every child once per inflated row; the row then reuses the holder through its
         * tag.
         */
        RankingViewHolder(View rootView) {
            coverView = (ImageView) rootView.findViewById(R.id.iv_cover);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            contentView = (TextView) rootView.findViewById(R.id.tv_content);
            authorView = (TextView) rootView.findViewById(R.id.tv_auther);
            categoryView = (TextView) rootView.findViewById(R.id.tv_category);
            numView = (TextView) rootView.findViewById(R.id.tv_num);
            topRankView = (TextView) rootView.findViewById(R.id.iv_top);
        }

        /**
         * 绑数据
         */
        void bind(RankingBeen ranking, int position) {
            if (PatchProxy.proxy(new Object[]{ranking, Integer.valueOf(position)}, this, changeQuickRedirect, false, 5026, new Class[]{RankingBeen.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            (com.bumptech.glide.Glide.with(activity)
                    .load(ranking.getCoverImage())
                    .placeholder(R.drawable.default_book_cover))
                    .into(coverView);

            nameView.setText(ranking.getTitle());

            // Newlines first become spaces, then \\s* removes all whitespace, spaces included, so
            // "a b\nc" ends up as "abc".
            String content = ranking.getIntro().replace('\n', ' ').replaceAll("\\s*", "");
            contentView.setText(content.trim());

            // Subtitle text and color are both set on every bind, so a recycled row switches
            // correctly between an orange score line and an author line.
            bindSubtitle(ranking);
            categoryView.setText(ranking.getCategoryName());
            numView.setText(ranking.getNumOfChars());
            // The badge uses the adapter position, so only the first three rows of the whole list
            // get one, whichever rows are visible.
            showRankBadge(position);

        }

        /**
         * 按排序方式设置作者/热度/潜力/评分信息
         */
        void bindSubtitle(RankingBeen ranking) {
            if (PatchProxy.proxy(new Object[]{ranking}, this, changeQuickRedirect, false, 5027, new Class[]{RankingBeen.class}, Void.TYPE).isSupported) {
                return;
            }
            // sortType must be non-null here, since a switch on a null String throws
            // NullPointerException.
            switch (sortType) {
                case "manHot":
                    // For example, a score string "98" gives "热度：98" in the orange color.
                    setSubtitle("热度：" + ranking.getScroe(), R.color.btn_orange_def);
                    break;
                case "manNew":
                    setSubtitle("潜力：" + ranking.getScroe(), R.color.btn_orange_def);
                    break;
                case "manPraised":
                    setSubtitle("评分：" + ranking.getScroe(), R.color.btn_orange_def);
                    break;
                default:
                    // Any other sortType shows the authors in the tip color instead of a score.
                    setSubtitle("作者：" + ranking.getAuthors(), R.color.comm_text_tip_color);
                    break;
            }
        }

        /**
         * 设置副标题文字和颜色
         */
        void setSubtitle(String text, int mResId) {
            if (PatchProxy.proxy(new Object[]{text, Integer.valueOf(mResId)}, this, changeQuickRedirect, false, 5028, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            authorView.setText(text);
            // mResId is a color resource id and is resolved against the activity's resources, not
            // a color value.
            authorView.setTextColor(activity.getResources().getColor(mResId));
        }

        /**
         * 前三名显示排名标识，其余隐藏
         */
        void showRankBadge(int position) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5029, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Position 0 gets "1" on the top-one drawable, 1 gets "2" and 2 gets "3"; position 3
            // or later hides the badge.
            switch (position) {
                case 0:
                    setRankBadge("1", R.drawable.icon_rank_top_one);
                    break;
                case 1:
                    setRankBadge("2", R.drawable.icon_rank_top_two);
                    break;
                case 2:
                    setRankBadge("3", R.drawable.icon_rank_top_three);
                    break;
                default:
                    // INVISIBLE rather than GONE keeps the badge's layout space.
                    topRankView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * 设置排名标识的文字和背景
         */
        void setRankBadge(String text, int resId) {
            if (PatchProxy.proxy(new Object[]{text, Integer.valueOf(resId)}, this, changeQuickRedirect, false, 5030, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Made visible again because a recycled row from position 3 or later arrives with the
            // badge hidden.
            topRankView.setVisibility(View.VISIBLE);
            topRankView.setText(text);
            topRankView.setBackgroundResource(resId);
        }
    }

}
