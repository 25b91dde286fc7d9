/*
 * Shows favorite books grouped in folders, using either a list or a grid ShelfMode that draws from
 * one shared FolderAdapter. onCreate picks the starting mode from the "FavoriteDispalyMode"
 * preference, then updateEmptyState inits it and refreshView reloads the adapter and mode. Each
 * per-book action re-queries FavoriteDao for the folder at groupPosition and indexes the result by
 * childPosition. Folder create, rename and delete go through dialogs whose listener objects
 * receive this activity and call back into it. folderAdapter and currentMode must be set before
 * any refresh.
 */
package com.tallatix.android.view.bookshelf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.common.api.AddBookHelper;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.BookDao;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.db.FolderDao;
import com.tallatix.android.common.util.BookshelfUtil;
import com.tallatix.android.common.util.SelectionState;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.InputDialog;
import com.tallatix.android.view.dialog.ListDialog;
import com.tallatix.android.view.dialog.ProgressDialog;
import com.tallatix.android.view.helper.ActivityHelper;
import com.tallatix.android.view.bookshelf.contract.PositionHolder;
import com.tallatix.android.view.bookshelf.contract.ShelfActionListener;
import com.tallatix.android.view.bookshelf.contract.ShelfMode;
import com.tallatix.android.view.bookshelf.contract.ShelfOperations;
import com.tallatix.android.view.browser.ContainerGroupActivity;

import java.util.List;
import java.util.Map;

public class BookFavoritesActivity extends Activity implements
		AdapterView.OnItemLongClickListener,
		ExpandableListView.OnGroupClickListener,
		PositionHolder, ShelfActionListener, ShelfOperations {

	BookshelfLinearLayout myLinearLayout;
	/**
	 * Mirrored into currentMode by setPosition, so the two copies stay in step only if callers use
	 * setPosition.
	 */
	int currentPosition = 0;
	SelectionState dataHelper = new SelectionState();
	/**
	 * Both modes exist from construction, and switchMode and saveDisplayMode tell them apart by
	 * identity, so currentMode must always be one of these two objects.
	 */
	final ShelfMode listMode = new ListModeController(this);
	final ShelfMode gridMode = new GridModeController(this);
	ImageView noDataImage;
	ShelfMode currentMode;
	ViewGroup container;
	FolderAdapter folderAdapter;

	/**
	 * Switching to the mode already active does nothing. Otherwise the old mode's leave() runs
	 * before the swap, then the new mode is inited and reloaded.
	 */
	final void switchMode(ShelfMode mode) {
		if (this.currentMode != mode) {
			this.currentMode.leave();
			this.currentMode = mode;
			updateEmptyState();
			refreshView();
		}
	}

	/**
	 * bookId is not removed here; it is only handed to OffShelfListener, which runs on confirm.
	 */
	final void showRemoveFromShelfDialog(String bookId) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setTitle(R.string.book_off_title);
		confirmDialog.setMessage(R.string.book_off_message);
		confirmDialog.setPositiveButton(R.string.certain,
				new OffShelfListener(this, confirmDialog, bookId));
		confirmDialog.setNegativeButton(R.string.cancel,
				new CancelOffShelfListener(confirmDialog));
		confirmDialog.show();
	}

	/**
	 * editType 1 creates a folder and 2 renames the folder with id folderId; these values are
	 * handed to RenameFolderListener.
	 */
	final void showEditFolderDialog(String title,
			int folderId, String tip, final int editType) {
		
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_single_edittext_layout, null);
		TextView tipText = (TextView) dialogView
				.findViewById(R.id.dialog_single_edittext_layout_textview);
		tipText.setText(tip);

		final EditText nameEdit = (EditText) dialogView
				.findViewById(R.id.dialog_single_edittext_layout_edittext);

		TextView titleText = (TextView) dialogView
				.findViewById(R.id.dialog_single_edittext_layout_title);
		titleText.setText(title);
		Button confirmButton = (Button) dialogView
				.findViewById(R.id.dialog_single_edittext_layout_button1);
		confirmButton.setText(R.string.certain);
		Button cancelButton = (Button) dialogView
				.findViewById(R.id.dialog_single_edittext_layout_button2);
		cancelButton.setText(R.string.cancel);
		final InputDialog dialog = new InputDialog(this);
		
		// The EditText itself is passed, not its text, so the name is read when confirm is
		// pressed. The same dialog goes to both button listeners.
		confirmButton.setOnClickListener(new RenameFolderListener(this, nameEdit, editType,
				title, tip, folderId,dialog));
		
		cancelButton.setOnClickListener(new DismissDialogListener(
				dialog));
		dialog.setCustomView(dialogView);
		dialog.show();
	}

	/**
	 * Reloads the folder data, then the mode, then runs RefreshRunnable. runOnUiThread runs it at
	 * once on the UI thread and posts it from any other thread.
	 */
	final void refreshView() {
		this.folderAdapter.reload();
		this.currentMode.reload();
		runOnUiThread(new RefreshRunnable(this));
	}

	/**
	 * Defaults to grid when nothing is saved. The key spelling must match saveDisplayMode exactly,
	 * or the saved mode is never read back.
	 */
	private String getDisplayMode() {
		return getSharedPreferences("SETTING",
				MODE_PRIVATE).getString("FavoriteDispalyMode",
				"GRID_MODE");
	}

	/**
	 * commit writes synchronously, so the choice is stored before this returns.
	 */
	final void saveDisplayMode() {
		SharedPreferences.Editor editor = getSharedPreferences("SETTING", MODE_PRIVATE).edit();
		if (this.currentMode == this.gridMode) {
			editor.putString("FavoriteDispalyMode", "GRID_MODE");
		} else {
			editor.putString("FavoriteDispalyMode", "LIST_MODE");
		}
		editor.commit();
	}

	/**
	 * Re-finds the no-data image on each call, then inits currentMode, which must already be set.
	 */
	final void updateEmptyState() {
		this.noDataImage = ((ImageView) findViewById(R.id.bookshelf_layout_imageview_noData));
		this.currentMode.init();
	}

	/**
	 * Folder id 0 and editType 1 select the create path of showEditFolderDialog.
	 */
	final void showCreateFolderDialog() {
		showEditFolderDialog(getString(R.string.menu_create_floder), 0,
				getString(R.string.menu_create_floder_tip), 1);
	}

	@Override
	public final int getPosition() {
		return this.currentPosition;
	}

	@Override
	public final void setPosition(int position) {
		this.currentPosition = position;
		this.currentMode.setPosition(position);
	}

	/**
	 * Books are re-queried on each call, so childPosition is only valid if the folder has not changed
	 * since it was shown.
	 */
	public final void openFolder(int groupPosition, int childPosition) {
		FavoriteDao favoriteDao = new FavoriteDao(this);
		List books = favoriteDao
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(groupPosition).getId()));
		favoriteDao.close();

		// A book with no URL goes through AddBookHelper with OpenFolderCallback. Otherwise the URL
		// opens in the ContainerGroupActivity two parents up, so this activity must be hosted
		// exactly at that depth.
		String url = ((BookInfo) books.get(childPosition)).getUrl();
		if ((url == null) || ("".equals(url))) {
			new AddBookHelper().addBook(this,
					((BookInfo) books.get(childPosition)).getBookId(),
					new OpenFolderCallback(this));
		} else {
			((ContainerGroupActivity) getParent()
					.getParent()).openUrl(url, false);
		}

	}

	public final void refresh() {
		refreshView();
	}

	public final void confirmDeleteFolder(int groupPosition) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setTitle(R.string.connect_message);
		confirmDialog.setMessage(R.string.ensureDeleteFavoriteFolder);
		confirmDialog
				.setPositiveButton(
						R.string.certain,
						new DeleteFolderListener(this,
								groupPosition, confirmDialog));

		confirmDialog.setNegativeButton(R.string.cancel,
				new CancelDeleteListener(confirmDialog));
		confirmDialog.show();
	}

	/**
	 * Reading progress starts from the favorite entry, then is replaced by the shelf copy if one
	 * exists. For example, favorite chapter 3 offset 100 and shelf chapter 5 offset 20 give
	 * chapter 5 offset 20. A pending updatedBooks entry then overrides only the offset, clears its
	 * update flag and removes the entry. Any exception is printed and swallowed, so onShelfChanged
	 * is skipped on failure.
	 */
	public final void addBookToShelf(int groupPosition, int childPosition) {
		FavoriteDao favoriteDao = new FavoriteDao(this);
		List books = favoriteDao
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(groupPosition).getId()));
		favoriteDao.close();
		String bookId = ((BookInfo) books.get(childPosition)).getBookId();
		String chapterId = ((BookInfo) books.get(childPosition)).getChapterId();
		int chapterNumber = ((BookInfo) books.get(childPosition)).getChapterNumber();
		int readOffset = ((BookInfo) books.get(childPosition)).getReadOffset();
		BookDao bookDao = new BookDao(this);
		BookInfo shelfBook = bookDao.getBook(bookId);
		bookDao.close();
		if (shelfBook != null) {
			chapterId = shelfBook.getChapterId();
			chapterNumber = shelfBook.getChapterNumber();
			readOffset = shelfBook.getReadOffset();
		}
		BookInfo book = new BookInfo();
		book.setBookId(bookId);
		book.setChapterId(chapterId);
		book.setChapterNumber(chapterNumber);
		book.setReadOffset(readOffset);
		try {
			Map updatedBooks = BookShelfTabActivity.getInstance().updatedBooks;
			if ((updatedBooks != null)
					&& (updatedBooks.containsKey(book.getBookId()))) {
				book
						.setReadOffset(((BookInfo) updatedBooks.get(book
								.getBookId())).getReadOffset());
				BookShelfTabActivity.getInstance().updateStates
						.put(book.getBookId(), false);
				BookShelfTabActivity.getInstance().updatedBooks
						.remove(book.getBookId());
			}
			BookshelfUtil.addToShelf(this,
					book.getBookId(), book.getChapterId(),
					book.getChapterNumber(),
					book.getReadOffset(), false);
			ActivityHelper.get(this).onShelfChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void deleteSelectedBooks() {
		// The progress dialog is attached to the top-level ContainerGroupActivity instance. The
		// Handler is created on the calling thread, normally the UI thread, so DeleteBooksThread
		// can post back to it.
		ProgressDialog progressDialog = new ProgressDialog(
				ContainerGroupActivity.getInstance(),
				getString(R.string.book_favorites_deleting), true, true);
		Handler handler = new Handler();
		DeleteCallback deleteCallback = new DeleteCallback(this);
		
		DeleteBooksThread deleteThread = new DeleteBooksThread(this, progressDialog,deleteCallback, handler);
		deleteThread.start();
	}

	/**
	 * The folder row is deleted by Integer id, then its favorites by the same id as a String, and
	 * the view refreshes once both are done.
	 */
	public final void deleteFolder(int groupPosition) {
		int folderId = this.folderAdapter
				.getFolder(groupPosition).getId();
		FolderDao folderDao = new FolderDao(this);
		folderDao.delete(Integer.valueOf(folderId));
		folderDao.close();
		FavoriteDao favoriteDao = new FavoriteDao(this);
		favoriteDao.deleteByFolder(String.valueOf(folderId));
		favoriteDao.close();
		refreshView();
	}

	public final void showLongClickMenu(int groupPosition, int childPosition) {
		FavoriteDao favoriteDao = new FavoriteDao(this);
		List books = favoriteDao
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(groupPosition).getId()));
		favoriteDao.close();
		// Menu order matters: LongClickMenuListener gets the clicked index plus the books list
		// captured here, not a fresh query.
		String[] menuItems = {
				getString(R.string.menu_long_click_readbook),
				getString(R.string.menu_long_click_bookinfo_page),
				getString(R.string.menu_long_click_look_directory),
				getString(R.string.menu_long_click_look_bookmark),
				getString(R.string.menu_long_click_look_comment),
				getString(R.string.menu_long_click_move),
				getString(R.string.menu_long_click_delete) };
		ListDialog menuDialog = new ListDialog(this, menuItems);

		menuDialog.setItemListener(new LongClickMenuListener(this, groupPosition, childPosition,
				books,menuDialog));
		menuDialog.show();
	}

	/**
	 * editType 2 renames the folder with this id, reusing the create-folder tip text.
	 */
	public final void renameFolder(int groupPosition) {
		String title = getString(R.string.menu_rename_floder);
		int folderId = this.folderAdapter
				.getFolder(groupPosition).getId();
		String tip = getString(R.string.menu_create_floder_tip);
		showEditFolderDialog(title, folderId, tip, 2);
	}

	/**
	 * The removal is keyed only by the book id found at childPosition in this folder's freshly
	 * queried list.
	 */
	public final void removeBookFromFolder(int groupPosition, int childPosition) {
		FavoriteDao queryDao = new FavoriteDao(this);
		List books = queryDao
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(groupPosition).getId()));
		queryDao.close();
		FavoriteDao deleteDao = new FavoriteDao(this);
		deleteDao.deleteBook(((BookInfo) books
				.get(childPosition)).getBookId());
		deleteDao.close();
		refreshView();
	}

	public void onCreate(Bundle savedInstanceState) {
		((ApplicationData) getApplicationContext()).addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_favorites_layout);
		this.myLinearLayout = ((BookshelfLinearLayout) findViewById(R.id.bookshelf_layout_mylinearlayout));
		this.container = ((ViewGroup) getWindow().getDecorView()
				.findViewById(R.id.book_favorites_layout_cotainer));

		this.folderAdapter = new FolderAdapter(this);

		if (getDisplayMode().equals("GRID_MODE")) {
			this.currentMode = this.gridMode;
		} else {
			this.currentMode = this.listMode;
		}

		updateEmptyState();

		refreshView();

		View listModeButton = findViewById(R.id.book_history_layout_button_listmode);
		View gridModeButton = findViewById(R.id.book_history_layout_button_gridmode);
		// Grid is active unless the preference says otherwise. The active button gets the "_h"
		// background.
		if (getDisplayMode().equals("GRID_MODE")) {
			listModeButton
					.setBackgroundResource(R.drawable.bookshelf_button_listmode);
			gridModeButton
					.setBackgroundResource(R.drawable.bookshelf_button_gridmode_h);
		} else {
			listModeButton
					.setBackgroundResource(R.drawable.bookshelf_button_listmode_h);
			gridModeButton
					.setBackgroundResource(R.drawable.bookshelf_button_gridmode);
		}

		// Each mode listener receives the opposite mode's button.
		listModeButton.setOnClickListener(new ListModeClickListener(this, gridModeButton));
		gridModeButton.setOnClickListener(new GridModeClickListener(this, listModeButton));
	}
	
	//点击分组事件
	public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition,long id)
	{
		// Group 0 gets no folder menu, while every other group offers delete and rename.
		if (groupPosition != 0) {
			String[] menuItems = { getResources().getString(
					R.string.menu_delete_floder),
					getResources().getString(
							R.string.menu_rename_floder) };
			ListDialog menuDialog = new ListDialog(this, menuItems);
			
			menuDialog.setItemListener(new FolderMenuListener(this, groupPosition, menuDialog));	
			menuDialog.show();

		}
		// Returning true suppresses the list's own toggle, so a click only ever expands a group
		// and never collapses one.
		if (!parent.isGroupExpanded(groupPosition)) {
			parent.expandGroup(groupPosition);
		}
		return true;
	}
	
	//长按列表事件
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// id is decoded as a packed position. Only child rows open the book menu; long presses on
		// group rows are consumed with no action.
		int groupPosition = ExpandableListView.getPackedPositionGroup(id);
		int childPosition = ExpandableListView.getPackedPositionChild(id);
		if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			showLongClickMenu(groupPosition, childPosition);
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false without calling super, so this activity does not finish on Back.
		// Search is consumed and does nothing.
		case KeyEvent.KEYCODE_BACK:
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Each resume reloads the data and layout and updates the helper state of both the parent and
	 * this activity.
	 */
	protected void onResume() {
		super.onResume();
		refreshView();
		this.myLinearLayout.update();
		ActivityHelper.get(getParent()).updateParentState();
		ActivityHelper.get(this).updateState();
	}
}
