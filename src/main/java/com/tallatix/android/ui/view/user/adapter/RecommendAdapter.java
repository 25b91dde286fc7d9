/*
 * Shows books in a RecyclerView as round covers with a short name and a checkbox, keeping each
 * BookInfo's checked flag in step with its checkbox. onCreateViewHolder and onBindViewHolder hand
 * off to createHolder and bindHolder; these two and getItemCount first ask PatchProxy.proxy and
 * return its result when it reports isSupported. Each bind wires a cover tap that toggles the
 * checkbox, plus a checkbox listener that writes the flag back, moves checkedCount and reports it
 * to the SelectionListener. setSelectionListener must be called before the first checkbox change,
 * because that listener is invoked without a null check.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.model.BookInfo;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The caller's list is kept as given, and checked flags are written straight into its BookInfo
     * objects.
     */
    private List<BookInfo> books;
    private Context context;
    /**
     * Starts at 12 no matter how many books arrive checked, and changes only through the checkbox
     * listener: +1 on check, -1 on uncheck, floored at 0 with no upper bound.
     */
    private int checkedCount = 12;
    private SelectionListener selectionListener;

    public RecommendAdapter(List<BookInfo> list, Context context) {
        this.books = list;
        this.context = context;
    }

    /**
     * The view type is ignored because there is a single layout; the row is inflated against the
     * parent for its layout params but not attached, since RecyclerView attaches it itself.
     */
    public RecommendViewHolder createHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 8064, new Class[]{ViewGroup.class, Integer.TYPE}, RecommendViewHolder.class);
        if (proxy.isSupported) {
            return (RecommendViewHolder) proxy.result;
        }
        return new RecommendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_item, viewGroup, false));
    }

    /**
     * Loads the cover cropped to a circle, using the default cover as both placeholder and error
     * image, then sets the name and rebinds both listeners for position i.
     */
    public void bindHolder(RecommendViewHolder recommendViewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{recommendViewHolder, new Integer(i)}, this, changeQuickRedirect, false, 8065, new Class[]{RecommendViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(books.get(i).getBookCoverPicUrl()).error(R.drawable.bookshelf_bookcover_def)).placeholder(R.drawable.bookshelf_bookcover_def)).circleCrop()).dontAnimate()).into(recommendViewHolder.coverView);
        // Names longer than five characters are cut to the first five plus an ellipsis, so
        // "ABCDEFG" shows as "ABCDE..." while a name of exactly five is left whole.
        String bookName = books.get(i).getBookName();
        if (bookName.length() > 5) {
            bookName = bookName.substring(0, 5) + "...";
        }
        recommendViewHolder.nameView.setText(bookName);
        // The listener left over from the previously bound position is detached first, so setting
        // this state does not write into the old book or shift checkedCount.
        recommendViewHolder.checkBox.setOnCheckedChangeListener(null);
        recommendViewHolder.checkBox.setChecked(books.get(i).isChecked());
        // A cover tap flips the book's flag and the checkbox, and the checkbox change then reaches
        // the listener attached below, which updates the count; tapping the cover and tapping the
        // box therefore move checkedCount the same way.
        recommendViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {

                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8067, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (books.get(i).isChecked()) {
                    books.get(i).setChecked(false);
                    recommendViewHolder.checkBox.setChecked(false);
                    return;
                }
                books.get(i).setChecked(true);
                recommendViewHolder.checkBox.setChecked(true);
            }
        });
        // This also runs when the cover listener calls setChecked, so on that path the flag is
        // written twice with the same value.
        recommendViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{compoundButton, new Byte(isChecked?(byte) 1:(byte) 0)}, this, changeQuickRedirect, false, 8068, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                books.get(i).setChecked(isChecked);
                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                // The floor keeps the reported count from going negative: from the start value,
                // twelve unchecks reach 0 and a thirteenth stays at 0.
                if (checkedCount <= 0) {
                    checkedCount = 0;
                }
                selectionListener.onCountChanged(checkedCount);
            }
        });
    }

    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8066, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return books.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates RecommendViewHolder instances.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((RecommendViewHolder) viewHolder, i);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onCountChanged(int i);
    }

    /**
     * As an inner class it can only be built through an adapter instance, and bindHolder reads its
     * private views directly.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ImageView coverView;

        private TextView nameView;

        private CheckBox checkBox;

        public RecommendViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.recommend_book_cover);
            checkBox = view.findViewById(R.id.recommend_choose);
            nameView = view.findViewById(R.id.recommend_book_name);
        }
    }
}
