/*
 * Feeds a list view with member-library book rows. Callers replace or extend the backing list
 * through setBooks and appendBooks, and each of these calls notifyDataSetChanged. getView then
 * inflates or recycles an item_member_library row whose tagged MemberViewHolder copies one
 * CategoryBookBean into its child views, cover included via Glide. The holder reads hideFreeFlag
 * on every bind, so the flag applies to whichever rows are drawn next. Most methods first offer
 * the call to the Robust PatchProxy redirect hook and return its result when isSupported is true,
 * running their own body only otherwise.
 */
package com.tallatix.android.ui.view.booklist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.ui.widget.ClearLastSpaceTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员书库adapter
 */
public class MemberLibraryAdapter extends BaseAdapter {
    /**
     * Hook consulted by the PatchProxy.proxy calls in this class; while it yields no supported
     * result, each method runs the code that follows the check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The adapter owns this list: setBooks and appendBooks add the caller's elements into it
     * rather than keeping the caller's list, so later changes to that list are not seen until one
     * of them runs again.
     */
    private List<CategoryBookBean> books = new ArrayList<CategoryBookBean>();
    private Context context;
    /**
     * 是否隐藏 免费 标识
     */
    private boolean hideFreeFlag = false;

    public MemberLibraryAdapter(Context ctx) {
        this.context = ctx;
    }

    public boolean isHideFreeFlag() {
        return hideFreeFlag;
    }

    /**
     * 设置是否隐藏 免费 标识
     */
    public void setHideFreeFlag(boolean hideFreeFlag) {
        // Does not call notifyDataSetChanged, so rows already on screen keep their free icon state
        // until the list redraws; set it before setBooks or refresh the adapter afterwards.
        this.hideFreeFlag = hideFreeFlag;
    }

    /**
     * 设置book
     */
    public void setBooks(List<CategoryBookBean> books) {
        if (PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 5013, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list leaves the current rows untouched, yet the notify below still runs and
        // redraws them.
        if (books != null) {
            this.books.clear();
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加book
     */
    public void appendBooks(List<CategoryBookBean> books) {
        if (PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 5014, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // New rows go after the existing ones; a null list appends nothing but still triggers a
        // redraw.
        if (books != null) {
            this.books.addAll(books);
        }

        notifyDataSetChanged();
    }

    public CategoryBookBean getBook(int pos) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(pos)}, this, changeQuickRedirect, false, 5015, new Class[]{Integer.TYPE}, CategoryBookBean.class);
        if (result.isSupported) {
            return (CategoryBookBean) result.result;
        }
        // No range check here: a pos outside 0 to getCount()-1 throws from List.get.
        return books.get(pos);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5016, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5017, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions and change when setBooks
        // replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5018, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        MemberViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its MemberViewHolder as tag, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member_library, null);
            holder = new MemberViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        // Binding is skipped on an empty list; otherwise position indexes the list directly.
        if (books.size() > 0) {
            holder.bindData(books.get(position), position);
        }

        return convertView;
    }

    private class MemberViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        // "免费"标示
        ImageView freeIcon;

        // 封面
        ImageView coverView;
        // 书名
        TextView nameView;
        // 书作者
        TextView authorView;
        // 内容
        ClearLastSpaceTextView introView;
        //追读率
        TextView readingRateView;
        // 文字数目
        TextView wordCountView;

        /**
         * 视图
         */
        private View rootView;

        /**
         * Keeps the row root so initViews can look up each child once per inflated row.
         */
        public MemberViewHolder(View v) {
            rootView = v;
            initViews();
        }

        /**
         * 初始化布局
         */
        private void initViews() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5019, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            freeIcon = (ImageView) rootView.findViewById(R.id.book_info_special_free);
            coverView = (ImageView) rootView.findViewById(R.id.bookend_similar_cover);
            nameView = (TextView) rootView.findViewById(R.id.bookend_similar_name);
            authorView = (TextView) rootView.findViewById(R.id.bookend_similar_author);
            introView = (ClearLastSpaceTextView) rootView.findViewById(R.id.bookend_similar_content);
            readingRateView = (TextView) rootView.findViewById(R.id.bookend_similar_zhuidu);
            wordCountView = (TextView) rootView.findViewById(R.id.bookend_similar_words);
            // The category child is hidden once at holder creation; bindData never touches it, so
            // it stays hidden on recycled rows too.
            rootView.findViewById(R.id.bookend_similar_category).setVisibility(View.GONE);
        }

        /**
         * 绑定数据
         */
        public void bindData(final CategoryBookBean book, int position) {
            if (PatchProxy.proxy(new Object[]{book, Integer.valueOf(position)}, this, changeQuickRedirect, false, 5020, new Class[]{CategoryBookBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Every view is set again on each bind, the free icon included, because a recycled row
            // still shows whatever the previous book left there.
            if (isHideFreeFlag()) {
                freeIcon.setVisibility(View.GONE);
            } else {
                freeIcon.setVisibility(View.VISIBLE);
            }

            nameView.setText(book.getTitle());

            authorView.setText(" " + book.getAuthors());

            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_similar_author);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            // setCompoundDrawables draws the icon at the bounds set above, so with a 48 by 48
            // intrinsic icon the bounds become 0,0,24,24 and it shows at half size.
            authorView.setCompoundDrawablePadding(5);
            authorView
                    .setCompoundDrawables(drawable, null, null, null);

            introView.setMaxLines(2);
            // The \\s* pattern strips every whitespace character, newlines included, so an intro
            // such as "第一章\n 开始" shows as "第一章开始" within the two-line limit.
            String intro = book.getIntro().replaceAll("\\s*", "");
            introView.setText(intro.trim());


            // An empty or null rate clears the text so a recycled row does not keep the previous
            // book's rate; otherwise the rate string follows the 追读率 label.
            if (TextUtils.isEmpty(book.getReadingRate())) {
                readingRateView.setText("");
            } else {
                readingRateView.setText("追读率" + book.getReadingRate());
            }

            wordCountView.setText(book.getNumOfChars());

            ((com.bumptech.glide.Glide.with(context)
                    .load(book.getCoverImage())
                    .placeholder(R.drawable.default_book_cover))
                    .centerCrop())
                    .into(coverView);
        }

    }
}
