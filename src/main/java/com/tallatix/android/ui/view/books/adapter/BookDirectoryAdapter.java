/*
 * Backs a chapter list for a book with one row per chapter, built from a list handed in through
 * setChapters. getView reuses each row's views through a ViewHolder kept in the view's tag, hides
 * rows whose chapter number is negative and colours the row matching the current chapter. The same
 * holder is the row's click listener: a tap reports an event, opens the reader at that chapter and
 * finishes the hosting activity. Each proxied method first asks PatchProxy, and when the result is
 * supported it returns that result instead of running its own body.
 */
package com.tallatix.android.ui.view.books.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookDirectoryInfo;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

public class BookDirectoryAdapter extends BaseAdapter {
    /**
     * Static redirect passed to every PatchProxy.proxy call here; getItemId is the only method
     * that skips the check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private String bookId = "";
    /**
     * The adapter owns this list, and setChapters copies entries into it, so it never holds the
     * caller's list.
     */
    private List<BookDirectoryInfo> chapters = new ArrayList<>();
    /**
     * Compared with each row's chapter number in getView to choose the highlighted row.
     */
    private int currentChapterNum;
    private LayoutInflater inflater;
    private Activity activity;

    public BookDirectoryAdapter(Activity activity, String bookId, String bookActualName, int currentChapterNum) {
        // The inflater comes from the application context, while highlight colours are resolved
        // through the activity.
        this.context = ApplicationData.instance;
        this.inflater = LayoutInflater.from(this.context);
        this.bookId = bookId;
        this.currentChapterNum = currentChapterNum;
        this.activity = activity;

    }

    public void setChapters(List<BookDirectoryInfo> chapters) {
        if (PatchProxy.proxy(new Object[]{chapters}, this, changeQuickRedirect, false, 5381, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        // Clearing and then adding replaces the contents rather than appending. A null argument
        // makes addAll throw after the list has already been emptied.
        this.chapters.clear();
        this.chapters.addAll(chapters);

        // Makes the list widget query getCount and getView again for the new contents.
        notifyDataSetChanged();
    }

    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5382, new Class[0], Integer.TYPE);
        if (proxy.isSupported)
            return ((Integer) proxy.result).intValue();
        // An empty chapter list gives zero rows.
        if (this.chapters != null)
            return this.chapters.size();
        return 0;
    }

    public Object getItem(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 5383, new Class[]{int.class}, Object.class);
        if (proxy.isSupported)
            return proxy.result;
        // A position outside the list throws IndexOutOfBoundsException.
        return this.chapters.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5384, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported)
            return (View) proxy.result;
        ViewHolder holder = null;
        View view = convertView;
        // A new row inflates the layout once and caches its views in a holder stored as the tag,
        // so recycled rows skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.bookdirectory_adapter, null);
            holder.downText = (TextView) view.findViewById(R.id.bookdirectory_adapter_tv_down);
            holder.contentText = (TextView) view.findViewById(R.id.bookdirectory_adapter_tv_content);
            holder.vipIcon = (ImageView) view.findViewById(R.id.bookdirectory_adapter_iv_vip);
            holder.leftIcon = (ImageView) view.findViewById(R.id.bookdirectory_adapter_left);
            holder.container = (FrameLayout) view.findViewById(R.id.bookdirectory_adapter_fl);
            // bookInfo is set only when the host is a BookActivity and is read once, when the view
            // is first inflated.
            if (this.activity instanceof BookActivity) {
                holder.bookInfo = ((BookActivity) this.activity).getReadController().getBookInfo();
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rebinding stores the new position, because a recycled holder would otherwise answer
        // clicks for the row it showed before.
        holder.position = position;
        holder.container.setOnClickListener(holder);

        // A negative chapter number hides the row with GONE, but the row still counts in getCount.
        if (chapters.get(position).getChapterNum() < 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            // Visibility is reset on every bind because a recycled view may carry state from an
            // earlier row.
            holder.container.setVisibility(View.VISIBLE);
            holder.downText.setVisibility(View.INVISIBLE);
            holder.leftIcon.setVisibility(View.INVISIBLE);
            holder.vipIcon.setVisibility(View.INVISIBLE);

            //文字颜色
            if (chapters.get(position).getChapterNum() == this.currentChapterNum) {
                holder.contentText.setText(chapters.get(position).getChapterName());
                // For example, with currentChapterNum 5 the row for chapter 5 takes the accent
                // colour.
                holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.comm_color));
            } else {
                // The other rows set their colour explicitly so that a recycled view does not keep
                // an earlier highlight.
                holder.contentText.setTextColor(Color.parseColor("#222222"));
            }
            holder.contentText.setText(chapters.get(position).getChapterName());
        }
        return view;
    }

    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    /**
     * Doubles as the container's click listener and reads the position stored at the last bind.
     */
    private class ViewHolder implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        TextView downText;
        TextView contentText;
        ImageView vipIcon;
        ImageView leftIcon;
        FrameLayout container;
        int position;
        BookInfo bookInfo = null;

        private ViewHolder() {
        }

        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5385, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            if (v.getId() == R.id.bookdirectory_adapter_fl) {
                StatisticsEvents.reportEvent("catalog_catalog_click");
                // Uses the chapter number and ID of the row bound most recently to this holder.
                int clickChapterNum = chapters.get(position).getChapterNum();
                String clikcChatperId = chapters.get(position).getChapterID();
                // Opens the reader at the chosen chapter with fixed trailing arguments 0 and -1,
                // then finishes the hosting activity.
                ActivityDialogs.openBookReaderAt(activity, bookId, clickChapterNum, clikcChatperId, 0, -1);
                activity.finish();
            }
        }
    }
}
