/*
 * A list adapter that shows a book's bookmarks, kept in time order, in a ListView it attaches
 * itself to in the constructor. addBookmarks and clearBookmarks post their changes to the
 * activity's UI thread and then call notifyDataSetChanged. getView then reads the same list to
 * fill each row with the text, a relative time and a percent. Taps open the bookmark through the
 * BookmarkFragment, and long presses hand the row position to the fragment's dialog. Every public
 * method first asks PatchProxy, and when the result is marked supported, that result is returned
 * instead of running the body.
 */
package com.tallatix.android.ui.view.books.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.books.bookmark.BookmarkFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;

public class BookmarkManagerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept sorted by timeComparator so that the binary search in addBookmarks finds the right
     * insertion point. It is a synchronized wrapper, so single calls lock on the list, and
     * addBookmarks holds that same lock for a whole batch.
     */
    private final List<Bookmark> bookmarks = Collections.synchronizedList(new LinkedList<Bookmark>());
    private final Comparator<Bookmark> timeComparator = new Bookmark.ByTimeComparator();
    private LayoutInflater inflater;
    private Activity activity;
    private BookmarkFragment listener;

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    /**
     * Building the adapter also binds it: it becomes the list's adapter and its click and
     * long-click listener. The inflater comes from the application context rather than the
     * activity.
     */
    public BookmarkManagerAdapter(BookmarkFragment listener, Activity activity, ListView listView) {
        inflater = LayoutInflater.from(ApplicationData.instance);
        this.activity = activity;
        this.listener = listener;

        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public List<Bookmark> getBookmarks() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5408, new Class[0], List.class);
        if (result.isSupported) {
            return (List<Bookmark>) result.result;
        }
        // A read-only view over the live list, so bookmarks added later still show through it.
        return Collections.unmodifiableList(bookmarks);
    }

    public void addBookmarks(final List<Bookmark> bookmarks) {
        if (PatchProxy.proxy(new Object[]{bookmarks}, this, changeQuickRedirect, false, 5409, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Posted to the UI thread so the list never changes between a notifyDataSetChanged and the
        // ListView's reads on that thread.
        activity.runOnUiThread(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5417, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                synchronized (BookmarkManagerAdapter.this.bookmarks) {
                    // Insert in time order, skipping bookmarks already present
                    for (Bookmark bookmark : bookmarks) {
                        // A miss returns -(insertion point) - 1. For example, a bookmark that
                        // sorts between the first and second of three returns -2 and is added at
                        // index 1. A hit is any bookmark the comparator finds equal, and it is
                        // skipped as a duplicate.
                        final int index = Collections.binarySearch(BookmarkManagerAdapter.this.bookmarks, bookmark, timeComparator);
                        if (index < 0) {
                            BookmarkManagerAdapter.this.bookmarks.add(-index - 1, bookmark);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    public void clearBookmarks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5410, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5418, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // clear is a single call on the synchronized list, so it takes the list lock by
                // itself.
                bookmarks.clear();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final long getItemId(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5411, new Class[]{Integer.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        final Bookmark bookmark = getBookmark(position);
        // Negative positions give -1. Otherwise the id is the bookmark's own id.
        return bookmark != null ? bookmark.getId() : -1;
    }

    public final Bookmark getBookmark(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5412, new Class[]{Integer.TYPE}, Bookmark.class);
        if (result.isSupported) {
            return (Bookmark) result.result;
        }
        // Negative positions give null. Positions at or beyond getCount() are passed to List.get
        // and throw IndexOutOfBoundsException.
        return position >= 0 ? bookmarks.get(position) : null;
    }

    @Override
    public final int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5413, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return bookmarks.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), rowView, parent}, this, changeQuickRedirect, false, 5414, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view, and its lookups are cached in
        // a ViewHolder stored as the tag. Recycled rows reuse that holder.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.bookmark_adapter, null);
            viewHolder.chapterText = (TextView) rowView.findViewById(R.id.bookmark_adapter_tv_chapter);
            viewHolder.contentText = (TextView) rowView.findViewById(R.id.bookmark_adapter_tv_content);
            viewHolder.timeText = (TextView) rowView.findViewById(R.id.bookmark_adapter_tv_time);
            viewHolder.deleteIcon = (ImageView) rowView.findViewById(R.id.bookmark_adapter_delete);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        final Bookmark bookmark = getBookmark(position);
        if (bookmark != null) {
            viewHolder.contentText.setText(bookmark.getText());
            // The time shown is the bookmark's Latest timestamp, formatted relative to the current
            // time.
            String dataStr = AppUtils.formatRelativeTime(bookmark.getTimestamp(Bookmark.DateType.Latest).longValue(), AppUtils.getNow());
            viewHolder.timeText.setText(dataStr);
            viewHolder.chapterText.setText(bookmark.getPercent() + "%");
        }

        // Colors are set whether or not a bookmark was found, so a recycled row always gets the
        // same styling.
        viewHolder.contentText.setTextColor(Color.parseColor("#333333"));
        viewHolder.timeText.setTextColor(Color.parseColor("#8d8d8d"));
        viewHolder.chapterText.setTextColor(Color.parseColor("#8d8d8d"));
        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5415, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        final Bookmark bookmark = getBookmark(position);
        if (bookmark != null) {
            listener.openBookmark(bookmark);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5416, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returning true consumes the long press, so onItemClick is not also fired for it. The
        // fragment receives the position, not the bookmark.
        listener.showLongPressDialog(position);
        return true;
    }

    private class ViewHolder {
        TextView chapterText;
        TextView contentText;
        TextView timeText;
        ImageView deleteIcon;
    }
}
