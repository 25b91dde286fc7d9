/*
 * Shows one of four lists for a single book, picked by listType: chapters (1), bookmarks (2), or
 * one of two comment lists (3 and 4). Chapters and comments are fetched through AddBookHelper in
 * pages of 50. onChapterListLoaded and onCommentListLoaded store each result in a slot list sized
 * to the server's total. updateChapterRange and updateCommentRange then cut out the contiguous
 * loaded window around startIndex, order it forwards or backwards and hand a scroll position to
 * updateListView. Bookmarks come from BookmarkDb in one read. The static helpers expose sorting,
 * paging, dialogs and the pending scroll flags on a given instance.
 */
package com.tallatix.android.view.listPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.model.CommentItem;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.ChapterListResult;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.CommentListResult;
import com.tallatix.android.common.api.AddBookHelper;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookmarkDb;
import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.common.util.BookshelfUtil;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.CustomViewDialog;
import com.tallatix.android.view.listPage.adapter.ChapterAdapter;
import com.tallatix.android.view.listPage.adapter.BookmarkAdapter;
import com.tallatix.android.view.listPage.adapter.CommentAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own item-click and scroll listener; listView gets both each time
 * updateListView installs an adapter.
 */
public class MyListActivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
    /**
     * Static, so every instance shares one composed background. The soft reference lets the
     * garbage collector drop it under memory pressure, and buildBackground then rebuilds it.
     */
    private static SoftReference cachedBackground = null;
	/**
	 * Stays -1 unless the launching bundle supplies a type, in which case no list loads and no
	 * button labels are set.
	 */
	int listType = -1;
	private ListView listView = null;

	private ChapterAdapter chapterAdapter;
	private BookmarkAdapter bookmarkAdapter;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private LinearLayout headerLayout = null;
	private View headerMoreView = null;
	private LinearLayout footerLayout = null;

	/**
	 * The chapters currently shown, in display order; rebuilt from chapterSlots by
	 * updateChapterRange.
	 */
	private List chapterList = null;
	// One slot per chapter; null until that chapter has been loaded
	private List chapterSlots = null;
	List bookmarkList = new ArrayList();

	private CommentAdapter commentAdapter;
	private List commentList = new ArrayList();
	// One slot per comment; null until that comment has been loaded
	private List commentSlots = null;

	/**
	 * Server-reported count of chapters or comments, or the bookmark count when showing bookmarks;
	 * it bounds every slot index and page end.
	 */
	int totalCount = 0;

	/**
	 * Zero-based slot index where the most recently requested page begins; it is also the anchor
	 * the range methods grow outward from.
	 */
	int startIndex = 0;
	/**
	 * rangeStart and rangeEnd are inclusive slot indexes of the contiguous loaded run containing
	 * startIndex.
	 */
	int rangeStart = 0;
	int rangeEnd = 0;
	/**
	 * When true, lists run from the highest slot down and the first page loaded is the last one.
	 */
	boolean reversed = false;
	/**
	 * These two flags are one-shot: updateListView clears whichever it applies, and
	 * pendingPageJump wins if both are set.
	 */
	boolean pendingPageJump = false;
	boolean pendingOffsetAdjust = false;

	private int visibleItemCount = 0;

	String bookId = "";
	private String bookName = "";
	private boolean fromHistory = false;
	/**
	 * Added to the reversed chapter and comment positions and subtracted from the forward chapter
	 * position, then reset to 0; the forward comment position ignores it.
	 */
	int rangeAdjustment = 0;

	Button sortButton = null;
	TextView moreMessageView = null;
	ProgressBar moreProgressBar = null;
	TextView footerMessageView = null;
	ProgressBar footerProgressBar = null;
	private TextView noDataView;

	/**
	 * When set, updateListView pushes new data into the existing adapter instead of replacing it,
	 * so the list keeps its scroll and skips setSelectionFromTop.
	 */
	boolean adapterNeedsRefresh = false;

	/**
	 * Set on back key-down so that onKeyUp only finishes after a down seen by this activity.
	 */
	private boolean backKeyPressed = false;

	/**
	 * Installs or refreshes the adapter for the current listType and scrolls so that list row
	 * position sits at the top. The position counts the header row as row 0 for chapters and
	 * comments.
	 */
	private void updateListView(int position) {
		if (this.pendingPageJump) {
			this.pendingPageJump = false;
			// Moves the target to the last row of a 50-item page, e.g. position 1 becomes 50.
			position += 50 - 1;
		} else if (this.pendingOffsetAdjust) {
			this.pendingOffsetAdjust = false;
			// Pulls the target up by almost a screenful so the row lands near the bottom; with 10
			// rows visible, 51 becomes 43.
			position -= this.visibleItemCount - 2;
		}

		switch (this.listType) {
		case 1:
			if (this.chapterList == null || this.chapterList.size() == 0) {
				this.noDataView.setVisibility(View.VISIBLE);
			} else {
				this.noDataView.setVisibility(View.GONE);
			}

			// On the first refresh there is no adapter yet, so one is created and wired; later
			// refreshes only swap data.
			if (this.adapterNeedsRefresh) {
				this.adapterNeedsRefresh = false;
				if (chapterAdapter == null) {
					this.chapterAdapter = new ChapterAdapter(this,
							this.chapterList, this.bookId);
					this.listView.setAdapter(this.chapterAdapter);
					this.listView.setOnItemClickListener(this);
					this.listView.setOnScrollListener(this);
				} else {
					this.chapterAdapter.setData(chapterList);
				}
			} else {
				// Without the refresh flag a new adapter replaces the old one, which resets
				// scrolling, so the selection is set explicitly afterwards.
				this.chapterAdapter = new ChapterAdapter(this, this.chapterList,
						this.bookId);

				this.listView.setAdapter(this.chapterAdapter);
				this.listView.setOnItemClickListener(this);
				this.listView.setSelectionFromTop(position, 0);
				this.listView.setOnScrollListener(this);
			}
			break;
		case 2:
			if (this.bookmarkList == null || this.bookmarkList.size() == 0) {
				this.noDataView.setVisibility(View.VISIBLE);
			} else {
				this.noDataView.setVisibility(View.GONE);
			}

			// Bookmarks always get a fresh adapter because loadBookmarks rereads the whole list
			// each time.
			bookmarkAdapter = new BookmarkAdapter(this, this.bookmarkList);
			this.listView.setAdapter(bookmarkAdapter);
			this.listView.setOnItemClickListener(this);
			this.listView.setSelectionFromTop(position, 0);
			this.listView.setOnScrollListener(this);
			break;

		case 3:
		case 4:
			if (this.commentList == null || this.commentList.size() == 0) {
				this.noDataView.setVisibility(View.VISIBLE);
			} else {
				this.noDataView.setVisibility(View.GONE);
			}

			if (this.adapterNeedsRefresh) {
				this.adapterNeedsRefresh = false;
				if (commentAdapter == null) {
					this.commentAdapter = new CommentAdapter(this,
							this.commentList);
					this.listView.setAdapter(this.commentAdapter);
					this.listView.setOnItemClickListener(this);
					this.listView.setOnScrollListener(this);
				} else {
					this.commentAdapter.setData(commentList);
				}
			} else {
				this.commentAdapter = new CommentAdapter(this, this.commentList);

				this.listView.setAdapter(this.commentAdapter);
				this.listView.setOnItemClickListener(this);
				this.listView.setSelectionFromTop(position, 0);
				this.listView.setOnScrollListener(this);
			}

			break;
		}
	}

	/**
	 * Before the slot list exists, a page is requested from the server. Afterwards the page
	 * [start, start+50) is checked slot by slot, and only a missing chapter triggers a request; a
	 * fully cached page is shown at once without network.
	 */
	final void loadChapters(int start, boolean adapterNeedsRefresh) {
		try {
			if (this.chapterSlots != null) {
				// Clamps the page to the total, e.g. start 100 with 120 chapters checks slots 100
				// to 119.
				int end = start + 50 >= this.totalCount ? this.totalCount
						: start + 50;
				for (int i = start; i < end; ++i) {
					if (this.chapterSlots.get(i) == null) {
						(new AddBookHelper()).requestChapterList(this, adapterNeedsRefresh,
								bookId, start, 50);
						return;
					}
				}
				// Every chapter of the page is cached, so the window is rebuilt straight from the
				// slots.
				this.updateChapterRange();
			} else {
				(new AddBookHelper()).requestChapterList(this, adapterNeedsRefresh, bookId,
						start, 50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Composes a full-screen background from four resource strips over a solid fill and caches the
	 * result in cachedBackground; the cache is only rebuilt when it is empty or has been cleared.
	 */
	private Bitmap buildBackground() {
		Bitmap result = cachedBackground == null ? null
				: (Bitmap) cachedBackground.get();
		if (cachedBackground == null || result == null) {
			Bitmap title = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.titbar_bg);
			Bitmap top = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.read_bg_top);
			Bitmap left = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.read_bg_left);
			Bitmap right = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.read_bg_right);
			int windowWidth = BitmapUtil.getScreenWidth(this);
			int windowHeight = BitmapUtil.getScreenHeight(this);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			result = Bitmap.createBitmap(windowWidth, windowHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(-790039);
			int buffer;
			int tile;
			// The solid fill goes down first so the gaps between strips show a flat color.
			canvas.drawRect(0.0F, 0.0F, (float) windowWidth,
					(float) windowHeight, paint);
			buffer = left.getHeight();

			// Integer division plus one tile covers the remainder; a height of 800 with 300-pixel
			// tiles draws 3 tiles reaching 900.
			for (tile = 0; tile < windowHeight / buffer + 1; ++tile) {
				canvas.drawBitmap(left, 0.0F, (float) (tile * buffer), paint);
			}

			buffer = right.getHeight();

			for (tile = 0; tile < windowHeight / buffer + 1; ++tile) {
				canvas.drawBitmap(right, (float) (windowWidth - right.getWidth()),
						(float) (tile * buffer), paint);
			}

			// The title strip is drawn after the side strips, so it overlaps their tops; the top
			// strip then sits directly below the title's height.
			buffer = title.getWidth();

			for (tile = 0; tile < windowWidth / buffer + 1; ++tile) {
				canvas.drawBitmap(title, (float) (tile * buffer), 0.0F, paint);
			}

			int topWidth = top.getWidth();
			int topTileCount = windowWidth / topWidth + 1;

			for (int i = 0; i < topTileCount; ++i) {
				canvas.drawBitmap(top, (float) (i * topWidth),
						(float) title.getHeight(), paint);
			}

			// The source bitmaps are no longer needed once drawn; only the composed result is
			// kept.
			BitmapUtil.recycleBitmaps(title, top, left, right);
			cachedBackground = new SoftReference(result);
		}

		return result;
	}

	/**
	 * Same cache check as loadChapters, but listType picks the request: 3 uses requestBookComments
	 * and 4 uses requestAllComments.
	 */
	final void loadComments(int start, boolean adapterNeedsRefresh) {
		try {
			if (this.commentSlots != null) {
				int end = start + 50 >= this.totalCount ? this.totalCount
						: start + 50;
				for (int i = start; i < end; ++i) {
					if (this.commentSlots.get(i) == null) {
						switch (this.listType) {
						case 3:
							(new AddBookHelper()).requestBookComments(this, adapterNeedsRefresh,
									bookId, start, 50);
							break;
						case 4:
							(new AddBookHelper()).requestAllComments(this, adapterNeedsRefresh,
									bookId, start, 50);
							break;
						}
						return;
					}
				}
				this.updateCommentRange();
			} else {
				switch (this.listType) {
				case 3:
					(new AddBookHelper()).requestBookComments(this, adapterNeedsRefresh, bookId,
							start, 50);
					break;
				case 4:
					(new AddBookHelper()).requestAllComments(this, adapterNeedsRefresh, bookId,
							start, 50);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips the order and restarts from the first page in the new direction. Slots stay cached, so
	 * a page already loaded is shown without a new request.
	 */
	static void toggleSortOrder(MyListActivity activity) {
		if (activity.reversed) {
			activity.sortButton.setText("倒序");
			activity.startIndex = 0;
			activity.reversed = false;
		} else {
			activity.sortButton.setText("正序");
			// The reversed start is the last full page: 120 items gives 70, and 30 items gives
			// -20, clamped to 0.
			activity.startIndex = activity.totalCount - 50;
			if (activity.startIndex < 0) {
				activity.startIndex = 0;
			}
			activity.reversed = true;
		}

		// The true flag refreshes the current adapter; bookmarks are not reloaded here.
		switch (activity.listType) {
		case 1:
			activity.loadChapters(activity.startIndex, true);
			break;
		case 3:
		case 4:
			activity.loadComments(activity.startIndex, true);
			break;
		}
	}

	/**
	 * Loads with the refresh flag off, so updateListView builds a new adapter and scrolls to the
	 * computed position.
	 */
	static void loadMoreComments(MyListActivity activity, int start) {
		activity.loadComments(start, false);
	}

	/**
	 * Walks outward from startIndex over non-null slots to find the loaded run, rebuilds
	 * chapterList in display order, adjusts header and footer, then calls updateListView.
	 */
	private void updateChapterRange() {
		int i = this.startIndex;

		// Checks the slot before i. At i = 0, get(-1) throws and the catch sets rangeStart to 0,
		// so the loop ends by break rather than by its condition. With slots 0 to 99 loaded and
		// startIndex 50, rangeStart ends at 0.
		for (; i >= 0; --i) {
			try {
				if (this.chapterSlots.get(i - 1) != null) {
					this.rangeStart = i - 1;
				} else {
					this.rangeStart = i;
					break;
				}
			} catch (IndexOutOfBoundsException e) {
				this.rangeStart = i;
				break;
			}
		}

		i = this.startIndex;

		// Extends rangeEnd while slots are filled. Reaching totalCount ends the loop with rangeEnd
		// = totalCount - 1; a null slot stops it one short.
		for (; i < this.totalCount; ++i) {
			try {
				if (this.chapterSlots.get(i) != null) {
					this.rangeEnd = i;
				} else {
					this.rangeEnd = i - 1;
					break;
				}
			} catch (IndexOutOfBoundsException e) {
				this.rangeEnd = i - 1;
				break;
			}
		}

		// The footer offers more data, so it is removed once the run reaches the far end in the
		// current direction: the last slot going forwards, slot 0 going backwards.
		if (this.rangeEnd >= this.totalCount - 1 && !this.reversed
				|| this.rangeStart <= 0 && this.reversed) {
			this.listView.removeFooterView(this.footerLayout);
		} else if (this.listView.getFooterViewsCount() == 0) {
			this.listView.addFooterView(this.footerLayout);
		}

		// The count check keeps the header from being added twice; the first call adds it before
		// updateListView sets any adapter.
		if (this.listView.getHeaderViewsCount() == 0) {
			this.listView.addHeaderView(this.headerLayout);
		}

		this.chapterList = null;
		this.chapterList = new ArrayList();
		ChapterInfo ch;
		if (!this.reversed) {
			for (i = this.rangeStart; i <= this.rangeEnd; ++i) {
				ch = (ChapterInfo) this.chapterSlots.get(i);
				if (ch != null) {
					this.chapterList.add(ch);
				}
			}
		} else {
			for (i = this.rangeEnd; i >= this.rangeStart; --i) {
				ch = (ChapterInfo) this.chapterSlots.get(i);
				if (ch != null) {
					this.chapterList.add(ch);
				}
			}
		}

		// The header's more-view hides when the first shown chapter is number 1 or the last
		// number, i.e. nothing lies beyond the list's top.
		int firstChapterNumber = ((ChapterInfo) this.chapterList.get(0)).getChapterNumber();
		if (firstChapterNumber == 1 || firstChapterNumber == this.totalCount) {
			this.headerMoreView.setVisibility(View.GONE);
		} else {
			this.headerMoreView.setVisibility(View.VISIBLE);
		}

		// Example with 120 chapters, startIndex 20 and slots 20 to 119 loaded: 119 - 20 - 50 + 2 =
		// 51, the row of slot 69, where the newly loaded items begin below the older ones.
		if (this.reversed) {
			this.updateListView(this.rangeEnd - this.startIndex - 50 + 2
					+ this.rangeAdjustment);
			this.rangeAdjustment = 0;
		} else {
			// The + 1 skips the header row; with startIndex 50 and rangeStart 0 the list scrolls
			// to row 51, slot 50.
			this.updateListView(this.startIndex - this.rangeStart + 1
					- this.rangeAdjustment);
			this.rangeAdjustment = 0;
		}

	}

	/**
	 * Confirmation for removing all bookmarks; the work is done by the listener on the positive
	 * button.
	 */
	static void showClearBookmarksDialog(MyListActivity activity) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(R.string.connect_message);
		dialog.setMessage(R.string.menu_book_delete_all_bookmark);
		dialog.setPositiveButton(R.string.certain, new ClearBookmarksConfirmListener(activity, dialog));
		dialog.setNegativeButton(R.string.cancel, new ClearBookmarksCancelListener(dialog));
		dialog.show();
	}

	/**
	 * Comment counterpart of updateChapterRange with the same outward walk, footer rule and
	 * ordering.
	 */
	private void updateCommentRange() {
		int i = this.startIndex;

		for (; i >= 0; --i) {
			try {
				if (this.commentSlots.get(i - 1) != null) {
					this.rangeStart = i - 1;
				} else {
					this.rangeStart = i;
					break;
				}
			} catch (IndexOutOfBoundsException e) {
				this.rangeStart = i;
				break;
			}
		}

		i = this.startIndex;

		for (; i < this.totalCount; ++i) {
			try {
				if (this.commentSlots.get(i) != null) {
					this.rangeEnd = i;
				} else {
					this.rangeEnd = i - 1;
					break;
				}
			} catch (IndexOutOfBoundsException e) {
				this.rangeEnd = i - 1;
				break;
			}
		}

		if (this.rangeEnd >= this.totalCount - 1 && !this.reversed
				|| this.rangeStart <= 0 && this.reversed) {
			this.listView.removeFooterView(this.footerLayout);
		} else if (this.listView.getFooterViewsCount() == 0) {
			this.listView.addFooterView(this.footerLayout);
		}

		if (this.listView.getHeaderViewsCount() == 0) {
			this.listView.addHeaderView(this.headerLayout);
		}

		this.commentList = null;
		this.commentList = new ArrayList();
		CommentItem ch;
		if (!this.reversed) {
			for (i = this.rangeStart; i <= this.rangeEnd; ++i) {
				ch = (CommentItem) this.commentSlots.get(i);
				if (ch != null) {
					this.commentList.add(ch);
				}
			}
		} else {
			for (i = this.rangeEnd; i >= this.rangeStart; --i) {
				ch = (CommentItem) this.commentSlots.get(i);
				if (ch != null) {
					this.commentList.add(ch);
				}
			}
		}

		// Unlike chapters, the more-view shows only when loaded comments are missing at both ends.
		if (this.rangeStart > 0 && this.rangeEnd < this.totalCount - 1) {
			this.headerMoreView.setVisibility(View.VISIBLE);
		} else {
			this.headerMoreView.setVisibility(View.GONE);
		}

		if (this.reversed) {
			this.updateListView(this.rangeEnd - this.startIndex - 50 + 2
					+ this.rangeAdjustment);
			this.rangeAdjustment = 0;
		} else {
			// Forward comment positions do not apply rangeAdjustment and do not reset it.
			this.updateListView(this.startIndex - this.rangeStart + 1);
		}

	}

	/**
	 * Builds a dialog asking for a chapter number; JumpConfirmListener receives the field and the
	 * dialog to act on the entry.
	 */
	static void showJumpDialog(MyListActivity activity) {
		CustomViewDialog dialog = new CustomViewDialog(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_single_edittext_layout, null);
		((TextView) view.findViewById(R.id.dialog_single_edittext_layout_title))
				.setText(R.string.menu_book_directory_jump);
		((TextView) view.findViewById(R.id.dialog_single_edittext_layout_textview))
				.setText(R.string.mylist_activity_jump_dialog_bookDirectory_text);
		EditText text = (EditText) view.findViewById(R.id.dialog_single_edittext_layout_edittext);
		// Accepts digits and a decimal point but no sign.
		text.setKeyListener(new DigitsKeyListener(false, true));
		Button confirmButton = (Button) view.findViewById(R.id.dialog_single_edittext_layout_button1);
		confirmButton.setText(R.string.certain);
		confirmButton.setOnClickListener(new JumpConfirmListener(activity, text, dialog));
		Button cancelButton = (Button) view.findViewById(R.id.dialog_single_edittext_layout_button2);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(new JumpCancelListener(dialog));
		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * The position is passed through to DeleteBookmarkConfirmListener so it can act on that row.
	 */
	static void showDeleteBookmarkDialog(MyListActivity activity, int position) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(R.string.connect_message);
		dialog.setMessage(R.string.ensureDelete);
		dialog.setPositiveButton(R.string.certain, new DeleteBookmarkConfirmListener(activity, position, dialog));
		dialog.setNegativeButton(R.string.cancel, new DeleteBookmarkCancelListener(dialog));
		dialog.show();
	}

	/**
	 * Reads the bookmarks for bookId, shows the count in the subtitle and lists them from row 0.
	 */
	final void loadBookmarks() {
		BookmarkDb db = new BookmarkDb(this);
		bookmarkList = db.getBookmarks(bookId);
		// With no bookmarks the subtitle shows 0 and totalCount keeps its previous value.
		if (bookmarkList.size() == 0) {
			if (bookmarkList == null || bookmarkList.size() == 0) {

				this.noDataView.setVisibility(View.VISIBLE);
			} else {

				this.noDataView.setVisibility(View.GONE);
			}

			this.titleView.setText(bookName);
			this.subtitleView.setText(getString(R.string.menu_book_bookmark)
					+ this.getString(R.string.mylist_activity_share) + "0"
					+ this.getString(R.string.mylist_activity_bookmark));
		} else {
			this.noDataView.setVisibility(View.GONE);

			// The database connection is closed only after the list has been read.
			totalCount = Integer.valueOf(bookmarkList.size());
			this.titleView.setText(bookName);
			this.subtitleView.setText(getString(R.string.menu_book_bookmark)
					+ this.getString(R.string.mylist_activity_share)
					+ totalCount
					+ this.getString(R.string.mylist_activity_bookmark));
		}
		db.close();
		this.updateListView(0);
	}

	static void openCommentEditor(MyListActivity activity) {
		BookshelfUtil.openCommentEditor(activity, activity.bookId);
	}

	static void openAllCommentEditor(MyListActivity activity) {
		BookshelfUtil.openAllCommentEditor(activity, activity.bookId);
	}

	/**
	 * Both markers return true so they can end a listener method that must return a boolean; the
	 * flag takes effect on the next updateListView.
	 */
	static boolean markPendingPageJump(MyListActivity activity) {
		activity.pendingPageJump = true;
		return true;
	}

	static boolean markPendingOffsetAdjust(MyListActivity activity) {
		activity.pendingOffsetAdjust = true;
		return true;
	}

	/**
	 * Discarding commentSlots makes the next result size a new slot list from the fresh total, so
	 * the new comment is counted. Reloading starts forwards from slot 0.
	 */
	public final void onCommentSubmitted() {
		BitmapUtil.showToast(this, getString(R.string.menu_book_comment_success),
				false);
		commentSlots = null;

		this.reversed = false;
		startIndex = 0;
		loadComments(startIndex, true);
	}

	/**
	 * Fills chapterSlots from a server page and redraws. The finally block resets both more-views'
	 * text and spinners even when the result is null or processing throws.
	 */
	public final void onChapterListLoaded(ChapterListResult result) {
		try {
			if (result != null) {
				List items = result.getChapters();
				int i;
				if (items.size() > 0) {
					this.noDataView.setVisibility(View.GONE);
					if (this.chapterSlots == null) {
						// The first result fixes the slot count; it is not resized later.
						this.totalCount = Integer.valueOf(result.getTotalCount());
						this.chapterSlots = new ArrayList(this.totalCount);

						// The capacity constructor gives an empty list, so nulls are added to make
						// every index valid for set().
						for (i = 0; i < this.totalCount; ++i) {
							this.chapterSlots.add(i, null);
						}

						this.titleView.setText(bookName);
						this.subtitleView
								.setText(this
										.getString(R.string.menu_book_directory)
										+ this.getString(R.string.mylist_activity_share)
										+ totalCount
										+ this.getString(R.string.mylist_activity_chapter));
					}

					if (items != null && items.size() > 0) {
						for (i = 0; i < items.size(); ++i) {
							// Chapters are placed by their own number, so chapter 51 lands in slot
							// 50 wherever it appears in the page.
							this.chapterSlots.set(
									((ChapterInfo) items.get(i)).getChapterNumber() - 1, items.get(i));
						}
					}

					// A first page that leaves slot 0 empty is reported with a toast instead of
					// building the window.
					if (this.chapterSlots.get(0) == null && this.startIndex == 0) {
						BitmapUtil.showToast(this, "目录数据不正确！", true);
					} else {
						this.updateChapterRange();
					}
				} else {
					if (this.chapterList == null
							|| this.chapterList.size() == 0) {
						this.noDataView.setVisibility(View.VISIBLE);
					} else {
						this.noDataView.setVisibility(View.GONE);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.moreMessageView.setText("获取更多数据");
			this.moreProgressBar.setVisibility(View.INVISIBLE);
			this.footerMessageView.setText("获取更多数据");
			this.footerProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same flow as onChapterListLoaded, but comments carry no index of their own.
	 */
	public final void onCommentListLoaded(CommentListResult result) {
		try {
			if (result != null) {
				List items = result.getComments();
				int i;
				if (items.size() > 0) {
					this.noDataView.setVisibility(View.GONE);
					if (this.commentSlots == null) {
						this.totalCount = Integer.valueOf(result.getTotalCount());
						this.commentSlots = new ArrayList(this.totalCount);

						for (i = 0; i < this.totalCount; ++i) {
							this.commentSlots.add(i, null);
						}

						this.titleView.setText(bookName);
						this.subtitleView
								.setText(this
										.getString(R.string.menu_book_comment_title)
										+ this.getString(R.string.mylist_activity_share)
										+ totalCount
										+ this.getString(R.string.mylist_activity_comment));
					}

					if (items != null && items.size() > 0) {
						for (i = 0; i < items.size(); ++i) {
							CommentItem comment = (CommentItem) items.get(i);
							// Each comment is placed by offset from startIndex, so startIndex must
							// still equal the requested start when the result is handled; with
							// startIndex 50, 20 comments fill slots 50 to 69.
							this.commentSlots.set(this.startIndex + i, comment);
						}
					}

					this.updateCommentRange();
				} else {
					if (this.commentList == null
							|| this.commentList.size() == 0) {
						this.noDataView.setVisibility(View.VISIBLE);
					} else {
						this.noDataView.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.moreMessageView.setText("获取更多数据");
			this.moreProgressBar.setVisibility(View.INVISIBLE);
			this.footerMessageView.setText("获取更多数据");
			this.footerProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((ApplicationData) this.getApplicationContext()).addActivity(this);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mylist_layout);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("MyListActivity");
			if (bundle != null) {
				this.listType = bundle.getInt("listTypeId");
				this.bookName = bundle.getString("bookName");
				this.bookId = bundle.getString("bookId");
				String chapterId = bundle.getString("chapterId");
				// chapterId is one-based and startIndex zero-based: "51" opens the chapter list at
				// slot 50.
				if (chapterId != null && !"".equals(chapterId)) {
					this.startIndex = Integer.parseInt(chapterId) - 1;
				}

				this.fromHistory = bundle.getBoolean("isFromHistory");
			}
		}

		this.sortButton = (Button) this.findViewById(R.id.mylist_layout_menubar_ButtonL);
		Button jumpButton = (Button) this.findViewById(R.id.mylist_layout_menubar_ButtonC);
		Button backButton = (Button) this.findViewById(R.id.mylist_layout_menubar_ButtonR);
		// The left button toggles order for chapters and comments but clears bookmarks; the centre
		// button jumps for chapters, posts a comment for comment lists and is hidden for
		// bookmarks.
		switch (this.listType) {
		case 1:
			this.sortButton.setText("倒序");
			jumpButton.setText("跳转");
			backButton.setText("返回");
			break;
		case 2:
			this.sortButton.setText("清空");
			jumpButton.setVisibility(View.GONE);
			backButton.setText("返回");
			break;
		case 3:
		case 4:
			this.sortButton.setText("倒序");
			jumpButton.setText("发评论");
			backButton.setText("返回");
		}

		this.sortButton.setOnClickListener(new SortClickListener(this));
		jumpButton.setOnClickListener(new JumpButtonListener(this));
		backButton.setOnClickListener(new BackButtonListener(this));
		this.listView = (ListView) this.findViewById(R.id.mylist_layout_listview);
		this.noDataView = (TextView) this.findViewById(R.id.mylist_layout_textview_noData);
		this.titleView = (TextView) this.findViewById(R.id.mylist_title);
		this.subtitleView = (TextView) this.findViewById(R.id.mylist_subtitle);
		LinearLayout rootLayout = (LinearLayout) this.findViewById(R.id.mylist_layout);
		// The root background is the composed bitmap from buildBackground, shared through the
		// static cache.
		rootLayout.setBackgroundDrawable(new BitmapDrawable(this.buildBackground()));
		LinearLayout header = new LinearLayout(this);
		this.headerLayout = header;
		this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Header and footer each inflate their own copy of the same more layout, with separate
		// text and spinner fields that the load callbacks reset.
		View moreView = View.inflate(this, R.layout.mylist_more_layout, null);
		this.headerMoreView = moreView;
		this.moreMessageView = (TextView) this.headerMoreView
				.findViewById(R.id.mylist_more_layout_message);
		this.moreMessageView.setText("获取更多数据");
		ProgressBar progressBar = (ProgressBar) this.headerMoreView
				.findViewById(R.id.mylist_more_layout_progressBar);
		this.moreProgressBar = progressBar;
		this.moreProgressBar.setVisibility(View.INVISIBLE);
		LinearLayout headerMoreLayout = (LinearLayout) this.headerMoreView
				.findViewById(R.id.mylist_more_layout_linearlayout);
		headerMoreLayout.setOnClickListener(new LoadMoreTopListener(this));
		this.headerLayout.addView(this.headerMoreView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		this.headerLayout.setVisibility(View.VISIBLE);
		// The footer is only built here; the range methods decide when the list shows it.
		this.footerLayout = new LinearLayout(this);
		this.footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		View footerMoreView = View.inflate(this, R.layout.mylist_more_layout, null);
		this.footerMessageView = (TextView) footerMoreView.findViewById(R.id.mylist_more_layout_message);
		this.footerMessageView.setText("获取更多数据");
		progressBar = (ProgressBar) footerMoreView
				.findViewById(R.id.mylist_more_layout_progressBar);
		this.footerProgressBar = progressBar;
		this.footerProgressBar.setVisibility(View.INVISIBLE);
		LinearLayout footerMoreLayout = (LinearLayout) footerMoreView
				.findViewById(R.id.mylist_more_layout_linearlayout);
		footerMoreLayout.setOnClickListener(new LoadMoreBottomListener(this));
		this.footerLayout.addView(footerMoreView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.footerLayout.setVisibility(View.VISIBLE);
		// Bookmarks load synchronously and get a long-click listener; chapters and comments start
		// an asynchronous page load from startIndex.
		switch (this.listType) {
		case 1:
			this.loadChapters(this.startIndex, true);
			break;
		case 2:
			this.loadBookmarks();
			this.listView
					.setOnItemLongClickListener(new BookmarkLongClickListener(
							this));
			break;
		case 3:
		case 4:
			this.loadComments(this.startIndex, true);
		}

	}

	/**
	 * Chapter and bookmark rows open the book and close this screen; comment rows do nothing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			int latestChapter = -1;
			switch (this.listType) {
			case 1:
				// Position 0 is the header view
				String chapterNumber = String.valueOf(((ChapterInfo) this.chapterList
						.get(position - 1)).getChapterNumber());
				// latestChapter stays -1 and the last argument is the inverse of fromHistory.
				BookshelfUtil.openBook(this, this.bookId, chapterNumber, 0, latestChapter, !this.fromHistory);
				this.finish();
				break;
			case 2:
				// The bookmark list never gets a header, so the position indexes bookmarkList
				// directly.
				String chapterId = ((Bookmark) this.bookmarkList.get(position)).getChapterId();
				int offset = ((Bookmark) this.bookmarkList.get(position)).getOffset();
				BookshelfUtil.openBook(this, this.bookId, chapterId, offset, latestChapter, !this.fromHistory);
				this.finish();
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returning true for every key consumes all key presses, so no default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backKeyPressed = true;
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && this.backKeyPressed)
			finish();

		return true;
	}

	/**
	 * Keeps the visible row count for the pendingOffsetAdjust shift in updateListView.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
