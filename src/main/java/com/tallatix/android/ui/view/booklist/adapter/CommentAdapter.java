/*
 * Feeds a RecyclerView on the book info screen with the book's comments. It shows a header row,
 * one row per comment and a footer row, or a single write-a-review placeholder row when there are
 * no comments. setCommentData stores the BookInfoCommentInfo and adopts its comment list.
 * getItemCount, getItemViewType and the bind methods all read that shared list, so a row at
 * adapter position p shows list index p - 1. Per-row click handlers report statistics events, then
 * open AddCommentActivity, open a browser page through the activity, or call the registered
 * OnItemClickListener. Liking a comment updates the CommentInfo locally and sends the like request
 * in the background.
 */
package com.tallatix.android.ui.view.booklist.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CommentTitleImageLoader;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.config.UrlConfig;
import com.tallatix.android.model.json.CommentInfo;
import com.tallatix.android.model.json.result.BookInfoCommentInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookCommentApi;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.booklist.viewholder.BookInfoCommentViewHolder;
import com.tallatix.android.ui.view.booklist.viewholder.CommentAllViewHolder;
import com.tallatix.android.ui.view.booklist.viewholder.CommentViewHolder;
import com.tallatix.android.ui.view.booklist.viewholder.WriteCommentViewHolder;
import com.tallatix.android.ui.view.books.AddCommentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 书籍评论页面的adapter
 */

public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Static redirect hook read by every PatchProxy.proxy call in this class. Each call passes its
     * own method number, and when the returned result is supported, that result is returned
     * instead of running the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * View type ids returned by getItemViewType. onBindViewHolder switches on the literal values
     * 0, 1 and 2, so renumbering these means changing those cases as well.
     */
    private final int typeHeader = 0;
    private final int typeComment = 1;
    private final int typeFooter = 2;
    private final int typeEmpty = 3;
    private BookInfoActivity activity;
    /**
     * Once setCommentData runs, this points at the list inside commentInfo and can become null;
     * getItemCount and getItemViewType treat null the same as empty.
     */
    private List<CommentInfo> comments = new ArrayList<>();             // 评论列表
    private BookInfoCommentInfo commentInfo;                        // 评论数据
    /**
     * Sent with like requests; the write-review intents read activity.bookId instead.
     */
    private String bookId;
    /**
     * Time of the last accepted like tap, shared by every row, used for the 300 ms guard in
     * onLikeClick.
     */
    private long lastLikeTime;
    private boolean enabled = true;
    private OnItemClickListener listener;

    /**
     * Receives the comment's index in the comment list, not its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CommentAdapter(BookInfoActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 4986, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // The empty type gets the write-review layout, and any type other than empty, header or
        // footer falls through to a comment row.
        if (viewType == typeEmpty) {
            return new WriteCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.book_info_comment_layout, parent, false));
        } else if (viewType == typeHeader) {
            return new BookInfoCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.book_info_comment_header_layout, parent, false));
        } else if (viewType == typeFooter) {
            return new CommentAllViewHolder(LayoutInflater.from(activity).inflate(R.layout.book_info_comment_footer_layout, parent, false));
        } else {
            return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.comment_adapter, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 4987, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Header, comment and footer rows only exist when the list is non-empty, so the size check
        // passes for them. With no comments, the only row is the empty placeholder handled in the
        // else branch.
        if (getItemViewType(position) == typeComment || getItemViewType(position) == typeHeader || getItemViewType(position) == typeFooter) {
            if (comments != null && comments.size() > 0) {
                switch (getItemViewType(position)) {
                    case 0://header
                        bindHeaderHolder((BookInfoCommentViewHolder) holder);
                        break;
                    case 1://comment
                        bindCommentHolder((CommentViewHolder) holder, position);
                        break;
                    case 2://footer
                        bindFooterHolder((CommentAllViewHolder) holder);
                        break;
                }

            }
        } else {
            bindEmptyHolder((WriteCommentViewHolder) holder);
        }
    }

    private void bindEmptyHolder(WriteCommentViewHolder holder) {

        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 4988, new Class[]{WriteCommentViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both the placeholder area and its button open AddCommentActivity for a new review with
        // type 0, reporting the same event.
        holder.bookInfoAllComment.setOnClickListener(this::onEmptyViewClick);
        holder.writeCommentButton.setOnClickListener(this::onWriteCommentClick);
    }

    private void onEmptyViewClick(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5004, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("bookdetail_writebookreview");
        Intent intent = new Intent(activity, AddCommentActivity.class);
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    private void onWriteCommentClick(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5003, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        /* 埋点：我要写书评点击量 */
        StatisticsEvents.reportEvent("bookdetail_writebookreview");
        Intent intent = new Intent(activity, AddCommentActivity.class);
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    /**
     * 处理footer view点击事件
     */
    private void bindFooterHolder(CommentAllViewHolder holder) {

        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 4989, new Class[]{CommentAllViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Footer rows only exist after setCommentData has stored commentInfo, so its comment count
        // is available here.
        holder.commentAll.setText("全部" + commentInfo.getCommentCount() + "条评论");
        holder.commentAllLayout.setOnClickListener(this::onMoreCommentsClick);
    }

    private void onMoreCommentsClick(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5002, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (commentInfo != null) {
            // Reports both the default-style and the plain event for the same tap, then opens the
            // comment page URL made absolute.
            StatisticsEvents.reportEventDefault("bookdetail_bookreview");
            /* 埋点：全部书评 */
            StatisticsEvents.reportEvent("bookdetail_bookreview");
            activity.openBrowser(AppUtils.toAbsoluteUrl(commentInfo.getCommentUrl()));
        }
    }

    /**
     * 处理header view点击事件
     */
    private void bindHeaderHolder(BookInfoCommentViewHolder holder) {

        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 4990, new Class[]{BookInfoCommentViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        holder.bookInfoAllComment.setOnClickListener(this::onHeaderWriteClick);
    }

    private void onHeaderWriteClick(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5001, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Header taps do nothing until comment data has been set.
        if (commentInfo != null) {
            /* 埋点：我要写书评点击量 */
            StatisticsEvents.reportEvent("bookdetail_writebookreview");
            Intent intent = new Intent(activity, AddCommentActivity.class);
            intent.putExtra("bookId", activity.bookId);
            intent.putExtra("type", 0);
            activity.startActivity(intent);
        }

    }

    /**
     * 为评论项填充数据
     */
    private void bindCommentHolder(CommentViewHolder holder, int position) {

        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 4991, new Class[]{CommentViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Adapter position p maps to list index p - 1 because the header takes position 0. With 3
        // comments, positions 1 to 3 are comment rows and position 4 is the footer.
        CommentInfo commentInfo = comments.get(position - 1);
        // The lambdas capture this bind's position and CommentInfo, so a row rebound to another
        // comment gets fresh listeners.
        holder.commentInfoLayout.setOnClickListener(view -> onCommentItemClick(position, view));
        // The divider is hidden only under the last comment: with 3 comments, position 3 equals
        // the size.
        holder.bottomDivider.setVisibility(position == comments.size() ? View.GONE : View.VISIBLE);
        com.bumptech.glide.Glide.with(activity).load(commentInfo.getUserHeadImage()).circleCrop().placeholder(R.drawable.user_icon_default).into(holder.commentHead);
        // 设置姓名
        holder.commentName.setText(commentInfo.getNickname());
        if (commentInfo.isAuthor()) {
            holder.commentAuthor.setVisibility(View.VISIBLE);
        } else {
            holder.commentAuthor.setVisibility(View.GONE);
        }
        holder.bookInfoMember.setVisibility(commentInfo.isMember() ? View.VISIBLE : View.GONE);
        // A liked comment shows the like animation at its final frame, and an unliked one at its
        // start.
        if (commentInfo.isZanStatus()) {
            holder.zanView.setProgress(1.0F);
        } else {
            holder.zanView.setProgress(0.0F);
        }
        holder.bookInfoMember.setOnClickListener(this::onMemberClick);
        holder.zanLayout.setOnClickListener(view -> onLikeClick(commentInfo, holder, view));
        // A liked comment shows its count in the highlight color even when the count is zero. An
        // unliked comment with zero likes shows the 点赞 label instead of a number.
        if (commentInfo.isZanStatus()) {
            holder.zanCount.setTextColor(activity.getResources().getColor(R.color.book_info_zan_text_color));
            holder.zanCount.setText(AppUtils.formatCount(commentInfo.getZanCount()));
        } else {
            holder.zanCount.setTextColor(activity.getResources().getColor(R.color.comm_text_tip_color));
            holder.zanCount.setText(commentInfo.getZanCount() > 0 ? AppUtils.formatCount(commentInfo.getZanCount()) : "点赞");
        }
        holder.commentTime.setText(commentInfo.getSubmitDate());
        // 设置回复数或评论文字
        if (commentInfo.getReplyCount() > 0) {
            holder.commentReply.setText(AppUtils.formatCount(commentInfo.getReplyCount()));
        } else {
            holder.commentReply.setText("评论");
        }

        holder.commentReply.setOnClickListener(view -> onReplyClick(position, view));
        String comment = commentInfo.getComment();
        // Flag sum passed to setTagText: 2 for top and 4 for highlight, so a top highlighted
        // comment gives 6 and a plain one gives 0.
        int formatType = (commentInfo.isTop() ? 2 : 0) + (commentInfo.isHighLight() ? 4 : 0);
        // When there is a title, the flags decorate the title and the content stays plain, capped
        // at 3 lines. Otherwise the content carries the flags and may use 4 lines.
        if (!TextUtils.isEmpty(comments.get(position - 1).getCommentTitle())) {
            holder.commentTitle.setVisibility(View.VISIBLE);
            holder.commentTitle.setTagText(comments.get(position - 1).getCommentTitle(), formatType);
            holder.commentContent.setTagText(comment, 0);
            holder.commentContent.setMaxLines(3);
        } else {
            holder.commentTitle.setVisibility(View.GONE);
            holder.commentContent.setTagText(comment, formatType);
            holder.commentContent.setMaxLines(4);
        }
        // The reply text is set even when hidden; visibility depends only on a non-zero author
        // flag.
        holder.authorReply.setVisibility(commentInfo.getAuthorFlag() != 0 ? View.VISIBLE : View.GONE);
        holder.authorReply.setText(commentInfo.getAuthorReplyText());
        // Runs last, after the nickname and badges are set, because it measures those views.
        bindTitleLayout(holder, commentInfo);
    }

    private void onCommentItemClick(int position, View view) {

        if (PatchProxy.proxy(new Object[]{new Integer(position), view}, this, changeQuickRedirect, false, 5000, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            // Converts the adapter position captured at bind time into the comment list index.
            listener.onItemClick(position - 1);
        }
    }

    private void onMemberClick(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4999, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        activity.openBrowser(UrlConfig.getUserMembersOtherUrl());
    }

    /**
     * 评论点赞
     */
    private void onLikeClick(CommentInfo commentInfo, CommentViewHolder holder, View view) {

        if (PatchProxy.proxy(new Object[]{commentInfo, holder, view}, this, changeQuickRedirect, false, 4998, new Class[]{CommentInfo.class, CommentViewHolder.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps within 300 ms of the last accepted one, on any row, are ignored.
        long now = AppUtils.getNow();
        if (now - lastLikeTime < 300L) {
            return;
        }
        /* 埋点：点赞 */
        StatisticsEvents.reportEvent("bookdetail_bookreview_like");
        // The event is reported and the time recorded even when the comment is already liked. Only
        // an unliked comment is changed below, so a second tap never unlikes.
        lastLikeTime = now;
        if (!commentInfo.isZanStatus()) {
            holder.zanView.playAnimation();
            notifyDataSetChanged();
            // Status and count are changed in place on the CommentInfo held in the list, so the
            // next bind shows the liked state. The server reply is not used to adjust them.
            commentInfo.setZanStatus(true);
            //评论点赞
            likeComment(bookId, commentInfo.getCommentId(), 0, 1);
            commentInfo.setZanCount(commentInfo.getZanCount() + 1);
        }
    }

    private void onReplyClick(int position, View view) {

        if (PatchProxy.proxy(new Object[]{new Integer(position), view}, this, changeQuickRedirect, false, 4997, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        /* 埋点：查看所有回复 */
        StatisticsEvents.reportEvent("bookdetail_bookreviewdetail");
        StatisticsEvents.reportEventDefault("bookdetail_bookreviewDetail");
        // After setCommentData, commentInfo.getCommentList() is the same list as comments, so
        // index position - 1 picks the tapped comment.
        activity.openBrowser(AppUtils.toAbsoluteUrl(commentInfo.getCommentList().get(position - 1).getDetailUrl()));
    }

    @Override
    public int getItemCount() {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4992, new Class[]{}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // n comments give n + 2 rows (header, comments, footer); a null or empty list gives the
        // single placeholder row.
        if (comments != null && comments.size() > 0) {
            return comments.size() + 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4993, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null or empty list maps its one row to the empty placeholder, as getItemCount counts it.
        // Otherwise, position 0 is the header and position size+1 is the footer.
        if (comments == null || comments.isEmpty()) {
            return typeEmpty;
        } else if (position == 0) {
            return typeHeader;
        } else if (position == comments.size() + 1) {
            return typeFooter;
        } else {
            return typeComment;
        }
    }

    public void setCommentData(BookInfoCommentInfo commentInfo) {

        if (PatchProxy.proxy(new Object[]{commentInfo}, this, changeQuickRedirect, false, 4994, new Class[]{BookInfoCommentInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // commentInfo must not be null, because its list is read below. A null comment list inside
        // it leaves only the placeholder row.
        this.commentInfo = commentInfo;
        // 处理评论数据
        if (comments != null) {
            // Clears the previously adopted list, which belongs to the previous commentInfo,
            // before taking the new one's list by reference.
            comments.clear();
        }
        comments = commentInfo.getCommentList();
        if (comments != null && comments.size() > 0) {
            // Hands the whole list to CommentTitleImageLoader before rows are bound;
            // bindTitleLayout later asks the same loader to show the images.
            CommentTitleImageLoader.getInstance().loadTitleImages(comments);
        }
        notifyDataSetChanged();
    }

    /**
     * 评论点赞
     *
     * @param isForward 是否点赞
     */
    private void likeComment(String bookId, String commentId, final int type, int isForward) {

        if (PatchProxy.proxy(new Object[]{bookId, commentId, new Integer(type), new Integer(isForward)}, this, changeQuickRedirect, false, 4995, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The response is observed on the main thread through a ResponseObserver tied to the
        // activity, and onSuccess ignores the body. The only caller passes type 0 and isForward 1.
        ApiClient.getInstance().create(BookCommentApi.class).likeComment(bookId, commentId, type, isForward)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(activity) {
                    @Override
                    public void onSuccess(Object obj) {
                    }
                });
    }

    /**
     * 计算头像、昵称及图标占用的宽度后显示称号图标
     */
    public void bindTitleLayout(CommentViewHolder holder, CommentInfo commentInfo) {

        if (PatchProxy.proxy(new Object[]{holder, commentInfo}, this, changeQuickRedirect, false, 4996, new Class[]{CommentViewHolder.class, CommentInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (commentInfo.getTitleList() != null && commentInfo.getTitleList().size() > 0) {
            // measure(0, 0) uses an unspecified measure spec, so each view reports its natural
            // width even before layout.
            holder.commentHead.measure(0, 0);
            holder.commentName.measure(0, 0);
            int marginAndWidth;
            // The fixed margin grows by 8 dp per badge: 45 dp with none, 53 dp with member or
            // author, 61 dp with both. It is added to the measured widths of the avatar, the name
            // and the shown badges.
            if (commentInfo.isMember() && commentInfo.isAuthor()) {
                holder.bookInfoMember.measure(0, 0);
                holder.commentAuthor.measure(0, 0);
                marginAndWidth = holder.commentHead.getMeasuredWidth() + holder.bookInfoMember.getMeasuredWidth() + holder.commentAuthor.getMeasuredWidth() + holder.commentName.getMeasuredWidth() + ConvertUtils.dpToPxInt(61.0F);
            } else if (commentInfo.isMember()) {
                holder.bookInfoMember.measure(0, 0);
                marginAndWidth = holder.commentHead.getMeasuredWidth() + holder.bookInfoMember.getMeasuredWidth() + holder.commentName.getMeasuredWidth() + ConvertUtils.dpToPxInt(53.0F);
            } else if (commentInfo.isAuthor()) {
                holder.commentAuthor.measure(0, 0);
                marginAndWidth = holder.commentHead.getMeasuredWidth() + holder.commentAuthor.getMeasuredWidth() + holder.commentName.getMeasuredWidth() + ConvertUtils.dpToPxInt(53.0F);
            } else {
                marginAndWidth = holder.commentHead.getMeasuredWidth() + holder.commentName.getMeasuredWidth() + ConvertUtils.dpToPxInt(45.0F);
            }
            holder.titlesLayout.setVisibility(View.VISIBLE);
            // Gives the loader the width already used on the row, together with the screen width,
            // to lay out the title images.
            CommentTitleImageLoader.getInstance().showTitleImages(commentInfo, holder.titlesLayout, marginAndWidth, ScreenUtils.getScreenWidth(), activity);
        } else {
            holder.titlesLayout.setVisibility(View.GONE);
            // Without titles, the nickname is set again, just as bindCommentHolder set it.
            holder.commentName.setText(commentInfo.getNickname());
        }
    }
}
