/*
 * Feeds a list widget with reading-history rows. Callers replace, append to or empty the held list
 * through setData, addData and clear, and each of these calls notifyDataSetChanged so the widget
 * re-reads getCount and asks getView for each visible position. getView reuses recycled rows
 * through a tagged holder, loads the cover with Glide and fills in the name, author, progress and
 * a formatted time. Most methods first ask PatchProxy.proxy and, when its result reports
 * isSupported, return that result instead of running their own body; getItemId and the constructor
 * have no such check.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReadingHistoryAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Caches the five child views of one inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ReadingHistoryViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView authorView;
        TextView progressView;
        TextView timeView;
    }

    private Context context;
    /**
     * There is one formatter per adapter, with a year-month-day hour:minute pattern in the default
     * locale and time zone, and getView shares it across every row.
     */
    private SimpleDateFormat dateFormat;
    /**
     * The adapter owns this list: setData and addData copy elements into it, so later edits to the
     * caller's list are not seen here.
     */
    private List<ReadingHistoryModel> historyList = new ArrayList<>();

    public ReadingHistoryAdapter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }


    /**
     * Replaces the contents with the given list; a null list leaves the current rows in place but
     * still triggers a refresh.
     */
    public void setData(List<ReadingHistoryModel> history) {
        if (PatchProxy.proxy(new Object[]{history}, this, changeQuickRedirect, false, 8051, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (history != null) {
            historyList.clear();
            historyList.addAll(history);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without removing duplicates, so 10 rows plus a page of 10
     * gives getCount 20; a null list appends nothing but still refreshes.
     */
    public void addData(List<ReadingHistoryModel> history) {
        if (PatchProxy.proxy(new Object[]{history}, this, changeQuickRedirect, false, 8052, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (history != null) {
            historyList.addAll(history);
        }
        notifyDataSetChanged();
    }



    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8053, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        historyList.clear();
        notifyDataSetChanged();
    }

    /**
     * Does the same lookup as getItem but returns the typed model; an index outside
     * 0..getCount()-1 throws from List.get.
     */
    public ReadingHistoryModel getModel(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8054, new Class[]{Integer.TYPE}, ReadingHistoryModel.class);
        if (proxy.isSupported) {
            return (ReadingHistoryModel) proxy.result;
        }
        return historyList.get(i);
    }

    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8055, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return historyList.size();
    }

    @Override
    public Object getItem(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8056, new Class[]{Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return historyList.get(i);
    }

    /**
     * The position doubles as the id, so ids follow positions and do not stay with a row when rows
     * are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ReadingHistoryViewHolder readingHistoryViewHolder;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, 8057, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // A null view means no recycled row is available, so a row is inflated and its holder
        // stored as the tag; otherwise the holder is read back from the tag.
        if (view == null) {
            readingHistoryViewHolder = new ReadingHistoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_reading_history,null);
            readingHistoryViewHolder.coverView = view.findViewById(R.id.book_cover);
            readingHistoryViewHolder.nameView = view.findViewById(R.id.book_name);
            readingHistoryViewHolder.authorView = view.findViewById(R.id.book_author);
            readingHistoryViewHolder.progressView = view.findViewById(R.id.book_reading_progress);
            readingHistoryViewHolder.timeView = view.findViewById(R.id.book_reading_time);
            view.setTag(readingHistoryViewHolder);
        }else{
             readingHistoryViewHolder = (ReadingHistoryViewHolder) view.getTag();
        }
        // Every field is set on each call, because a recycled row still shows the values of the
        // position it last displayed; the placeholder drawable shows until the cover loads, and
        // dontAnimate skips Glide's default transition.
        ReadingHistoryModel readingHistoryModel = historyList.get(i);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(readingHistoryModel.getBookCoverUrl()).placeholder(R.drawable.default_book_cover)).dontAnimate()).into(readingHistoryViewHolder.coverView);
        readingHistoryViewHolder.nameView.setText(readingHistoryModel.getBookName());
        // A fixed label is prefixed to the author name.
        readingHistoryViewHolder.authorView.setText("作者："+readingHistoryModel.getBookAuthor());
        readingHistoryViewHolder.progressView.setText(readingHistoryModel.getBookReadingProgress());
        // The reading time is boxed as a Long, which SimpleDateFormat.format treats as
        // milliseconds since the epoch before applying the pattern.
        readingHistoryViewHolder.timeView.setText(dateFormat.format(Long.valueOf(readingHistoryModel.getBookReadingTime())));
        return view;
    }
}
