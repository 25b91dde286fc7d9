/*
 * Lets the user pick .txt and .epub files over 10 KB from device storage and add them to the
 * bookshelf, in one of two modes chosen by scanMode. Browse mode (0) lists one directory at a
 * time: refreshList calls loadDirectory to fill scannedFiles, then updateList sorts it, copies it
 * into visibleFiles for the adapter and counts entries already on the shelf. Scan mode (1) walks
 * the whole tree on a five-thread pool, where every non-empty directory becomes a ScanTask and
 * results are added to scannedFiles under the activity's lock. When the last outstanding task id
 * is removed, refreshRunnable is posted to the main thread. Taps fill selectedFiles, which the
 * adapter shares, and the count-bar button imports that selection on an io thread through
 * importSelected.
 */
package com.tallatix.android.ui.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.communication.XmlResponseParser;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.search.dialog.SearchLoadingDialog;
import com.tallatix.android.ui.view.search.model.FileInfo;
import com.tallatix.android.ui.view.search.results.BookshelfSearchAdapter;
import com.tallatix.android.ui.widget.TDToolbarView;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 遍历文件Activity
 *
 */
@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {
    private ImageView backButton;
    private TextView textBackButton;
    private ImageView divider;
    private TextView pathText;
    private TextView letterHint;
    private ListView listView;
    private String currentPath;
    private BookshelfSearchAdapter adapter;
    private RelativeLayout countBar;
    private Button selectCountButton;
    private Button selectAllButton;
    /**
     * Size threshold in bytes (10 KB); a file must be strictly larger than this to be listed in
     * either mode.
     */
    private static final long MIN_FILE_SIZE = 1024 * 10L;
    private HorizontalScrollView navScroll;
    private LinearLayout navContainer;
    /**
     * Turns a size in KB into two decimals before it is parsed back to a float, e.g. 15360 bytes
     * gives 15.0 and 1536000 bytes gives 1500.0.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");
    /**
     * Last state reported by onScrollStateChanged; onScroll reads it to keep the letter hint
     * hidden while the list is idle.
     */
    private int scrollState = 0;
    /**
     * Master list filled by loadDirectory or by the scan workers; item clicks and the letter hint
     * index it by list position.
     */
    private List<FileInfo> scannedFiles = new ArrayList<FileInfo>();
    /**
     * The exact list object handed to the adapter; updateList refills it from scannedFiles after
     * sorting, so both lists share one order.
     */
    private List<FileInfo> visibleFiles = new ArrayList<FileInfo>();
    /**
     * Shared by reference with the adapter, so clearing or adding here changes the checked rows
     * after notifyDataSetChanged; hideCountBar clears it.
     */
    private List<FileInfo> selectedFiles = new ArrayList<FileInfo>();
    /**
     * Drives the select-all button label; selectAll flips it, and item clicks recompute it from
     * the selection size.
     */
    private boolean allSelected = false;
    private PinyinConverter pinyinUtil = new PinyinConverter();
    /**
     * The same comparator orders scannedFiles both in loadDirectory and in updateList.
     */
    private TagSortComparator fileComparator = new TagSortComparator();
    private BaseDialog guideDialog;
    // 扫描状态和在导入的书数目
    private int scannedCount = 0, importedCount = 0;
    // 搜索状态 搜索模式和扫描模式（0：搜索；1：扫描）
    private int scanMode = 0;
    private TDToolbarView toolbar;
    /**
     * Created during activity construction, so runnables posted from worker threads run on the
     * main thread, where views may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Progress dialog of the running scan; set to null once it is dismissed by cancelScan or
     * refreshRunnable.
     */
    private SearchLoadingDialog scanDialog;
    /**
     * Set by cancelScan and reset by submitScan; scan workers check it before adding results and
     * before posting the final refresh.
     */
    private boolean scanCancelled;

    private TextView menuText;

    /**
     * loadSavedPath must run before initViews, which compares currentPath with the storage root to
     * hide the back controls, and initViews must create the adapter before refreshList notifies
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSavedPath();
        initViews();
        refreshList();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every gain of focus; showGuide itself decides, through a stored flag, whether
        // the guide is actually shown.
        if (hasFocus) {
            showGuide();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches the mode toggle, the import of the current selection, select-all, and both
        // back controls.
        switch (v.getId()) {
            case R.id.toolbar_menu:
                try {
                    // Counters are zeroed before the mode switch so that the new mode recounts its
                    // own scanned and imported entries.
                    scannedCount = 0;
                    importedCount = 0;
                    toggleMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bookshelf_search_btn_select_count:

                // The same import button reports a different statistics event depending on the
                // current mode.
                if (scanMode == 0) {
                    StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading_search_addbook");
                } else {
                    StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading_scan_addshelf");
                }
                AppUtils.showLoadingDefault(this, AppUtils.getStringById(R.string.sms_sending));
                // The import, including epub parsing, runs on the io scheduler; the observer runs
                // on the main thread so it can update the toast, adapter and count bar.
                Completable.create(emitter -> {
                    importBooks(emitter);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {
                                AppUtils.showToast(ApplicationData.instance.getString(R.string.had_imported_bookshelf), false);
                                AppUtils.hideLoading();
                                adapter.notifyDataSetChanged();
                                hideCountBar();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                break;
            case R.id.bookshelf_search_btn_select_all:
                selectAll();
                break;
            case R.id.bookshelf_search_path_back:
                goUp();
                break;
            case R.id.bookshelf_search_text_back:
                goUp();
                break;
            default:
                break;
        }
    }

    /**
     * Exceptions thrown by importSelected propagate out of the Completable.create callback, which
     * RxJava routes to the observer's onError instead of onComplete.
     */
    private void importBooks(CompletableEmitter emitter) throws Exception {
        importSelected();
        emitter.onComplete();
    }

    @Override
    public void onClickBack(View v) {
        exitSearch();
    }

    /**
     * Passes currentPath to PreferenceHelper before finishing; loadSavedPath reads the start
     * directory from the same helper's import-explore preferences on the next launch.
     */
    private void exitSearch() {
        PreferenceHelper.setImportFileExplore(currentPath, false);
        StatisticsEvents.reportEvent("bookshelf_suspend_scan_return");
        finish();
    }

    /**
     * Only climbs while currentPath is longer than the storage root, so it never goes above it. It
     * cuts the last segment, e.g. "/storage/emulated/0/Books/Novels" becomes
     * "/storage/emulated/0/Books".
     */
    private void goUp() {
        if (currentPath.length() > AppUtils.getStorageRoot().length()) {
            currentPath = currentPath.substring(0,
                    currentPath.lastIndexOf(File.separator));
            File parent = new File(currentPath);
            String[] fileNames = parent.list();
            // If the parent cannot be listed (null) or is empty, browsing jumps back to the
            // storage root instead.
            if (fileNames == null || fileNames.length == 0) {
                currentPath = AppUtils.getStorageRoot();
            }
            refreshList();
        }
    }

    /**
     * Builds one BookInfo per selected file, with the title and path taken from the file, and
     * hands them all to BookShelfManager in a single addBooks call.
     */
    private void importSelected() {
        String bookId = null;
        String bookTitle = "";
        String bookPath = "";
        List<BookInfo> booksList = new ArrayList<BookInfo>();
        for (int i = 0; i < selectedFiles.size(); i++) {
            FileInfo file = selectedFiles.get(i);
            // Marking the entry selected makes the item-click handler ignore later taps on it, so
            // an imported row cannot be toggled again.
            file.setSelected(true);
            bookTitle = file.getTitle();
            bookPath = file.getFilePath();
            try {
                // Drops the extension, e.g. "novel.txt" becomes "novel". Any exception for one
                // file skips only that file, via the outer catch.
                bookTitle = bookTitle.substring(0, bookTitle.lastIndexOf("."));
                // For epub files the title may be replaced by the document title found in the
                // archive's first .ncx entry.
                if (bookPath.endsWith(".epub")){
                    long startTime = System.currentTimeMillis();
                    ZipInputStream zipInputStream;
                    try {
                        String docTitle = null;
                        zipInputStream = new ZipInputStream(new FileInputStream(new File(bookPath)));
                        // The buffered stream wraps the zip stream, so the parser reads only the
                        // bytes of the current entry, and closing it in the finally block also
                        // closes the zip and file streams.
                        BufferedInputStream inputStream = new BufferedInputStream(zipInputStream);
                        ZipEntry entry;
                        try {
                            // Stops at the first entry whose name ends in .ncx; IO errors during
                            // the walk leave docTitle null.
                            while ((entry = zipInputStream.getNextEntry()) != null){
                                if (entry.getName().endsWith(".ncx")){
                                    docTitle = XmlResponseParser.parseDocTitle(inputStream);
                                    break;
                                }
                            }
                        } catch (IOException e) {
                        } finally {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }

                        // A null or empty parsed title keeps the file-name title.
                        if (!TextUtils.isEmpty(docTitle)){
                            bookTitle = docTitle;
                        }
                    } catch (FileNotFoundException e) {
                    }
                    // Time spent reading the epub is printed to standard output.
                    long endTime = System.currentTimeMillis();
                    System.out.println("耗费时间： " + (endTime - startTime) + " ms");

                }
                BookInfo book = new BookInfo();
                // The book id is derived only from the file path.
                bookId = BookIdUtil.getLocalBookId(bookPath);
                book.setBookId(bookId);
                book.setBookName(bookTitle);
                book.setBookPath(bookPath);
                booksList.add(book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Adds the size of the whole selection, including files that failed and were not put into
        // booksList.
        importedCount += selectedFiles.size();
        BookShelfManager.getInstance().addBooks(booksList);
    }

    /**
     * 全选或取消全选
     */
    private void selectAll() {
        // Does nothing when the current list is empty.
        if (scannedFiles != null && scannedFiles.size() > 0) {
            if (!allSelected) {
                // 全选
                selectedFiles.clear();
                // Reloads the shelf paths from the database so the selection covers only files,
                // never directories or paths already on the shelf.
                BookShelfDao dao = new BookShelfDao();
                adapter.importedPaths = dao.getAllBookPaths();
                for (FileInfo selectedfile : scannedFiles) {
                    if (!selectedfile.isDirectory()
                            && !adapter.importedPaths.contains(selectedfile
                            .getFilePath())) {
                        selectedFiles.add(selectedfile);
                    }
                }
                adapter.notifyDataSetChanged();

                selectAllButton.setText(R.string.cancel_all_selected);
                allSelected = true;

                StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading_scan_allchoice");

            } else {
                // 取消全选
                selectedFiles.clear();
                adapter.notifyDataSetChanged();
                selectAllButton.setText(R.string.select_all);
                allSelected = false;
            }
            // The label is set as plain text first, then set again with a colour span on the
            // count.
            ForegroundColorSpan numberSpan = new ForegroundColorSpan(
                    Color.parseColor("#22a7a7"));
            selectCountButton.setText(ApplicationData.instance
                    .getResources().getString(R.string.put_book_to_bookshelf)
                    + "(" + selectedFiles.size() + ")");
            String number = "" + selectedFiles.size();
            SpannableStringBuilder string = new SpannableStringBuilder(
                    selectCountButton.getText().toString());
            // The span starts at the fixed index 5 and covers as many characters as the count has
            // digits; for 12 selected, number is "12" and indices 5 to 7 (end exclusive) are
            // coloured.
            string.setSpan(numberSpan, 5, number.length() + 5,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            selectCountButton.setText(string);
            // Clearing the whole selection also slides the count bar away.
            if (selectedFiles.size() == 0) {
                hideCountBar();
            }
        }
    }

    /**
     * Falls back to the storage root when no path has been saved.
     */
    private void loadSavedPath() {
        SharedPreferences prefs = PreferenceHelper.importFileExplorePrefs();
        currentPath = prefs.getString("currentPath",
                AppUtils.getStorageRoot());
    }

    private void initViews() {
        setContentView(R.layout.bookshelf_search_layout);
        navScroll = (HorizontalScrollView) findViewById(R.id.bookshelf_navigation_hsv);
        navScroll.setFadingEdgeLength(0);
        navContainer = (LinearLayout) findViewById(R.id.bookshelf_navigation_ll);
        navContainer.setHorizontalFadingEdgeEnabled(false);
        menuText = (TextView) findViewById(R.id.toolbar_menu);
        menuText.setText(R.string.auto_search);
        menuText.setOnClickListener(this);
        pathText = (TextView) findViewById(R.id.bookshelf_search_layout_tv_file_path);
        divider = (ImageView) findViewById(R.id.bookshelf_search_layout_top_divid);
        toolbar = (TDToolbarView) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.bookshelf_search_path_back);
        backButton.setOnClickListener(this);
        textBackButton = (TextView) findViewById(R.id.bookshelf_search_text_back);
        textBackButton.setOnClickListener(this);
        if (AppUtils.getStorageRoot().equals(currentPath)) {
            backButton.setVisibility(View.INVISIBLE);
            textBackButton.setVisibility(View.INVISIBLE);
        }

        listView = (ListView) findViewById(R.id.file_listview);
        // The adapter receives the two list objects themselves, not copies, so later changes to
        // them followed by notifyDataSetChanged appear in the list.
        adapter = new BookshelfSearchAdapter(this, visibleFiles,
                selectedFiles);
        listView.setAdapter(adapter);

        setItemClickListener();

        listView.setOnScrollListener(this);
        letterHint = (TextView) findViewById(R.id.rr_tv_char);
        countBar = (RelativeLayout) findViewById(R.id.bookshelf_search_fl_count);
        // The count bar starts hidden and appears on the first selectable file tap.
        countBar.setVisibility(View.GONE);
        selectCountButton = (Button) findViewById(R.id.bookshelf_search_btn_select_count);
        selectAllButton = (Button) findViewById(R.id.bookshelf_search_btn_select_all);

        selectCountButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Folder taps navigate into the folder; taps on files not yet on the shelf toggle their
     * checkbox and update the selection, the count label and the select-all state.
     */
    private void setItemClickListener() {
        // 列表点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 判断是否为文件夹类型
                FileInfo file = (FileInfo) listView.getItemAtPosition(position);
                // Entries that importSelected has marked as selected are ignored.
                if (file.isSelected())
                    return;
                if (file.isDirectory()) {
                    // 点击切换当前目录
                    if (AppUtils.getStorageRoot().equals(currentPath)) {
                        backButton.setVisibility(View.VISIBLE);
                        textBackButton.setVisibility(View.VISIBLE);
                    }
                    // Changing directory drops the current selection through hideCountBar.
                    if (countBar.getVisibility() == View.VISIBLE) {
                        hideCountBar();
                    }
                    currentPath = file.getFilePath();
                    refreshList();
                } else {
                    // Files already on the shelf cannot be selected; importedPaths is loaded by
                    // updateList or selectAll.
                    if (!adapter.importedPaths.contains(file.getFilePath())) {
                        if (countBar.getVisibility() != View.VISIBLE) {
                            countBar.setVisibility(View.VISIBLE);
                            // Slides the bar up from 46 dp below its place over 50 ms; fillAfter
                            // keeps it in place until the end listener clears the animation.
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.ABSOLUTE, AppUtils.dpToPx(46.0f),
                                    Animation.ABSOLUTE, 0.0f);
                            animation.setDuration(50);
                            animation.setFillAfter(true);
                            animation
                                    .setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation arg0) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation arg0) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation arg0) {
                                            countBar.clearAnimation();
                                            countBar.invalidate();
                                            countBar.requestFocus();

                                        }

                                    });
                            countBar.startAnimation(animation);
                        }

                        if (selectedFiles == null) {
                            selectedFiles = new ArrayList<FileInfo>();
                        }
                        CheckBox tag = view
                                .findViewById(R.id.bookshelf_search_cb_file_select);
                        tag.setChecked(!tag.isChecked());
                        if (tag.isChecked()) {
                            // Indexes scannedFiles by list position, which works because
                            // updateList copies scannedFiles into visibleFiles in the same order.
                            selectedFiles.add(scannedFiles.get(position));
                        } else {
                            selectedFiles.remove(scannedFiles.get(position));
                        }
                        // Same count label and colour span as in selectAll.
                        ForegroundColorSpan numberSpan = new ForegroundColorSpan(
                                Color.parseColor("#22a7a7"));
                        selectCountButton
                                .setText(ApplicationData.instance
                                        .getResources().getString(
                                                R.string.put_book_to_bookshelf)
                                        + "(" + selectedFiles.size() + ")");
                        String number = "" + selectedFiles.size();
                        SpannableStringBuilder string = new SpannableStringBuilder(
                                selectCountButton.getText().toString());
                        string.setSpan(numberSpan, 5, number.length() + 5,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        selectCountButton.setText(string);
                        if (selectedFiles.size() == 0) {
                            hideCountBar();
                        }
                        // Everything counts as selected when the selection equals the listed files
                        // minus those already imported; e.g. 8 files with 3 on the shelf flip the
                        // label at 5 selections.
                        if (selectedFiles.size() == scannedCount - importedCount) {
                            selectAllButton
                                    .setText(R.string.cancel_all_selected);
                            allSelected = true;
                        } else {
                            selectAllButton.setText(R.string.select_all);
                            allSelected = false;
                        }

                    }
                }
            }
        });
    }

    /**
     * 路径改变,增加nav文本信息显示,并自动滚动
     */
    private void showPath(String path) {
        // Replaces the navigation strip with a single grey label holding the full path, then
        // scrolls it so the end of the path is visible.
        navContainer.removeAllViews();
        TextView tv = new TextView(this);
        tv.setTextColor(Color.parseColor("#555555"));
        tv.setTextSize(14);
        tv.setText(path);
        navContainer.addView(tv);
        scrollNavToEnd();
    }

    /**
     * 刷新列表信息
     */
    private void refreshList() {
        // Order matters: loadDirectory refills scannedFiles, updateList sorts it, copies it and
        // recounts imported files, and hideCountBar then drops any selection. Exceptions are
        // printed and otherwise swallowed.
        try {
            showPath(currentPath);
            loadDirectory(currentPath);
            scrollNavToEnd();
            updateList();
            hideCountBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动扫描
     */
    private void startScan(String scanPath) {
        // Resets the adapter's static counters before a new scan so the dialog starts from zero.
        BookshelfSearchAdapter.fileCount = 0;
        BookshelfSearchAdapter.importedCount = 0;
        // 启动进度框
        scanDialog = new SearchLoadingDialog(this, BookshelfSearchAdapter.importedCount + "",
                true, false);
        scanDialog.show();
        Window dialogWindow = scanDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Docks the progress dialog at the bottom at full width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setAttributes(lp);
        // 设置点击事件，
        scanDialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 停止扫描，关闭扫描对话框
                cancelScan();
                StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading_scan_cancel");
            }
        });
        scanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                cancelScan();
            }
        });

        File sdCard = new File(scanPath);
        // Only a directory with at least one child starts worker tasks; otherwise refreshRunnable
        // is posted at once, which shows the nothing-found text when scannedFiles is empty.
        if (sdCard.isDirectory() && sdCard.listFiles() != null
                && sdCard.listFiles().length > 0) {

            // At the storage root this yields the volume paths, not the root's own children.
            File[] dirFiles = listChildren(sdCard);
            submitScan(dirFiles);
        } else {
            handler.post(refreshRunnable);
        }
    }

    /**
     * Slides the bar down by its own height over 200 ms and sets GONE when the animation ends. The
     * selection is cleared right away, and only when the bar was visible.
     */
    private void hideCountBar() {
        if (countBar.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    countBar.setVisibility(View.GONE);
                    countBar.clearAnimation();
                }

            });
            countBar.startAnimation(animation);
            if (selectedFiles != null) {
                selectedFiles.clear();
            }
        }

    }

    /**
     * 取消扫描
     */
    private void cancelScan() {
        // Dismisses the dialog, raises the cancel flag for the workers and posts refreshRunnable,
        // which shows whatever was collected before the cancel.
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }

        scanCancelled = true;

        handler.post(refreshRunnable);

    }

    /**
     * 修改目录提示后自动滚动至末端，显示完整目录路径
     */
    private void scrollNavToEnd() {
        // Scrolls by the part of the path label that does not fit; e.g. a container ending at 900
        // px in a 600 px wide scroll view scrolls by 300 px. A label that fits gives a
        // non-positive value, which becomes 0.
        int off = navContainer.getRight() - navScroll.getWidth();
        if (off <= 0)
            off = 0;
        navScroll.scrollBy(off, 0);
    }

    /**
     * 更新文件列表
     */
    private void updateList() {

        // Sorts, publishes to the adapter, jumps to the top, then reloads the shelf paths and
        // recounts how many listed entries are already imported.
        BookShelfDao dao = new BookShelfDao();
        // 排序列表
        if (scannedFiles.size() > 0) {
            Collections.sort(scannedFiles, fileComparator);
        }
        visibleFiles.clear();
        visibleFiles.addAll(scannedFiles);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        // 读取数据库获取已经加入书架的信息
        adapter.importedPaths = dao.getAllBookPaths();
        importedCount = 0;
        // Each listed path is compared with every shelf path, and every match adds one to
        // importedCount.
        for (int i = 0; i < scannedFiles.size(); i++) {
            FileInfo file = scannedFiles.get(i);
            for (int j = 0; j < adapter.importedPaths.size(); j++) {
                String path = adapter.importedPaths.get(j);
                if (file.getFilePath().equals(path)) {
                    importedCount++;
                }
            }
        }
    }

    /**
     * 遍历文件夹
     */
    private List<FileInfo> loadDirectory(String path) {
        // An empty path falls back to the storage root, but the back-control visibility is decided
        // from currentPath.
        if (TextUtils.isEmpty(path)) {
            path = AppUtils.getStorageRoot();
        }
        FileInfo scannedFile = null;
        if (AppUtils.getStorageRoot().equals(currentPath)) {
            backButton.setVisibility(View.INVISIBLE);
            textBackButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            textBackButton.setVisibility(View.VISIBLE);
        }
        File sdCard = new File(path);
        // A missing path leaves the current lists untouched and returns null.
        if (sdCard.exists()) {
            scannedFiles.clear();
            scannedCount = 0;
            visibleFiles.clear();
            adapter.notifyDataSetChanged();
            File[] files = listChildren(sdCard);

            if (files == null || files.length == 0) {
                return null;
            } else {
                for (File file : files) {
                    String fileTitle = file.getName();
                    // Lists a file only if it is over 10 KB, ends in .txt or .epub in any case,
                    // and its name does not start with "td_" in any case.
                    if (file.isFile() && file.length() > MIN_FILE_SIZE) {
                        //符合txt条件 或者是epub条件
                        if ((fileTitle.toLowerCase(Locale.CHINA).endsWith(".txt") || fileTitle.toLowerCase(Locale.CHINA).endsWith(".epub"))
                                && !fileTitle.substring(0, 3).equalsIgnoreCase("td_")) {
                            scannedCount++;
                            scannedFile = new FileInfo();
                            scannedFile.setDirectory(false);
                            scannedFile.setTitle(fileTitle);
                            // 转换成汉语拼音
                            scannedFile.setMimeType(pinyinUtil.toPinyin(
                                    fileTitle).trim());
                            scannedFile.setFilePath(file.getPath());
                            // 设置该浮点标记为文件大小
                            scannedFile.setProgress(Float.parseFloat(sizeFormat
                                    .format(file.length() / 1024f)));
                            // 设置文件扩展名
                            scannedFile.setFileName(fileTitle.substring(
                                            fileTitle.lastIndexOf("."))
                                    .toString());
                            // Duplicates are filtered using FileInfo's own equality.
                            if (!scannedFiles.contains(scannedFile)) {
                                scannedFiles.add(scannedFile);
                            }
                        }

                    } else if (file.isDirectory()) {
                        // A folder is listed only if it can be listed and has at least one child;
                        // its progress holds that child count, and names starting with a dot are
                        // skipped.
                        File[] folder = file.listFiles();
                        if (folder != null && folder.length > 0) {
                            scannedFile = new FileInfo();
                            scannedFile.setDirectory(true);
                            scannedFile.setTitle(fileTitle);
                            // 转换成汉语拼音
                            scannedFile.setMimeType(pinyinUtil.toPinyin(
                                    fileTitle).trim());
                            scannedFile.setFilePath(file.getPath());
                            // 设置该浮点标记为文件夹下子文件数目
                            scannedFile.setProgress(folder.length);
                            // 跳过隐藏文件夹
                            if (!fileTitle.startsWith(".")
                                    && !scannedFiles.contains(scannedFile)) {
                                scannedFiles.add(scannedFile);
                            }
                        }
                    }
                }
                // The returned list is not used by refreshList, which reads scannedFiles directly.
                if (scannedFiles.size() > 0) {
                    Collections.sort(scannedFiles, fileComparator);
                    return scannedFiles;
                }
            }
        }
        return null;
    }

    /**
     * At the storage root, returns one File per path from StorageManager's getVolumePaths, looked
     * up by reflection so several volumes appear as top-level entries. If reflection fails the
     * result is null, which callers treat as empty. Anywhere else it returns the plain directory
     * listing.
     */
    private File[] listChildren(File parent) {
        File[] files = null;
        if (parent.getAbsolutePath().equals(AppUtils.getStorageRoot())) {

            StorageManager smgr = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            String[] list;
            try {
                Method m = smgr.getClass().getMethod("getVolumePaths");
                list = (String[]) m.invoke(smgr);
                files = new File[list.length];
                for (int i = 0; i < list.length; i++) {
                    files[i] = new File(list[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            files = parent.listFiles();
        }
        return files;
    }

    /**
     * 切换用户模式 1.手动输入模式 2.自动扫描模式
     */
    private void toggleMode() {
        // Both lists are emptied first, so no entries from the old mode stay on screen while the
        // new mode loads.
        scannedFiles.clear();
        visibleFiles.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Mode 0 switches to scanning: the path bar becomes a status line, navigation is hidden,
        // and a scan starts from the current directory.
        if (scanMode == 0) {
            // 从搜索切换到扫描模式
            StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading_scan");

            menuText.setText(R.string.directory_search);
            toolbar.setTitle(getString(R.string.import_book_from_auto_search));
            pathText.setVisibility(View.VISIBLE);
            pathText.setText("");
            navScroll.setVisibility(View.GONE);
            backButton.setVisibility(View.INVISIBLE);
            textBackButton.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);

            try {// 开始扫描
                startScan(currentPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // scanMode changes only after the UI swap and the scan start; this is also reached
            // when startScan throws.
            scanMode = 1;
        } else {
            // 切换回搜索模式
            StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading_search");

            // Returning to browse mode restores the navigation strip and back controls, then
            // relists currentPath.
            menuText.setText(R.string.auto_search);
            toolbar.setTitle(getString(R.string.import_book_from_phone));
            pathText.setVisibility(View.GONE);
            navScroll.setVisibility(View.VISIBLE);
            if (AppUtils.getStorageRoot().equals(currentPath)) {
                backButton.setVisibility(View.INVISIBLE);
                textBackButton.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.VISIBLE);
                textBackButton.setVisibility(View.VISIBLE);
            }
            divider.setVisibility(View.VISIBLE);
            try {
                refreshList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanMode = 0;
        }
    }

    /**
     * Posted on the main thread when the last scan task finishes, when a scan is cancelled, or
     * when the start path has no children. It closes the dialog and shows the total, e.g. the
     * scan-total text, ":", then 12 and the books text. scannedCount is then set to the list size.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // 如果有新扫描的书,更新列表
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.dismiss();
                scanDialog = null;
            }
            if (scannedFiles.size() > 0) {
                String msg = ApplicationData.instance.getResources().getString(R.string.this_total_scan) + ":"
                        + scannedFiles.size()
                        + ApplicationData.instance.getResources().getString(R.string.how_books);
                pathText.setText(msg);
                updateList();
                scannedCount = scannedFiles.size();
            } else {
                pathText.setText(R.string.scan_nothing);
            }
        }
    };

    /**
     * 显示指导对话框
     */
    private void showGuide() {
        // The dialog is built once and shown only while the stored flag is false. The flag is set
        // to true after the first call, so later focus changes do not show it again; tapping the
        // content cancels it and drops the reference.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.search_guide_ll, null);
        if (guideDialog == null) {
            guideDialog = new BaseDialog(this, R.style.dialog_full_screen);
            guideDialog.setCustomView(contentView);
        }
        if (!PreferenceHelper.getAppFlagBoolean("isShowSearchGuide", false))
            guideDialog.show();
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideDialog.cancel();
                guideDialog = null;
            }
        });
        PreferenceHelper.setAppFlagBoolean("isShowSearchGuide", true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing guide (and records it as seen); otherwise it leaves the
        // screen. The key is consumed in both cases.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (guideDialog != null) {
                if (guideDialog.isShowing()) {
                    PreferenceHelper.setAppFlagBoolean("isShowSearchGuide",
                            true);
                    guideDialog.cancel();
                    guideDialog = null;
                } else {
                    exitSearch();
                }
            } else {
                exitSearch();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            letterHint.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Hides the letter hint while idle, when nothing is visible, when the whole list fits on
        // screen, or when there is no entry after the first visible one.
        if (scrollState == SCROLL_STATE_IDLE
                || visibleItemCount <= 0
                || visibleItemCount == totalItemCount
                || scannedFiles == null
                || scannedFiles.size() < firstVisibleItem + 2
                || letterHint == null) {
            if (letterHint != null) {
                letterHint.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Shows the upper-cased first character of the second visible entry's converted name; e.g.
        // firstVisibleItem 4 reads index 5.
        FileInfo file = scannedFiles.get(firstVisibleItem + 1);
        if (file != null) {
            String hint = "" + file.getMimeType().charAt(0);
            letterHint.setText(hint.toUpperCase(Locale.CHINA));
            letterHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Interrupts running scan tasks and drops pending posts, such as refreshRunnable and
        // dialog updates, so that nothing touches views after destruction.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //开启多线程处理耗时操作
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Ids of scan tasks not yet finished; the scan counts as complete when this list becomes
     * empty.
     */
    private List<Integer> taskIds = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Source of task ids; reset to 0 by the task that empties taskIds.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);

    /**
     * 提交扫描任务
     */
    private void submitScan(File[] files) {
        // Leftover tasks from an earlier scan are stopped by shutting the old pool down and
        // starting a fresh one. This is done under the activity lock that the workers also use.
        if (taskIds.size() > 0) {
            synchronized (this) {
                try {
                    executor.shutdownNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                executor = Executors.newFixedThreadPool(5);
                taskIds.clear();
            }
        }
        scanCancelled = false;
        // The root task's id is registered before submission, so taskIds cannot appear empty
        // before that task has run.
        Integer taskId = taskCounter.incrementAndGet();
        taskIds.add(taskId);
        executor.submit(new ScanTask(taskId, files));
    }

    /**
     * Scans one directory listing. Subdirectories register and submit their own tasks inside
     * scanFile before this task removes its id, so taskIds stays non-empty while work remains. For
     * example, task 1 scans two volumes and one holds a folder, which adds task 2; task 1 then
     * leaves [2], and task 2 empties the list and posts the refresh.
     */
    public class ScanTask implements Runnable {
        Integer taskId;
        File[] files;

        public ScanTask(Integer taskId, File[] files) {
            super();
            this.taskId = taskId;
            this.files = files;
        }

        @Override
        public void run() {
            if (files != null && files.length > 0) {
                for (File file : files) {
                    scanFile(file);
                }
            }
            synchronized (SearchActivity.this) {
                // A task interrupted by shutdownNow leaves without touching the ids or posting.
                if (Thread.currentThread().isInterrupted()) return;
                taskIds.remove(taskId);
                if (taskIds.size() == 0) {
                    // The task that empties the list resets the counter and posts the refresh,
                    // unless the scan was cancelled.
                    taskCounter.set(0);//任务计数复位
                    if (scanCancelled) return;
                    handler.post(refreshRunnable);//扫描完毕，刷新
                }
            }
        }
    }

    /**
     * 扫描文件进行缓存
     */
    private void scanFile(File file) {
        // The cancel flag is checked on entry, again before taking the lock, and again inside it,
        // so no result is added after cancelScan.
        if (scanCancelled) return;
        if (file == null || !file.exists()) return;
        FileInfo scannedFile = null;
        // Uses the same file filter as loadDirectory: over 10 KB, .txt or .epub, and not starting
        // with "td_".
        if (file.isFile() && file.length() > MIN_FILE_SIZE
                && (file.getName().toLowerCase(Locale.CHINA).endsWith(".txt") || file.getName().toLowerCase(Locale.CHINA).endsWith(".epub"))
                && !file.getName().substring(0, 3).equalsIgnoreCase("td_")) {
            scannedFile = new FileInfo();
            scannedFile.setDirectory(false);
            scannedFile.setTitle(file.getName());
            // 转换成汉语拼音
            scannedFile.setMimeType(pinyinUtil.toPinyin(
                    file.getName()).trim());
            scannedFile.setFilePath(file.getPath());
            // 设置该浮点标记为文件大小
            scannedFile.setProgress(Float.parseFloat(new DecimalFormat("0.00")
                    .format(file.length() / 1024f)));
            // 设置文件扩展名
            scannedFile.setFileName(file.getName().substring(
                            file.getName().lastIndexOf("."))
                    .toString());
            if (scanCancelled) return;
            // Here this is the activity, the same monitor used by ScanTask.run and submitScan, so
            // adding results and registering tasks never interleave.
            synchronized (this) {
                if (scanCancelled || Thread.currentThread().isInterrupted()) return;
                if (!scannedFiles.contains(scannedFile)) {
                    scannedFiles.add(scannedFile);
                }
            }
            // Updates the dialog's count on the main thread after each file found.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanDialog != null) {
                        scanDialog.setMessage(scannedFiles.size() + "");
                    }
                }
            });
        } else if (file.isDirectory()) {
            // Every non-empty readable folder becomes its own task. Unlike browse mode, folders
            // whose names start with a dot are also scanned.
            File[] folder = file.listFiles();
            if (folder != null && folder.length > 0) {
                synchronized (this) {
                    if (scanCancelled || Thread.currentThread().isInterrupted()) return;
                    Integer taskId = taskCounter.incrementAndGet();
                    taskIds.add(taskId);
                    executor.submit(new ScanTask(taskId, folder));
                }
            }
        }
    }

}
