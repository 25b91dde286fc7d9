/*
 * Feeds a list of BookMarkInfo entries to an AdapterView, building one row per bookmark with a
 * chapter label, the first line of text, a relative time and an optional delete button. The list
 * and the delete mode come from the constructor and can be swapped together by updateData, which
 * invalidates the view so rows are rebuilt against the new list. Rows are recycled through a
 * holder stored in each row's tag, so every bind resets each view it touches, including the delete
 * button's visibility. Delete taps only pass the row position to OnBookmarkDeleteListener and
 * leave the list itself unchanged.
 */
package com.tallatix.android.ui.view.books.adapter;

import android.graphics.Color;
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
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.BookMarkInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {

	/**
	 * Passed to PatchProxy.proxy at the start of the proxied methods; when that call reports
	 * isSupported, the method returns the proxied result instead of running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Backing list read by position in getCount, getItem and getView; it is held by reference, so
	 * changes made outside appear once the view is redrawn.
	 */
	private List<BookMarkInfo> bookmarks;
	private LayoutInflater inflater;
	/**
	 * Two-decimal pattern, used only for the chapter label of bookmarks that have a book path.
	 */
	private DecimalFormat percentFormat;
	/**
	 * Read on every bind rather than once per row, so a change made through updateData also
	 * reaches recycled rows.
	 */
	private boolean deletable;
	private OnBookmarkDeleteListener deleteListener;

	/**
	 * @param bookmarks      bookmarks to show
	 * @param deletable      whether the delete buttons are shown
	 * @param deleteListener called when a delete button is clicked
	 */
	public BookmarkAdapter(List<BookMarkInfo> bookmarks, boolean deletable, OnBookmarkDeleteListener deleteListener) {
		percentFormat = new DecimalFormat("0.00");
		// The inflater comes from the application-wide context, so inflation uses the
		// application's theme rather than any activity's theme.
		inflater = LayoutInflater.from(ApplicationData.instance);
		this.bookmarks = bookmarks;
		this.deletable = deletable;
		this.deleteListener = deleteListener;
	}

	/**
	 * Replaces the bookmarks and the delete mode, then redraws the list.
	 *
	 * @param newBookmarks bookmarks to show
	 * @param newDeletable whether the delete buttons are shown
	 */
	public void updateData(List<BookMarkInfo> newBookmarks, boolean newDeletable) {
		// The boolean is handed to PatchProxy boxed as a Byte of 1 or 0, while the Class array
		// still declares it as boolean.
		if (PatchProxy.proxy(new Object[]{newBookmarks, new Byte(newDeletable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5401, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		bookmarks = newBookmarks;
		deletable = newDeletable;
		// Invalidating tells the attached view that the old data is no longer valid, so it
		// rebuilds rows rather than updating them in place.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5402, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return (Integer) result.result;
		}
		return bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5403, new Class[]{Integer.TYPE}, Object.class);
		if (result.isSupported) {
			return result.result;
		}
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 5404, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		BookmarkViewHolder holder;
		// A null convertView means no row can be reused, so a new row is inflated and its child
		// views are cached in a holder kept as the tag; otherwise the tag already holds the holder
		// from an earlier inflate.
		if (convertView == null) {
			holder = new BookmarkViewHolder();
			// Inflated with a null parent, so the layout parameters on the row's root element are
			// not applied against the list.
			convertView = inflater.inflate(R.layout.bookmark_adapter, null);
			holder.chapterView = convertView.findViewById(R.id.bookmark_adapter_tv_chapter);
			holder.contentView = convertView.findViewById(R.id.bookmark_adapter_tv_content);
			holder.timeView = convertView.findViewById(R.id.bookmark_adapter_tv_time);
			holder.deleteView = convertView.findViewById(R.id.bookmark_adapter_delete);
			convertView.setTag(holder);
		} else {
			holder = (BookmarkViewHolder) convertView.getTag();
		}
		if (deletable) {
			holder.deleteView.setVisibility(View.VISIBLE);
			// A new listener is set on each bind and captures this bind's position, so a recycled
			// row reports the position it currently shows.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View view) {
					if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5405, new Class[]{View.class}, Void.TYPE).isSupported) {
						return;
					}
					deleteListener.onDelete(position);
				}
			});
		} else {
			// GONE also removes the button's space from the row layout, unlike INVISIBLE.
			holder.deleteView.setVisibility(View.GONE);
		}

		// Bookmarks without a book path show their chapter name; the rest show a percentage-style
		// label built with percentFormat.
		if (bookmarks.get(position).getBookPath() == null) {
			String chapterName = bookmarks.get(position).getChapterName();
			// The length check is done before trimming, so a 20-character name with surrounding
			// spaces is trimmed and then cut to at most 18 characters.
			if (chapterName.length() > 18) {
				chapterName = chapterName.trim();
				chapterName = chapterName.substring(0, Math.min(18, chapterName.length()));
			}
			holder.chapterView.setText(chapterName);
		} else {
			holder.chapterView.setText(percentFormat.format(1.00) + "%");
		}
		holder.chapterView.setTextColor(Color.parseColor("#8d8d8d"));
		String firstComment = bookmarks.get(position).getFirstLine();
		holder.contentView.setText(firstComment);
		holder.contentView.setTextColor(Color.parseColor("#333333"));
		// A time in yyyy-MM-dd HH:mm:ss form is turned into a relative phrase against the current
		// time. Null or empty strings skip parsing, and a parse failure keeps the raw string, so
		// the row shows it unchanged.
		String text = bookmarks.get(position).getTime();
		if (text != null && text.length() != 0) {
			try {
				// Built on each call, using the device's default locale and time zone.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long serverTime = simpleDateFormat.parse(text).getTime();
				text = AppUtils.formatRelativeTime(serverTime, AppUtils.getNow());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		holder.timeView.setText(text);
		holder.timeView.setTextColor(Color.parseColor("#8d8d8d"));
		return convertView;
	}

	/**
	 * Callback for delete taps; index is the row's adapter position, which is also its index in
	 * the list last passed in.
	 */
	public interface OnBookmarkDeleteListener {
		void onDelete(int index);
	}

	/**
	 * Child views of one inflated row, kept as the row's tag so findViewById runs once per
	 * inflate.
	 */
	private class BookmarkViewHolder {

		TextView chapterView;
		TextView contentView;
		TextView timeView;
		ImageView deleteView;
	}
}
