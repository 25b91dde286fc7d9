package com.tallatix.android.ui.view.reader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.model.ApiResult;
import com.tallatix.android.model.AppConfig;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.MonthlyRecord;
import com.tallatix.android.model.ReadSettings;
import com.tallatix.android.model.SubscribeInfo;
import com.tallatix.android.common.task.AddBookHelper;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.db.BookDao;
import com.tallatix.android.common.db.BookStore;
import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.common.util.BookshelfUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.reader.view.BookView;
import com.tallatix.android.reader.view.SeekBarTip;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.InputDialog;
import com.tallatix.android.view.guide.ReaderUiManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.GetTextInfo;
import com.tallatix.android.model.TextResponseInfo;
import com.tallatix.android.ui.view.reader.controller.ReadController;
import com.tallatix.android.ui.view.reader.manager.ReadingTimeManager;
import com.tallatix.android.component.readstats.ReadTimeTracker;
import com.tallatix.android.ui.view.reader.render.ReaderMenu;
import com.tallatix.android.ui.view.reader.render.ReaderThemeHelper;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.component.ad.sdk.model.TDReaderScreenWrapper;
import com.tallatix.android.component.ad.sdk.view.TDReaderScreenAdvertView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 阅读界面
 */
public class BookActivity extends BaseActivity {

	// 每个主题的颜色：{背景色, 字体色, 字体色, 背景色}
	public static final int[][] THEME_COLORS = {
			{ -1647939, -12041164, -12041164, -1647939 },
			{ -16053232, -12040377, -12040377, -16053232 },
			{ -4268568, -12163992, -12163992, -4268568 },
			{ -10118002, -6172477, -6172477, -10118002 },
			{ -1, -11645876, -11645876, -1 },
			{ -5004160, -11714781, -11714781, -5004160 },
			{ -5514310, -12689088, -12689088, -5514310 },
			{ -13381, -9158587, -9158587, -13381 } };

	/**
	 * The page view set as content in onCreate. Chapter opening, drawing, settings layout,
	 * bookmarks and every key event go through it, and the null checks in onPause, applyBook,
	 * finishReading and refreshPage guard against calls made before it exists.
	 */
	BookView bookView = null;
	/**
	 * Built in onCreate. toggleMenus, dismissMenus, isPopupShowing and isBottomBarHidden all ask
	 * it whether its popups are showing.
	 */
	public ReaderMenu readerMenu;
	/** The subscribe dialog of a chapter to buy, while it asks. */
	private InputDialog subscribeDialog;
	/**
	 * The open book and its current chapter. A stored or fetched BookInfo replaces it whole in
	 * openFromIntent, restoreBook, OpenBookCallback, handleTextResponse and the paid-through
	 * branch of loadChapter, while loadChapter's disk path only updates its chapter fields in
	 * place.
	 */
	BookInfo book = new BookInfo();
	PopupWindow settingPopup;
	/**
	 * The one quick dialog or settings panel made by showPopupWindow. A new popup replaces this
	 * reference without dismissing the old one, and dismissPopup closes whichever popup is held.
	 */
	PopupWindow currentPopup;
	/**
	 * The share dialog's two fields. showShareExtractDialog fills them with a user name and a book
	 * name, ShareConfirmListener overwrites them with the edited text, and onSubscribeResult and
	 * SinaLoginConfirmListener pass them on to AddBookHelper's share call.
	 */
	String shareAccount = "";
	String sharePassword = "";
	/**
	 * Mirrors the share dialog's check box. It is read when the dialog opens and updated on every
	 * change by ShareCheckedListener.
	 */
	boolean rememberAccount = false;
	boolean hasPendingFlag = false;

	/**
	 * The top and bottom bars made by showMenuBars. They are non-null while shown, which
	 * showMenuBars uses to refuse a second pair, and dismissMenus sets them back to null.
	 */
	private PopupWindow topMenuPopup;
	PopupWindow bottomMenuPopup;

	/**
	 * Read from ReadSettings in applySettings. When it is true the window keeps its status bar, so
	 * showMenuBars and the quick dialogs place themselves 25dp lower to sit below it.
	 */
	boolean fullScreen = false;

	/**
	 * This flag is static, so it is shared across instances and the static listener classes can
	 * clear it. It is true while a chapter change is under way, and goNextChapter and
	 * goPrevChapter do nothing while it is set.
	 */
	public static boolean loading = false;

	/**
	 * Passed to bookView.openBook with the next chapter that applyBook opens. goPrevChapter and
	 * openChapter set it from their arguments, while goNextChapter and the list results clear it.
	 */
	private boolean fromUserAction = false;
	/**
	 * How many chapters ahead onChapterChanged prefetches. applySettings refreshes it from the
	 * book settings' caching count.
	 */
	private int cacheCount = 3;
	/**
	 * The distance from the current chapter to the next chapter that onChapterChanged checks for
	 * prefetching. It starts at 1, and applyBook resets it to 1, as does the end of a prefetch
	 * round.
	 */
	int chapterOffset = 1;
	/**
	 * A lock is held only while keep-screen-on is set. acquireWakeLock releases any earlier lock
	 * before taking a new one, and onDestroy releases the last one.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Display density, read in onCreate. It converts the dp sizes of the menu bars, dialog offsets
	 * and seek-bar tips to pixels.
	 */
	float density = 0;

	/**
	 * Menu bar height: 36dp once showMenuBars has run, and 0 before that. The quick dialogs are
	 * placed this far from the top or bottom edge.
	 */
	int menuHeight = 0;
	/**
	 * Screen width, set by showMenuBars. createBackground depends on it being set, because
	 * Bitmap.createBitmap rejects a zero width.
	 */
	private int menuWidth = 0;

	// 每次显示新的弹出窗口时重置为 -1
	int popupItemIndex = -1;

	/**
	 * The working copy of ReadSettings while the settings panel is open, and null otherwise. The
	 * panel's controls edit it in memory, SettingFinishListener saves it, and PopupDismissListener
	 * discards it. onConfigurationChanged takes null to mean that no panel is open.
	 */
	ReadSettings settings = null;

	/**
	 * Set before the first download in openFromIntent and passed to every downloadChapter call.
	 * applyBook clears it once a chapter has been shown.
	 */
	boolean needRefresh = false;

	/**
	 * Flip-mode labels indexed by ReadSettings' flip mode. SettingFlipListener steps through them,
	 * wrapping at the array length.
	 */
	final String[] flipModes = { "仿真翻页", "左右翻页", "上下翻页" };
	/**
	 * Background choices, matched by index against the saved background path in indexOfBackground.
	 * Index 0, the empty path, means no picture; indexes 1 to 3 are bundled images; the last entry
	 * is a marker that sends SettingBgPicListener to the file picker and is never stored.
	 */
	final String[] bgPaths = { "", "readingbg/1.jpg", "readingbg/2.jpg",
			"readingbg/3.jpg", "customize" };
	final String[] bgNames = { "无背景", "怀旧背景", "护眼背景", "炫彩背景", "自定义" };
	/**
	 * Index 0 is the default font. The last index marks a font file chosen through the picker,
	 * which onActivityResult stores under request code 102.
	 */
	final String[] fontNames = { "普通", "换字体" };
	/**
	 * Theme labels. Index 1 is the night theme tested by toggleNightMode, showMenuBars and the
	 * brightness listeners. Cycling wraps at this array's length, so SettingThemeListener reaches
	 * only rows 0 to 4 of THEME_COLORS.
	 */
	final String[] themeNames = { "默认主题", "夜间模式", "蓝色天空", "绿色森林", "白天模式" };
	/**
	 * The colour palette stepped through by the font-colour and background-colour buttons.
	 * colorNames holds the label for each same index, and both arrays have 38 entries, which must
	 * stay paired in the same order.
	 */
	final int[] colorValues = { -1647939, -12041164, -12040377, -2691857,
			-12163992, -7186, -11714781, -5454673, -10118002, -7040109,
			-921103, -12689088, -6172477, -5907473, -15726518, -1119531,
			-9804462, -1, -2894893, -16053232, -11645876, -8368640, -5952982,
			-9158587, -32944, -23296, -256, -5374161, -16744448, -12799119,
			-16741493, -4268568, -14774017, -16777040, -11861886, -8388480,
			-3730043, -16181 };
	final String[] colorNames = { "牛皮黄", "深棕色", "洋灰色", "淡蓝色", "孔雀绿", "淡粉色",
			"深咖啡", "豆沙色", "深绿色", "灰色", "奶白色", "草绿色", "浅绿色", "海蓝色", "深蓝色",
			"浅黄色", "咖啡色", "白色", "浅灰色", "深灰色", "黑色", "栗棕色", "棕色", "红色",
			"珊瑚色", "橙色", "纯黄", "苹果绿", "纯绿", "海洋绿", "深青绿", "天蓝色", "碧蓝色",
			"海军蓝", "靛青色", "紫色", "紫罗兰", "粉红色" };

	/** Reading time: a second counted each second the reader is shown (ReadingTimeManager); the reading session (ReadTimeTracker). */
	private ReadingTimeManager readingTime;
	/**
	 * Posted from onResume and removed in onPause, so reading time is saved once a second only
	 * while the reader is in the foreground. It reposts itself on the shared handler.
	 */
	private final Runnable readingTick = new Runnable() {
		public void run() { readingTime.saveReadingTime(false); autoFlipHandler.postDelayed(this, 1000L); }
	};

	@Override
	public void onResume() {
		super.onResume();
		// Back from the settings screen (ReaderMenu's 设置): the page takes what changed there.
		if (isBookLoaded() && takeBookSettings()) {
			// Refreshes the window flags, brightness, orientation and wake lock; refreshPage(true)
			// then lays the page out again with the settings just copied.
			applySettings(true);
			refreshPage(true);
		}
		// The reading session starts again on every resume; onDestroy stops it.
		ReadTimeTracker.INSTANCE.startReading(1);
		// The first tick comes a second after resuming, which matches the one-second spacing of
		// the later ticks.
		autoFlipHandler.postDelayed(readingTick, 1000L);
	}

	@Override
	public void onPause() {
		// Both the time tick and auto flip are removed so that neither runs in the background.
		// Auto flip does not restart by itself after a resume; startAutoFlip has to be called
		// again.
		autoFlipHandler.removeCallbacks(readingTick);
		ReadTimeTracker.INSTANCE.onVisibilityChanged(false);
		autoFlipHandler.removeCallbacks(autoFlip);
		// A drag cut off by the pause is abandoned: the flag is cleared and the page redrawn
		// without it.
		if (bookView != null && bookView.isDragging) {
			bookView.isDragging = false;
			bookView.drawFrame();
		}

		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Popups and menus are dropped on a configuration change only when no settings panel is
		// open. While the panel is open it stays up, since showSettingDialog has locked the screen
		// to portrait.
		if (settings == null) {
			dismissPopup();
			dismissMenus();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((ApplicationData) getApplicationContext()).addActivity(this);
		super.onCreate(savedInstanceState);
		// Published for getInstance so other screens can reach this reader. onDestroy clears it
		// only if it still points at this activity, so a newer reader stays published.
		instance = this;
		try {
			// Injection fills the public route fields bookId and chapterId. openFromIntent treats
			// a non-null bookId together with a missing bundle as a route launch.
			ARouter.getInstance().inject(this);
		} catch (RuntimeException e) {
			// Started by an explicit intent before the router was set up: the intent's bundle names the book.
			e.printStackTrace();
		}
		// The battery intent is sticky, so batteryLevel gets a value as soon as the receiver is
		// registered. onDestroy unregisters it.
		registerReceiver(batteryReceiver, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// requestWindowFeature must run before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		density = getResources().getDisplayMetrics().density;

		// The window flags, brightness, orientation and wake lock are set before any view exists,
		// since applySettings needs no views.
		applySettings(true);

		readerMenu = new ReaderMenu(this);
		bookView = new BookView(this);
		setContentView(bookView);
		// The advert view lies under the page, unseen: ReaderMenu anchors its popups on it.
		addContentView(getBookView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getBookView().setVisibility(View.INVISIBLE);
		// ReadingTimeManager follows the activity lifecycle as an observer, and readingTick asks
		// it to save time each second.
		getLifecycle().addObserver(readingTime = new ReadingTimeManager());

		// Runs last, once the page view exists, because every opening path ends in a chapter load
		// that draws into that view.
		handleIntent(savedInstanceState);
	}

	/**
	 * Two entry paths. The OPEN_BOOK action loads through a task with a progress dialog, unless
	 * the requested book is already the open one. Any other action opens straight from the intent
	 * on a fresh start, or from saved state when the activity is recreated.
	 */
	private void handleIntent(Bundle savedInstanceState) {
		if ("com.tallatix.android.OPEN_BOOK".equals(getIntent().getAction())) {
			Bundle extra = getIntent().getBundleExtra("BookActivity");
			// The book is opened unless the open book's id equals the requested one, so a repeated
			// intent for the book already shown leaves it where it is.
			if (book == null || extra == null
					|| !TextUtils.equals(book.getBookId(), extra.getString("bookId"))) {
				BookshelfUtil.onOpenBook(this);
				try {
					Bundle data = getIntent().getBundleExtra("BookActivity");
					if (data != null) {
						String bookId = data.getString("bookId");

						BookDao book_dao = new BookDao(this);
						BookInfo _book = book_dao.getBook(bookId);
						book_dao.close();

						if (_book != null) {
							// The stored progress takes precedence over the intent: the bundle's
							// chapter, offset and chapter count are overwritten, so OpenBookTask,
							// which receives this bundle, fetches the chapter last read.
							data.putInt("offset", _book.getOffset());
							data.putString("chapterNum", _book.getChapterNum());
							data.putInt("chapterTotalSize", _book.getChapterTotalSize());
						}

						// The path check runs after the override, so it covers the chapter that
						// will actually be opened.
						if (!isInBookPath(bookId, data.getString("chapterNum"))) {
							showOpenFailDialog();
							return;
						}
					} else {
						showOpenFailDialog();
						return;
					}

					// OpenBookTask fetches the chapter only when its file is missing.
					// OpenBookCallback then loads either the local chapter or the fetched one.
					BitmapUtil.runWithProgress(this, "载入中...", new OpenBookTask(
							this, data), new OpenBookCallback(this,
							savedInstanceState));
				} catch (Exception err) {
					err.printStackTrace();
					showOpenFailDialog();
				}
			}
		} else {
			// No saved state means a fresh start. With saved state, restoreBook reopens the
			// chapter and page that onSaveInstanceState recorded.
			if (savedInstanceState == null) {
				openFromIntent();
			} else {
				restoreBook(savedInstanceState);
			}
			saveReadFlag();
		}
	}

	/**
	 * Sets the IsReaded flag in the APP_FLAG preferences. commit writes synchronously on the
	 * calling thread.
	 */
	final void saveReadFlag() {
		SharedPreferences appFlag = getSharedPreferences("APP_FLAG",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appFlag.edit();
		editor.putBoolean("IsReaded", true);
		editor.commit();
	}

	/**
	 * Opens from the BookActivity bundle. The stored book record becomes the open book when one
	 * exists, and the chapter is then shown from its local file or downloaded first. The chapter
	 * and offset come from the bundle, not from the stored record.
	 */
	final void openFromIntent() {
		try {
			Bundle data = getIntent().getBundleExtra("BookActivity");
			// A route launch fills bookId by injection but carries no bundle. openBookFromBundle
			// builds one, puts it on the intent and calls back into this method, so the second
			// call takes the bundle branch and does not recurse again.
			if (data == null && bookId != null) {
				// Opened through the route "/activity/book_reader": its extras name the book.
				openBookFromBundle(getIntent().getExtras());
				return;
			}
			if (data != null) {
				String bookId = data.getString("bookId");
				String chapterNum = data.getString("chapterNum");
				int offset = data.getInt("offset");
				int chapterTotalSize = data.getInt("chapterTotalSize");

				// Rejects an id or chapter number whose file path would resolve outside the book
				// directory, before anything is read or downloaded.
				if (!isInBookPath(bookId, chapterNum)) {
					showOpenFailDialog();
					return;
				}

				BookDao book_dao = new BookDao(this);
				BookInfo _book = book_dao.getBook(bookId);
				book_dao.close();

				if (_book != null) {
					book = _book;
					if (FileUtil.isChapterDownloaded(this, bookId, chapterNum)) {
						// A size of zero or less from the bundle keeps the stored record's chapter
						// count.
						if (chapterTotalSize > 0) {
							book.setChapterTotalSize(chapterTotalSize);
						}
						loadChapter(null, chapterNum, offset);
					} else {
						// Set before the first download of a book that is not yet on disk;
						// applyBook clears it once the chapter is shown.
						needRefresh = true;
						new AddBookHelper().downloadChapter(this, bookId,
								chapterNum, offset, needRefresh, true);
					}
				} else {
					needRefresh = true;
					new AddBookHelper().downloadChapter(this, bookId, chapterNum,
							offset, needRefresh, true);
				}
			} else {
				showOpenFailDialog();
			}
		} catch (Exception err) {
			err.printStackTrace();
			showOpenFailDialog();
		}
	}

	/**
	 * Resolves the book's directory and chapter file to canonical paths and accepts them only when
	 * both lie under the canonical book root. For example, with a root ending in a separator,
	 * bookId "../x" resolves to a sibling of the root and fails the prefix test. An IOException
	 * while resolving counts as outside the root.
	 */
	private boolean isInBookPath(String bookId, String chapterNum) {
		try {
			String base = new File("" + ApplicationData.bookPath).getCanonicalPath();
			// The trailing separator keeps a sibling directory whose name merely starts with the
			// root's name, such as "books2" next to "books", from passing the prefix test.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			String dir = new File(ApplicationData.bookPath + bookId).getCanonicalPath();
			String file = new File(ApplicationData.bookPath + bookId + "/" + bookId
					+ "_" + chapterNum + ".txt").getCanonicalPath();
			return dir.startsWith(prefix) && file.startsWith(prefix);
		} catch (IOException err) {
			return false;
		}
	}

	/**
	 * Confirm closes the dialog and finishes the owning activity when the dialog has one. Cancel
	 * only closes the dialog and leaves the reader empty, while cancelling with back finishes the
	 * activity.
	 */
	private void showOpenFailDialog() {
		ConfirmDialog dialog = new ConfirmDialog(BookActivity.this);
		dialog.setTitle(R.string.book_activity_read_fail_title);
		dialog.setMessage(R.string.book_activity_read_fail2);
		dialog.setPositiveButton(R.string.certain, new ReadFailConfirmListener(dialog));
		dialog.setNegativeButton(R.string.cancel, new ReadFailCancelListener(dialog));
		dialog.setOnCancelListener(new ReadFailDialogCancelListener(this));
		dialog.show();
	}

	/**
	 * Follows the same steps as openFromIntent for a recreated activity, taking the book, chapter
	 * and offset from the saved state. Here an exception is only logged and no dialog is shown,
	 * although a missing state still shows the failure dialog.
	 */
	void restoreBook(Bundle savedInstanceState) {
		try {
			if (savedInstanceState != null) {
				String _bookId = savedInstanceState.getString("bookId");
				String _chapterNum = savedInstanceState
						.getString("chapterNum");
				int _offset = savedInstanceState.getInt("offset");

				BookDao book_dao = new BookDao(
						BookActivity.this);
				BookInfo _book = book_dao
						.getBook(_bookId);
				book_dao.close();

				if (_book != null) {
					book = _book;
					if (FileUtil.isChapterDownloaded(
							BookActivity.this,
							_bookId, _chapterNum)) {
						loadChapter(null, _chapterNum,
								_offset);
					} else {
						new AddBookHelper().downloadChapter(
								BookActivity.this, _bookId,
								_chapterNum, _offset,
								needRefresh, true);
					}
				} else {
					new AddBookHelper().downloadChapter(BookActivity.this,
							_bookId, _chapterNum, _offset,
							needRefresh, true);
				}
			} else {
				showOpenFailDialog();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Releases what onCreate and applySettings acquired: the wake lock, battery receiver, speech
	 * engine, menus and their pending handler messages, the static instance and the reading
	 * session.
	 */
	@Override
	public void onDestroy() {
		if (null != wakeLock)
			wakeLock.release();
		unregisterReceiver(batteryReceiver);
		// With release set to true, this also removes the speech callbacks from the handler and
		// frees the engine.
		stopSpeech(true);
		readerMenu.hideMenu(false);
		readerMenu.cancelHandlerMessages();
		if (instance == this) instance = null;
		ReadTimeTracker.INSTANCE.stopReading();

		super.onDestroy();
	}

	final void showPopupAt(View anchor, int animationStyle, int gravity, int x,
			int y) {
		showPopupWindow(anchor, animationStyle, gravity, x, y,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the popup over bookView at the given gravity and offsets. The dismiss listener is what
	 * ends a settings-panel session; see PopupDismissListener.
	 */
	final void showPopupWindow(View anchor, int animationStyle, int gravity,
			int x, int y, int width, int height) {
		popupItemIndex = -1;
		currentPopup = null;
		// Any earlier popup is not dismissed here, which is why callers such as
		// SettingResetListener dismiss before opening a new one.
		currentPopup = new PopupWindow(anchor, width, height);
		currentPopup.setAnimationStyle(animationStyle);
		currentPopup.showAtLocation(bookView, gravity, x, y);
		currentPopup.update();

		currentPopup.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * Every button goes through a ChapterEnd listener, and each clears loading before closing the
	 * dialog. When event is false, the second button's row is removed and that button gets no
	 * listener.
	 */
	private void showChapterEndDialog(boolean event, String message) {
		View view = View.inflate(this, R.layout.dialog_chapter_end_layout, null);
		final InputDialog dialog = new InputDialog(this);
		// Only the search key is swallowed; other keys keep their default handling, and cancelling
		// clears loading through ChapterEndCancelListener.
		dialog.setOnKeyListener(new ChapterEndKeyListener());

		TextView content = (TextView) view
				.findViewById(R.id.dialog_chapter_end_content);
		content.setText(message);

		ImageButton button = (ImageButton) view
				.findViewById(R.id.dialog_chapter_end_button0);
		button.setOnClickListener(new ChapterEndFirstListener(this, dialog));

		// event 为 false 时隐藏第二个按钮所在的布局
		if (!event) {
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.dialog_chapter_end_linearLayout1);
			layout.setVisibility(View.GONE);
		} else {
			button = (ImageButton) view.findViewById(R.id.dialog_chapter_end_button1);
			button.setOnClickListener(new ChapterEndSecondListener(this,
					dialog));
		}

		button = (ImageButton) view.findViewById(R.id.dialog_chapter_end_button2);
		button.setOnClickListener(new ChapterEndThirdListener(this, dialog));
		button = (ImageButton) view.findViewById(R.id.dialog_chapter_end_button3);
		button.setOnClickListener(new ChapterEndFourthListener(this, dialog));
		// 返回
		Button backButton = (Button) view
				.findViewById(R.id.dialog_chapter_end_button_back);
		backButton.setOnClickListener(new ChapterEndBackListener(dialog));
		dialog.setOnCancelListener(new ChapterEndCancelListener());

		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * Draws a switch button in its on or off look, and ignores a null button. The parameter named
	 * fullScreen is simply the on state and is used for all four switches of the panel.
	 */
	static void setToggleButtonState(final Button button,
			boolean fullScreen) {
		if (null != button) {
			if (fullScreen) {
				button.setText(R.string.open);
				button.setTextColor(Color.WHITE);
				button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				button.setBackgroundResource(R.drawable.toggle_button_on);
			} else {
				button.setText(R.string.close);
				button.setTextColor(0xFF4D4D4D);
				button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				button.setBackgroundResource(R.drawable.toggle_button_off);
			}
		}
	}

	/**
	 * Reads ReadSettings and the book settings afresh on every call, so it reflects whatever was
	 * last saved. With applyToScreen false, only the cached fields, orientation and wake lock
	 * change, which is what PopupDismissListener needs after the panel closes.
	 */
	public final void applySettings(boolean applyToScreen) {
		try {
			// 刷新设置
			final ReadSettings settings = FileUtil.getReadSettings(this);
			cacheCount = getBookSettings().getCachingChapterNum();
			fullScreen = settings.isFullScreen();

			if (applyToScreen) {
				try {
					// True keeps the status bar: FLAG_FULLSCREEN is cleared and
					// FLAG_FORCE_NOT_FULLSCREEN added. False does the reverse.
					if (fullScreen) {
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					} else {
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}

					getMenuInflater();
				} catch (Exception err) {
					err.printStackTrace();
				}

				// The brightness that ReaderMenu keeps in the book settings (day or night; the system's while it follows it).
				BookSettingInfo info = getBookSettings();
				// Passes -1 while following the system; otherwise night mode selects the night
				// level. For example, with follow-system off, night mode on and a night level of
				// 20, the call gets 20.
				AppUtils.setBrightness(this, info.isCheckFollowSystem() ? -1 : info.isNightMode() ? info.getBrightnessNight() : info.getBrightness());
			}

			boolean vertical = settings.isAutoRotate();
			boolean openKeepBrightness = settings.isKeepScreenOn();
			// Auto-rotate allows sensor rotation, and off fixes the orientation without the
			// sensor. Because this runs even when applyToScreen is false, it also ends the
			// portrait lock set by showSettingDialog.
			setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
					: ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			acquireWakeLock(openKeepBrightness);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Builds the menu bar background: a fill in the page background colour, then the left and
	 * right edge bitmaps tiled down the height. It needs menuWidth and menuHeight from
	 * showMenuBars.
	 */
	final Bitmap createBackground() {
		Bitmap lBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.read_bg_left);
		Bitmap rBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.read_bg_right);
		Bitmap bitmap = Bitmap.createBitmap(menuWidth, menuHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(FileUtil.getReadSettings(this).getBgColor());
		canvas.drawRect(0, 0, menuWidth, menuHeight, paint);

		int tileHeight = lBitmap.getHeight();
		// One extra tile covers the remainder. For example, a height of 72 with 20-pixel tiles
		// gives 72/20 + 1 = 4 tiles, and the last one is clipped at the bottom.
		int totalTileCount = (menuHeight / tileHeight) + 1;
		for (int i = 0; i < totalTileCount; i++)
			canvas.drawBitmap(lBitmap, 0, i * tileHeight, null);

		tileHeight = rBitmap.getHeight();
		totalTileCount = (menuHeight / tileHeight) + 1;
		for (int i = 0; i < totalTileCount; i++)
			canvas.drawBitmap(rBitmap, menuWidth - rBitmap.getWidth(), i
					* tileHeight, null);

		// The source bitmaps are recycled once drawn, since the result already holds the drawn
		// pixels.
		if (lBitmap != null) {
			lBitmap.recycle();
		}
		if (rBitmap != null) {
			rBitmap.recycle();
		}
		return bitmap;
	}

	/**
	 * Always drops any held lock first, so repeated calls never stack locks, and a false argument
	 * leaves no lock at all.
	 */
	final void acquireWakeLock(boolean keep) {
		// if openKeepBrightness set, need acquire with wake lock
		try {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}

			if (keep) {
				wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
						.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
								"tadu");
				wakeLock.acquire();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * A tap closes whatever is open first, in this order: the quick dialog, then ReaderMenu's
	 * popups. Only with nothing open does it open something, and during reading aloud that is the
	 * speaker's panel through ReaderMenu rather than the menu.
	 */
	public final void toggleMenus() {
		if (null != currentPopup && currentPopup.isShowing()) {
			dismissPopup();
		} else if (readerMenu.isAnyPopupShowing()) {
			readerMenu.hideMenu(true);
		} else if (isSpeaking()) {
			// While it reads aloud, the menu is the speaker's.
			readerMenu.showBrightnessDialog();
		} else {
			showMenus();
		}
	}

	/**
	 * Closes both kinds of menu, ReaderMenu and the two bars of showMenuBars, and sets the bars to
	 * null so that showMenuBars can open them again.
	 */
	public final void dismissMenus() {
		readerMenu.hideMenu(true);
		if (null != bottomMenuPopup) {
			bottomMenuPopup.dismiss();
			bottomMenuPopup = null;
		}

		if (null != topMenuPopup) {
			topMenuPopup.dismiss();
			topMenuPopup = null;
		}
	}

	/** The reader's menu: ReaderMenu, under the reading guide the first time. */
	public final void showMenus() {
		readerMenu.showMenu(false);
		ReaderUiManager.getInstance(BookActivity.this).showMenuGuide(density);
	}

	/** The other version's two menu bars (the menu before ReaderMenu). */
	final void showMenuBars() {
		// Returns while either bar is still up, so a second call does not stack popups.
		if (null != bottomMenuPopup || null != topMenuPopup)
			return;

		menuWidth = BitmapUtil.getScreenWidth(this);
		// 36dp in pixels: for example, density 2.0 gives 72 pixels.
		menuHeight = (int) (36 * density);

		// One bitmap backs both bars.
		Bitmap background = createBackground();
		ImageButton button;

		// Popup for top menu bar
		final View topView = View.inflate(this,
				R.layout.book_menubar_top_layout, null);

		LinearLayout background_top = (LinearLayout) topView
				.findViewById(R.id.book_top_menubar_layout_bg);
		background_top.setBackgroundDrawable(new BitmapDrawable(background));

		button = (ImageButton) topView
				.findViewById(R.id.menubar_top_layout_button0);
		final ImageButton button_top_4 = (ImageButton) topView
				.findViewById(R.id.menubar_top_layout_button1);
		final ImageButton button_top_5 = (ImageButton) topView
				.findViewById(R.id.menubar_top_layout_button2);
		ImageButton button_night = (ImageButton) topView
				.findViewById(R.id.menubar_top_layout_button3);
		ImageButton button_exit = (ImageButton) topView
				.findViewById(R.id.menubar_top_layout_button4);

		// Popup for bottom menu bar
		final View bottomView = View.inflate(this,
				R.layout.book_menubar_bottom_layout, null);
		LinearLayout background_bottom = (LinearLayout) bottomView
				.findViewById(R.id.book_bottom_menubar_layout_bg);
		background_bottom.setBackgroundDrawable(new BitmapDrawable(background));

		ImageButton button_bottom_1 = (ImageButton) bottomView
				.findViewById(R.id.menubar_bottom_layout_button0);
		ImageButton button_bottom_2 = (ImageButton) bottomView
				.findViewById(R.id.menubar_bottom_layout_button1);
		ImageButton button_bottom_3 = (ImageButton) bottomView
				.findViewById(R.id.menubar_bottom_layout_button2);
		ImageButton button_bottom_4 = (ImageButton) bottomView
				.findViewById(R.id.menubar_bottom_layout_button3);
		ImageButton button_bottom_5 = (ImageButton) bottomView
				.findViewById(R.id.menubar_bottom_layout_button4);

		button.setOnClickListener(new TopMenuFirstListener(this));
		button_top_4.setOnClickListener(new TopMenuSecondListener(this));
		button_top_5.setOnClickListener(new TopMenuThirdListener(this));

		ReadSettings config = FileUtil.getReadSettings(this);
		if (config.getTheme() == 1) {
			// 夜间模式
			button_night.setImageResource(R.drawable.menu_day);
		} else {
			// 白天模式
			button_night.setImageResource(R.drawable.menu_night);
		}

		// 夜间/白天
		button_night.setOnClickListener(new NightModeListener(this, background_top,
				background_bottom, button_night));
		button_exit.setOnClickListener(new TopMenuFifthListener(this));
		button_bottom_1.setOnClickListener(new BottomMenuFirstListener(this));
		button_bottom_2.setOnClickListener(new BottomMenuSecondListener(this));
		button_bottom_3.setOnClickListener(new BottomMenuThirdListener(this));
		button_bottom_4.setOnClickListener(new BottomMenuFourthListener(this));

		button_bottom_5.setOnClickListener(new BottomMenuFifthListener(this));

		topMenuPopup = new PopupWindow(topView, menuWidth, menuHeight);
		topMenuPopup.setFocusable(false);
		topMenuPopup.setAnimationStyle(R.style.topPopupAnimation);

		// When the status bar is kept (fullScreen true), the top bar sits 25dp lower, below it.
		int yOffset = fullScreen ? (int) (25 * density) : 0;
		topMenuPopup.showAtLocation(bookView, Gravity.CENTER_HORIZONTAL
				| Gravity.TOP, 0, yOffset);
		topMenuPopup.update();

		bottomMenuPopup = new PopupWindow(bottomView, menuWidth, menuHeight);
		bottomMenuPopup.setFocusable(false);
		bottomMenuPopup.setAnimationStyle(R.style.bottomPopupAnimation);
		bottomMenuPopup.showAtLocation(bookView, Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM, 0, 0);
		bottomMenuPopup.update();

		ReaderUiManager.getInstance(BookActivity.this).showMenuGuide(density);
	}

	/**
	 * True if any of the four popup sources is showing. autoFlip and canShowAdvert use it to hold
	 * back while a menu covers the page.
	 */
	public final boolean isPopupShowing() {
		return (null != currentPopup && currentPopup.isShowing()) || readerMenu.isAnyPopupShowing()
				|| (null != bottomMenuPopup && bottomMenuPopup.isShowing())
				|| (null != topMenuPopup && topMenuPopup.isShowing());
	}

	/**
	 * Chapter numbers are decimal strings, and the next chapter is the current one plus 1. A
	 * serializing book has no known end, so the next chapter is always loaded or downloaded. A
	 * finished book stops at chapterTotalSize: at chapter "12" of 12, the end dialog shows, and
	 * its buttons clear loading.
	 */
	public final void goNextChapter() {
		if (!loading) {
			loading = true;
			String nextChapterNum = String.valueOf(Integer.parseInt(book
					.getChapterNum()) + 1);
			fromUserAction = false;

			if (book.isSerializing()) {
				if (FileUtil.isChapterDownloaded(this, book.getBookId(),
						nextChapterNum)) {
					loadChapter(null, nextChapterNum, 0);
				} else {
					new AddBookHelper().downloadChapter(this, book.getBookId(),
							nextChapterNum, 0, needRefresh, true);
				}
			} else {
				if (Integer.valueOf(nextChapterNum).intValue() <= book.getChapterTotalSize()) {
					if (FileUtil.isChapterDownloaded(this, book.getBookId(),
							nextChapterNum)) {
						loadChapter(null, nextChapterNum, 0);
					} else {
						new AddBookHelper().downloadChapter(this, book.getBookId(),
								nextChapterNum, 0, needRefresh, true);
					}
				} else {
					showChapterEndDialog(false,
							"您已经阅读完本书，赶快写下心中的感想，与其他书友一起交流吧！");
				}
			}
		}
	}

	/**
	 * Chapter 1 has no predecessor, so loading is released at once and a toast shown. The download
	 * passes false in the slot where the forward paths pass true.
	 */
	public final void goPrevChapter(boolean autoShowMenu) {
		if (!loading) {
			loading = true;
			fromUserAction = autoShowMenu;

			if (Integer.valueOf(book.getChapterNum()).intValue() > 1) {
				String chapterNum = String.valueOf(Integer.valueOf(
						book.getChapterNum()).intValue() - 1);

				if (FileUtil.isChapterDownloaded(this, book.getBookId(), chapterNum)) {
					loadChapter(null, chapterNum, 0);
				} else {
					new AddBookHelper().downloadChapter(this, book.getBookId(),
							chapterNum, 0, needRefresh, false);
				}
			} else {
				// Cleared here because no load follows that would otherwise end the change.
				loading = false;
				BitmapUtil.showToast(this,
						getString(R.string.book_activity_first_page), false);
			}
		}
	}

	/**
	 * The reference is kept after dismissing; isShowing is what reports the popup as closed.
	 */
	public final void dismissPopup() {
		if (null != currentPopup) {
			currentPopup.dismiss();
		}
	}

	/**
	 * Needs a current chapter and page, where an offset of -1 means none. It writes the book
	 * record and, for a book on the shelf, the shelf record as well. It returns true only when
	 * both writes finish; an exception after the book record was written still returns false.
	 */
	public final boolean saveReadingProgress() {
		BookDao book_dao = new BookDao(BookActivity.this);
		try {
			String chapterNum = bookView.getChapterNum();
			int offset = bookView.getCurrentPage();
			if (chapterNum != null && offset != -1) {
				book.setLastReadChapter(chapterNum);
				book.setOffset(offset);
				book.setLastReadTime(BitmapUtil.getCurrentTime());
				book_dao.saveBook(book);
				// The shelf opens the book (and the route's history check finds it) at its shelf record's chapter: the place read to.
				java.util.Map<String, BookInfo> shelf = BookShelfManager.getInstance().getBookMap();
				BookInfo shelved = shelf == null ? null : shelf.get(book.getBookId());
				if (shelved != null) {
					// parseInt because the shelf keeps the chapter number as an int.
					shelved.getChapterInfo().setChapterNum(Integer.parseInt(chapterNum));
					shelved.getChapterInfo().setChapterOffset(offset);
					// The chapter name is copied only when a page is loaded.
					if (bookView.getPage() != null) shelved.getChapterInfo().setChapterName(bookView.getPage().getChapterInfo().getChapterName());
					new BookShelfDao().upsertBooks(java.util.Collections.singletonList(shelved), true);
				}
				return true;
			}
		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			// The DAO is closed on every path, including after an exception.
			book_dao.close();
		}
		return false;
	}

	/**
	 * For an OPEN_BOOK launch, finds this app's task. If the reader is its only activity, the
	 * shelf screen is started before finishing, so closing leaves the shelf on screen; otherwise
	 * it simply finishes. If no task matches, nothing finishes.
	 */
	public final void finishReading() {
		try {
			// The page view is released before the activity finishes.
			if (bookView != null) {
				bookView.release();
			}

			if ("com.tallatix.android.OPEN_BOOK".equals(getIntent().getAction())) {
				ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> tasks = manager
						.getRunningTasks(Integer.MAX_VALUE);
				for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
					if (taskInfo.baseActivity.getPackageName().equals(
							getPackageName())) {
						if (taskInfo.numActivities <= 1) {
							// 任务中只有本界面，返回书架
							Intent i = new Intent().setClassName(this,
									"com.tallatix.android.ui.view.TDMainActivity");
							i.setAction("com.tallatix.android.OPEN_BOOKSHELF");
							startActivity(i);
							finish();
						} else {
							// 直接返回上级界面
							finish();
						}
						return;
					}
				}
			} else {
				finish();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Does the same release as finishReading but always finishes. It is used when another screen
	 * replaces the reader.
	 */
	public final void closeActivity() {
		try {
			if (bookView != null) {
				bookView.release();
			}

			finish();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public final void showCommentSuccess() {
		BitmapUtil.showToast(this,
				getString(R.string.menu_book_comment_success), false);
	}

	/**
	 * The two inputs are filled from the arguments, a user name and a book name, through
	 * shareAccount and sharePassword. The stored login is read once here and handed to the
	 * listeners, which send it with the share request.
	 */
	public final void showShareExtractDialog(String userName, String bookName) {
		shareAccount = userName;
		sharePassword = bookName;
		AppConfig config = FileUtil.getUserInfo(this);
		String account = config.getUserName();
		String password = config.getPassword();

		final InputDialog dialog = new InputDialog(this);
		View view = View.inflate(this, R.layout.dialog_share_extract_layout,
				null);

		EditText userEditText = (EditText) view
				.findViewById(R.id.dialog_share_extract_edittext1);
		userEditText.setText(shareAccount);

		EditText bookNameEditText = (EditText) view
				.findViewById(R.id.dialog_share_extract_edittext2);
		bookNameEditText.setText(sharePassword);
		// The focus goes to the second input, so typing starts there.
		bookNameEditText.requestFocus();

		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.dialog_share_extract_checkbox);
		rememberAccount = checkBox.isChecked();
		checkBox.setOnCheckedChangeListener(new ShareCheckedListener(this));

		TextView textView = (TextView) view
				.findViewById(R.id.dialog_share_extract_textview_LoginWeibo);
		textView.setOnClickListener(new ShareLoginWeiboListener(this, userEditText,
				bookNameEditText, account, password, dialog));

		Button button = (Button) view
				.findViewById(R.id.dialog_share_extract_button1);
		button.setText(R.string.certain);
		button.setOnClickListener(new ShareConfirmListener(this, account,
				password, userEditText, bookNameEditText, dialog));

		button = (Button) view.findViewById(R.id.dialog_share_extract_button2);
		button.setText(R.string.cancel);
		button.setOnClickListener(new ShareCancelListener(dialog));

		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * Shows the account, balance, the first monthly record, and the recharge and consumption
	 * texts. Only the first entry of the monthly list is shown. With no entries, every monthly row
	 * and its recharge button are hidden and the name reads 无.
	 */
	public final void showAccountDialog(AppConfig config) {
		try {
			final InputDialog dialog = new InputDialog(this);
			View view = View.inflate(this, R.layout.dialog_account_layout,
					null);

			TextView textView = (TextView) view
					.findViewById(R.id.dialog_account_layout_username);
			textView.setText("您的账号：" + config.getUserName());
			textView = (TextView) view
					.findViewById(R.id.dialog_account_layout_accountBalance);
			textView.setText("账户余额：" + config.getBalance() + "塔豆");

			Button button = (Button) view
					.findViewById(R.id.dialog_account_layout_button_recharge);
			button.setOnClickListener(new AccountRechargeListener(this,
					dialog, config));

			List<MonthlyRecord> list = (List<MonthlyRecord>) config.getMonthlyRecords();
			if (list != null && list.size() > 0) {
				MonthlyRecord monthlyRecord = list.get(0);
				if (monthlyRecord != null) {
					textView = (TextView) view
							.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_name);
					textView.setText("书包名称：" + monthlyRecord.getName());
					textView = (TextView) view
							.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_zoneCharges);
					textView.setText("资　　费：" + monthlyRecord.getCharges());

					TextView status = (TextView) view
							.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_subscribeStatus);
					TextView zoneEffectiveDate = (TextView) view
							.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_zoneEffectiveDate);
					Button zone_recharge = (Button) view
							.findViewById(R.id.dialog_account_layout_button_zoneRecharge);
					// An expired record shows a renew button and hides its date. Any other status
					// shows the expiry date and hides the button.
					if ("expire".equals(monthlyRecord.getStatus())) {
						status.setTextColor(0xFFFF8F68);
						status.setText("已过期");

						zoneEffectiveDate.setVisibility(View.GONE);

						zone_recharge
								.setOnClickListener(new ZoneRechargeListener(this, dialog,
										monthlyRecord));
					} else {
						status.setTextColor(Color.WHITE);
						status.setText("有效");
						zoneEffectiveDate.setText("有效期至"
								+ monthlyRecord.getExpireDate());
						zone_recharge.setVisibility(View.GONE);
					}
				}
			} else {
				textView = (TextView) view
						.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_name);
				textView.setText("无");
				textView = (TextView) view
						.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_zoneCharges);
				textView.setVisibility(View.GONE);
				textView = (TextView) view
						.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_subscribeStatus_tip);
				textView.setVisibility(View.GONE);
				textView = (TextView) view
						.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_subscribeStatus);
				textView.setVisibility(View.GONE);
				textView = (TextView) view
						.findViewById(R.id.dialog_account_layout_textview_monthlyRecords_zoneEffectiveDate);
				textView.setVisibility(View.GONE);
				button = (Button) view
						.findViewById(R.id.dialog_account_layout_button_zoneRecharge);
				button.setVisibility(View.GONE);
			}

			textView = (TextView) view
					.findViewById(R.id.dialog_account_layout_textview_rechargeRecords);
			String readSet = config.getRechargeRecords();
			// A null or empty record text shows 无; otherwise the text is trimmed and shown.
			if (readSet != null && !"".equals(readSet)) {
				readSet = readSet.trim();
				textView.setText(readSet);
			} else {
				textView.setText("无");
			}

			textView = (TextView) view
					.findViewById(R.id.dialog_account_layout_textview_consumptionRecords);
			readSet = config.getConsumptionRecords();
			if (readSet != null && !"".equals(readSet)) {
				readSet = readSet.trim();
				textView.setText(readSet);
			} else {
				textView.setText("无");
			}

			button = (Button) view
					.findViewById(R.id.dialog_account_layout_button_cantain);
			button.setOnClickListener(new AccountConfirmListener(this,
					dialog));

			button = (Button) view
					.findViewById(R.id.dialog_account_layout_button_cancel);
			button.setOnClickListener(new AccountCancelListener(dialog));

			dialog.setCustomView(view);
			dialog.show();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Code 100 saves the returned account, marks the binding in the read settings and sends the
	 * share request with the share fields and the stored credentials. Any other code reopens the
	 * login dialog prefilled with the same credentials. The server's message is shown as a toast
	 * in both cases.
	 */
	public final void onSubscribeResult(ApiResult result, AppConfig config) {
		if (result.getCode() == 100) {
			FileUtil.saveUserInfo(this, config);
			ReadSettings readSetting = FileUtil.getReadSettings(this);
			readSetting.setWeiboBound(true);
			FileUtil.saveReadSettings(this, readSetting);
			new AddBookHelper().shareToWeibo(this, book.getBookId(),
					book.getChapterNum(), shareAccount, sharePassword, "all",
					config.getUserName(), config.getPassword());
		} else {
			showSinaLoginDialog(config.getUserName(), config.getPassword());
		}
		BitmapUtil.showToast(this, result.getMessage(), false);
	}

	/**
	 * fromService true offers to read now, which downloads the paid chapter again. False offers
	 * the account view. Closing subscribeDialog first lets loadChapter ask again for a later
	 * chapter.
	 */
	public final void showPaySuccessDialog(final BookInfo _book,
			final SubscribeInfo subscribeInfo, boolean fromService) {
		// Bought: the question is answered.
		if (subscribeDialog != null) subscribeDialog.dismiss();
		final InputDialog dialog = new InputDialog(this);
		View view = View
				.inflate(this, R.layout.dialog_zone_subscribe_layout, null);

		TextView titleTextView = (TextView) view
				.findViewById(R.id.dialog_zone_subscribe_title);
		titleTextView.setText("付费成功");

		TextView contentTextView = (TextView) view
				.findViewById(R.id.dialog_zone_subscribe_content);
		contentTextView.setText(subscribeInfo.getMessage());

		Button button = (Button) view
				.findViewById(R.id.dialog_zone_subscribe_button);

		// The button's text and action depend on where the purchase came from.
		if (fromService) {
			button.setText("立即阅读");
			button.setOnClickListener(new ReadNowListener(this, dialog, _book));

		} else {
			button.setText("查看账户");
			button.setOnClickListener(new ViewAccountListener(this, dialog));
		}

		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * Prefilled with the given credentials. Confirm sends the share request with what was typed,
	 * register only shows a toast, and cancel closes the dialog.
	 */
	void showSinaLoginDialog(String userStr, String pwdStr) {
		final InputDialog dialog = new InputDialog(this);
		View view = View.inflate(this, R.layout.dialog_login_sina_layout, null);
		EditText user = (EditText) view
				.findViewById(R.id.dialog_login_sina_edittext1);
		user.setText(userStr);

		EditText pwd = (EditText) view
				.findViewById(R.id.dialog_login_sina_edittext2);
		pwd.setText(pwdStr);

		TextView register = (TextView) view
				.findViewById(R.id.dialog_login_sina_register_weibo);
		register.setOnClickListener(new RegisterWeiboListener(this));

		Button button = (Button) view
				.findViewById(R.id.dialog_login_sina_button1);
		button.setText(R.string.certain);
		button.setOnClickListener(new SinaLoginConfirmListener(this, user, pwd, dialog));

		button = (Button) view.findViewById(R.id.dialog_login_sina_button2);
		button.setText(R.string.cancel);
		button.setOnClickListener(new SinaLoginCancelListener(this, dialog));

		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * Prefetches the chapters after the current one, up to cacheCount ahead. Nothing happens for a
	 * VIP chapter that still has to be bought without monthly access. Downloaded chapters are
	 * skipped by recursing with the offset raised, and each call requests at most one missing
	 * chapter. Example: at chapter 5 with cacheCount 3, chapters 6 and 7 are on disk, so it
	 * recurses twice, requests chapter 8 and leaves the offset at 4; the next call then resets it
	 * to 1.
	 */
	public final void onChapterChanged(BookInfo _book) {
		if (_book == null || !_book.isVipChapter() || !_book.isNeedBuy()
				|| "yes".equals(_book.getMonthlyStatus())) {
			if (_book != null) {
				book.setSerializing(_book.isSerializing());
				book.setTotalSize(_book.getTotalSize());
				book.setChapterTotalSize(_book.getChapterTotalSize());
			}

			int _nextChapterNum = Integer.valueOf(book.getChapterNum()).intValue()
					+ chapterOffset;
			int _totalChapter = book.getChapterTotalSize();

			// The window ends at the book's chapter count as well as at cacheCount.
			if (chapterOffset <= cacheCount && _nextChapterNum <= _totalChapter) {
				String nextChapterNum = String.valueOf(Integer.valueOf(
						book.getChapterNum()).intValue() + chapterOffset);
				if (FileUtil.isChapterDownloaded(this, book.getBookId(),
						nextChapterNum)) {
					chapterOffset++;
					onChapterChanged(null);
				} else {
					new AddBookHelper().prefetchChapter(this, book.getBookId(),
							nextChapterNum);
					chapterOffset++;
				}
			} else {
				// Round done or past the last chapter: the next round starts again from the
				// chapter right after the current one.
				chapterOffset = 1;
			}
		}
	}

	/**
	 * Two modes. Without a BookInfo, the chapter is already on disk and its metadata is read from
	 * the local store into the open book. With one, it is a server answer handled by result code:
	 * 100 shows the chapter or asks for payment, 121 shows the end-of-updates dialog, and 104 the
	 * book-off dialog. Any other code does nothing.
	 */
	public final void loadChapter(BookInfo _book, String chapterNum, int offset) {
		if (_book == null) {
			BookStore book_store = new BookStore(this);
			// The local store's record for the chapter. Its name, start and chapter info are
			// copied onto the open book, and the book's other fields are kept.
			BookInfo book = book_store.getChapter(
					this.book.getBookId(), chapterNum);
			book_store.close();

			this.book.setChapterNum(chapterNum);
			this.book.setOffset(offset);
			this.book.setChapterName(book.getChapterName());
			this.book.setChapterStart(book.getChapterStart());
			this.book.setChapterInfo(book.getChapterInfo());
			applyBook(this.book);
		} else {
			switch (_book.getResult().getCode()) {
			case 100:
				if (_book.isVipChapter() && _book.isNeedBuy()
						&& !_book.getMonthlyStatus().equals("yes")) {
					// One question at a time: a page turn, auto flip or speech asking again keeps the one shown.
					if (subscribeDialog != null && subscribeDialog.isShowing()) break;
					// Kept in subscribeDialog so that showPaySuccessDialog can close it and a
					// repeated request can see it is already showing.
					final InputDialog dialog = subscribeDialog = new InputDialog(this);
					View view = View.inflate(BookActivity.this,
							R.layout.dialog_subscribe_layout, null);

					TextView textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_textview_username);
					textView.setText("当前账号为" + _book.getAccount().getUserName());

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_textview_accountBalance);
					textView.setText("您的余额为" + _book.getAccount().getBalance() + "塔豆");

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_tv_flush_balance);
					textView.setOnClickListener(new FlushBalanceListener(this,
							dialog, _book));

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_tv_recharge);
					textView.setOnClickListener(new RechargeListener(this,
							_book));

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_textview_bookName);
					textView.setText("书名：《" + _book.getBookName() + "》");

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_textview_chapterName);
					textView.setText("订阅章节名称：" + _book.getChapterName());

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_textview_chapterSize);
					textView.setText("本章字数：" + _book.getChapterWordCount() + "字");

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_textview_tadou);
					int dou = _book.getPrice();
					textView.setText("所需塔豆：" + dou + "塔豆");

					Button button = (Button) view
							.findViewById(R.id.dialog_subscribe_layout_button_subscribe);
					final CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.dialog_subscribe_layout_checkbox);
					button.setOnClickListener(new SubscribeListener(this,
							dialog, _book, checkBox));

					TextView msgTextView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_textview_message);
					// A book with a monthly package shows its message and two buttons: subscribe,
					// or renew when expired, and details. Otherwise the whole package section and
					// its divider are hidden.
					if (_book.isZoneAvailable()) {
						String message = _book.getZoneMessage();
						msgTextView.setText(message);

						Button zone_subscribe = (Button) view
								.findViewById(R.id.dialog_subscribe_layout_button_zone_subscribe);
						if ("expire".equals(_book.getMonthlyStatus())) {
							zone_subscribe.setText("包月续费");
						} else {
							zone_subscribe.setText("包月订购");
						}
						zone_subscribe.setOnClickListener(new ZoneSubscribeListener(
								this, dialog, _book));

						Button zone_details = (Button) view
								.findViewById(R.id.dialog_subscribe_layout_button_zone_details);
						zone_details.setText("书包详情");
						zone_details.setOnClickListener(new ZoneDetailsListener(
								this, _book));
					} else {
						msgTextView.setVisibility(View.GONE);
						ImageView horizontalLine = (ImageView) view
								.findViewById(R.id.dialog_subscribe_layout_line);
						horizontalLine.setVisibility(View.GONE);
						LinearLayout zoneLayout = (LinearLayout) view
								.findViewById(R.id.dialog_subscribe_layout_linearLayout_zone_subscribe);
						zoneLayout.setVisibility(View.GONE);
					}

					textView = (TextView) view
							.findViewById(R.id.dialog_subscribe_layout_tv_cancel);
					textView.setOnClickListener(new SubscribeCancelListener(
							this, dialog));

					// Swallows the search key. Cancelling clears loading so that a later page turn
					// can ask again.
					dialog.setOnKeyListener(new SubscribeKeyListener());
					dialog.setOnCancelListener(new SubscribeDialogCancelListener());
					dialog.setCustomView(view);
					dialog.show();
				} else {
					// A free or already paid chapter replaces the open book with the server's
					// record before it is shown.
					book = _book;
					applyBook(book);
				}
				break;
			case 121:
				showChapterEndDialog(true,
						"您已经阅读完本书最新章节！\n赶快发表书评，鼓励作者加速更新！");
				break;
			case 104:
				ConfirmDialog dialog = new ConfirmDialog(BookActivity.this);
				dialog.setTitle(R.string.book_off_title);
				dialog.setMessage(R.string.book_activity_off_message);
				dialog.setPositiveButton(R.string.certain,
						new BookOffConfirmListener(this, dialog));
				dialog.setNegativeButton(R.string.cancel, new BookOffCancelListener(
						dialog));
				dialog.setOnKeyListener(new BookOffKeyListener());
				dialog.show();

				// Cleared here because the book-off dialog does not lead to a load.
				loading = false;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Picks the chapter file, the .TDZ file if it exists and otherwise the .txt file, and hands
	 * the book to the read controller. It then reopens the page view and starts a new prefetch
	 * round. The path is built from the book field, while openBook receives the argument; every
	 * caller here passes that same field.
	 */
	private void applyBook(BookInfo _book) {
		try {
			if (bookView != null) {
				String tdzPath = FileUtil.getExistingPath(ApplicationData.bookPath
						+ book.getBookId() + "/" + book.getBookId() + "_"
						+ book.getChapterNum() + ".TDZ");
				// 没有 TDZ 文件时使用 txt 文件
				String chapterPath = tdzPath == null ? FileUtil
						.getExistingPath(ApplicationData.bookPath + book.getBookId()
								+ "/" + book.getBookId() + "_"
								+ book.getChapterNum() + ".txt") : tdzPath;
				book.setChapterFilePath(chapterPath);
				getReadController().setBookInfo(book);
				// The directory is requested only while none is held yet.
				if (directoryList == null) new com.tallatix.android.common.communication.AccountRequest().loadDirectory(this, false, book.getBookId(), true, null);
				// The previous chapter's state is released before the new one opens.
				bookView.release();
				bookView.openBook(_book, fromUserAction);
				// Offset 1 plus a null call restarts prefetching from the chapter after this one,
				// using the book's current sizes.
				chapterOffset = 1;
				onChapterChanged((BookInfo) null);
				needRefresh = false;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Opens the full settings panel on a working copy of ReadSettings held in the settings field.
	 * Every control edits that copy and the preview, and only SettingFinishListener saves it.
	 * Portrait is forced while the panel shows, and applySettings restores the orientation when it
	 * is dismissed.
	 */
	final void showSettingDialog() {
		settings = FileUtil.getReadSettings(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View view = View.inflate(this, R.layout.dialog_setting_layout, null);

		LinearLayout previewLayout = (LinearLayout) view
				.findViewById(R.id.setting_layout_linearlayout_show);
		TextView previewText = (TextView) view
				.findViewById(R.id.setting_layout_textView_show);
		previewText.setTextSize(settings.getFontSize());
		previewText.setTextColor(settings.getFontColor());
		previewText.setPadding(settings.getMargin(), settings.getMargin(),
				settings.getMargin(), 0);
		previewText.setLineSpacing(settings.getLineSpace(), 1.0F);
		String fontPath = settings.getFontPath();
		if (fontPath != null && !"".equals(fontPath)) {
			previewText.setTypeface(Typeface.createFromFile(fontPath));
		} else {
			previewText.setTypeface(Typeface.SANS_SERIF);
		}
		if (settings.getBgPath() != null && !"".equals(settings.getBgPath())) {
			Bitmap bitmap = BitmapUtil.loadBitmap(this, settings.getBgPath());
			if (bitmap != null) {
				previewLayout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
						.scaleBitmap(bitmap, bitmap.getWidth(),
								(int) (150.0F * density))));
			}
		} else {
			previewLayout.setBackgroundColor(settings.getBgColor());
		}

		SeekBar fontSizeBar = (SeekBar) view
				.findViewById(R.id.setting_layout_fontSize_seekbar);
		fontSizeBar.setThumbOffset(0);
		// Each bar maps progress to a value with a fixed minimum: font size 10 to 60, brightness 5
		// to 100, margin and line spacing 5 to 60, cache 1 to 10. For example, font size 18 sits
		// at progress 8.
		fontSizeBar.setMax(50);
		fontSizeBar.setProgress(settings.getFontSize() - 10);
		fontSizeBar.setSecondaryProgress(settings.getFontSize() - 10);
		TextView fontSizeText = (TextView) view
				.findViewById(R.id.setting_layout_fontSize_textview);
		fontSizeText.setText("" + settings.getFontSize());
		fontSizeBar.setOnSeekBarChangeListener(new SettingFontSizeListener(this,
				fontSizeBar, previewText, fontSizeText));

		Button fontStyleButton = (Button) view
				.findViewById(R.id.setting_layout_fontstyle_button);
		// Index 0 is the default font and index 1 a font file.
		fontStyleButton.setText(fontNames[settings.getFontType()]);
		fontStyleButton.setOnClickListener(new SettingFontStyleListener(this,
				previewText, fontStyleButton));

		Button fontColorButton = (Button) view
				.findViewById(R.id.setting_layout_fontcolor);
		// A colour outside the palette is labelled as entry 3, so the first tap on the button
		// moves to entry 4.
		fontColorButton.setText(colorNames[indexOfColor(settings.getFontColor())]);
		fontColorButton.setOnClickListener(new SettingFontColorListener(this,
				previewText, fontColorButton));

		Button bgColorButton = (Button) view
				.findViewById(R.id.setting_layout_bgcolor);
		bgColorButton.setText(colorNames[indexOfColor(settings.getBgColor())]);
		bgColorButton.setOnClickListener(new SettingBgColorListener(this,
				previewLayout, bgColorButton));

		Button bgPicButton = (Button) view
				.findViewById(R.id.setting_layout_bgPic);
		Button themeButton = (Button) view
				.findViewById(R.id.setting_layout_theme);
		bgPicButton.setText(bgNames[indexOfBackground(settings.getBgPath())]);
		bgPicButton.setOnClickListener(new SettingBgPicListener(this,
				themeButton, bgPicButton, previewText, previewLayout));

		SeekBar brightnessBar = (SeekBar) view
				.findViewById(R.id.setting_layout_brightness_seekbar);
		brightnessBar.setThumbOffset(0);
		brightnessBar.setMax(95);
		brightnessBar.setProgress(settings.getBrightness() - 5);
		brightnessBar.setSecondaryProgress(settings.getBrightness() - 5);
		settings.setBrightness(settings.getBrightness());
		TextView brightnessText = (TextView) view
				.findViewById(R.id.setting_layout_brightness_textview);
		brightnessText.setText("" + settings.getBrightness());
		brightnessBar.setOnSeekBarChangeListener(new SettingBrightnessListener(
				this, brightnessBar, brightnessText));

		themeButton.setText(themeNames[settings.getTheme()]);
		themeButton.setOnClickListener(new SettingThemeListener(this,
				bgPicButton, themeButton, previewText, previewLayout,
				brightnessBar));

		SeekBar marginBar = (SeekBar) view
				.findViewById(R.id.setting_layout_margin_seekbar);
		marginBar.setThumbOffset(0);
		marginBar.setMax(55);
		marginBar.setProgress(settings.getMargin() - 5);
		marginBar.setSecondaryProgress(settings.getMargin() - 5);
		TextView marginText = (TextView) view
				.findViewById(R.id.setting_layout_margin_textview);
		marginText.setText("" + settings.getMargin());
		marginBar.setOnSeekBarChangeListener(new SettingMarginListener(this,
				marginBar, marginText, previewText));

		SeekBar lineSpaceBar = (SeekBar) view
				.findViewById(R.id.setting_layout_linespace_seekbar);
		lineSpaceBar.setThumbOffset(0);
		lineSpaceBar.setMax(55);
		lineSpaceBar.setProgress(settings.getLineSpace() - 5);
		lineSpaceBar.setSecondaryProgress(settings.getLineSpace() - 5);
		TextView lineSpaceText = (TextView) view
				.findViewById(R.id.setting_layout_linespace_textview);
		lineSpaceText.setText("" + settings.getLineSpace());
		lineSpaceBar.setOnSeekBarChangeListener(new SettingLineSpaceListener(
				this, lineSpaceBar, lineSpaceText, previewText));

		Button flipButton = (Button) view.findViewById(R.id.setting_layout_flip);
		flipButton.setText(flipModes[settings.getFlipMode()]);
		flipButton.setOnClickListener(new SettingFlipListener(this, flipButton));

		SeekBar cacheBar = (SeekBar) view
				.findViewById(R.id.setting_layout_cache_seekbar);
		cacheBar.setThumbOffset(0);
		cacheBar.setMax(9);
		cacheBar.setProgress(settings.getCacheCount() - 1);
		cacheBar.setSecondaryProgress(settings.getCacheCount() - 1);
		TextView cacheText = (TextView) view
				.findViewById(R.id.setting_layout_cache_textview);
		cacheText.setText("" + settings.getCacheCount());
		cacheBar.setOnSeekBarChangeListener(new SettingCacheListener(this,
				cacheBar, cacheText));

		Button sensorButton = (Button) view
				.findViewById(R.id.setting_layout_button_sensor);
		setToggleButtonState(sensorButton, settings.isAutoRotate());
		sensorButton.setOnClickListener(new SettingSensorListener(this,
				sensorButton));

		Button fullScreenButton = (Button) view
				.findViewById(R.id.setting_layout_button_fullscreen);
		setToggleButtonState(fullScreenButton, settings.isFullScreen());
		fullScreenButton.setOnClickListener(new SettingFullScreenListener(this,
				fullScreenButton));

		Button volumeButton = (Button) view
				.findViewById(R.id.setting_layout_button_volume);
		setToggleButtonState(volumeButton, settings.isVolumeKeyFlip());
		volumeButton.setOnClickListener(new SettingVolumeListener(this,
				volumeButton));

		Button keepScreenOnButton = (Button) view
				.findViewById(R.id.setting_layout_button_keepScreenOn);
		setToggleButtonState(keepScreenOnButton, settings.isKeepScreenOn());
		keepScreenOnButton.setOnClickListener(new SettingKeepScreenOnListener(
				this, keepScreenOnButton));

		((Button) view.findViewById(R.id.setting_layout_button_reset))
				.setOnClickListener(new SettingResetListener(this, previewText,
						previewLayout, fontSizeBar, fontSizeText,
						fontStyleButton, fontColorButton, bgColorButton,
						bgPicButton, brightnessBar, brightnessText,
						themeButton, marginBar, marginText, lineSpaceBar,
						lineSpaceText, flipButton, cacheBar, cacheText,
						sensorButton, fullScreenButton, volumeButton,
						keepScreenOnButton));
		((Button) view.findViewById(R.id.setting_layout_button_finish))
				.setOnClickListener(new SettingFinishListener(this));
		// Shown at full size, the panel covers the page and the menus.
		showPopupWindow(view, R.style.dialogFontAnimation, Gravity.CENTER, 0, 0,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Saves the book id, chapter and page for restoreBook. A failure is logged, and super still
	 * saves the rest of the state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			outState.putString("bookId", book.getBookId());
			outState.putString("chapterNum", book.getChapterNum());
			outState.putInt("offset", bookView.getCurrentPage());
		} catch (Exception err) {
			err.printStackTrace();
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * The new intent becomes current before handleIntent runs. When it names a different book,
	 * progress is then saved and a toast shown.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes the later getIntent calls, in handleIntent and below, see the new extras.
		setIntent(intent);

		handleIntent(null);
		Bundle extra = getIntent().getBundleExtra("BookActivity");
		if (book == null || (extra != null
				&& !TextUtils.equals(book.getBookId(), extra.getString("bookId")))) {
			if (saveReadingProgress()) {
				BitmapUtil.showToast(this,
						getString(R.string.book_history_add_success), false);
			}
		}
	}

	/**
	 * Every key event, down and up, is answered by the page view's handler, and its return value
	 * decides whether the activity consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return bookView.handleKeyEvent(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return bookView.handleKeyEvent(keyCode, event);
	}

	/**
	 * Request codes: 101 is a background picture and 102 a font file, both from the file picker;
	 * 103 is the chapter list and 104 the bookmark list, both from MyDirMarkActivity. Code 105,
	 * used for notes, has no case here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bundle bundle;
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				bundle = data.getExtras();
				if (bundle != null) {
					String filePath = bundle.getString("filePath");
					// Takes the extension after the last dot, in lower case. A path without a dot
					// yields the whole path, which then fails the format check.
					String ex = filePath.substring(filePath.lastIndexOf(".") + 1,
							filePath.length());
					ex = ex.toLowerCase();
					if (!ex.equals("jpg") && !ex.equals("gif")
							&& !ex.equals("png") && !ex.equals("jpeg")
							&& !ex.equals("bmp")) {
						BitmapUtil.showToast(this, "文件格式不正确！", true);
					} else {
						ReadSettings settings = FileUtil.getReadSettings(this);
						settings.setBgPath(filePath);
						FileUtil.saveReadSettings(this, settings);
						// Also updates the open panel's working copy, so that finishing the panel
						// does not write the old path back.
						if (this.settings != null) this.settings.setBgPath(filePath);
						bookView.applySettings(true);
						bookView.drawFrame();
						BitmapUtil.showToast(this, getString(R.string.menu_book_setting_change_successful),
								false);
					}
				}
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				bundle = data.getExtras();
				String filePath = bundle.getString("filePath");
				String ex = filePath.substring(filePath.lastIndexOf(".") + 1,
						filePath.length());
				ex = ex.toLowerCase();
				if (ex.equalsIgnoreCase("ttf")) {
					ReadSettings settings = FileUtil.getReadSettings(this);
					settings.setUseSystemFont(false);
					settings.setUseEmbeddedFont(false);
					settings.setFontPath(filePath);
					// The last fontNames index is the font-file entry.
					settings.setFontType(fontNames.length - 1);
					FileUtil.saveReadSettings(this, settings);
					if (this.settings != null) {
						this.settings.setUseSystemFont(false);
						this.settings.setUseEmbeddedFont(false);
						this.settings.setFontPath(filePath);
						this.settings.setFontType(fontNames.length - 1);
					}
					bookView.applySettings(true);
					bookView.drawFrame();
					BitmapUtil.showToast(this, getString(R.string.menu_book_setting_change_successful),
							false);
				} else {
					BitmapUtil.showToast(this, "文件格式不正确！", true);
				}
			}
			break;
		case 103:
			if (resultCode == RESULT_OK) {
				fromUserAction = false;
				Bundle extras = data.getBundleExtra("BookActivity");
				if (extras != null) {
					String bookId = extras.getString("bookId");
					String chapterNum = extras.getString("chapterNum");
					int offset = extras.getInt("offset");

					if (FileUtil.isChapterDownloaded(this, bookId, chapterNum)) {
						loadChapter(null, chapterNum, offset);
					} else {
						new AddBookHelper().downloadChapter(this, bookId, chapterNum, offset,
								needRefresh, true);
					}
				}
			}
			break;
		case 104:
			if (resultCode == RESULT_OK) {
				fromUserAction = false;
				Bundle extras = data.getBundleExtra("BookActivity");
				if (extras != null) {
					String bookId = extras.getString("bookId");
					String chapterNum = extras.getString("chapterNum");
					int offset = extras.getInt("offset");

					if (FileUtil.isChapterDownloaded(this, bookId, chapterNum)) {
						loadChapter(null, chapterNum, offset);
					} else {
						new AddBookHelper().downloadChapter(this, bookId, chapterNum, offset,
								needRefresh, true);
					}
				}
			}
			// The bookmarks are reloaded whatever the result code.
			bookView.loadBookmarks();
			break;
		default:
			break;
		}
	}

	// 返回颜色在 colorValues 中的下标，找不到时返回 3
	int indexOfColor(int color) {
		int index;
		for (index = 0; index < colorValues.length; index++) {
			if (colorValues[index] == color) {
				return index;
			}
		}
		index = 3;
		return index;
	}

	// 返回背景在 bgPaths 中的下标，找不到时视为自定义背景
	int indexOfBackground(String path) {
		int index;
		for (index = 0; index < bgPaths.length; index++) {
			if (bgPaths[index].equals(path)) {
				return index;
			}
		}
		index = 4;
		return index;
	}

	/**
	 * Going to night stores the current colours, background path and theme in the backup fields,
	 * applies row 1 of THEME_COLORS with no picture and sets brightness 10. Going back restores
	 * the backed-up values and the saved day brightness. Either way it saves, redraws the page and
	 * repaints both menu bars.
	 */
	final void toggleNightMode(LinearLayout topLayout, LinearLayout bottomLayout,
			ImageButton button) {
		ReadSettings config = FileUtil.getReadSettings(this);
		if (config.getTheme() != 1) {
			// 保存当前主题后切换到夜间模式
			config.setBackupFontColor(config.getFontColor());
			config.setBackupBgColor(config.getBgColor());
			config.setBackupAltBgColor(config.getAltBgColor());
			config.setBackupAltFontColor(config.getAltFontColor());
			config.setBackupBgPath(config.getBgPath());
			config.setBackupTheme(config.getTheme());
			int bgColor = THEME_COLORS[1][0];
			int fontColor = THEME_COLORS[1][1];
			int altFontColor = THEME_COLORS[1][2];
			int altBgColor = THEME_COLORS[1][3];
			config.setFontColor(fontColor);
			config.setBgColor(bgColor);
			config.setAltBgColor(altBgColor);
			config.setAltFontColor(altFontColor);
			config.setBgPath("");
			config.setTheme(1);
			config.setBrightness(config.getBrightness());
			config.setCurrentBrightness(10);
			BitmapUtil.setScreenBrightness(this, 10);
			button.setImageResource(R.drawable.menu_day);
		} else {
			// 恢复保存的主题
			config.setFontColor(config.getBackupFontColor());
			config.setBgColor(config.getBackupBgColor());
			config.setAltBgColor(config.getBackupAltBgColor());
			config.setAltFontColor(config.getBackupAltFontColor());
			int brightness = config.getDayBrightness();
			config.setCurrentBrightness(brightness);
			BitmapUtil.setScreenBrightness(this, brightness);
			config.setBgPath(config.getBackupBgPath());
			config.setTheme(config.getBackupTheme());
			button.setImageResource(R.drawable.menu_night);
		}
		FileUtil.saveReadSettings(this, config);
		bookView.applySettings(true);
		bookView.drawFrame();
		Bitmap background = createBackground();
		topLayout.setBackgroundDrawable(new BitmapDrawable(background));
		topLayout.postInvalidate();
		bottomLayout.setBackgroundDrawable(new BitmapDrawable(background));
	}

	/**
	 * Every recharge listener here passes an empty URL.
	 */
	final void openRecharge(String url) {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("RechargeActivityUrl", url);
			intent.putExtra("RechargeActivity", bundle);
			intent.setClassName(this, "com.tallatix.android.ui.view.user.RechargeMainActivity");
			startActivity(intent);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Brightness 5 to 100 on a bar from 0 to 95, with the tip moving along a 158dp track. The
	 * dialog sits three tenths of the screen width minus 86dp from the left, just below the top
	 * bar.
	 */
	final void showBrightnessDialog() {
		int brightness = FileUtil.getReadSettings(this).getBrightness();
		View view = View.inflate(this, R.layout.dialog_brightness_layout, null);
		Drawable thumb = getResources().getDrawable(R.drawable.seekbar_thumb);
		SeekBar seekBar = (SeekBar) view
				.findViewById(R.id.dialog_brightness_seekbar);
		seekBar.setThumb(thumb);
		seekBar.setThumbOffset(0);
		seekBar.setMax(95);
		seekBar.setProgress(brightness - 5);
		seekBar.setSecondaryProgress(brightness - 5);
		SeekBarTip tip = (SeekBarTip) view
				.findViewById(R.id.dialog_brightness_seekbar_tip);
		// For example, brightness 50 at density 2 gives 158 × 2 × 50 / 95, about 166 pixels.
		int tipOffset = (int) (158.0F * density * brightness / 95.0F);
		tip.setData(brightness + "%", tipOffset);
		seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this,
				seekBar, tip, thumb));
		((ImageButton) view.findViewById(R.id.dialog_brightness_button_small))
				.setOnClickListener(new BrightnessDecreaseListener(seekBar));
		((ImageButton) view.findViewById(R.id.dialog_brightness_button_large))
				.setOnClickListener(new BrightnessIncreaseListener(seekBar));
		Button button = (Button) view
				.findViewById(R.id.dialog_brightness_button);
		if (FileUtil.getReadSettings(this).isKeepScreenOn()) {
			button.setText(R.string.menu_book_setting_other_close_screenlight);
		} else {
			button.setText(R.string.menu_book_setting_other_open_screenlight);
		}
		button.setOnClickListener(new ScreenLightToggleListener(this, button));
		showPopupAt(view, R.style.dialogBrightnessAnimation, Gravity.LEFT
				| Gravity.TOP, BitmapUtil.getScreenWidth(this) * 3 / 10
				- (int) (86.0F * density),
				fullScreen ? (int) (25.0F * density) + menuHeight : menuHeight);
		ReaderUiManager.getInstance(this).showBrightnessGuide(density);
	}

	/**
	 * Font size 10 to 60 on a bar from 0 to 50, with the tip moving along a 100dp track and the
	 * dialog centred below the top bar.
	 */
	final void showFontDialog() {
		int fontSize = FileUtil.getReadSettings(this).getFontSize();
		View view = View.inflate(this, R.layout.dialog_font_layout, null);
		Drawable thumb = getResources().getDrawable(R.drawable.seekbar_thumb);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.dialog_font_seekbar);
		seekBar.setThumb(thumb);
		seekBar.setThumbOffset(0);
		seekBar.setMax(50);
		seekBar.setProgress(fontSize - 10);
		seekBar.setSecondaryProgress(fontSize - 10);
		SeekBarTip tip = (SeekBarTip) view
				.findViewById(R.id.dialog_font_seekbar_tip);
		// For example, size 20 at density 2 gives 100 × 2 × 20 / 50 = 80 pixels.
		int tipOffset = (int) (100.0F * density * fontSize / 50.0F);
		tip.setData("" + fontSize, tipOffset);
		seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this,
				seekBar, tip, thumb));
		((ImageButton) view.findViewById(R.id.dialog_font_button_small))
				.setOnClickListener(new FontSizeDecreaseListener(seekBar));
		((ImageButton) view.findViewById(R.id.dialog_font_button_large))
				.setOnClickListener(new FontSizeIncreaseListener(seekBar));
		((Button) view.findViewById(R.id.dialog_font_button))
				.setOnClickListener(new FontSettingListener(this));
		showPopupAt(view, R.style.dialogFontAnimation, Gravity.CENTER_HORIZONTAL
				| Gravity.TOP, 0,
				fullScreen ? (int) (25.0F * density) + menuHeight : menuHeight);
	}

	final void addBookmark() {
		bookView.addBookmark(book);
		ReaderUiManager.getInstance(this).showBookmarkGuide(density);
	}

	/**
	 * Its five rows map to MenuListener codes 20 to 24: the settings panel, notes, account, share
	 * and book page.
	 */
	final void showLookDialog() {
		View view = View.inflate(this, R.layout.dialog_look_layout, null);
		LinearLayout layout0 = (LinearLayout) view
				.findViewById(R.id.dialog_look_linearLayout0);
		LinearLayout layout1 = (LinearLayout) view
				.findViewById(R.id.dialog_look_linearLayout1);
		LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.dialog_look_linearLayout2);
		LinearLayout layout3 = (LinearLayout) view
				.findViewById(R.id.dialog_look_linearLayout3);
		LinearLayout layout4 = (LinearLayout) view
				.findViewById(R.id.dialog_look_linearLayout4);
		layout0.setOnClickListener(new LookFirstItemListener(this));
		layout1.setOnClickListener(new LookSecondItemListener(this));
		layout2.setOnClickListener(new LookThirdItemListener(this));
		layout3.setOnClickListener(new LookFourthItemListener(this));
		layout4.setOnClickListener(new LookFifthItemListener(this));
		showPopupAt(view, R.style.dialogLooKOverAnimation,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, menuHeight);
	}

	/**
	 * Shows the position in the whole book as a percentage with two decimals, kept on a bar from 0
	 * to 10000. For example, a chapter start of 40000, offset 10000 and total 200000 give 25%,
	 * which is progress 2500.
	 */
	final void showJumpDialog() {
		float percent = (float) (book.getChapterStart() + book.getOffset())
				/ book.getTotalSize() * 100.0F;
		// A zero total size with a positive position gives infinity, which this cap turns into
		// 100.
		if (percent > 100.0F) {
			percent = 100.0F;
		}
		View view = View.inflate(this, R.layout.dialog_jump_layout, null);
		Drawable thumb = getResources().getDrawable(R.drawable.seekbar_thumb);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.dialog_jump_seekbar);
		seekBar.setThumb(thumb);
		seekBar.setThumbOffset(0);
		seekBar.setMax(10000);
		seekBar.setProgress((int) (percent * 100.0F));
		seekBar.setSecondaryProgress((int) (percent * 100.0F));
		SeekBarTip tip = (SeekBarTip) view
				.findViewById(R.id.dialog_jump_seekbar_tip);
		// The tip moves along a 196dp track in proportion to the progress.
		int tipOffset = (int) (196.0F * density * percent * 100.0F / 10000.0F);
		tip.setData(new DecimalFormat("0.00").format(percent) + "%", tipOffset);
		seekBar.setOnSeekBarChangeListener(new JumpSeekListener(tip, seekBar,
				thumb));
		((Button) view.findViewById(R.id.dialog_jump_button_certain))
				.setOnClickListener(new JumpConfirmListener(this, seekBar));
		((Button) view.findViewById(R.id.dialog_jump_button_cancel))
				.setOnClickListener(new JumpCancelListener(this));
		showPopupAt(view, R.style.dialogJumpAnimation, Gravity.RIGHT
				| Gravity.BOTTOM, BitmapUtil.getScreenWidth(this) * 3 / 10
				- (int) (76.0F * density), menuHeight);
	}

	/**
	 * The choice comes back under code 103 in onActivityResult, which opens that chapter.
	 */
	public final void openChapterList() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("listTypeId", 1);
		bundle.putString("bookName", book.getBookName());
		bundle.putString("bookId", book.getBookId());
		bundle.putString("chapterId", book.getChapterNum());
		bundle.putBoolean("isFromHistory", false);
		intent.putExtras(bundle);
		intent.setClassName(this, "com.tallatix.android.ui.view.books.MyDirMarkActivity");
		startActivityForResult(intent, 103);
	}

	/**
	 * The choice comes back under code 104, which opens the chosen place and reloads the
	 * bookmarks.
	 */
	final void openBookmarkList() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("listTypeId", 2);
		bundle.putString("bookName", book.getBookName());
		bundle.putString("bookId", book.getBookId());
		bundle.putBoolean("isFromHistory", false);
		intent.putExtras(bundle);
		intent.setClassName(this, "com.tallatix.android.ui.view.books.MyDirMarkActivity");
		startActivityForResult(intent, 104);
	}

	/**
	 * Started under code 105, for which onActivityResult has no case.
	 */
	final void openNoteList() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("listTypeId", 3);
		bundle.putString("bookName", book.getBookName());
		bundle.putString("bookId", book.getBookId());
		intent.putExtras(bundle);
		intent.setClassName(this, "com.tallatix.android.ui.view.books.MyDirMarkActivity");
		startActivityForResult(intent, 105);
	}

	final void requestAccountInfo() {
		new AddBookHelper().requestAccountInfo(this);
	}

	/**
	 * Saves progress first, because the reader closes once the details open. With a detail URL,
	 * the browser route opens and the reader closes. Without one, the details are requested, and
	 * BookDetailCallback opens the details route and then closes the reader.
	 */
	final void openBookDetail() {
		if (saveReadingProgress()) {
			BitmapUtil.showToast(this,
					getString(R.string.book_history_add_success), false);
		}
		String detailUrl = book.getDetailUrl();
		String bookId = book.getBookId();
		if (detailUrl != null && !"".equals(detailUrl)) {
			ARouter.getInstance().build("/activity/browser").withString("url", detailUrl).navigation(this);
			closeActivity();
		} else {
			new AddBookHelper().requestBookDetail(this, bookId,
					new BookDetailCallback(this));
		}
		ReaderUiManager.getInstance(this).showShelfGuide();
	}

	final void dismissSettingPopup() {
		if (settingPopup != null && settingPopup.isShowing()) {
			settingPopup.dismiss();
			settingPopup = null;
		}
	}

	// Reader API used by the app's other screens, answered by this reader's state.

	private static BookActivity instance;
	/** Route arguments ("/activity/book_reader"), filled by ARouter's injector. */
	public String bookId, chapterId;
	public int chapterNum, chapterTotalSize;
	/** Battery percent, kept by a sticky ACTION_BATTERY_CHANGED receiver while the reader is open. */
	public static int batteryLevel = 100;
	public boolean bookmarkPending;
	/**
	 * A plain flag holder handed to other screens through getPageManager; setExitPending writes
	 * its exit flag.
	 */
	public final PageState pageManager = new PageState();
	public final Overlay readerOverlay = new Overlay();
	/**
	 * Loaded lazily by getBookSettings and kept until applyReaderSettings drops it.
	 */
	private BookSettingInfo bookSettings;
	private ReaderThemeHelper themeHelper;
	private ReadController readController;
	private GetTextInfo textInfo;
	private BookDirectoryList directoryList;
	private boolean outOfDateShowing, progressSaved;
	private final android.content.BroadcastReceiver batteryReceiver = new android.content.BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
			// The level is scaled to a percentage: level 45 on scale 50 gives 90. A missing or
			// zero scale gives 100, and a missing level defaults to the scale, which is also 100%.
			batteryLevel = scale > 0 ? intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, scale) * 100 / scale : 100;
		}
	};

	public static final class PageState {
		public boolean chapterReady, exitOnClose, menuShown;
		public void setExiting(boolean exiting) { exitOnClose = exiting; }
	}
	public static final class Overlay { public boolean visible; }

	/** Loads chapters by number through the classic reader's download path. */
	public final class ChapterManager {
		/**
		 * Opens at offset 0, from disk when the file is there and otherwise by downloading it.
		 * Unlike goNextChapter, it neither checks nor sets loading.
		 */
		public void loadChapter(ChapterInfo chapter) {
			String num = String.valueOf(chapter.getChapterNum());
			if (FileUtil.isChapterDownloaded(BookActivity.this, book.getBookId(), num)) BookActivity.this.loadChapter(null, num, 0);
			else new AddBookHelper().downloadChapter(BookActivity.this, book.getBookId(), num, 0, needRefresh, true);
		}
	}

	/**
	 * Null once the last reader has been destroyed.
	 */
	public static BookActivity getInstance() { return instance; }

	/** The reader's page settings (shared with the settings screens), loaded once and on reload. */
	public BookSettingInfo getBookSettings() {
		// Loaded from preferences on first use; the same object is then returned until
		// applyReaderSettings clears it.
		if (bookSettings == null) bookSettings = PreferenceHelper.loadBookSettings();
		return bookSettings;
	}
	/**
	 * Each of these aliases returns the same cached object.
	 */
	public BookSettingInfo getReaderSettings() { return getBookSettings(); }
	public BookSettingInfo getSettings() { return getBookSettings(); }
	public BookSettingInfo getDisplaySettings() { return getBookSettings(); }
	public BookSettingInfo getBookSettingInfo() { return getBookSettings(); }
	/** 恢复默认 (the settings screen): the page settings that it shows go back to their defaults (its radios set the flip mode and chapter cache). */
	public void reloadBookSettings() { BookSettingInfo s = getBookSettings(); s.setWifiSaveChapters(false); s.setStatebar(PreferenceHelper.DEFAULT_SHOW_STATUS_BAR); s.setFilpVolume(true); s.setLeftFlipPageMode(false); s.setKeepScreenOnTime(5); }
	/** The settings screen changed the page settings: they are kept, then applied (chapter cache, page). */
	public void reloadSettings() { PreferenceHelper.saveBookSettings(getBookSettings()); applyReaderSettings(); applySettings(true); }
	/**
	 * Dropping the cache forces a reload from preferences, so the settings match what was just
	 * saved. refreshPage then copies them into ReadSettings and lays out the page.
	 */
	public void applyReaderSettings() { bookSettings = null; getBookSettings(); refreshPage(true); }

	public ReaderThemeHelper getThemeHelper() {
		if (themeHelper == null) themeHelper = new ReaderThemeHelper(this);
		return themeHelper;
	}

	private TDReaderScreenAdvertView screenAdvertView;

	/** The view that renders the adverts drawn between pages. */
	public TDReaderScreenAdvertView getBookView() {
		// Created on first use; onCreate adds it to the window, hidden under the page.
		if (screenAdvertView == null) screenAdvertView = new TDReaderScreenAdvertView(this);
		return screenAdvertView;
	}
	public View findAdvertView(TDReaderScreenWrapper wrapper, int id) { return getBookView().findViewById(id); }
	public BookSettingInfo getReadSettings() { return getBookSettings(); }
	/** Page geometry: the theme helper's content bounds. */
	public ReaderThemeHelper getPageLayout() { return getThemeHelper(); }

	/** Page geometry and paints (with the applied theme). */
	public ReaderThemeHelper getReaderConfig() { return getThemeHelper(); }

	/**
	 * Created lazily with the open book. applyBook sets the book again on every chapter change, so
	 * the controller follows later replacements of the book field.
	 */
	public ReadController getReadController() {
		if (readController == null) {
			readController = new ReadController(this);
			readController.setBookInfo(book);
		}
		return readController;
	}
	public ReadController getBookController() { return getReadController(); }
	public ChapterManager getChapterManager() { return new ChapterManager(); }

	/**
	 * Clears loading so that another chapter change can start.
	 */
	public void onChapterLoadFailed() {
		loading = false;
		BitmapUtil.showToast(this, getString(R.string.book_activity_read_fail2), false);
	}

	/** Lays the page out again with the book settings when relayout (settings changed), else only redraws it (with its bookmark). */
	public void refreshPage(boolean relayout) {
		if (bookView == null) return;
		// Copies the book settings into ReadSettings before the page view lays out.
		if (relayout) takeBookSettings();
		bookView.applySettings(relayout);
		// A redraw without relayout reloads the bookmarks first.
		if (!relayout) bookView.loadBookmarks();
		bookView.drawFrame();
	}

	/**
	 * Takes the book settings that ReaderMenu and the settings screens change (font size, line spacing 0-3, status bar) into
	 * this reader's page settings, which the page view lays out with; true when one of them changed.
	 */
	private boolean takeBookSettings() {
		BookSettingInfo info = getBookSettings();
		ReadSettings rs = FileUtil.getReadSettings(this);
		// Line spacing runs from 5 to 60 in ReadSettings and from 0 to 3 in the book settings. A
		// value maps to step (value - 5) × 4 / 56, and step s writes 5 + 14s. For example, 33
		// gives 28 × 4 / 56 = 2, and step 3 writes 47, which maps back to 3. The status-bar flag
		// maps directly onto fullScreen.
		boolean changed = rs.getFontSize() != info.getFontSize() || (rs.getLineSpace() - 5) * 4 / 56 != info.getLineSpace()
				|| rs.isFullScreen() != info.isStatebar();
		if (changed) {
			rs.setFontSize(info.getFontSize());
			// Spacing is rewritten only when its step differs, so a value already inside the right
			// step keeps its exact size.
			if ((rs.getLineSpace() - 5) * 4 / 56 != info.getLineSpace()) rs.setLineSpace(5 + info.getLineSpace() * 14);
			rs.setFullScreen(info.isStatebar());
			FileUtil.saveReadSettings(this, rs);
		}
		return changed;
	}

	public void hideMenu() { dismissPopup(); dismissMenus(); }
	public boolean isBottomBarHidden() { return !readerMenu.isAnyPopupShowing(); }
	/** This reader has no bar of its own below the page. */
	public boolean hasBottomBar() { return false; }
	/** This reader has no floating view above the page. */
	public View getFloatView() { return null; }
	public View getRootView() { return getWindow().getDecorView(); }
	/**
	 * getCurrentPage returns -1 until a chapter is shown.
	 */
	public boolean isBookLoaded() { return bookView != null && bookView.getCurrentPage() != -1; }

	/**
	 * A new UserManager is asked on every call.
	 */
	public boolean isVipUser() {
		return new UserManager().isMember();
	}
	public boolean canShowAdvert() { return !isVipUser() && !isPopupShowing() && isBookLoaded(); }
	/** Adverts go between pages only for users the ad settings allow, while no menu covers the page. */
	public boolean isAdvertAllowedNow() { return canShowAdvert() && new UserManager().isAdAllowed(); }
	/** Pages between two advert pages: the first configured interval, at least 2. */
	public int getAdvertInterval() {
		java.util.List<com.tallatix.android.model.json.result.AdvertConfigInfo.AdvertInterval> list = new UserManager().getAdvertIntervals();
		// With no configured interval the result is 5; otherwise the first value is raised to 2 if
		// it is smaller, so a configured 1 gives 2.
		return list == null || list.isEmpty() ? 5 : Math.max(2, list.get(0).getValue());
	}

	public void exitReader() {
		saveReadingProgress();
		finishReading();
	}

	/** Saves the reading position; bookId names the book the caller means (the one open when empty). */
	public void saveProgress(boolean keep, boolean showToast, boolean markRead, boolean exit, String bookId) {
		// A non-empty id naming another book makes the whole call do nothing.
		if (bookId != null && !bookId.isEmpty() && !bookId.equals(book.getBookId())) return;
		// Records whether this call saved; keep set to false clears the record without saving.
		progressSaved = keep && saveReadingProgress();
		if (showToast && progressSaved) BitmapUtil.showToast(this, getString(R.string.book_history_add_success), false);
		if (markRead) saveReadFlag();
		if (exit) finishReading();
	}
	public boolean isProgressSaved() { return progressSaved; }
	public void resetReader(boolean keep, boolean showToast, boolean markRead, boolean exit, String bookId) { saveProgress(keep, showToast, markRead, exit, bookId); }

	/** Subscription state of the open book. */
	public static final class SubscribeState { public boolean isMonthly; }
	/**
	 * Builds a new snapshot on every call; it is monthly only when the status reads "yes".
	 */
	public SubscribeState getSubscribeInfo() {
		SubscribeState state = new SubscribeState();
		state.isMonthly = "yes".equals(book.getMonthlyStatus());
		return state;
	}
	/** Whether the open book is on the shelf (BookShelfManager's books). */
	public boolean isBookInShelf() {
		return com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager.getInstance().getBookById(book.getBookId()) != null;
	}

	public GetTextInfo getTextInfo() { return textInfo; }
	public void setTextInfo(GetTextInfo info) { textInfo = info; }
	public BookDirectoryList getDirectoryList() { return directoryList; }
	public void setDirectoryList(BookDirectoryList list) { directoryList = list; }

	/** Opens the chapter the server answered with, fetching its file first. */
	public void handleTextResponse(TextResponseInfo info, boolean flipAdvert) {
		// A missing answer or missing chapter counts as a failed load.
		if (info == null || info.getChapterInfo() == null) { onChapterLoadFailed(); return; }
		// The answer's book id takes precedence when present. An answer for another book replaces
		// the open book with its record before the download.
		String id = info.getBookInfo() != null && info.getBookInfo().getBookId() != null && !info.getBookInfo().getBookId().isEmpty()
				? info.getBookInfo().getBookId() : book.getBookId();
		if (!id.equals(book.getBookId())) { book = info.getBookInfo(); }
		// The chapter number is raised to at least 1, and the chapter is requested through
		// downloadChapter at offset 0 without checking for a local file.
		new AddBookHelper().downloadChapter(this, id, String.valueOf(Math.max(1, info.getChapterInfo().getChapterNum())), 0, needRefresh, true);
	}

	/** Tells the reader that the open chapter changed on the server: its text will be fetched again. */
	public void postOutOfDateVisible(final boolean visible) {
		// Posted to the UI thread so it can be called from any thread. The toast shows only when
		// the state changes to visible.
		runOnUiThread(() -> {
			if (visible && !outOfDateShowing) BitmapUtil.showToast(this, "本章内容已更新，正在重新载入", false);
			outOfDateShowing = visible;
		});
	}
	public boolean isOutOfDateShowing() { return outOfDateShowing; }

	/** Reading aloud goes through the speech engine of component/speech: the page shown, then each page after it. */
	private com.tallatix.android.component.speech.SpeechSynthesizerBase speechEngine;
	/** Reading aloud (also while paused); halted: its page stopped (a new voice or speed), spoken again on resume; paused: the speaker's dialog or the menu shows. */
	private boolean readingAloud, speechHalted, speechPaused;
	/**
	 * The last page handed to the engine; speakNextPage waits until the page shown differs from
	 * it.
	 */
	private com.tallatix.android.ui.view.reader.advert.PageInfo spokenPage;
	/**
	 * Uptime in milliseconds at which the timer ends.
	 */
	private long countdownEnd;
	/** Each second of the timer: the speaker's dialog shows the time left (ReaderMenu.updateBrightness); at its end reading aloud stops. */
	private final Runnable speechCountdown = new Runnable() {
		public void run() {
			// Seconds left, rounded up: 1500 ms left gives (1500 + 999) / 1000 = 2. At 0 it stops
			// and releases speech; otherwise it ticks again a second later.
			int left = (int) ((countdownEnd - android.os.SystemClock.uptimeMillis() + 999) / 1000);
			readerMenu.updateBrightness(Math.max(0, left));
			if (left <= 0) stopSpeech(true);
			else autoFlipHandler.postDelayed(this, 1000L);
		}
	};
	/** Speaks the page shown once the page turned (or the next chapter opened). */
	private final Runnable speakNextPage = new Runnable() {
		public void run() {
			// Checks every 300 ms until the page view shows a page other than the last one spoken,
			// then speaks it. While the next chapter opens, getPage may still return null or the
			// old page, so the checks continue.
			if (!readingAloud) return;
			// Paused between two pages: the page shown is spoken once resumed.
			if (speechPaused) { speechHalted = true; return; }
			com.tallatix.android.ui.view.reader.advert.PageInfo page = bookView.getPage();
			// Null or the same page keeps it waiting.
			if (page == null || page == spokenPage) autoFlipHandler.postDelayed(this, 300);
			else speakPage(page);
		}
	};
	/**
	 * Created on first use with the saved voice and speed. Its completion listener turns the page
	 * forward and schedules speakNextPage, unless reading aloud has ended or the page was halted.
	 */
	private com.tallatix.android.component.speech.SpeechSynthesizerBase speechEngine() {
		if (speechEngine == null) {
			speechEngine = com.tallatix.android.component.speech.SpeechEngineFactory.getInstance()
					.createSpeechEngine(com.tallatix.android.component.speech.SpeechType.IFLYTEK);
			speechEngine.init();
			speechEngine.setVoice(getBookSettings().getSpearkerStyle());
			speechEngine.setSpeed(getBookSettings().getSpeakeSpeed());
			speechEngine.setListener(new com.tallatix.android.component.speech.SpeechListenerAdapter() {
				@Override
				public void onCompleted(boolean isError, String msg) {
					super.onCompleted(isError, msg);
					// A halted page does not advance; resumeSpeech speaks it again from the start.
					if (!readingAloud || speechHalted) return;
					bookView.turnPage(true);
					autoFlipHandler.post(speakNextPage);
				}
			});
		}
		return speechEngine;
	}
	/**
	 * Joins the page's lines with no separator, skipping null lines, and speaks the result.
	 */
	private void speakPage(com.tallatix.android.ui.view.reader.advert.PageInfo page) {
		spokenPage = page;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < page.getLineCount(); i++) if (page.getLine(i) != null) text.append(page.getLine(i));
		speechEngine().speak(text.toString());
	}
	public boolean isSpeaking() { return readingAloud; }
	public boolean isSpeakRequested() { return readingAloud; }
	/**
	 * Release false halts the current page but keeps readingAloud, so resumeSpeech speaks that
	 * page again. Release true ends reading aloud, removes both speech callbacks and frees the
	 * engine.
	 */
	public void stopSpeech(boolean release) {
		// Halted is set only if reading aloud was on and the engine is kept; a release always
		// clears it.
		speechHalted = readingAloud && !release;
		if (release) {
			readingAloud = false;
			autoFlipHandler.removeCallbacks(speakNextPage);
			autoFlipHandler.removeCallbacks(speechCountdown);
		}
		if (speechEngine == null) return;
		speechEngine.stop();
		if (release) { speechEngine.release(); speechEngine = null; }
	}
	public void pauseSpeech() { speechPaused = true; if (speechEngine != null) speechEngine.pause(); }
	/**
	 * A halted page is spoken again from its start, using the page shown now. Otherwise the engine
	 * resumes where it paused.
	 */
	public void resumeSpeech() {
		speechPaused = false;
		if (readingAloud && speechHalted && bookView.getPage() != null) {
			speechHalted = false;
			speakPage(bookView.getPage());
		} else if (speechEngine != null) speechEngine.resume();
	}
	/**
	 * Saved to preferences first, then applied. speechEngine() creates the engine if there is none
	 * yet.
	 */
	public void setSpeakerStyle(String style) {
		getBookSettings().setSpearkerStyle(style);
		PreferenceHelper.saveBookSettings(getBookSettings());
		speechEngine().setVoice(style);
	}
	public void setSpeakSpeed(int speed) {
		getBookSettings().setSpeakeSpeed(speed);
		PreferenceHelper.saveBookSettings(getBookSettings());
		speechEngine().setSpeed(speed);
	}
	/** Stops reading aloud after the given number of seconds; 0 turns the timer off. */
	public void startCountdown(int seconds) {
		// Any running timer is removed first, so a new value replaces it.
		autoFlipHandler.removeCallbacks(speechCountdown);
		countdownEnd = android.os.SystemClock.uptimeMillis() + seconds * 1000L;
		// For example, 600 ends reading ten minutes from now. A value of 0 or less leaves no
		// timer.
		if (seconds > 0) autoFlipHandler.postDelayed(speechCountdown, 1000L);
	}

	public PageState getPageManager() { return pageManager; }
	public void setExitPending(boolean pending) { pageManager.exitOnClose = pending; }
	public boolean isContentReady() { return isBookLoaded(); }

	public void openUrl(String url) { ARouter.getInstance().build("/activity/browser").withString("url", url).navigation(this); }
	public void openBrowser(String url) { openUrl(url); }
	/** The month vote of the open book. */
	public void showVoteDialog() {
		// The chapter id is empty when the book has no chapter info.
		String chapterId = book.getChapterInfo() == null ? "" : book.getChapterInfo().getChapterId();
		new com.tallatix.android.ui.theme.dialog.VoteDialog(this, book.getBookId(), chapterId, book.getBookName(), book.getBookCoverPicUrl(), true).show();
	}
	/** Reads aloud from the page shown on (ReaderMenu's listen button). */
	public void checkReadAloudPermission() {
		// There is nothing to read before a page shows.
		if (bookView.getPage() == null) return;
		readingAloud = true;
		speechHalted = false;
		speakPage(bookView.getPage());
	}

	public void openChapter(boolean backward, BookInfo bookInfo, ChapterInfo chapterInfo) {
		// backward becomes the fromUserAction value that applyBook passes to openBook.
		fromUserAction = backward;
		getChapterManager().loadChapter(chapterInfo);
	}

	public void jumpToChapter(int num, String chapterId, int offset, boolean forward, boolean fromMenu) {
		// Numbers below 1 open chapter 1; a file on disk is opened at the given offset, and a
		// missing one is downloaded.
		String n = String.valueOf(Math.max(1, num));
		if (FileUtil.isChapterDownloaded(this, book.getBookId(), n)) loadChapter(null, n, offset);
		else new AddBookHelper().downloadChapter(this, book.getBookId(), n, offset, needRefresh, forward);
	}

	/** Takes the colours of the shared book settings (theme, night mode) into this reader's page settings. */
	public void applyReadTheme() {
		// Only the colours are copied.
		BookSettingInfo info = getBookSettings();
		ReadSettings rs = FileUtil.getReadSettings(this);
		rs.setFontColor(info.getFontColor());
		rs.setBgColor(info.getBgColor());
		// The background picture is cleared so that the copied background colour shows.
		rs.setBgPath("");
		FileUtil.saveReadSettings(this, rs);
		refreshPage(true);
	}

	/**
	 * One main-looper handler runs every timed task here: the reading tick, auto flip, the speech
	 * timer and next-page speech. onPause and stopSpeech remove their own runnables by identity.
	 */
	private final android.os.Handler autoFlipHandler = new android.os.Handler(android.os.Looper.getMainLooper());
	/**
	 * Turns a page forward every 8 seconds and stops rescheduling once the activity is finishing.
	 */
	private final Runnable autoFlip = new Runnable() {
		public void run() {
			if (bookView == null || isFinishing()) return;
			// While a popup shows, the turn is skipped but the timer keeps running.
			if (!isPopupShowing()) bookView.turnPage(true);
			autoFlipHandler.postDelayed(this, 8000);
		}
	};
	/** Turns a page every 8 seconds until the reader pauses or this is called again. */
	public void startAutoFlip() {
		// Works as a toggle: a call while running stops it, and otherwise the first turn comes 8
		// seconds later.
		boolean running = autoFlipHandler.hasCallbacks(autoFlip);
		autoFlipHandler.removeCallbacks(autoFlip);
		if (!running) autoFlipHandler.postDelayed(autoFlip, 8000);
	}

	/** Opens a book from route extras: bookId, chapterNumber, offset, chapterSize. */
	public void openBookFromBundle(Bundle extras) {
		if (extras == null) { showOpenFailDialog(); return; }
		Bundle data = new Bundle();
		data.putString("bookId", extras.getString("bookId"));
		// A missing or non-positive chapter number opens chapter 1. The offset and chapter size
		// default to 0, and openFromIntent takes a size of 0 to mean no size.
		int num = extras.getInt("chapterNumber", 0);
		data.putString("chapterNum", String.valueOf(num > 0 ? num : 1));
		data.putInt("offset", extras.getInt("offset", 0));
		data.putInt("chapterTotalSize", extras.getInt("chapterSize", 0));
		// The built bundle becomes the intent's BookActivity extra, so openFromIntent and any
		// later reader of the intent see it.
		getIntent().putExtra("BookActivity", data);
		openFromIntent();
	}

	// Listeners of the classic reader's menus and dialogs.

	static final class OpenBookTask implements BitmapUtil.Task<BookInfo> {
		final BookActivity a; final Bundle data;
		OpenBookTask(BookActivity a, Bundle data) { this.a = a; this.data = data; }
		/**
		 * Returns null when the chapter is already on disk, so the callback loads it locally;
		 * otherwise it returns the fetched chapter.
		 */
		public BookInfo run() throws Exception {
			String bookId = data.getString("bookId"), num = data.getString("chapterNum");
			return FileUtil.isChapterDownloaded(a, bookId, num) ? null : AddBookHelper.fetchChapter(bookId, num);
		}
	}

	static final class OpenBookCallback implements BitmapUtil.Callback<BookInfo> {
		final BookActivity a; final Bundle saved;
		OpenBookCallback(BookActivity a, Bundle saved) { this.a = a; this.saved = saved; }
		/**
		 * Reads the bundle from the intent again. An error or a missing bundle shows the failure
		 * dialog.
		 */
		public void onResult(BookInfo fetched, Exception error) {
			Bundle data = a.getIntent().getBundleExtra("BookActivity");
			if (error != null || data == null) { a.showOpenFailDialog(); return; }
			String bookId = data.getString("bookId"), num = data.getString("chapterNum");
			BookDao dao = new BookDao(a);
			BookInfo stored = dao.getBook(bookId);
			dao.close();
			// The stored book, or a new one when none is stored, becomes the open book with the
			// requested id.
			a.book = stored != null ? stored : new BookInfo();
			a.book.setBookId(bookId);
			if (data.getInt("chapterTotalSize") > 0) a.book.setChapterTotalSize(data.getInt("chapterTotalSize"));
			// A local chapter takes loadChapter's disk path. A fetched chapter takes the
			// result-code path with its purchase check, carrying the offset.
			if (fetched == null) a.loadChapter(null, num, data.getInt("offset"));
			else { fetched.setOffset(data.getInt("offset")); a.loadChapter(fetched, num, data.getInt("offset")); }
			a.saveReadFlag();
		}
	}

	static final class ReadFailConfirmListener implements DialogInterface.OnClickListener {
		final Dialog d; ReadFailConfirmListener(Dialog d) { this.d = d; }
		public void onClick(DialogInterface di, int which) { d.dismiss(); if (d.getOwnerActivity() != null) d.getOwnerActivity().finish(); }
	}

	static final class ReadFailCancelListener implements DialogInterface.OnClickListener {
		final Dialog d; ReadFailCancelListener(Dialog d) { this.d = d; }
		public void onClick(DialogInterface di, int which) { d.dismiss(); }
	}

	static final class ReadFailDialogCancelListener implements DialogInterface.OnCancelListener {
		final BookActivity a; ReadFailDialogCancelListener(BookActivity a) { this.a = a; }
		public void onCancel(DialogInterface di) { a.finish(); }
	}

	static final class PopupDismissListener implements PopupWindow.OnDismissListener {
		final BookActivity a; PopupDismissListener(BookActivity a) { this.a = a; }
		/**
		 * Only a dismissed settings panel has a working copy. It is discarded, so edits are kept
		 * only if finish saved them, and the saved settings are applied again without touching the
		 * window flags, which also lifts the portrait lock.
		 */
		public void onDismiss() { if (a.settings != null) { a.settings = null; a.applySettings(false); } }
	}

	static final class ChapterEndKeyListener implements DialogInterface.OnKeyListener {
		public boolean onKey(DialogInterface di, int keyCode, KeyEvent e) { return keyCode == KeyEvent.KEYCODE_SEARCH; }
	}

	static final class ChapterEndCancelListener implements DialogInterface.OnCancelListener {
		public void onCancel(DialogInterface di) { loading = false; }
	}

	static final class ChapterEndBackListener implements View.OnClickListener {
		final Dialog d; ChapterEndBackListener(Dialog d) { this.d = d; }
		public void onClick(View v) { loading = false; d.dismiss(); }
	}

	/** Chapter-end buttons: 0 book page, 1 keep for updates, 2 chapter list, 3 back to the shelf. */
	static class ChapterEndFirstListener implements View.OnClickListener {
		final BookActivity a; final Dialog d;
		ChapterEndFirstListener(BookActivity a, Dialog d) { this.a = a; this.d = d; }
		/**
		 * loading is cleared before the action, so an action that changes chapter can start a
		 * load.
		 */
		public void onClick(View v) { loading = false; d.dismiss(); act(); }
		void act() { a.openBookDetail(); }
	}

	static final class ChapterEndSecondListener extends ChapterEndFirstListener {
		ChapterEndSecondListener(BookActivity a, Dialog d) { super(a, d); }
		/**
		 * Saves progress and shows a toast on success; the reader stays on the last page.
		 */
		void act() { if (a.saveReadingProgress()) BitmapUtil.showToast(a, a.getString(R.string.book_history_add_success), false); }
	}

	static final class ChapterEndThirdListener extends ChapterEndFirstListener {
		ChapterEndThirdListener(BookActivity a, Dialog d) { super(a, d); }
		void act() { a.openChapterList(); }
	}

	static final class ChapterEndFourthListener extends ChapterEndFirstListener {
		ChapterEndFourthListener(BookActivity a, Dialog d) { super(a, d); }
		/**
		 * Saves progress, then leaves the reader the same way as the exit button.
		 */
		void act() { a.saveReadingProgress(); a.finishReading(); }
	}

	/** Menu bar buttons: top 0 bookmark, 1 bookmark list, 2 book page, 4 exit; bottom 0 brightness, 1 font, 2 jump, 3 contents, 4 more. */
	static class MenuListener implements View.OnClickListener {
		final BookActivity a; final int which;
		MenuListener(BookActivity a, int which) { this.a = a; this.which = which; }
		/**
		 * Codes 0 to 4 are the top bar, 10 to 14 the bottom bar and 20 to 24 the panel from
		 * showLookDialog. Every click first closes the quick dialog, and entries that open another
		 * screen or the settings panel also close the bars.
		 */
		public void onClick(View v) {
			a.dismissPopup();
			switch (which) {
				case 0: a.addBookmark(); break;
				case 1: a.dismissMenus(); a.openBookmarkList(); break;
				case 2: a.dismissMenus(); a.openBookDetail(); break;
				case 4: a.dismissMenus(); a.saveReadingProgress(); a.finishReading(); break;
				case 10: a.showBrightnessDialog(); break;
				case 11: a.showFontDialog(); break;
				case 12: a.showJumpDialog(); break;
				case 13: a.dismissMenus(); a.openChapterList(); break;
				case 14: a.showLookDialog(); break;
				case 20: a.dismissMenus(); a.showSettingDialog(); break;
				case 21: a.dismissMenus(); a.openNoteList(); break;
				case 22: a.dismissMenus(); a.requestAccountInfo(); break;
				// Fills the share dialog with the stored user name and the book name.
				case 23: a.dismissMenus(); a.showShareExtractDialog(FileUtil.getUserInfo(a).getUserName(), a.book.getBookName()); break;
				case 24: a.dismissMenus(); a.openBookDetail(); break;
				default: break;
			}
		}
	}

	/**
	 * Each subclass fixes one MenuListener code. There is no top code 3 because that button, the
	 * night toggle, has its own listener.
	 */
	static final class TopMenuFirstListener extends MenuListener { TopMenuFirstListener(BookActivity a) { super(a, 0); } }
	static final class TopMenuSecondListener extends MenuListener { TopMenuSecondListener(BookActivity a) { super(a, 1); } }
	static final class TopMenuThirdListener extends MenuListener { TopMenuThirdListener(BookActivity a) { super(a, 2); } }
	static final class TopMenuFifthListener extends MenuListener { TopMenuFifthListener(BookActivity a) { super(a, 4); } }
	static final class BottomMenuFirstListener extends MenuListener { BottomMenuFirstListener(BookActivity a) { super(a, 10); } }
	static final class BottomMenuSecondListener extends MenuListener { BottomMenuSecondListener(BookActivity a) { super(a, 11); } }
	static final class BottomMenuThirdListener extends MenuListener { BottomMenuThirdListener(BookActivity a) { super(a, 12); } }
	static final class BottomMenuFourthListener extends MenuListener { BottomMenuFourthListener(BookActivity a) { super(a, 13); } }
	static final class BottomMenuFifthListener extends MenuListener { BottomMenuFifthListener(BookActivity a) { super(a, 14); } }
	static final class LookFirstItemListener extends MenuListener { LookFirstItemListener(BookActivity a) { super(a, 20); } }
	static final class LookSecondItemListener extends MenuListener { LookSecondItemListener(BookActivity a) { super(a, 21); } }
	static final class LookThirdItemListener extends MenuListener { LookThirdItemListener(BookActivity a) { super(a, 22); } }
	static final class LookFourthItemListener extends MenuListener { LookFourthItemListener(BookActivity a) { super(a, 23); } }
	static final class LookFifthItemListener extends MenuListener { LookFifthItemListener(BookActivity a) { super(a, 24); } }

	static final class NightModeListener implements View.OnClickListener {
		final BookActivity a; final LinearLayout top, bottom; final ImageButton button;
		NightModeListener(BookActivity a, LinearLayout top, LinearLayout bottom, ImageButton button) { this.a = a; this.top = top; this.bottom = bottom; this.button = button; }
		public void onClick(View v) { a.toggleNightMode(top, bottom, button); }
	}

	/** Closes a dialog; subclasses do their work after that. */
	static class DismissListener implements View.OnClickListener {
		final Dialog d; DismissListener(Dialog d) { this.d = d; }
		public void onClick(View v) { d.dismiss(); act(); }
		void act() {}
	}

	static final class ShareCancelListener extends DismissListener { ShareCancelListener(Dialog d) { super(d); } }
	static final class AccountCancelListener extends DismissListener { AccountCancelListener(Dialog d) { super(d); } }
	static final class AccountConfirmListener extends DismissListener { AccountConfirmListener(BookActivity a, Dialog d) { super(d); } }
	static final class SinaLoginCancelListener extends DismissListener { SinaLoginCancelListener(BookActivity a, Dialog d) { super(d); } }

	static final class ShareCheckedListener implements CompoundButton.OnCheckedChangeListener {
		final BookActivity a; ShareCheckedListener(BookActivity a) { this.a = a; }
		public void onCheckedChanged(CompoundButton b, boolean checked) { a.rememberAccount = checked; }
	}

	static final class ShareLoginWeiboListener extends DismissListener {
		final BookActivity a; final String account, password;
		ShareLoginWeiboListener(BookActivity a, EditText user, EditText bookName, String account, String password, Dialog d) { super(d); this.a = a; this.account = account; this.password = password; }
		/**
		 * Switches to the login dialog, prefilled with the stored credentials.
		 */
		void act() { a.showSinaLoginDialog(account, password); }
	}

	static final class ShareConfirmListener extends DismissListener {
		final BookActivity a; final String account, password; final EditText user, bookName;
		ShareConfirmListener(BookActivity a, String account, String password, EditText user, EditText bookName, Dialog d) {
			super(d); this.a = a; this.account = account; this.password = password; this.user = user; this.bookName = bookName;
		}
		/**
		 * The edited inputs become the share fields, and the request goes out with the stored
		 * login.
		 */
		void act() {
			a.shareAccount = user.getText().toString();
			a.sharePassword = bookName.getText().toString();
			new AddBookHelper().shareToWeibo(a, a.book.getBookId(), a.book.getChapterNum(), a.shareAccount, a.sharePassword, "all", account, password);
		}
	}

	static final class SinaLoginConfirmListener extends DismissListener {
		final BookActivity a; final EditText user, pwd;
		SinaLoginConfirmListener(BookActivity a, EditText user, EditText pwd, Dialog d) { super(d); this.a = a; this.user = user; this.pwd = pwd; }
		/**
		 * Sends the share with the typed login and the share fields saved earlier.
		 */
		void act() {
			new AddBookHelper().shareToWeibo(a, a.book.getBookId(), a.book.getChapterNum(), a.shareAccount, a.sharePassword, "all",
					user.getText().toString(), pwd.getText().toString());
		}
	}

	static final class RegisterWeiboListener implements View.OnClickListener {
		final BookActivity a; RegisterWeiboListener(BookActivity a) { this.a = a; }
		public void onClick(View v) { BitmapUtil.showToast(a, "暂不支持微博注册", false); }
	}

	/** Opens the recharge page, closing the dialog first when there is one. */
	static class RechargeListener implements View.OnClickListener {
		final BookActivity a; final Dialog d;
		RechargeListener(BookActivity a, BookInfo book) { this(a, (Dialog) null); }
		RechargeListener(BookActivity a, Dialog d) { this.a = a; this.d = d; }
		/**
		 * Clears loading, so that after a recharge a later page turn can ask to buy again.
		 */
		public void onClick(View v) { if (d != null) d.dismiss(); loading = false; a.openRecharge(""); }
	}

	/**
	 * All three open recharge the same way as RechargeListener.
	 */
	static final class AccountRechargeListener extends RechargeListener { AccountRechargeListener(BookActivity a, Dialog d, AppConfig c) { super(a, d); } }
	static final class ZoneRechargeListener extends RechargeListener { ZoneRechargeListener(BookActivity a, Dialog d, MonthlyRecord r) { super(a, d); } }
	static final class ZoneSubscribeListener extends RechargeListener { ZoneSubscribeListener(BookActivity a, Dialog d, BookInfo b) { super(a, d); } }

	static final class ZoneDetailsListener implements View.OnClickListener {
		final BookActivity a; final BookInfo b; ZoneDetailsListener(BookActivity a, BookInfo b) { this.a = a; this.b = b; }
		public void onClick(View v) { a.openBookDetail(); }
	}

	/** Fetches the chapter again (after paying, or to refresh the balance) and opens it. */
	static class ReloadChapterListener extends DismissListener {
		final BookActivity a; final BookInfo b;
		ReloadChapterListener(BookActivity a, Dialog d, BookInfo b) { super(d); this.a = a; this.b = b; }
		/**
		 * Requests the same chapter and offset again under the book's id.
		 */
		void act() { new AddBookHelper().downloadChapter(a, b.getBookId(), b.getChapterNum(), b.getOffset(), a.needRefresh, true); }
	}

	static final class ReadNowListener extends ReloadChapterListener { ReadNowListener(BookActivity a, Dialog d, BookInfo b) { super(a, d, b); } }
	static final class FlushBalanceListener extends ReloadChapterListener { FlushBalanceListener(BookActivity a, Dialog d, BookInfo b) { super(a, d, b); } }

	static final class ViewAccountListener extends DismissListener {
		final BookActivity a; ViewAccountListener(BookActivity a, Dialog d) { super(d); this.a = a; }
		void act() { a.requestAccountInfo(); }
	}

	static final class SubscribeListener extends DismissListener {
		final BookActivity a; final BookInfo b; final CheckBox autoBuy;
		SubscribeListener(BookActivity a, Dialog d, BookInfo b, CheckBox autoBuy) { super(d); this.a = a; this.b = b; this.autoBuy = autoBuy; }
		/**
		 * Sends the purchase for this chapter along with the auto-buy box state. Status 100 shows
		 * the success dialog offering to read.
		 */
		void act() {
			final String chapterId = b.getChapterInfo() == null ? "" : b.getChapterInfo().getChapterId();
			BitmapUtil.runWithProgress(a, "订阅中...", () -> new ServerApi().subscribeChapter(b.getBookId(), chapterId, autoBuy.isChecked()),
					(info, error) -> {
						// Any error, missing answer or status other than 100 clears loading and
						// shows the server's message, or 订阅失败 when there is none.
						if (error != null || info == null || info.getResponseInfo() == null || info.getResponseInfo().getStatus() != 100) {
							loading = false;
							BitmapUtil.showToast(a, info != null && info.getResponseInfo() != null ? info.getResponseInfo().getMessage() : "订阅失败", false);
						} else {
							a.showPaySuccessDialog(b, info, true);
						}
					});
		}
	}

	static final class SubscribeCancelListener implements View.OnClickListener {
		final Dialog d; SubscribeCancelListener(BookActivity a, Dialog d) { this.d = d; }
		public void onClick(View v) { loading = false; d.dismiss(); }
	}

	static final class SubscribeKeyListener implements DialogInterface.OnKeyListener {
		public boolean onKey(DialogInterface di, int keyCode, KeyEvent e) { return keyCode == KeyEvent.KEYCODE_SEARCH; }
	}

	static final class SubscribeDialogCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Clears loading so that the next page turn can ask again.
		 */
		public void onCancel(DialogInterface di) { loading = false; }
	}

	static final class BookOffConfirmListener implements DialogInterface.OnClickListener {
		final BookActivity a; final Dialog d; BookOffConfirmListener(BookActivity a, Dialog d) { this.a = a; this.d = d; }
		/**
		 * Confirming the book-off dialog leaves the reader.
		 */
		public void onClick(DialogInterface di, int which) { d.dismiss(); a.finishReading(); }
	}

	static final class BookOffCancelListener implements DialogInterface.OnClickListener {
		final Dialog d; BookOffCancelListener(Dialog d) { this.d = d; }
		public void onClick(DialogInterface di, int which) { d.dismiss(); }
	}

	static final class BookOffKeyListener implements DialogInterface.OnKeyListener {
		public boolean onKey(DialogInterface di, int keyCode, KeyEvent e) { return keyCode == KeyEvent.KEYCODE_SEARCH; }
	}

	/** A seek bar of the settings panel: value = progress + min, written to the panel's settings. */
	abstract static class SettingSeekListener implements SeekBar.OnSeekBarChangeListener {
		final BookActivity a; final TextView label; final int min;
		SettingSeekListener(BookActivity a, TextView label, int min) { this.a = a; this.label = label; this.min = min; }
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			bar.setSecondaryProgress(progress);
			// Shows the value, not the progress: font progress 8 shows 18.
			label.setText("" + (progress + min));
			// Only the panel's working copy is edited; nothing is saved until finish.
			if (a.settings != null) apply(a.settings, progress + min);
		}
		public void onStartTrackingTouch(SeekBar bar) {}
		public void onStopTrackingTouch(SeekBar bar) {}
		abstract void apply(ReadSettings s, int value);
	}

	static final class SettingFontSizeListener extends SettingSeekListener {
		final TextView preview;
		SettingFontSizeListener(BookActivity a, SeekBar bar, TextView preview, TextView label) { super(a, label, 10); this.preview = preview; }
		void apply(ReadSettings s, int v) { s.setFontSize(v); preview.setTextSize(v); }
	}

	static final class SettingBrightnessListener extends SettingSeekListener {
		SettingBrightnessListener(BookActivity a, SeekBar bar, TextView label) { super(a, label, 5); }
		/**
		 * Day brightness is updated only outside the night theme, so leaving night brings back the
		 * day level. The screen follows the bar as it moves.
		 */
		void apply(ReadSettings s, int v) { s.setBrightness(v); s.setCurrentBrightness(v); if (s.getTheme() != 1) s.setDayBrightness(v); BitmapUtil.setScreenBrightness(a, v); }
	}

	static final class SettingMarginListener extends SettingSeekListener {
		final TextView preview;
		SettingMarginListener(BookActivity a, SeekBar bar, TextView label, TextView preview) { super(a, label, 5); this.preview = preview; }
		void apply(ReadSettings s, int v) { s.setMargin(v); preview.setPadding(v, v, v, 0); }
	}

	static final class SettingLineSpaceListener extends SettingSeekListener {
		final TextView preview;
		SettingLineSpaceListener(BookActivity a, SeekBar bar, TextView label, TextView preview) { super(a, label, 5); this.preview = preview; }
		void apply(ReadSettings s, int v) { s.setLineSpace(v); preview.setLineSpacing(v, 1.0F); }
	}

	static final class SettingCacheListener extends SettingSeekListener {
		SettingCacheListener(BookActivity a, SeekBar bar, TextView label) { super(a, label, 1); }
		void apply(ReadSettings s, int v) { s.setCacheCount(v); }
	}

	static final class SettingFontStyleListener implements View.OnClickListener {
		final BookActivity a; final TextView preview; final Button button;
		SettingFontStyleListener(BookActivity a, TextView preview, Button button) { this.a = a; this.preview = preview; this.button = button; }
		public void onClick(View v) {
			// From the default font, a tap opens the file picker, whose result comes back as 102.
			// From a file font, it returns to the default font.
			if (a.settings.getFontType() == 0) {
				a.startActivityForResult(new Intent(a, com.tallatix.android.reader.FileExplorerActivity.class), 102);
			} else {
				a.settings.setFontType(0);
				a.settings.setFontPath("");
				a.settings.setUseSystemFont(true);
				preview.setTypeface(Typeface.SANS_SERIF);
				button.setText(a.fontNames[0]);
			}
		}
	}

	static final class SettingFontColorListener implements View.OnClickListener {
		final BookActivity a; final TextView preview; final Button button;
		SettingFontColorListener(BookActivity a, TextView preview, Button button) { this.a = a; this.preview = preview; this.button = button; }
		public void onClick(View v) {
			// Moves to the next palette entry and wraps: entry 37 goes to 0. An unknown colour
			// counts as entry 3, so the tap gives entry 4.
			int i = (a.indexOfColor(a.settings.getFontColor()) + 1) % a.colorValues.length;
			a.settings.setFontColor(a.colorValues[i]);
			preview.setTextColor(a.colorValues[i]);
			button.setText(a.colorNames[i]);
		}
	}

	static final class SettingBgColorListener implements View.OnClickListener {
		final BookActivity a; final LinearLayout preview; final Button button;
		SettingBgColorListener(BookActivity a, LinearLayout preview, Button button) { this.a = a; this.preview = preview; this.button = button; }
		public void onClick(View v) {
			// Choosing a colour clears the background picture so that the colour shows.
			int i = (a.indexOfColor(a.settings.getBgColor()) + 1) % a.colorValues.length;
			a.settings.setBgColor(a.colorValues[i]);
			a.settings.setBgPath("");
			preview.setBackgroundColor(a.colorValues[i]);
			button.setText(a.colorNames[i]);
		}
	}

	static final class SettingBgPicListener implements View.OnClickListener {
		final BookActivity a; final Button theme, button; final TextView text; final LinearLayout preview;
		SettingBgPicListener(BookActivity a, Button theme, Button button, TextView text, LinearLayout preview) { this.a = a; this.theme = theme; this.button = button; this.text = text; this.preview = preview; }
		public void onClick(View v) {
			// Steps through the backgrounds. The customize entry is never stored: it opens the
			// file picker, which answers under 101, and leaves the working copy as it was. A
			// custom picture counts as index 4, so the next tap gives 0, meaning no picture.
			int i = (a.indexOfBackground(a.settings.getBgPath()) + 1) % a.bgPaths.length;
			if ("customize".equals(a.bgPaths[i])) {
				a.startActivityForResult(new Intent(a, com.tallatix.android.reader.FileExplorerActivity.class), 101);
				return;
			}
			a.settings.setBgPath(a.bgPaths[i]);
			Bitmap bitmap = i == 0 ? null : BitmapUtil.loadBitmap(a, a.bgPaths[i]);
			if (bitmap != null) preview.setBackgroundDrawable(new BitmapDrawable(a.getResources(), bitmap));
			else preview.setBackgroundColor(a.settings.getBgColor());
			button.setText(a.bgNames[i]);
		}
	}

	static final class SettingThemeListener implements View.OnClickListener {
		final BookActivity a; final Button bgPic, button; final TextView text; final LinearLayout preview; final SeekBar brightness;
		SettingThemeListener(BookActivity a, Button bgPic, Button button, TextView text, LinearLayout preview, SeekBar brightness) {
			this.a = a; this.bgPic = bgPic; this.button = button; this.text = text; this.preview = preview; this.brightness = brightness;
		}
		public void onClick(View v) {
			// Steps through the five themes and loads that row of THEME_COLORS, clearing any
			// picture.
			int t = (a.settings.getTheme() + 1) % a.themeNames.length;
			a.settings.setTheme(t);
			a.settings.setBgColor(THEME_COLORS[t][0]);
			a.settings.setFontColor(THEME_COLORS[t][1]);
			a.settings.setAltFontColor(THEME_COLORS[t][2]);
			a.settings.setAltBgColor(THEME_COLORS[t][3]);
			a.settings.setBgPath("");
			text.setTextColor(THEME_COLORS[t][1]);
			preview.setBackgroundColor(THEME_COLORS[t][0]);
			bgPic.setText(a.bgNames[0]);
			button.setText(a.themeNames[t]);
			// The bar moves to 10 for night and to the saved day level otherwise. When the value
			// changes, setProgress fires SettingBrightnessListener, which writes that brightness
			// into the working copy and onto the screen.
			brightness.setProgress((t == 1 ? 10 : a.settings.getDayBrightness()) - 5);
		}
	}

	static final class SettingFlipListener implements View.OnClickListener {
		final BookActivity a; final Button button;
		SettingFlipListener(BookActivity a, Button button) { this.a = a; this.button = button; }
		public void onClick(View v) {
			a.settings.setFlipMode((a.settings.getFlipMode() + 1) % a.flipModes.length);
			button.setText(a.flipModes[a.settings.getFlipMode()]);
		}
	}

	/** On/off switches of the settings panel: 0 auto rotate, 1 full screen, 2 volume keys turn pages, 3 keep screen on. */
	static class SettingToggleListener implements View.OnClickListener {
		final BookActivity a; final Button button; final int which;
		SettingToggleListener(BookActivity a, Button button, int which) { this.a = a; this.button = button; this.which = which; }
		/**
		 * Flips one boolean in the working copy. The window itself changes only when finish
		 * applies the saved settings.
		 */
		public void onClick(View v) {
			ReadSettings s = a.settings;
			boolean on;
			switch (which) {
				case 0: s.setAutoRotate(on = !s.isAutoRotate()); break;
				case 1: s.setFullScreen(on = !s.isFullScreen()); break;
				case 2: s.setVolumeKeyFlip(on = !s.isVolumeKeyFlip()); break;
				// Any code other than 0 to 2 toggles keep-screen-on.
				default: s.setKeepScreenOn(on = !s.isKeepScreenOn()); break;
			}
			setToggleButtonState(button, on);
		}
	}

	static final class SettingSensorListener extends SettingToggleListener { SettingSensorListener(BookActivity a, Button b) { super(a, b, 0); } }
	static final class SettingFullScreenListener extends SettingToggleListener { SettingFullScreenListener(BookActivity a, Button b) { super(a, b, 1); } }
	static final class SettingVolumeListener extends SettingToggleListener { SettingVolumeListener(BookActivity a, Button b) { super(a, b, 2); } }
	static final class SettingKeepScreenOnListener extends SettingToggleListener { SettingKeepScreenOnListener(BookActivity a, Button b) { super(a, b, 3); } }

	/** Puts every setting back to its default and opens the panel again with them. */
	static final class SettingResetListener implements View.OnClickListener {
		final BookActivity a;
		SettingResetListener(BookActivity a, View... panelViews) { this.a = a; }
		public void onClick(View v) {
			// Writes a fresh ReadSettings as the saved settings immediately. Dismissing runs
			// PopupDismissListener, which ends the old working copy, and the reopened panel reads
			// the defaults as its new working copy.
			FileUtil.saveReadSettings(a, new ReadSettings());
			a.dismissPopup();
			a.showSettingDialog();
		}
	}

	static final class SettingFinishListener implements View.OnClickListener {
		final BookActivity a; SettingFinishListener(BookActivity a) { this.a = a; }
		public void onClick(View v) {
			// Saves the working copy before dismissing, because the dismiss listener discards it.
			// The window and the page then take the saved settings.
			if (a.settings != null) FileUtil.saveReadSettings(a, a.settings);
			a.dismissPopup();
			a.applySettings(true);
			a.bookView.applySettings(true);
			a.bookView.drawFrame();
		}
	}

	/** Seek bar of a quick dialog: shows value + min in the tip and saves it when the finger lifts. */
	abstract static class QuickSeekListener implements SeekBar.OnSeekBarChangeListener {
		final BookActivity a; final SeekBarTip tip; final int min; final float tipWidth;
		QuickSeekListener(BookActivity a, SeekBarTip tip, int min, float tipWidth) { this.a = a; this.tip = tip; this.min = min; this.tipWidth = tipWidth; }
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			bar.setSecondaryProgress(progress);
			// The tip offset is the progress share of the track width: progress 45 of 95 on a
			// 158dp track at density 2 gives 149 pixels.
			tip.setData(label(progress + min), (int) (tipWidth * a.density * progress / bar.getMax()));
			// A step button moved the bar: that counts as a finished drag.
			if (!fromUser) onStopTrackingTouch(bar);
		}
		public void onStartTrackingTouch(SeekBar bar) {}
		/**
		 * Reads the stored settings afresh, applies the value and saves it; unlike the panel,
		 * there is no working copy.
		 */
		public void onStopTrackingTouch(SeekBar bar) {
			ReadSettings s = FileUtil.getReadSettings(a);
			apply(s, bar.getProgress() + min);
			FileUtil.saveReadSettings(a, s);
		}
		String label(int value) { return "" + value; }
		abstract void apply(ReadSettings s, int value);
	}

	static final class BrightnessSeekListener extends QuickSeekListener {
		BrightnessSeekListener(BookActivity a, SeekBar bar, SeekBarTip tip, Drawable thumb) { super(a, tip, 5, 158.0F); }
		/**
		 * Screen brightness follows every move of the bar, not only the release.
		 */
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { super.onProgressChanged(bar, progress, fromUser); BitmapUtil.setScreenBrightness(a, progress + 5); }
		String label(int value) { return value + "%"; }
		void apply(ReadSettings s, int v) { s.setBrightness(v); s.setCurrentBrightness(v); if (s.getTheme() != 1) s.setDayBrightness(v); }
	}

	static final class FontSizeSeekListener extends QuickSeekListener {
		FontSizeSeekListener(BookActivity a, SeekBar bar, SeekBarTip tip, Drawable thumb) { super(a, tip, 10, 100.0F); }
		/**
		 * Saves before the page view lays out again with the new size; onStopTrackingTouch then
		 * saves the same object a second time.
		 */
		void apply(ReadSettings s, int v) {
			s.setFontSize(v);
			FileUtil.saveReadSettings(a, s);
			a.bookView.applySettings(true);
			a.bookView.drawFrame();
		}
	}

	/** Moves a seek bar by step and fires its listener as a finished drag. */
	static class StepListener implements View.OnClickListener {
		final SeekBar bar; final int step;
		StepListener(SeekBar bar, int step) { this.bar = bar; this.step = step; }
		/**
		 * Clamped to the bar's range: the font bar at 49 plus 2 gives 50.
		 */
		public void onClick(View v) { bar.setProgress(Math.max(0, Math.min(bar.getMax(), bar.getProgress() + step))); }
	}

	/**
	 * Brightness changes in steps of 5 and font size in steps of 2.
	 */
	static final class BrightnessDecreaseListener extends StepListener { BrightnessDecreaseListener(SeekBar b) { super(b, -5); } }
	static final class BrightnessIncreaseListener extends StepListener { BrightnessIncreaseListener(SeekBar b) { super(b, 5); } }
	static final class FontSizeDecreaseListener extends StepListener { FontSizeDecreaseListener(SeekBar b) { super(b, -2); } }
	static final class FontSizeIncreaseListener extends StepListener { FontSizeIncreaseListener(SeekBar b) { super(b, 2); } }

	static final class ScreenLightToggleListener implements View.OnClickListener {
		final BookActivity a; final Button button;
		ScreenLightToggleListener(BookActivity a, Button button) { this.a = a; this.button = button; }
		public void onClick(View v) {
			ReadSettings s = FileUtil.getReadSettings(a);
			// Saved first, then the wake lock follows at once.
			s.setKeepScreenOn(!s.isKeepScreenOn());
			FileUtil.saveReadSettings(a, s);
			a.acquireWakeLock(s.isKeepScreenOn());
			button.setText(s.isKeepScreenOn() ? R.string.menu_book_setting_other_close_screenlight : R.string.menu_book_setting_other_open_screenlight);
		}
	}

	static final class FontSettingListener implements View.OnClickListener {
		final BookActivity a; FontSettingListener(BookActivity a) { this.a = a; }
		public void onClick(View v) { a.dismissPopup(); a.dismissMenus(); a.showSettingDialog(); }
	}

	static final class JumpSeekListener implements SeekBar.OnSeekBarChangeListener {
		final SeekBarTip tip;
		JumpSeekListener(SeekBarTip tip, SeekBar bar, Drawable thumb) { this.tip = tip; }
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			bar.setSecondaryProgress(progress);
			// Progress is in hundredths of a percent: 2550 shows 25.50%. The density comes from
			// the tip's resources, since this listener holds no activity.
			tip.setData(new DecimalFormat("0.00").format(progress / 100.0F) + "%", (int) (196.0F * tip.getResources().getDisplayMetrics().density * progress / 10000.0F));
		}
		public void onStartTrackingTouch(SeekBar bar) {}
		public void onStopTrackingTouch(SeekBar bar) {}
	}

	/** Jumps to the chosen share of the book: inside this chapter by offset, else to the chapter at that share. */
	static final class JumpConfirmListener implements View.OnClickListener {
		final BookActivity a; final SeekBar bar;
		JumpConfirmListener(BookActivity a, SeekBar bar) { this.a = a; this.bar = bar; }
		public void onClick(View v) {
			a.dismissPopup();
			BookInfo b = a.book;
			// The target is total size × progress / 10000, computed in long to avoid int overflow.
			// If it falls inside the current chapter, meaning an offset from 0 up to the word
			// count (with no upper bound when the count is unknown), the chapter reopens at that
			// offset.
			int target = (int) ((long) b.getTotalSize() * bar.getProgress() / 10000L);
			int offset = target - b.getChapterStart();
			int chapterSize = b.getChapterWordCount() > 0 ? b.getChapterWordCount() : Integer.MAX_VALUE;
			if (offset >= 0 && offset < chapterSize) { a.loadChapter(null, b.getChapterNum(), offset); return; }
			// Otherwise the chapter is the same share of the chapter count, rounded up and kept
			// between 1 and the count. For example, with 10 chapters and progress 5500, ceil(5.5)
			// = 6 opens chapter 6 at its start, and a count of 0 gives chapter 1.
			int num = Math.max(1, Math.min(b.getChapterTotalSize(), (int) Math.ceil(b.getChapterTotalSize() * bar.getProgress() / 10000.0)));
			if (FileUtil.isChapterDownloaded(a, b.getBookId(), String.valueOf(num))) a.loadChapter(null, String.valueOf(num), 0);
			else new AddBookHelper().downloadChapter(a, b.getBookId(), String.valueOf(num), 0, a.needRefresh, true);
		}
	}

	static final class JumpCancelListener implements View.OnClickListener {
		final BookActivity a; JumpCancelListener(BookActivity a) { this.a = a; }
		public void onClick(View v) { a.dismissPopup(); }
	}

	static final class BookDetailCallback implements AddBookHelper.DetailCallback {
		final BookActivity a; BookDetailCallback(BookActivity a) { this.a = a; }
		public void onDetail(String bookId) {
			// Opens the details route for the book and then closes the reader.
			ARouter.getInstance().build("/activity/book_details").withString("bookId", bookId).navigation(a);
			a.closeActivity();
		}
	}
}
