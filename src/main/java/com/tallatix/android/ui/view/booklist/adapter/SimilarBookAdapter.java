/*
 * Backs an AdapterView list of similar books built from CategoryBookBean items. setBooks replaces
 * the adapter's own list with the given items and addBooks appends to it, each then notifying the
 * view. getView reuses recycled rows by keeping a SimilarViewHolder in the view's tag, then binds
 * the book at that position.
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

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.ui.widget.ClearLastSpaceTextView;

import java.util.ArrayList;
import java.util.List;

public class SimilarBookAdapter extends BaseAdapter {
    /**
     * Redirect hook consulted by this adapter's PatchProxy.proxy calls; when a call's result is
     * supported, the method returns it instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 相似书籍列表
     */
    private List<CategoryBookBean> books = new ArrayList<>();
    private Context context;
    private String categoryId = "0";

    public SimilarBookAdapter(Context context) {
        this.context = context;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setBooks(List<? extends CategoryBookBean> books) {

        if (PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 5005, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list leaves the current books in place but still notifies. Otherwise the items
        // are copied into the adapter's own list, so later changes to the caller's list are not
        // seen.
        if (books != null) {
            this.books.clear();
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    public void addBooks(List<? extends CategoryBookBean> books) {

        if (PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 5006, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list adds nothing; otherwise new items go after the existing ones, keeping
        // current positions unchanged.
        if (books != null) {
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    public CategoryBookBean getBook(int position) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5007, new Class[]{Integer.TYPE}, CategoryBookBean.class);
        if (result.isSupported) {
            return (CategoryBookBean) result.result;
        }
        return books.get(position);
    }

    @Override
    public int getCount() {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5008, new Class[]{}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return books.size();
    }

    @Override
    public Object getItem(int i) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5009, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return books.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the books are replaced.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 5010, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        SimilarViewHolder holder;
        // A new row is inflated only when no recycled view is given, and its holder is stored in
        // the tag so reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bookend_similar_list_layout, null);
            holder = new SimilarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SimilarViewHolder) convertView.getTag();
        }
        if (books.size() > 0) {
            holder.bind(books.get(position), position);
        }
        return convertView;
    }

    private class SimilarViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        View itemView;
        ImageView freeIcon;
        ImageView coverImage;
        TextView nameView;
        TextView authorView;
        ClearLastSpaceTextView introView;
        TextView readingRateView;
        TextView wordCountView;

        public SimilarViewHolder(View itemView) {
            this.itemView = itemView;
            findViews();
        }

        private void findViews() {

            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5011, new Class[]{}, Void.TYPE).isSupported) {
                return;
            }
            freeIcon = (ImageView) itemView.findViewById(R.id.book_info_special_free);
            coverImage = (ImageView) itemView.findViewById(R.id.bookend_similar_cover);
            nameView = (TextView) itemView.findViewById(R.id.bookend_similar_name);
            authorView = (TextView) itemView.findViewById(R.id.bookend_similar_author);
            introView = (ClearLastSpaceTextView) itemView.findViewById(R.id.bookend_similar_content);
            readingRateView = (TextView) itemView.findViewById(R.id.bookend_similar_zhuidu);
            wordCountView = (TextView) itemView.findViewById(R.id.bookend_similar_words);
            // The category label is hidden on every inflated row, and binding never shows it.
            itemView.findViewById(R.id.bookend_similar_category).setVisibility(View.GONE);
        }

        public void bind(CategoryBookBean book, int position) {

            if (PatchProxy.proxy(new Object[]{book, new Integer(position)}, this, changeQuickRedirect, false, 5012, new Class[]{CategoryBookBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Only a limit-free value of exactly 1 shows the time-limited free icon.
            if (1 == book.getLimitFree()) {
                freeIcon.setVisibility(View.VISIBLE);
                freeIcon.setImageResource(R.drawable.book_info_free_limited_time);
            } else {
                freeIcon.setVisibility(View.GONE);
            }
            nameView.setText(book.getTitle());
            authorView.setText(" " + book.getAuthors());
            //设置左侧drawable大小
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_similar_author);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            // Draws the author icon at half its intrinsic size, 5 px from the text;
            // setCompoundDrawables uses the bounds set just above.
            authorView.setCompoundDrawablePadding(5);
            authorView.setCompoundDrawables(drawable, null, null, null);
            introView.setMaxLines(2);
            // The pattern removes every whitespace character anywhere in the intro, including line
            // breaks and spaces between words. getIntro must not return null here.
            String bookIntro = book.getIntro().replaceAll("\\s*", "");
            introView.setText(bookIntro.trim());

            String readingRate = book.getReadingRate();
            // An empty or null rate clears the view rather than leaving text from a recycled row.
            if (TextUtils.isEmpty(readingRate)) {
                readingRateView.setText("");
            } else {
                readingRateView.setText("追读率" + book.getReadingRate());
            }
            wordCountView.setText(book.getNumOfChars());
            // The cover loads through Glide, center-cropped, with the default cover shown until it
            // arrives.
            com.bumptech.glide.Glide.with(context).load(book.getCoverImage()).placeholder(R.drawable.default_book_cover)
                    .centerCrop().into(coverImage);
        }
    }
}
