/*
 * Shows the book history as a list or a grid shelf, using the mode stored under
 * "HistoryDisplayMode" in the "SETTING" preferences. loadBooks refills the shared books list from
 * BookDao and posts a view refresh to the UI thread; onResume runs it each time the page is shown.
 * A tap opens a book, and a long press opens a six-entry menu whose choice goes to
 * LongClickMenuListener along with the position. The static helpers let the listener and operation
 * classes act on a given activity. Deleting a book clears its rows in three databases, its folders
 * on two storage roots and its update entry on the shelf tab.
 */
package com.tallatix.android.view.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookDao;
import com.tallatix.android.common.database.BookMessageDb;
import com.tallatix.android.common.database.BookmarkDb;
import com.tallatix.android.common.task.AddBookHelper;
import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.common.util.BookshelfUtil;
import com.tallatix.android.common.util.SelectionState;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.bookshelf.adapter.ShelfGridAdapter;
import com.tallatix.android.view.bookshelf.contract.PositionHolder;
import com.tallatix.android.view.bookshelf.contract.ShelfActionListener;
import com.tallatix.android.view.bookshelf.contract.ShelfMode;
import com.tallatix.android.view.bookshelf.contract.ShelfOperations;
import com.tallatix.android.view.browser.ContainerGroupActivity;
import com.tallatix.android.view.dialog.ListDialog;
import com.tallatix.android.view.dialog.ProgressDialog;
import com.tallatix.android.view.guide.GuideManager;
import com.tallatix.android.view.listPage.MyListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookHistoryActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PositionHolder,
		ShelfActionListener, ShelfOperations {

	/**
	 * The progress dialog is built on the container group's singleton instance. The Handler binds
	 * to the looper of the calling thread, which gives DeleteBooksThread a way to post work back
	 * to that thread.
	 */
	@Override
	public final void showDeletingDialog() {
		ProgressDialog deletingProgress = new ProgressDialog(ContainerGroupActivity.getInstance(),getString(R.string.book_favorites_deleting),true, true);
		Handler handler = new Handler();
		DeletingOperations deletingOperation = new DeletingOperations(this);
		new DeleteBooksThread(this, deletingProgress, deletingOperation, handler).start();
	}

	/**
	 * The position indexes the current books list, so it must be read before any reload.
	 * Afterwards loadBooks rebuilds the list and the positions of the later books move down by
	 * one.
	 */
	public final void deleteBook(int position) {
		String bookId = ((BookInfo) books.get(position)).getBookId();
		// Each store is opened, used and closed in turn, so no database handle stays open after
		// the deletion.
		BookDao bookDao = new BookDao(this);
		bookDao.deleteByBookId(bookId);
		bookDao.close();
		BookmarkDb bookMarkDb = new BookmarkDb(this);
		bookMarkDb.deleteByBookId(bookId);
		bookMarkDb.close();
		BookMessageDb bookMsgDb = new BookMessageDb(this);
		bookMsgDb.deleteByBookId(bookId);
		bookMsgDb.close();
		// Removes the book's folder under both the primary and the secondary storage root.
		BitmapUtil.deleteFile(ApplicationData.primaryPath + ApplicationData.bookFolder + bookId);
		BitmapUtil.deleteFile(ApplicationData.secondaryPath + ApplicationData.bookFolder + bookId);
		// Drops the book from the shelf tab's map of updated books, so that no update marker is
		// left for a book that no longer exists.
		Map yellowsMap = BookShelfTabActivity.getInstance().updatedBooks;
		if (yellowsMap != null && yellowsMap.size() > 0
				&& yellowsMap.containsKey(bookId)) {
			yellowsMap.remove(bookId);
		}
		// Reloads, so the list and the view no longer show the deleted entry.
		loadBooks();
	}

	public final void reload() {
		loadBooks();
	}

	/**
	 * Stores the index and forwards it to the current mode. currentMode is set in onCreate and
	 * must not be called before then.
	 */
	@Override
	public final void setSelectedIndex(int inIndex) {
		this.selectedIndex = inIndex;
		currentMode.select(inIndex);
	}

	@Override
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Clears and refills the same List object instead of replacing it, so any holder of the books
	 * reference sees the new contents. runOnUiThread lets this run from any thread; on the main
	 * thread the refresh runs at once.
	 */
	final void loadBooks() {
		BookDao bookDao = new BookDao(this);
		List arrayList = bookDao.queryAll();
		bookDao.close();
		books.clear();
		books.addAll(arrayList);
		runOnUiThread(new RefreshListRunnable(this));
	}

	/**
	 * The activity registers with ApplicationData before super.onCreate. Each button listener
	 * receives the opposite button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((ApplicationData) getApplicationContext()).addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_history_layout);
		bookshelfLayout = (BookshelfLinearLayout) findViewById(R.id.bookshelf_layout_mylinearlayout);
		container = (ViewGroup) getWindow().getDecorView().findViewById(R.id.book_history_layout_cotainer);
		View listModeButton = findViewById(R.id.book_history_layout_button_listmode);
		View gridModeButton = findViewById(R.id.book_history_layout_button_gridmode);
		// Only the exact value "GRID_MODE" highlights the grid button (the "_h" drawable); any
		// other value, including the default "LIST_MODE", highlights the list button.
		if (getDisplayMode().equals("GRID_MODE")) {
			listModeButton.setBackgroundResource(R.drawable.bookshelf_button_listmode);
			gridModeButton.setBackgroundResource(R.drawable.bookshelf_button_gridmode_h);
		} else {
			listModeButton.setBackgroundResource(R.drawable.bookshelf_button_listmode_h);
			gridModeButton.setBackgroundResource(R.drawable.bookshelf_button_gridmode);
		}
		listModeButton.setOnClickListener(new ListModeClickListener(this,
				gridModeButton));
		gridModeButton.setOnClickListener(new GridModeClickListener(this,
				listModeButton));
		// The shadow view is hidden only in list mode.
		if (getDisplayMode().equals("GRID_MODE")) {
			currentMode = gridMode;
		} else {
			currentMode = listMode;
			findViewById(R.id.book_history_layout_shadow).setVisibility(View.INVISIBLE);
		}
		// Attaches the chosen mode but loads no books; onResume does that.
		updateNoDataView();
	}

	/**
	 * Returns "LIST_MODE" when nothing has been saved yet. The key matches the one written by
	 * saveDisplayMode.
	 */
	private String getDisplayMode() {
		SharedPreferences appFlagSharedPreferences = getSharedPreferences("SETTING", MODE_PRIVATE);
		return appFlagSharedPreferences.getString("HistoryDisplayMode", "LIST_MODE");
	}

	/**
	 * Finds noDataView again on each call and then attaches the current mode. switchMode calls
	 * this right after it swaps modes.
	 */
	final void updateNoDataView() {
		noDataView = (ImageView) findViewById(R.id.bookshelf_layout_imageview_noData);
		currentMode.attach();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View aView, int position, long id) {
		// A ShelfGridAdapter can have cells at or past getBookCount that are not books. With 5
		// books, a tap at position 5 is ignored. Taps on any other adapter always open the book.
		if (!(adapterView.getAdapter() instanceof ShelfGridAdapter)
				|| position < ((ShelfGridAdapter) adapterView.getAdapter()).getBookCount()) {
			openBook(position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView,
			View aView, int position, long id) {
		// The same guard as for taps, but it returns true so the long press on an empty cell is
		// consumed and nothing else handles it.
		if (adapterView.getAdapter() instanceof ShelfGridAdapter
				&& position >= ((ShelfGridAdapter) adapterView.getAdapter()).getBookCount()) {
			return true;
		}

		// The menu order is read, info page, directory, bookmarks, comments, delete.
		// LongClickMenuListener receives the selected index together with the book position.
		String[] operations = {
				getString(R.string.menu_long_click_readbook),
				getString(R.string.menu_long_click_bookinfo_page),
				getString(R.string.menu_long_click_look_directory),
				getString(R.string.menu_long_click_look_bookmark),
				getString(R.string.menu_long_click_look_comment),
				getString(R.string.menu_long_click_delete) };
		ListDialog listDialog = new ListDialog(this, operations);
		listDialog.setOnItemSelectedListener(new LongClickMenuListener(this, position,
				listDialog));
		listDialog.show();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so this activity does not handle it. The
		// search key is swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes the book at the given position in the current books list.
	 */
	final void openBook(int positoin) {
		BookInfo currentBook = (BookInfo) books.get(positoin);
		try {
			// If the shelf tab has a pending update for this book, its latest chapter is copied
			// onto the opened book. The book's flag is then set to false and the entry removed,
			// which clears the marker once the book is opened. Any exception is printed and
			// swallowed, so a failed open leaves the page as it was.
			Map yellowFlagsMap = BookShelfTabActivity.getInstance().updatedBooks;
			if (yellowFlagsMap != null
					&& yellowFlagsMap.containsKey(currentBook
							.getBookId())) {
				currentBook
						.setLatestChapter(((BookInfo) yellowFlagsMap
								.get(currentBook.getBookId()))
								.getLatestChapter());
				BookShelfTabActivity
						.getInstance().updateFlags.put(currentBook.getBookId(),
								false);
				BookShelfTabActivity
						.getInstance().updatedBooks
						.remove(currentBook.getBookId());
			}
			BookshelfUtil.openBook(this, currentBook.getBookId(),
					currentBook.getChapterId(), currentBook.getReadPosition(),
					currentBook.getLatestChapter(), false);
			GuideManager instance = GuideManager.getInstance(this);
			instance.dismissReadGuide();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on other pages show up here.
		loadBooks();
		bookshelfLayout.refresh();
		GuideManager instance = GuideManager.getInstance(this);
		instance.dismissHistoryGuide();
		GuideManager.getInstance(this).dismissModeGuide();
		GuideManager.getInstance(this).dismissMenuGuide();
		GuideManager.getInstance(this).dismissSlideGuide();
	}

	// Switches between list and grid display, then reloads the books.
	static void switchMode(BookHistoryActivity activity, ShelfMode mode) {
		// Does nothing when the mode is already current. Otherwise the old mode is detached before
		// the new one is attached and the books are reloaded into it.
		if (activity.currentMode != mode) {
			activity.currentMode.detach();
			activity.currentMode = mode;
			activity.updateNoDataView();
			activity.loadBooks();
		}
	}

	// Opens the info page directly when its url is known, otherwise requests it first.
	static void openBookInfo(BookHistoryActivity activity, int position) {
		// An empty url is handled the same way as null.
		String infoUrl = ((BookInfo) activity.books.get(position)).getInfoUrl();
		// The cast assumes this activity sits two levels below the ContainerGroupActivity.
		if (infoUrl != null && !"".equals(infoUrl)) {
			((ContainerGroupActivity) activity.getParent().getParent())
					.openUrl(((BookInfo) activity.books.get(position)).getInfoUrl(), false);
		} else {
			// BookInfoUrlCallback receives the looked-up url.
			new AddBookHelper().requestBookInfoUrl(activity,
					((BookInfo) activity.books.get(position)).getBookId(),
					new BookInfoUrlCallback(activity));
		}
	}

	static void saveDisplayMode(BookHistoryActivity activity) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("SETTING", MODE_PRIVATE).edit();
		// Compares by identity against the gridMode instance. commit writes the value
		// synchronously.
		if (activity.currentMode == activity.gridMode) {
			editor.putString("HistoryDisplayMode", "GRID_MODE");
		} else {
			editor.putString("HistoryDisplayMode", "LIST_MODE");
		}
		editor.commit();
	}

	static void openDirectory(BookHistoryActivity activity, int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The list type is 1 here, 2 for bookmarks and 3 for comments. Only the directory passes
		// chapterId, and the comments helper leaves out isFromHistory.
		bundle.putInt("listTypeId", 1);
		bundle.putString("bookName", ((BookInfo) activity.books.get(position)).getBookName());
		bundle.putString("bookId", ((BookInfo) activity.books.get(position)).getBookId());
		bundle.putString("chapterId", ((BookInfo) activity.books.get(position)).getChapterId());
		bundle.putBoolean("isFromHistory", true);
		intent.putExtra("MyListActivity", bundle);
		intent.setClass(activity, MyListActivity.class);
		activity.startActivity(intent);
	}

	static void openBookmarks(BookHistoryActivity activity, int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("listTypeId", 2);
		bundle.putString("bookName", ((BookInfo) activity.books.get(position)).getBookName());
		bundle.putString("bookId", ((BookInfo) activity.books.get(position)).getBookId());
		bundle.putBoolean("isFromHistory", true);
		intent.putExtra("MyListActivity", bundle);
		intent.setClass(activity, MyListActivity.class);
		activity.startActivity(intent);
	}

	static void openComments(BookHistoryActivity activity, int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("listTypeId", 3);
		bundle.putString("bookName", ((BookInfo) activity.books.get(position)).getBookName());
		bundle.putString("bookId", ((BookInfo) activity.books.get(position)).getBookId());
		intent.putExtra("MyListActivity", bundle);
		intent.setClass(activity, MyListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Queries only when books is null, and then replaces the reference instead of refilling the
	 * list.
	 */
	static void ensureBooksLoaded(BookHistoryActivity activity) {
		if (activity.books == null) {
			BookDao bookDao = new BookDao(activity);
			activity.books = bookDao.queryAll();
			bookDao.close();
		}
	}

	/**
	 * Each mode is created once per activity. currentMode always points to one of the two, and
	 * switchMode and saveDisplayMode compare it by identity.
	 */
	final ShelfMode listMode = new ListShelfMode(this);
	final ShelfMode gridMode = new GridShelfMode(this);
	ShelfMode currentMode;
	BookshelfLinearLayout bookshelfLayout;
	List books = new ArrayList();
	ViewGroup container;
	ImageView noDataView;
	SelectionState dataHelper = new SelectionState();
	int selectedIndex = 0;
}
