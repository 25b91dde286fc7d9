/*
 * Drives a RecyclerView of book comments followed by one footer row, except when the list holds
 * exactly one comment. setComments replaces the list and stores the sort key, addComments appends
 * to it, and both ask CommentTitleImageLoader to load title images for the whole list before
 * refreshing. getItemCount and getItemViewType must agree on the footer rule: with exactly one
 * comment there is no footer, otherwise the last position is the footer (even when the list is
 * empty). Binding fills each comment row with avatar, badges, like state, counts, text and title
 * images. Taps on a row, its empty area or the footer go to OnCommentActionListener with a
 * position, while a tap on the like area marks the comment liked locally and sends a request
 * through BookCommentApi.
 */
package com.tallatix.android.ui.view.books.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommentTitleImageLoader;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.config.UrlConfig;
import com.tallatix.android.model.json.CommentInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookCommentApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.BookEndInfoActivity;
import com.tallatix.android.ui.view.books.widget.CommentTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to PatchProxy.proxy at the start of the proxied methods; when that call reports
     * isSupported, the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * View type ids; TYPE_FOOTER is returned only for the last position, and only when the list
     * does not hold exactly one comment.
     */
    private final int TYPE_COMMENT = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Application-wide context used for inflation and resource lookups; the activity is kept
     * separately for Glide, the request observer and the member badge's browser call.
     */
    private ApplicationData context;
    private BaseActivity activity;
    /**
     * Incoming lists are copied into this list element by element and are never kept themselves,
     * but getComments hands out this same list.
     */
    private List<CommentInfo> comments = new ArrayList<>();
    private boolean hasMore = true;
    /**
     * Sort key sent with each like request; only setComments sets it, so it stays null until that
     * method has run.
     */
    private String sortKey;
    public OnCommentActionListener listener;
    /**
     * Time of the last accepted like tap, shared by all rows, so the 300 ms guard in onZanClick
     * applies across the whole list.
     */
    private long lastClickTime;

    public CommentAdapter(BaseActivity activity) {
        context = ApplicationData.instance;
        this.activity = activity;
    }

    /**
     * Replaces the shown comments and keeps the key that is sent with like requests.
     *
     * @param comments new comments, ignored when null
     */
    public void setComments(List<CommentInfo> comments, String sort) {
        if (PatchProxy.proxy(new Object[]{comments, sort}, this, changeQuickRedirect, false, 5386, new Class[]{List.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.sortKey = sort;
        // A null list leaves the current comments in place, but the sort key is still replaced and
        // the image load and refresh still run.
        if (comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
        }
        CommentTitleImageLoader.getInstance().loadTitleImages(this.comments);
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Appends comments to the list.
     *
     * @param newComments comments to add, ignored when null
     */
    public void addComments(List<CommentInfo> newComments) {
        if (PatchProxy.proxy(new Object[]{newComments}, this, changeQuickRedirect, false, 5387, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (newComments != null) {
            this.comments.addAll(newComments);
        }
        // As in setComments, the whole list is passed, so comments loaded earlier are requested
        // again.
        CommentTitleImageLoader.getInstance().loadTitleImages(comments);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changes made to it reach the RecyclerView only after a notify
     * call.
     */
    public List<CommentInfo> getComments() {
        return comments;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5388, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A single comment is shown without the footer
        if (comments.size() == 1) {
            return comments.size();
        }
        // Example: 5 comments give 6 items with position 5 as the footer; 0 comments give 1 item,
        // the footer alone.
        return comments.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 5389, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        if (viewType == TYPE_COMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.bookend_comment_adapter, parent, false);
            // The layout's own height is saved before any change, so onBindViewHolder can restore
            // it when the holder is later bound while more than one comment is shown.
            int defaultHeight = view.getLayoutParams().height;
            // A lone comment gets a fixed 135dp height. getItemViewType never returns a footer in
            // that case; the height is set again whenever the holder is bound.
            if (comments.size() == 1) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dpToPxInt(135.0F)));
            }
            final CommentViewHolder commentHolder = new CommentViewHolder(view);
            commentHolder.defaultHeight = defaultHeight;
            // Row taps read the holder's position when the tap happens rather than a position
            // fixed at bind time.
            view.setOnClickListener(v -> onCommentClick(commentHolder, v));
            return commentHolder;
        } else if (viewType == TYPE_FOOTER) {
            View footView = LayoutInflater.from(context).inflate(R.layout.bookend_comment_foot_view, parent, false);
            FootViewHolder footHolder = new FootViewHolder(footView);
            // Footer taps go to the same onItemClick callback; the position passed is the
            // footer's, one past the last comment index.
            footView.setOnClickListener(v -> onFootClick(footHolder, v));
            return footHolder;
        }
        return null;
    }

    private void onCommentClick(final CommentViewHolder commentHolder, View view) {
        if (PatchProxy.proxy(new Object[]{commentHolder, view}, this, changeQuickRedirect, false, 5397, new Class[]{CommentViewHolder.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // listener is not checked for null, so setListener must be called before rows can be
        // tapped.
        listener.onItemClick(commentHolder.getPosition());
    }

    private void onFootClick(final FootViewHolder footHolder, View view) {
        if (PatchProxy.proxy(new Object[]{footHolder, view}, this, changeQuickRedirect, false, 5396, new Class[]{FootViewHolder.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        listener.onItemClick(footHolder.getPosition());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 5390, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Footer holders have nothing to bind; only comment rows are filled in.
        if (viewHolder instanceof CommentViewHolder) {
            final CommentViewHolder commentHolder = (CommentViewHolder) viewHolder;
            // A new listener on each bind captures this bind's position for the empty area, unlike
            // the row click, which reads the holder's position when tapped.
            commentHolder.emptyView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5398, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    listener.onItemClick(position);
                }
            });
            final CommentInfo comment = comments.get(position);
            // The height is reset on every bind because holders are recycled: 135dp for a lone
            // comment, otherwise the height saved at creation.
            commentHolder.itemView.getLayoutParams().height = comments.size() == 1 ? ConvertUtils.dpToPxInt(135.0F) : commentHolder.defaultHeight;

            ((com.bumptech.glide.Glide.with(activity).load(comment.getUserHeadImage()).circleCrop()).placeholder(R.drawable.user_icon_default))
                    .into(commentHolder.avatarView);
            commentHolder.nameView.setText(comment.getNickname());

            // Each badge and state view is set in both branches, so a recycled row never keeps the
            // previous comment's look.
            if (comment.isAuthor()) {
                commentHolder.authorIcon.setVisibility(View.VISIBLE);
            } else {
                commentHolder.authorIcon.setVisibility(View.GONE);
            }
            commentHolder.memberIcon.setVisibility(comment.isMember() ? View.VISIBLE : View.GONE);
            // The like animation jumps straight to its last frame (1.0) or first frame (0.0), so
            // binding never animates; only onZanClick plays it.
            if (comment.isZanStatus()) {
                commentHolder.zanAnimation.setProgress(1.0F);
            } else {
                commentHolder.zanAnimation.setProgress(0.0F);
            }
            // The member badge opens a page through the activity cast to BookEndInfoActivity, so a
            // tap on it works only when the adapter was built with that activity type.
            commentHolder.memberIcon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5399, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    ((BookEndInfoActivity) activity).openBrowser(UrlConfig.getUserMembersOtherUrl());
                }
            });
            // The like tap captures this bind's comment object and holder and changes that object
            // in place.
            commentHolder.itemLayout.setOnClickListener(v -> onZanClick(comment, viewHolder, v));
            commentHolder.timeView.setText(comment.getSubmitDate());
            // Liked comments always show the count in the highlight colour, zero included; unliked
            // comments show the count only when it is above zero and a fixed label otherwise.
            if (comment.isZanStatus()) {
                commentHolder.zanCountView.setTextColor(context.getResources().getColor(R.color.book_info_zan_text_color));
                commentHolder.zanCountView.setText(AppUtils.formatCount(Integer.valueOf(comment.getZanCount())));
            } else {
                commentHolder.zanCountView.setTextColor(context.getResources().getColor(R.color.comm_text_tip_color));
                commentHolder.zanCountView.setText(comment.getZanCount() > 0
                        ? AppUtils.formatCount(Integer.valueOf(comment.getZanCount())) : "\u70b9\u8d5e");
            }
            // Zero replies show a fixed label in place of a count.
            if (comment.getReplyCount() > 0) {
                commentHolder.replyView.setText(AppUtils.formatCount(Integer.valueOf(comment.getReplyCount())));
            } else {
                commentHolder.replyView.setText("\u8bc4\u8bba");
            }
            String content = comment.getComment();
            // Tag flags for the text: 2 = pinned, 4 = highlighted
            int tagFlag = 0;
            if (comment.isTop()) {
                tagFlag |= 2;
            }
            if (comment.isHighLight()) {
                tagFlag |= 4;
            }
            // A fresh LayoutParams on each bind replaces whatever a recycled row had.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a title, the content has no tags, 1 line when getAuthorFlag is non-zero or 2
            // otherwise, and a 3px top margin; without a title, it carries the tags, 2 lines when
            // getAuthorFlag is non-zero or 3 otherwise, and an 8px top margin.
            if (!TextUtils.isEmpty(comments.get(position).getCommentTitle())) {
                commentHolder.titleView.setVisibility(View.VISIBLE);
                commentHolder.titleView.setTagText(comments.get(position).getCommentTitle(), tagFlag);
                commentHolder.contentView.setTagText(content, 0);
                commentHolder.contentView.setMaxLines(comment.getAuthorFlag() != 0 ? 1 : 2);
                params.setMargins(0, 3, 0, 0);
            } else {
                commentHolder.titleView.setVisibility(View.GONE);
                commentHolder.contentView.setMaxLines(comment.getAuthorFlag() == 0 ? 3 : 2);
                commentHolder.contentView.setTagText(content, tagFlag);
                params.setMargins(0, 8, 0, 0);
            }
            commentHolder.contentView.setLayoutParams(params);

            // The author reply line shows only when getAuthorFlag is non-zero, but its text is set
            // either way.
            commentHolder.authorStatusView.setVisibility(comment.getAuthorFlag() != 0 ? View.VISIBLE : View.GONE);
            commentHolder.authorStatusView.setText(comment.getAuthorReplyText());
            bindTitleLayout(commentHolder, comment);
        }
    }

    private void onZanClick(CommentInfo comment, RecyclerView.ViewHolder viewHolder, View view) {
        if (PatchProxy.proxy(new Object[]{comment, viewHolder, view}, this, changeQuickRedirect, false, 5395, new Class[]{CommentInfo.class, RecyclerView.ViewHolder.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example of the guard below: after an accepted tap at time 1000, a tap at 1250 is dropped
        // and one at 1300 goes through.
        long now = AppUtils.getNow();
        // Ignore repeated taps within 300 ms
        if (now - lastClickTime < 300) {
            return;
        }

        // The event is reported before the liked check, so taps on an already liked comment are
        // counted too.
        StatisticsEvents.reportEvent("bookdetail_bookreview_like");
        lastClickTime = now;
        // An unliked comment switches to liked at once: the request is sent, the count rises by
        // one and the holder's views are updated directly, with no notify call. Nothing in the
        // request's callback touches the comment afterwards.
        if (!comment.isZanStatus()) {
            CommentViewHolder holder = (CommentViewHolder) viewHolder;
            comment.setZanStatus(true);
            // type 0 and praise 1 go to likeComment as given, along with the sort key stored by
            // setComments.
            sendZanRequest(sortKey, comment.getCommentId(), 0, 1);
            comment.setZanCount(comment.getZanCount() + 1);
            holder.zanAnimation.playAnimation();
            holder.zanCountView.setTextColor(context.getResources().getColor(R.color.book_info_zan_text_color));
            holder.zanCountView.setText(AppUtils.formatCount(Integer.valueOf(comment.getZanCount())));
            return;
        }
        // For a comment that is already liked, no request is sent; the list is only refreshed,
        // which rebinds every row from the data.
        notifyDataSetChanged();
    }

    /**
     * Works out how much horizontal space the header row already uses, then passes that width and
     * a 268dp value to CommentTitleImageLoader, which fills titlesLayout with the comment's title
     * images.
     */
    public void bindTitleLayout(CommentViewHolder commentHolder, CommentInfo comment) {
        if (PatchProxy.proxy(new Object[]{commentHolder, comment}, this, changeQuickRedirect, false, 5391, new Class[]{CommentViewHolder.class, CommentInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (comment.getTitleList() != null && comment.getTitleList().size() > 0) {
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size even
            // before layout; only the badges shown for this comment are measured and counted.
            commentHolder.avatarView.measure(0, 0);
            commentHolder.nameView.measure(0, 0);
            // Width already taken by the header row before the title images
            int width;
            // The fixed padding grows by 5dp for each badge shown: 36dp with none, 41dp with one,
            // 46dp with both. Example: with an 80px avatar, a 100px name, no badges and 36dp as
            // 72px, the width is 252px.
            if (comment.isMember() && comment.isAuthor()) {
                commentHolder.memberIcon.measure(0, 0);
                commentHolder.authorIcon.measure(0, 0);
                width = commentHolder.avatarView.getMeasuredWidth() + commentHolder.memberIcon.getMeasuredWidth() + commentHolder.authorIcon.getMeasuredWidth()
                        + commentHolder.nameView.getMeasuredWidth() + ConvertUtils.dpToPxInt(46);
            } else if (comment.isMember()) {
                commentHolder.memberIcon.measure(0, 0);
                width = commentHolder.avatarView.getMeasuredWidth() + commentHolder.memberIcon.getMeasuredWidth() + commentHolder.nameView.getMeasuredWidth() + ConvertUtils.dpToPxInt(41);
            } else if (comment.isAuthor()) {
                commentHolder.authorIcon.measure(0, 0);
                width = commentHolder.avatarView.getMeasuredWidth() + commentHolder.authorIcon.getMeasuredWidth() + commentHolder.nameView.getMeasuredWidth() + ConvertUtils.dpToPxInt(41);
            } else {
                width = commentHolder.avatarView.getMeasuredWidth() + commentHolder.nameView.getMeasuredWidth() + ConvertUtils.dpToPxInt(36);
            }
            commentHolder.titlesLayout.setVisibility(View.VISIBLE);
            CommentTitleImageLoader.getInstance().showTitleImages(comment,
                    commentHolder.titlesLayout, width, ConvertUtils.dpToPxInt(268), activity);
        } else {
            commentHolder.titlesLayout.setVisibility(View.GONE);
            // Without titles the title area is hidden and the nickname is set again, the same
            // value onBindViewHolder already set.
            commentHolder.nameView.setText(comment.getNickname());
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5392, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Mirrors getItemCount. Example: 3 comments give a count of 4, so position 3 is
        // TYPE_FOOTER and positions 0 to 2 are comments.
        if (comments.size() == 1) {
            return TYPE_COMMENT;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_COMMENT;
        }
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives adapter positions; for the footer, the position equals the number of comments.
     */
    public interface OnCommentActionListener {
        void onItemClick(int position);
    }

    /**
     * Sends the like call through NetworkTransformers.checkNetworkTransformer and observes it on
     * the main thread; the success callback is empty, and the subscription is not kept, so the
     * call cannot be cancelled from here.
     */
    private void sendZanRequest(String sort, String commentId, int type, int praise) {
        if (PatchProxy.proxy(new Object[]{sort, commentId, new Integer(type), new Integer(praise)}, this, changeQuickRedirect, false, 5393, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ApiClient.getInstance().create(BookCommentApi.class)
                .likeComment(sort, commentId, type, praise)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object obj) {
                    }
                });
    }

    /**
     * Enlarges the tappable area of view by expandPx on every side by giving its parent a
     * TouchDelegate. The work is posted to the parent so it runs after layout, when getHitRect
     * returns real bounds; the view must already have a parent. Example: a hit rect of 100,100 to
     * 150,150 with expandPx 20 becomes 80,80 to 170,170. A parent holds only one TouchDelegate, so
     * a later call for a sibling replaces this one.
     */
    public static void expandTouchArea(final View view, final int expandPx) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(expandPx)}, null, changeQuickRedirect, true, 5394, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5400, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                final Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= expandPx;
                bounds.bottom += expandPx;
                bounds.left -= expandPx;
                bounds.right += expandPx;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Child views of one comment row, found once when the holder is created; defaultHeight is the
     * layout height saved in onCreateViewHolder and restored on bind when more than one comment is
     * shown.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView authorIcon;
        ImageView memberIcon;
        RelativeLayout itemLayout;
        LottieAnimationView zanAnimation;
        TextView zanCountView;
        CommentTextView titleView;
        CommentTextView contentView;
        TextView replyView;
        TextView timeView;
        LinearLayout titlesLayout;
        View emptyView;
        TextView authorStatusView;
        int defaultHeight;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.bookend_comment_head);
            nameView = itemView.findViewById(R.id.bookend_comment_name);
            authorIcon = itemView.findViewById(R.id.bookend_comment_author);
            memberIcon = itemView.findViewById(R.id.bookend_comment_member);
            itemLayout = itemView.findViewById(R.id.bookend_comment_layout);
            zanAnimation = itemView.findViewById(R.id.bookend_comment_zan_layout);
            zanCountView = itemView.findViewById(R.id.bookend_comment_zan_count);
            titleView = itemView.findViewById(R.id.bookend_comment_title);
            contentView = itemView.findViewById(R.id.bookend_comment_content);
            replyView = itemView.findViewById(R.id.bookend_comment_reply);
            timeView = itemView.findViewById(R.id.bookend_comment_time);
            titlesLayout = itemView.findViewById(R.id.titles_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            authorStatusView = itemView.findViewById(R.id.author_status);
        }
    }

}
