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

/**
 * Favorites screen: folders are groups and books are children, shown in either a list or a grid
 * mode that is kept in preferences.
 */
public class BookFavoritesActivity extends Activity implements
		AdapterView.OnItemLongClickListener,
		ExpandableListView.OnGroupClickListener,
		PositionHolder, ShelfActionListener, ShelfOperations {

	BookshelfLinearLayout myLinearLayout;
	int currentPosition = 0;
	SelectionState dataHelper = new SelectionState();
	final ShelfMode listMode = new ListModeController(this);
	final ShelfMode gridMode = new GridModeController(this);
	ImageView noDataImage;
	ShelfMode currentMode;
	ViewGroup container;
	FolderAdapter folderAdapter;

	/**
	 * The old mode is left before the new one is initialised, so the two modes never both hold the
	 * shared views.
	 */
	final void switchMode(ShelfMode mode) {
		if (this.currentMode != mode) {
			this.currentMode.leave();
			this.currentMode = mode;
			updateEmptyState();
			refreshView();
		}
	}

	final void showRemoveFromShelfDialog(String bookId) {
		ConfirmDialog localConfirmDialog = new ConfirmDialog(this);
		localConfirmDialog.setTitle(R.string.book_off_title);
		localConfirmDialog.setMessage(R.string.book_off_message);
		localConfirmDialog.setPositiveButton(R.string.certain,
				new OffShelfListener(this, localConfirmDialog, bookId));
		localConfirmDialog.setNegativeButton(R.string.cancel,
				new CancelOffShelfListener(localConfirmDialog));
		localConfirmDialog.show();
	}

	/**
	 * paramType 1 creates a folder and 2 renames the folder with id paramInt; these values are
	 * handed to RenameFolderListener.
	 */
	final void showEditFolderDialog(String paramString1,
			int paramInt, String paramString2, final int paramType) {
		
		View localView = LayoutInflater.from(this).inflate(
				R.layout.dialog_single_edittext_layout, null);
		TextView localTextView1 = (TextView) localView
				.findViewById(R.id.dialog_single_edittext_layout_textview);
		localTextView1.setText(paramString2);

		final EditText localEditText = (EditText) localView
				.findViewById(R.id.dialog_single_edittext_layout_edittext);

		TextView localTextView2 = (TextView) localView
				.findViewById(R.id.dialog_single_edittext_layout_title);
		localTextView2.setText(paramString1);
		Button localButton1 = (Button) localView
				.findViewById(R.id.dialog_single_edittext_layout_button1);
		localButton1.setText(R.string.certain);
		Button localButton2 = (Button) localView
				.findViewById(R.id.dialog_single_edittext_layout_button2);
		localButton2.setText(R.string.cancel);
		final InputDialog localDialog = new InputDialog(this);
		
		localButton1.setOnClickListener(new RenameFolderListener(this, localEditText, paramType,
				paramString1, paramString2, paramInt,localDialog));
		
		localButton2.setOnClickListener(new DismissDialogListener(
				localDialog));
		localDialog.setCustomView(localView);
		localDialog.show();
	}

	/**
	 * Both adapters reload their data before the view refresh runs on the UI thread.
	 */
	final void refreshView() {
		this.folderAdapter.reload();
		this.currentMode.reload();
		runOnUiThread(new RefreshRunnable(this));
	}

	/**
	 * The preference key is spelled "FavoriteDispalyMode"; saveDisplayMode must use the same
	 * spelling, or the saved choice is lost.
	 */
	private String getDisplayMode() {
		return getSharedPreferences("SETTING",
				MODE_PRIVATE).getString("FavoriteDispalyMode",
				"GRID_MODE");
	}

	final void saveDisplayMode() {
		SharedPreferences.Editor editor = getSharedPreferences("SETTING", MODE_PRIVATE).edit();
		if (this.currentMode == this.gridMode) {
			editor.putString("FavoriteDispalyMode", "GRID_MODE");
		} else {
			editor.putString("FavoriteDispalyMode", "LIST_MODE");
		}
		editor.commit();
	}

	final void updateEmptyState() {
		this.noDataImage = ((ImageView) findViewById(R.id.bookshelf_layout_imageview_noData));
		this.currentMode.init();
	}

	final void showCreateFolderDialog() {
		showEditFolderDialog(getString(R.string.menu_create_floder), 0,
				getString(R.string.menu_create_floder_tip), 1);
	}

	@Override
	public final int getPosition() {
		return this.currentPosition;
	}

	@Override
	public final void setPosition(int paramInt) {
		this.currentPosition = paramInt;
		this.currentMode.setPosition(paramInt);
	}

	/**
	 * Books are re-queried on each call, so paramInt2 is only valid if the folder has not changed
	 * since it was shown.
	 */
	public final void openFolder(int paramInt1, int paramInt2) {
		FavoriteDao localFavoriteDao = new FavoriteDao(this);
		List localList = localFavoriteDao
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(paramInt1).getId()));
		localFavoriteDao.close();

		String str = ((BookInfo) localList.get(paramInt2)).getUrl();
		// A book with no URL is first added through AddBookHelper; otherwise the URL opens in the
		// container two parents up.
		if ((str == null) || ("".equals(str))) {
			new AddBookHelper().addBook(this,
					((BookInfo) localList.get(paramInt2)).getBookId(),
					new OpenFolderCallback(this));
		} else {
			((ContainerGroupActivity) getParent()
					.getParent()).openUrl(str, false);
		}

	}

	public final void refresh() {
		refreshView();
	}

	public final void confirmDeleteFolder(int paramInt) {
		ConfirmDialog localConfirmDialog = new ConfirmDialog(this);
		localConfirmDialog.setTitle(R.string.connect_message);
		localConfirmDialog.setMessage(R.string.ensureDeleteFavoriteFolder);
		localConfirmDialog
				.setPositiveButton(
						R.string.certain,
						new DeleteFolderListener(this,
								paramInt, localConfirmDialog));

		localConfirmDialog.setNegativeButton(R.string.cancel,
				new CancelDeleteListener(localConfirmDialog));
		localConfirmDialog.show();
	}

	/**
	 * When the book is already on the shelf, its reading position wins over the one stored with
	 * the favorite.
	 */
	public final void addBookToShelf(int paramInt1, int paramInt2) {
		FavoriteDao localFavoriteDao = new FavoriteDao(this);
		List localList = localFavoriteDao
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(paramInt1).getId()));
		localFavoriteDao.close();
		String str1 = ((BookInfo) localList.get(paramInt2)).getBookId();
		String str2 = ((BookInfo) localList.get(paramInt2)).getChapterId();
		int i = ((BookInfo) localList.get(paramInt2)).getChapterNumber();
		int j = ((BookInfo) localList.get(paramInt2)).getReadOffset();
		BookDao localBookDao = new BookDao(this);
		BookInfo localBookInfo1 = localBookDao.getBook(str1);
		localBookDao.close();
		if (localBookInfo1 != null) {
			str2 = localBookInfo1.getChapterId();
			i = localBookInfo1.getChapterNumber();
			j = localBookInfo1.getReadOffset();
		}
		BookInfo localBookInfo2 = new BookInfo();
		localBookInfo2.setBookId(str1);
		localBookInfo2.setChapterId(str2);
		localBookInfo2.setChapterNumber(i);
		localBookInfo2.setReadOffset(j);
		try {
			// A pending update for this book overrides the read offset and is consumed here, so it
			// is applied only once.
			Map localMap = BookShelfTabActivity.getInstance().updatedBooks;
			if ((localMap != null)
					&& (localMap.containsKey(localBookInfo2.getBookId()))) {
				localBookInfo2
						.setReadOffset(((BookInfo) localMap.get(localBookInfo2
								.getBookId())).getReadOffset());
				BookShelfTabActivity.getInstance().updateStates
						.put(localBookInfo2.getBookId(), false);
				BookShelfTabActivity.getInstance().updatedBooks
						.remove(localBookInfo2.getBookId());
			}
			BookshelfUtil.addToShelf(this,
					localBookInfo2.getBookId(), localBookInfo2.getChapterId(),
					localBookInfo2.getChapterNumber(),
					localBookInfo2.getReadOffset(), false);
			ActivityHelper.get(this).onShelfChanged();
		} catch (Exception localException) {
			localException.printStackTrace();
		}

	}

	@Override
	public final void deleteSelectedBooks() {
		ProgressDialog localProgressDialog = new ProgressDialog(
				ContainerGroupActivity.getInstance(),
				getString(R.string.book_favorites_deleting), true, true);
		Handler localHandler = new Handler();
		DeleteCallback localDeleteCallback = new DeleteCallback(this);
		
		// Deletion runs on a background thread; the handler created here on the UI thread carries
		// the callback back to the UI.
		DeleteBooksThread localDeleteBooksThread = new DeleteBooksThread(this, localProgressDialog,localDeleteCallback, localHandler);
		localDeleteBooksThread.start();
	}

	/**
	 * The folder row is deleted first and then its favorites, so a failure between the two can
	 * leave orphaned favorites.
	 */
	public final void deleteFolder(int paramInt) {
		int i = this.folderAdapter
				.getFolder(paramInt).getId();
		FolderDao localFolderDao = new FolderDao(this);
		localFolderDao.delete(Integer.valueOf(i));
		localFolderDao.close();
		FavoriteDao localFavoriteDao = new FavoriteDao(this);
		localFavoriteDao.deleteByFolder(String.valueOf(i));
		localFavoriteDao.close();
		refreshView();
	}

	public final void showLongClickMenu(int paramInt1, int paramInt2) {
		FavoriteDao localFavoriteDao = new FavoriteDao(this);
		List localList = localFavoriteDao
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(paramInt1).getId()));
		localFavoriteDao.close();
		String[] arrayOfString = {
				getString(R.string.menu_long_click_readbook),
				getString(R.string.menu_long_click_bookinfo_page),
				getString(R.string.menu_long_click_look_directory),
				getString(R.string.menu_long_click_look_bookmark),
				getString(R.string.menu_long_click_look_comment),
				getString(R.string.menu_long_click_move),
				getString(R.string.menu_long_click_delete) };
		ListDialog localListDialog = new ListDialog(this, arrayOfString);

		localListDialog.setItemListener(new LongClickMenuListener(this, paramInt1, paramInt2,
				localList,localListDialog));
		localListDialog.show();
	}

	public final void renameFolder(int paramInt) {
		String str1 = getString(R.string.menu_rename_floder);
		int i = this.folderAdapter
				.getFolder(paramInt).getId();
		String str2 = getString(R.string.menu_create_floder_tip);
		showEditFolderDialog(str1, i, str2, 2);
	}

	public final void removeBookFromFolder(int paramInt1, int paramInt2) {
		FavoriteDao localFavoriteDao1 = new FavoriteDao(this);
		List localList = localFavoriteDao1
				.getBooksInFolder(Integer.valueOf(this.folderAdapter
						.getFolder(paramInt1).getId()));
		localFavoriteDao1.close();
		FavoriteDao localFavoriteDao2 = new FavoriteDao(this);
		localFavoriteDao2.deleteBook(((BookInfo) localList
				.get(paramInt2)).getBookId());
		localFavoriteDao2.close();
		refreshView();
	}

	public void onCreate(Bundle paramBundle) {
		((ApplicationData) getApplicationContext()).addActivity(this);
		super.onCreate(paramBundle);
		setContentView(R.layout.book_favorites_layout);
		this.myLinearLayout = ((BookshelfLinearLayout) findViewById(R.id.bookshelf_layout_mylinearlayout));
		this.container = ((ViewGroup) getWindow().getDecorView()
				.findViewById(R.id.book_favorites_layout_cotainer));

		this.folderAdapter = new FolderAdapter(this);

		// The mode must be set before updateEmptyState, because that calls currentMode.init().
		if (getDisplayMode().equals("GRID_MODE")) {
			this.currentMode = this.gridMode;
		} else {
			this.currentMode = this.listMode;
		}

		updateEmptyState();

		refreshView();

		View localView1 = findViewById(R.id.book_history_layout_button_listmode);
		View localView2 = findViewById(R.id.book_history_layout_button_gridmode);
		if (getDisplayMode().equals("GRID_MODE")) {
			localView1
					.setBackgroundResource(R.drawable.bookshelf_button_listmode);
			localView2
					.setBackgroundResource(R.drawable.bookshelf_button_gridmode_h);
		} else {
			localView1
					.setBackgroundResource(R.drawable.bookshelf_button_listmode_h);
			localView2
					.setBackgroundResource(R.drawable.bookshelf_button_gridmode);
		}

		localView1.setOnClickListener(new ListModeClickListener(this, localView2));
		localView2.setOnClickListener(new GridModeClickListener(this, localView1));
	}
	
	//点击分组事件
	public boolean onGroupClick(final ExpandableListView paramExpandableListView, final View paramView, final int paramInt,long paramLong)
	{
		// Group 0 cannot be deleted or renamed, so it gets no folder menu.
		if (paramInt != 0) {
			String[] arrayOfString = { getResources().getString(
					R.string.menu_delete_floder),
					getResources().getString(
							R.string.menu_rename_floder) };
			ListDialog localListDialog = new ListDialog(this, arrayOfString);
			
			localListDialog.setItemListener(new FolderMenuListener(this, paramInt, localListDialog));	
			localListDialog.show();

		}
		if (!paramExpandableListView.isGroupExpanded(paramInt)) {
			paramExpandableListView.expandGroup(paramInt);
		}
		// Returning true consumes the click, so groups only ever expand here and never collapse on
		// tap.
		return true;
	}
	
	//长按列表事件
	public boolean onItemLongClick(final AdapterView<?> paramAdapterView, final View paramView, final int paramInt, final long paramLong)
	{
		int i = ExpandableListView.getPackedPositionGroup(paramLong);
		int j = ExpandableListView.getPackedPositionChild(paramLong);
		// Only book rows get the long-click menu; long clicks on a group are consumed and ignored.
		if (ExpandableListView.getPackedPositionType(paramLong) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			showLongClickMenu(i, j);
		}
		return true;
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false passes Back on to the parent activity group.
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			return super.onKeyDown(paramInt, paramKeyEvent);
		}
	}

	protected void onResume() {
		super.onResume();
		refreshView();
		this.myLinearLayout.update();
		ActivityHelper.get(getParent()).updateParentState();
		ActivityHelper.get(this).updateState();
	}
}
