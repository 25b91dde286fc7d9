/*
 * Looks up every view of one comment row once, at construction, and exposes them as public fields
 * for an adapter to fill. The like area also gets a larger touch target through expandTouchArea.
 * That helper waits until the parent has run its queued work, then gives the parent a
 * TouchDelegate covering the view's hit rectangle grown on all four sides. Any view found in the
 * row can be null if the inflated layout lacks its id.
 */
package com.tallatix.android.ui.view.booklist.viewholder;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.books.widget.CommentTextView;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ConstraintLayout commentInfoLayout;
    public ImageView commentHead; //用户头像
    public TextView commentName;    //用户昵称
    public ImageView commentAuthor; //独家作者、普通作者标识
    public ImageView bookInfoMember;    //会员、书籍、作者标识，不显示用户
    public RelativeLayout zanLayout;   //点赞view
    public TextView zanCount;    //点赞数
    public CommentTextView commentTitle; //标题
    public CommentTextView commentContent; //内容
    public TextView commentTime;   //评论时间
    public TextView commentReply;   //回复数
    public LinearLayout titlesLayout;    //标题头布局
    public LottieAnimationView zanView; //点赞动画
    public TextView authorStatus;   //完本、连载
    public View bottomDivider;
    public TextView authorReply;

    public CommentViewHolder(@NonNull View itemView) {
        super(itemView);
        commentInfoLayout = itemView.findViewById(R.id.comment_info_layout);
        commentHead = itemView.findViewById(R.id.comment_head);
        commentName = itemView.findViewById(R.id.comment_name);
        commentAuthor = itemView.findViewById(R.id.comment_author);
        bookInfoMember = itemView.findViewById(R.id.book_info_member);
        zanLayout = itemView.findViewById(R.id.zan_layout);
        // Runs before the other lookups but does its work later on the parent's queue, so ordering
        // here does not matter; the like layout must already have a parent View.
        expandTouchArea(zanLayout, 200);
        zanCount = itemView.findViewById(R.id.comment_zan_count);
        commentTitle = itemView.findViewById(R.id.comment_title);
        commentContent = itemView.findViewById(R.id.comment_content);
        commentTime = itemView.findViewById(R.id.comment_time);
        commentReply = itemView.findViewById(R.id.comment_reply);
        titlesLayout = itemView.findViewById(R.id.titles_layout);
        zanView = itemView.findViewById(R.id.zan_view);
        authorStatus = itemView.findViewById(R.id.author_status);
        bottomDivider = itemView.findViewById(R.id.bottom_divider);
        authorReply = itemView.findViewById(R.id.author_reply);
    }

    /**
     * 设置view的点击区域
     *
     * @param view 需要设置点击区域的view
     * @param size 向四周扩展的距离
     */
    public static void expandTouchArea(final View view, final int size) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(size)}, null, changeQuickRedirect, true, 5041, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The parent must be a View; the cast fails if the direct parent is not one, and getParent
        // returns null for a detached view.
        final View parent = (View) view.getParent();
        // Posting defers the bounds read until after pending layout work; read at once, the hit
        // rectangle could still be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5042, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Size is in pixels: for example a 100 by 40 rectangle at left 10, top 10 grown by
                // 200 becomes left -190, top -190, right 310, bottom 250 in parent coordinates.
                bounds.top -= size;
                bounds.bottom += size;
                bounds.left -= size;
                bounds.right += size;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // A parent holds one TouchDelegate, so expanding a second child of the same parent
                // replaces this one.
                parent.setTouchDelegate(touchDelegate);
            }
        });

    }
}
