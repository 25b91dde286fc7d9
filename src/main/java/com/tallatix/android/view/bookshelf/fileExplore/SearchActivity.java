/*
 * Lets the user pick plain-text books from device storage and add them to the bookshelf, either by
 * browsing one directory at a time or by a background scan of a whole tree. Browsing goes through
 * refreshFileList, which lists currentPath into fileItems, sorts it and notifies FileListAdapter,
 * which reads the same fileItems and selectedItems lists. Scanning starts at currentPath: ScanTask
 * workers on a five-thread pool test each file, post every match back to the UI thread, and submit
 * one new task per non-empty subdirectory, tracked by ids in pendingScanIds. When the last id is
 * removed, or the scan is stopped, the refresh runnable is posted on the UI handler. Importing
 * turns selectedItems into BookInfo records handed to the main activity's bookshelf, so that
 * activity must exist before this screen builds its views.
 */
package com.tallatix.android.view.bookshelf.fileExplore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ImportedBookStore;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.dialog.SearchGuideDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles clicks for every button it registers, and list scroll events to show a first-letter
 * hint.
 */
@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity implements OnClickListener,
		OnScrollListener {
	/**
	 * Files of this many bytes or fewer are skipped both when listing and when scanning, so a
	 * 1024-byte .txt never appears but a 1025-byte one does.
	 */
	private static final long ONE_KB = 1024;
	/** 导入按钮 */
	Button selectCountButton;
	/** 全选 */
	Button selectAllButton;
	/** 选择列表 */
	RelativeLayout countBar;
	/** 导航滚动条 */
	private HorizontalScrollView navigationScroll;
	/** 导航滚动条的内容 */
	private LinearLayout navigationLayout;
	/** 返回 */
	private ImageView topBackView;
	/** 扫描 */
	private TextView scanButton;
	/** 提示文字 */
	private TextView typeText;
	/** 导航文字提示 */
	TextView filePathText;
	/** 导航分隔符 */
	private ImageView dividerView;
	/** 路径回退按钮 */
	ImageButton pathBackButton;
	/** 路径回退文字 */
	TextView textBackView;
	/** 滚动时显示的首字母提示 */
	private TextView letterHint;
	/** 扫描显示添加书浮框 */
	LoadingDialog loadingDialog;
	/** 文件列表显示 */
	ListView fileListView;

	/** 文件大小格式化成小数点后面两位 */
	private DecimalFormat sizeFormat = new DecimalFormat("0.00");
	/** listView滚动状态 */
	private int scrollState = 0;
	/** 文件列表适配器 */
	FileListAdapter adapter;
	/** 文件列表数据源 */
	List<FileItem> fileItems = new ArrayList<FileItem>();
	/** 选择的文件列表 */
	List<FileItem> selectedItems = new ArrayList<FileItem>();
	/** 是否已选择全部文件 */
	private boolean allSelected = false;
	/** 当前路径 */
	String currentPath;

	/** 文件名格式化工具 */
	private NameFormatter nameFormatter = new NameFormatter();
	/** 文件比较器 */
	private FileComparator fileComparator = new FileComparator();

	/** 扫描的文件个数 */
	int searchCount = 0;
	/** 已经添加入书架书的个数 */
	int addedCount = 0;

	/** 默认模式为手工选择书 */
	private int scanMode = 0;
	/** 停止搜索 */
	private boolean stopped;
	/** Handler》UI线程更新*/
	private Handler uiHandler = new Handler();
	/** 扫描文件夹线程池 */
	private ExecutorService scanExecutor = Executors.newFixedThreadPool(5);
	/** 扫描任务的任务编号 */
	private List<Integer> pendingScanIds = Collections
			.synchronizedList(new ArrayList<Integer>());
	/** 扫描任务的编号生成 */
	private AtomicInteger taskIdCounter = new AtomicInteger(0);

	
	/** 导入书籍提示框 */
	SearchGuideDialog guideDialog;
	/** 文件列表刷新线程 */
	private Runnable refreshTask = new ListRefreshRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the main activity instance there is no bookshelf to import into, so the screen
		// reopens the main activity and closes itself instead of building views.
		if (TDMainActivity.instance == null) {
			Intent intent = new Intent();
			intent.setClass(this, TDMainActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Order matters: currentPath must be loaded before initViews compares it with the root
			// for the back buttons, and views must exist before refreshFileList fills the list.
			loadSavedPath();
			initViews();
			refreshFileList();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain; showSearchGuide shows the guide only while its stored flag is
		// still false.
		if (hasFocus) {
			showSearchGuide();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bookshelf_search_layout_top_ib_back:// 返回
			exitSearch();
			break;
		case R.id.bookshelf_search_text_back:// 文字回退
		case R.id.bookshelf_search_path_back:// 路径回退
			goToParentDir();
			break;
		case R.id.bookshelf_search_btn_select_all:// 全选
			MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_scan_allchoice");
			EventTracker.INSTANCE.onEvent("bookshelf_suspend_scan_allchoice", false);
			toggleSelectAll();
			break;
		case R.id.bookshelf_search_btn_select_count:// 导入书架
			MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_search_addbook");
			MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_scan_addshelf");
			EventTracker.INSTANCE.onEvent("bookshelf_suspend_search_addbook", false);
			EventTracker.INSTANCE.onEvent("bookshelf_suspend_scan_addshelf", false);
			importSelectedBooks();
			break;
		case R.id.bookshelf_search_layout_bt_scan:// 扫描
			try {
				// Both counters go back to 0 before toggling, whichever mode is entered.
				searchCount = 0;
				addedCount = 0;
				toggleScanMode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/** 退出搜索 */
	private void exitSearch() {
		PreferenceUtil.saveCurrentPath(currentPath, false);
		finish();
	}

	/** 退回到父目录 */
	private void goToParentDir() {
		// Moves up only while the path is longer than the root, so the root is never left; cutting
		// at the last separator turns R/a/b into R/a.
		if (currentPath.length() > CommonUtil.getRootPath().length()) {
			currentPath = currentPath.substring(0,
					currentPath.lastIndexOf(File.separator));
			// 检查本地文件是否能够访问
			if (VERSION.SDK_INT >= VERSION_CODES.M) {
				// On Android 6.0 and later a parent that lists as null or empty, for example one
				// that cannot be read, sends the user straight back to the root instead of showing
				// an empty folder.
				String[] files = new File(currentPath).list();
				if (files == null || files.length == 0) {
					currentPath = CommonUtil.getRootPath();
				}
			}
			refreshFileList();
		}
	}

	/** 导入书架 */
	private void importSelectedBooks() {
		BookInfo bookInfo;
		List<BookInfo> bookInfos = new ArrayList<BookInfo>();
		// Each selected item is flagged imported before its BookInfo is built, so it is flagged
		// even if the name step below fails.
		for (int j = 0; j < selectedItems.size(); j++) {
			FileItem bookData = selectedItems.get(j);
			// 设置新添加的书状态是已经导入的
			bookData.setImported(true);
			// 获取书名·-
			String bookName = bookData.getName();
			// 获取路径·-
			String bookPath = bookData.getPath();
			// 截取掉书名中的后缀名
			try {
				// Drops the extension, so "story.txt" becomes "story". A name with no dot makes
				// lastIndexOf return -1, substring throws, and the catch skips only that item's
				// BookInfo.
				bookName = bookName.substring(0, bookName.lastIndexOf("."));
				bookInfo = new BookInfo();
				bookInfo.setBookId(CommonUtil.getBookId(bookPath));
				bookInfo.setBookName(bookName);
				bookInfo.setBookPath(bookPath);
				bookInfos.add(bookInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 添加已经添加的书的个数·-
		addedCount += selectedItems.size();
		CommonUtil.showToast(ApplicationData.instance.getString(R.string.had_imported_bookshelf),false);
		/* 加入书籍 */
		TDMainActivity.instance.getBookshelf().addBooks(bookInfos);
		// Redraws so items now flagged imported show it; hideCountBar then clears the selection if
		// the bar was showing.
		adapter.notifyDataSetChanged();
		// 隐藏底部按钮和文字·--
		hideCountBar();
	}

	/** 全选的实现 */
	private void toggleSelectAll() {
		// Does nothing on an empty list. Selecting all takes only files, never folders, whose path
		// is not in the imported-path list; that list is re-read from ImportedBookStore for each
		// file and kept on the adapter.
		if (fileItems != null && fileItems.size() > 0) {
			// 如果尚未全选则全选
			if (!allSelected) {
				selectedItems.clear();
				for (FileItem file : fileItems) {
					if (!file.isDirectory()) {
						// 只选择没有导入的书
						ImportedBookStore importedBookStore = new ImportedBookStore();
						adapter.importedPaths = importedBookStore.getImportedPaths();
						if (!adapter.importedPaths.contains(file.getPath())) {
							selectedItems.add(file);
						}
					}
				}
				adapter.notifyDataSetChanged();
				selectAllButton.setText(R.string.cancel_all_selected);
				allSelected = true;
			} else {
				// 已经全选的情况下就取消
				selectedItems.clear();
				adapter.notifyDataSetChanged();
				selectAllButton.setText(R.string.select_all);
				allSelected = false;
			}
			// 将选中数量改为蓝色显示
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#22a7a7"));
			// Label is the resource text followed by the count in brackets, such as "(12)".
			selectCountButton.setText(ApplicationData.instance.getResources().getString(
					R.string.put_book_to_bookshelf)
					+ "("
					+ selectedItems.size()
					+ ")");
			// The color span starts at index 5 and covers as many characters as the count has
			// digits: 12 selected gives [5, 7), 3 selected gives [5, 6).
			String size = "" + selectedItems.size();
			SpannableStringBuilder builder = new SpannableStringBuilder(
					selectCountButton.getText().toString());
			// 选中数量从第五位开始显示
			builder.setSpan(colorSpan, 5, size.length() + 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			selectCountButton.setText(builder);
			// An empty selection, including right after deselecting all, slides the bar away.
			if (selectedItems.size() == 0) {
				hideCountBar();
			}
		}
	}

	/**
	 * 加载上次保存的路径
	 */
	private void loadSavedPath() {
		SharedPreferences sharedPreferences = PreferenceUtil.getPreferences();
		// Falls back to the storage root when no path was saved.
		currentPath = sharedPreferences.getString("currentPath",
				CommonUtil.getRootPath());
	}

	/** 初始化视图 */
	private void initViews() {
		// 解析文件显示的布局
		setContentView(R.layout.bookshelf_search_layout);
		// 初始化导航路径·-
		navigationScroll = (HorizontalScrollView) findViewById(R.id.bookshelf_navigation_hsv);
		navigationScroll.setFadingEdgeLength(0);
		navigationLayout = (LinearLayout) findViewById(R.id.bookshelf_navigation_ll);
		navigationLayout.setHorizontalFadingEdgeEnabled(false);
		// 返回按钮·-
		topBackView = (ImageView) findViewById(R.id.bookshelf_search_layout_top_ib_back);
		topBackView.setOnClickListener(this);
		// 扫描方式（手工选择还是自动扫描）·--
		scanButton = (TextView) findViewById(R.id.bookshelf_search_layout_bt_scan);
		//扫描按钮响应
		scanButton.setOnClickListener(this);
		filePathText = (TextView) findViewById(R.id.bookshelf_search_layout_tv_file_path);
		dividerView = (ImageView) findViewById(R.id.bookshelf_search_layout_top_divid);
		typeText = (TextView) findViewById(R.id.bookshelf_search_layout_tv_type);
		// 路径回退
		pathBackButton = (ImageButton) findViewById(R.id.bookshelf_search_path_back);
		pathBackButton.setOnClickListener(this);
		
		textBackView = (TextView) findViewById(R.id.bookshelf_search_text_back);
		textBackView.setOnClickListener(this);
		// 根目录时隐藏回退按钮
		if (CommonUtil.getRootPath().equals(currentPath)) {
			// Invisible rather than gone, so the header keeps its layout at the root.
			pathBackButton.setVisibility(View.INVISIBLE);
			textBackView.setVisibility(View.INVISIBLE);
		}
		// 文件列表初始化
		fileListView = (ListView) findViewById(R.id.file_listview);
		adapter = new FileListAdapter(SearchActivity.this, fileItems,
				selectedItems);
		fileListView.setAdapter(adapter);
		// initAdapter swaps fileItems for a new list holding one placeholder and binds a new
		// adapter to it; from then on every method shares that list.
		initAdapter();
		initListeners();
		fileListView.setOnScrollListener(this);
		letterHint = (TextView) this.findViewById(R.id.rr_tv_char);
		// 底部countBar.·--
		countBar = (RelativeLayout) findViewById(R.id.bookshelf_search_fl_count);
		countBar.setVisibility(View.GONE);
		// 导入书架按钮和全选按钮·-
		selectCountButton = (Button) findViewById(R.id.bookshelf_search_btn_select_count);
		selectAllButton = (Button) findViewById(R.id.bookshelf_search_btn_select_all);
		// 给按钮添加点击事件处理实现
		selectCountButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
	}

	/** 初始化文件列表adapter */
	private void initAdapter() {
		FileItem add = new FileItem();
		fileItems = new ArrayList<FileItem>();
		// 占位项，大小设为-1
		add.setSize(-1.0f);
		// The placeholder with size -1 stays until fileItems is next cleared by a directory load
		// or a scan.
		fileItems.add(add);
		adapter = new FileListAdapter(SearchActivity.this, fileItems,
				selectedItems);
		fileListView.setAdapter(adapter);
	}

	/** 列表项单击事件监听 */
	private void initListeners() {
		fileListView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * 更新导航路径
	 * @param path
	 */
	private void addPathCrumb(String path) {
		// Earlier crumbs are removed, so the bar always holds one text view with the full path.
		navigationLayout.removeAllViews();
		TextView textView = new TextView(this);
		textView.setTextColor(Color.parseColor("#555555"));
		textView.setTextSize(14);
		textView.setText(path);
		navigationLayout.addView(textView);
		scrollNavToEnd();
	}

	/** 刷新页面 */
	final void refreshFileList() {
		try {
			// All steps share one try, so an exception skips the later ones, such as hiding the
			// count bar, and is only printed.
			addPathCrumb(currentPath);
			loadDirectory(currentPath);
			scrollNavToEnd();
			updateImportedCount();
			hideCountBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 扫描txt文件 */
	private void startScan(String path) {
		// The adapter's static counters are reset, so the dialog always opens showing 0 scanned.
		FileListAdapter.selectedCount = 0;
		FileListAdapter.scannedCount = 0;
		loadingDialog = new LoadingDialog(this, FileListAdapter.scannedCount + "", true,
				false);
		loadingDialog.show();
		Window dialogWindow = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Anchors the dialog at the bottom, full screen width, content height.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow.setAttributes(lp);
		loadingDialog.setOnStopListener(new ScanDialogListener(this));
		loadingDialog.setOnCancelListener(new CancelListener(this));
		File rootFile = new File(path);
		// 搜索当前路径下的文件
		if (rootFile.isDirectory() && rootFile.listFiles() != null
				&& rootFile.listFiles().length > 0) {
			// The scan begins from the same children a listing would use, which at the root on
			// Android 6.0 and later are the storage volume roots.
			submitScanTasks(listRootFiles(rootFile));
		} else {
			// With nothing to scan, the refresh is posted at once, since no task would post it.
			uiHandler.post(refreshTask);
		}
	}
	/** 隐藏底部滑块 */
	final void hideCountBar() {
		// 底部countBar隐藏
		if (countBar.getVisibility() == View.VISIBLE) {
			// Slides the bar down by its own height over 200 ms; fillAfter keeps it at the end
			// position after the animation finishes.
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(200);
			animation.setFillAfter(true);
			animation.setAnimationListener(new AnimationEndListener(this));
			countBar.startAnimation(animation);
			// The selection is cleared only when the bar was showing; a hidden bar leaves
			// selectedItems untouched.
			if (selectedItems != null) {
				selectedItems.clear();
			}
		}
	}

	/** 停止扫描 */
	final void stopScan() {
		// The null check lets a second call skip the dialog step.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// With stopped set, scanFile returns at entry and no new subdirectory tasks are queued;
		// tasks already queued still run but add nothing.
		stopped = true;
		// Posted here because, once stopped is set, the last finishing task does not post the
		// refresh.
		uiHandler.post(refreshTask);
	}
	
	/** 滚动到底部 */
	private void scrollNavToEnd() {
		// Scrolls by the overflow of the crumb row: a row ending at 900 px in a 720 px view
		// scrolls by 180; a shorter row gives a negative value, clamped to 0. scrollBy is relative
		// to the current offset.
		int off = navigationLayout.getRight() - navigationScroll.getWidth();
		if (off <= 0)
			off = 0;
		navigationScroll.scrollBy(off, 0);
	}

	/** 添加书架后更新状态 */
	final void updateImportedCount() {
		// 统计当前列表中已导入的书
		ImportedBookStore importedBookStore = new ImportedBookStore();
		// 对显示的文件夹进行排序
		if (fileItems.size() > 0) {
			// Sorting before notifying keeps the shown order equal to fileItems.
			Collections.sort(fileItems, fileComparator);
		}
		adapter.notifyDataSetChanged();
		adapter.importedPaths = importedBookStore.getImportedPaths();
		// 判断一下当前列表是否element是上次存的已导入的值
		for (int i = 0; i < fileItems.size(); i++) {
			FileItem element = fileItems.get(i);
			for (int j = 0; j < adapter.importedPaths.size(); j++) {
				String path = adapter.importedPaths.get(j);
				if (element.getPath().equals(path)) {
					// 将导入的数加一
					addedCount++;
				}
			}
		}
	}

	/**
	 * 加载当前目录
	 * @param path
	 * @return
	 */
	private List<FileItem> loadDirectory(String path) {
		// An empty or null path falls back to the root.
		if (TextUtils.isEmpty(path)) {
			path = CommonUtil.getRootPath();
		}
		// Back buttons follow currentPath, not the path argument.
		if (CommonUtil.getRootPath().equals(currentPath)) {
			pathBackButton.setVisibility(View.INVISIBLE);
			textBackView.setVisibility(View.INVISIBLE);
		} else {
			pathBackButton.setVisibility(View.VISIBLE);
			textBackView.setVisibility(View.VISIBLE);
		}
		File dir = new File(path);
		// A missing directory returns before clearing, so the previous items stay in the list.
		if (dir == null || !dir.exists()) {
			return null;
		}
		fileItems.clear();
		File[] files = listRootFiles(dir);
		// A directory that lists as null or empty returns after clearing, so nothing is shown.
		if (files == null || files.length == 0)
			return null;
		for (File file : files) {
			String name = file.getName();
			// A book qualifies when it is a file over 1 KB whose name ends in .txt in any case and
			// does not begin with td_ in any case.
			if (file.isFile() && file.length() > ONE_KB) {
				if (name.toLowerCase(Locale.CHINA).endsWith(".txt")
						&& !name.substring(0, 3).equalsIgnoreCase("td_")) {
					FileItem book = new FileItem();
					book.setDirectory(false);
					book.setName(name);
					book.setSortKey(nameFormatter.format(name).trim());
					book.setPath(file.getPath());
					// Size is in KB rounded to two places: 3000 bytes gives 2.9296875, formatted
					// as "2.93" and stored as 2.93.
					book.setSize(Float.parseFloat(sizeFormat
							.format(file.length() / 1024f)));
					book.setSuffix(".txt");
					// The duplicate check relies on FileItem.equals.
					if (!fileItems.contains(book)){
						fileItems.add(book);
					}
				}
			} else if (file.isDirectory()) {
				// Folders are listed only when non-empty and not hidden by a leading dot; their
				// size holds the child count, so 7 entries gives 7.
				File[] directoryFiles = file.listFiles();
				if (directoryFiles != null && directoryFiles.length > 0) {
					FileItem item = new FileItem();
					item.setDirectory(true);
					item.setName(name);
					item.setSortKey(nameFormatter.format(name).trim());
					item.setPath(file.getPath());
					item.setSize(directoryFiles.length);
					if (!name.startsWith(".")) {
						if (!fileItems.contains(item))
							fileItems.add(item);
					}
				}
			}
		}
		// Returns null, not an empty list, when nothing qualified.
		if (fileItems.size() > 0) {
			Collections.sort(fileItems, fileComparator);
			return fileItems;
		}
		return null;
	}

	/**
	 * 获取指定目录下的所有一级目录，如果是android 6.0 返回的是所有本地存储的根目录
	 * @param dir 指定目录
	 * @return 所有一级目录
	 */
	private File[] listRootFiles(File dir) {
		File[] rootDirs = null;
		// At the root on Android 6.0 and later, the children are the storage volume paths, got by
		// calling StorageManager's getVolumePaths method through reflection. If that call fails
		// the trace is printed and null is returned, which loadDirectory treats as empty and
		// ScanTask skips.
		if (dir.getAbsolutePath().equals(CommonUtil.getRootPath())
				&& VERSION.SDK_INT >= VERSION_CODES.M) {
			StorageManager manager = (StorageManager) getSystemService(Activity.STORAGE_SERVICE);
			try {
				String[] paths = (String[]) manager
						.getClass().getMethod("getVolumePaths")
						.invoke(manager);
				rootDirs = new File[paths.length];
				for (int i = 0; i < paths.length; i++) {
					rootDirs[i] = new File(paths[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Elsewhere the plain listing is used, which is null when the directory cannot be
			// read.
			rootDirs = dir.listFiles();
		}
		return rootDirs;
	}

	/** 切换扫描模式--手工、自动 */
	private void toggleScanMode() {
		// 更新书籍列表
		fileItems.clear();
		if (adapter != null) {
			//listView的刷新方法
			adapter.notifyDataSetChanged();
		}
		// Mode 0 is browsing; this branch hides the navigation row and back buttons, starts a scan
		// and moves to mode 1.
		if (scanMode == 0) {
			MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_scan");
			EventTracker.INSTANCE.onEvent("bookshelf_suspend_scan", false);
			scanButton.setText(R.string.directory_search);
			typeText.setText(R.string.import_book_from_auto_search);
			filePathText.setVisibility(View.VISIBLE);
			filePathText.setText("");
			// 搜索的时候隐藏path的后退按钮和包含后退按钮的导航路径
			navigationScroll.setVisibility(View.GONE);
			pathBackButton.setVisibility(View.INVISIBLE);
			textBackView.setVisibility(View.INVISIBLE);
			dividerView.setVisibility(View.INVISIBLE);
			// startScan runs before scanMode changes, so an exception inside it is printed and the
			// mode still becomes 1.
			try {
				// 从当前路径开始搜索
				startScan(currentPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			scanMode = 1;
		} else {
			// Back to browsing: navigation returns, back buttons follow the root check, and
			// currentPath is reloaded.
			MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_search");
			EventTracker.INSTANCE.onEvent("bookshelf_suspend_search", false);
			scanButton.setText(R.string.auto_search);
			typeText.setText(R.string.import_book_from_phone);
			filePathText.setVisibility(View.GONE);
			navigationScroll.setVisibility(View.VISIBLE);
			if (CommonUtil.getRootPath().equals(currentPath)) {
				pathBackButton.setVisibility(View.INVISIBLE);
				textBackView.setVisibility(View.INVISIBLE);
			} else {
				pathBackButton.setVisibility(View.VISIBLE);
				textBackView.setVisibility(View.VISIBLE);
			}
			dividerView.setVisibility(View.VISIBLE);
			try {
				refreshFileList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			scanMode = 0;
		}
	}
	/** 首次显示搜索页面时候加载指引图片 */
	private void showSearchGuide() {
		// A new guide layout is inflated on each call, but the dialog is built once and keeps the
		// layout from the first call.
		View guideLL = LayoutInflater.from(
				SearchActivity.this).inflate(R.layout.search_guide_ll, null);
		if (guideDialog == null) {
			guideDialog = new SearchGuideDialog(
					SearchActivity.this,
					R.style.dialog_full_title);
			guideDialog.setContentLayout(guideLL);
		}
		// Shown only while the stored flag is false; the flag is set true right after, so later
		// focus gains find it set.
		if (!PreferenceUtil.getBoolean(
				"isShowSearchGuide", false)) {
			guideDialog.show();
		}
		guideLL.setOnClickListener(new GuideClickListener(this));
		PreferenceUtil.putBoolean(
				"isShowSearchGuide", true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键 退出搜索
		boolean result = true;
		// Back is always consumed: it closes a showing guide and records it as seen, or else
		// leaves the screen; other keys go to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (guideDialog != null) {
				if (guideDialog.isShowing()) {
					PreferenceUtil.putBoolean(
							"isShowSearchGuide", true);
					guideDialog.cancel();
					guideDialog = null;
				} else {
					exitSearch();
				}
			}else {
				exitSearch();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so onScroll shows the hint only while the list is moving.
		this.scrollState = scrollState;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			letterHint.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The hint needs a moving list that does not fit on screen and an item after the first
		// visible one. It reads the item at firstVisibleItem + 1, so with 3 first visible it shows
		// the upper-cased first character of item 4's sort key.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE
				&& visibleItemCount > 0 && visibleItemCount != totalItemCount
				&& fileItems != null
				&& fileItems.size() > firstVisibleItem + 1 && letterHint != null) {
			FileItem item = fileItems.get(firstVisibleItem + 1);
			if (item != null) {
				letterHint.setText((item.getSortKey().charAt(0) + "").toUpperCase(
						Locale.CHINA));
				letterHint.setVisibility(View.VISIBLE);
			}
		} else if (letterHint != null) {
			letterHint.setVisibility(View.INVISIBLE);
		}
	}

	/** 被销毁的时候关闭扫描任务，关闭统计 */
	@Override
	protected void onDestroy() {
		MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_scan_return");
		EventTracker.INSTANCE.onEvent("bookshelf_suspend_scan_return", false);
		// shutdownNow drops queued scan tasks and interrupts running ones when the screen goes
		// away.
		scanExecutor.shutdownNow();
		super.onDestroy();
	}
	/** 扫描任务执行 
	 * @param rootFiles */
	private void submitScanTasks(File[] rootFiles) {
		// Clears any earlier stop so the new scan can add results.
		stopped = false;
		// 扫描时已经有在搜索了就停止
		if (pendingScanIds.size() > 0) {
			// While older tasks are pending, the whole pool is shut down and replaced and their
			// ids dropped, so the new scan's empty-list check does not wait on them.
			try {
				scanExecutor.shutdownNow();
			} catch (Exception e) {
				e.printStackTrace();
			}
			scanExecutor = Executors.newFixedThreadPool(5);
			pendingScanIds.clear();
		}
		//维持扫描任务目录队列
		Integer taskId = taskIdCounter.incrementAndGet();
		// The id is added before submitting, so the pending list is non-empty while the task runs.
		pendingScanIds.add(taskId);
		scanExecutor.submit(new ScanTask(taskId, rootFiles));
	}
	/** 扫描文件 */
	private void scanFile(File file) {
		// Returns at once after a stop, and for null or no longer existing files.
		if (stopped || file == null || !file.exists()) {
			return;
		}
		if (file.isFile()) {
			// Same rule as directory listing, except the td_ prefix is checked case-sensitively
			// here.
			if (file.getName().toLowerCase(Locale.CHINA).endsWith(".txt")
					&& !file.getName().startsWith("td_")
					&& file.length() > ONE_KB) {
				final FileItem book = new FileItem();
				book.setDirectory(false);
				book.setName(file.getName());
				book.setSortKey(nameFormatter.format(file.getName()).trim());
				book.setPath(file.getPath());
				book.setSize(Float.parseFloat(sizeFormat.format(file.length() / 1024f)));
				book.setSuffix(".txt");
				if (!stopped) {
					// The list backs the adapter, so the add runs on the UI thread. There the
					// contains/add check cannot race, so one path is never added twice.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!fileItems.contains(book)) {
								// 添加到扫描列表信息中
								fileItems.add(book);
								adapter.notifyDataSetChanged();
							}
						}
					});
					// One progress update is posted per book found.
					uiHandler.post(new ScanProgressRunnable(this));
				}
			}
		} else if (file.isDirectory()) {
			// Each non-empty subdirectory becomes a new task, registered before its parent task
			// finishes, so the pending ids only run out once the whole tree is done.
			File[] directoryFiles = file.listFiles();
			if (directoryFiles != null && directoryFiles.length > 0 && !stopped) {
				Integer taskId = taskIdCounter.incrementAndGet();
				pendingScanIds.add(taskId);
				scanExecutor.submit(new ScanTask(taskId, directoryFiles));
			}
		}
	}
	
	/** 扫描任务目录实现 */
	public class ScanTask implements Runnable {
		/**
		 * Boxed so that removing it from pendingScanIds removes by value, not by index.
		 */
		Integer taskId;
		File[] files;
		public ScanTask(Integer taskId, File[] files) {
			this.taskId = taskId;
			this.files = files;
		}
		@Override
		public void run() {
			// Runs on a pool thread and tests its files in order.
			if (files != null && files.length > 0) {
				for (File f : files) {
					scanFile(f);
				}
			}
			// List.remove(Object) is chosen because taskId is an Integer, so the id value is
			// removed, not the entry at that index.
			pendingScanIds.remove(taskId);
			// 扫描结束以后还原id
			if (pendingScanIds.size() == 0) {
				taskIdCounter.set(0);
				// 检查是否需要中断掉扫描
				if (!stopped)
					uiHandler.post(refreshTask);
			}
		}
	}
}
