/*
 * Shows a book as a vertically scrolling list of chapters and lines, with a header for the chapter
 * title and reading progress, a themed background, and bookkeeping for automatic chapter flipping.
 * The constructor inflates the layout, registers with EventBus, and connects ChapterListAdapter,
 * ChapterDataSource and the list view; the Context must implement ReaderHost. setBookData stores
 * the book and chapter and asks the data source to load the chapter. The load result arrives as a
 * LoadStatusEvent on the main thread, which positions the list and invokes the stored callback. An
 * anonymous PageListener handles each change of visible line: it updates the header, reports
 * chapter changes to the host, and keeps scroll snapshots (savedFirstVisible, savedLastVisible,
 * autoFlipThreshold) that saveScrollPosition also writes. release must be called to unregister
 * from EventBus and the battery view.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.AdvertOrder;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.device.DeviceIdReporter;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.theme.dialog.ReaderStatusBarDialog;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.StyledTextElement;
import com.tallatix.android.ui.view.reader.advert.TextLine;
import com.tallatix.android.ui.view.reader.error.ReaderException;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上下版阅读视图
 */

public class UpAndDownView extends RelativeLayout {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the proxy reports a call as
     * supported, the method returns at once, or returns the proxy's result, instead of running its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 上下版引导层是否已显示的标记键 */
    public static final String GUIDE_UPANDDOWN_KEY = "guide.upanddown";

    /**
     * 状态: 成功
     */
    public static final int STATUS_SUCCESS = 0;
    /**
     * 状态: 失败
     */
    public static final int STATUS_FAILED = 1;
    /**
     * Added to the host's flip range, so the auto-flip threshold is (range + 1) times the number
     * of visible rows.
     */
    private static final double ONE_DOUBLE = 1.0;
    /**
     * Index into THEME_BACKGROUNDS used whenever night mode is on, whatever theme is selected.
     */
    private static final int NIGHT_THEME_INDEX = 6;
    /**
     * Day themes with an index below this value take a drawable from THEME_BACKGROUNDS; themes at
     * or above it use the background color stored in the settings.
     */
    private static final int THEME_CUSTOM_INDEX = 5;
    /**
     * Indices 0 to 4 are drawable resources passed to setBackgroundResource; the entry at
     * NIGHT_THEME_INDEX is passed to setBackgroundColor as a color value.
     */
    private static final int[] THEME_BACKGROUNDS = {R.drawable.book_theme_0, R.drawable.read_bg_y,
            R.drawable.read_bg_g_upanddown, R.drawable.read_bg_p_upanddown, R.drawable.book_theme_4, -282580952,
            -15198184};
    private UpAndDownExpandableListView listView;
    private ChapterListAdapter adapter;
    /**
     * Shared with the adapter through setDataSource, and also used directly by refreshBookData to
     * load a chapter and by getLines to fetch lines.
     */
    private ChapterDataSource lineProvider;

    /** 书籍对象 */
    BookInfo bookInfo;
    /** 当前章节信息 */
    ChapterInfo chapterInfo;
    /** 标记是否从章节末尾开始阅读 */
    boolean openedFromStart;
    /** 标记上下版功能不用显示引导层 */
    boolean guideSuppressed;

    /** 章节加载状态回调 */
    CallBackInterface callBack;

    /** 上次计算翻页阈值时所在书籍的名称 */
    String lastBookName;

    /** 上一次翻到的章节序号 */
    private int prevChapterIndex;
    /**
     * Set by onChapterFlip only when it scrolls to the current chapter after a forward step of
     * exactly one chapter; read through getFlippedChapterIndex.
     */
    private int flippedChapterIndex;
    /** 当前章节标识（章节ID + 章节类型） */
    private String chapterKey = "";
    /** 背景图片View */
    View backgroundView;
    /**
     * Bound to the main looper; release removes all of its pending callbacks and messages.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private TextView progressView;
    /**
     * When false, the next onChapterFlip skips its auto-scroll branch; onChapterFlip sets it back
     * to true each time it completes, so one call to setChapterSwitchEnabled(false) affects only
     * one flip.
     */
    private boolean chapterSwitchEnabled = true;
    /**
     * PageLayoutConfig lineStep recorded at the last snapshot; when the current value differs,
     * updateProgress takes a fresh snapshot.
     */
    int lastSourceId = -1;
    /**
     * Starts at -1, meaning no snapshot yet, and that forces updateProgress to take one on its
     * first call.
     */
    double autoFlipThreshold = -1; // 自动翻页阈值
    /**
     * The first and last visible positions from the last snapshot or saveScrollPosition;
     * updateProgress measures scroll distance from these.
     */
    int savedFirstVisible = -1;
    int savedLastVisible = -1;
    /**
     * Chapter number at the last snapshot; moving to another chapter forces a new snapshot.
     */
    int lastChapterIndex = -1;
    /**
     * Progress passed to the previous updateProgress call; the sign of the change picks the scroll
     * direction.
     */
    float lastProgress = -1;
    /**
     * The Context cast in the constructor; every host call in this class goes through it.
     */
    ReaderHost readerHost;

    public UpAndDownView(Context context) {
        super(context);

        adapter = new ChapterListAdapter(context);
        // Enables delivery to cancleAuto and onEventMainThread; the bus keeps this view registered
        // until release unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.book_upanddown, this, true);
        backgroundView = findViewById(R.id.bg);
        BookSettingInfo setting = PreferenceHelper.loadBookSettings();

        titleView = (TextView) findViewById(R.id.tv1);
        progressView = (TextView) findViewById(R.id.tv3);
        // applyTheme sets colors on titleView, progressView and backgroundView, so it must run
        // after all three are looked up.
        applyTheme(setting);
        progressView.setText("");

        listView = (UpAndDownExpandableListView) findViewById(R.id.upAndDownExpandableListView);
        lineProvider = new ChapterDataSource();

        adapter.setDataSource(lineProvider);
        // The host is also handed to the list view, so the cast has to succeed before the page
        // listener is installed.
        if (context instanceof ReaderHost) {
            readerHost = (ReaderHost) context;
            listView.setReaderController(readerHost);
        } else {
            throw new RuntimeException("构造UpAndDown的Context必须实现BookActivityBean");
        }

        // The listener's own fields cache the last title and progress text, so the views are
        // rewritten only when the shown value actually changes.
        listView.setPageListener(new UpAndDownExpandableListView.PageListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Title currently shown; a change in the visible line's chapter name is treated as a
            // chapter flip. For a local file it holds the name derived from the path instead.
            String lastChapterName = "";
            // Formats a fraction as a percentage with two decimals, for example 0.2567 becomes
            // "25.67%".
            DecimalFormat decimalFormat = new DecimalFormat("#0.00%");
            String lastProgressText = "";

            @Override
            public void onPageChanged(Line visibleLine, Chapter linkedChapter) {
                if (PatchProxy.proxy(new Object[]{visibleLine, linkedChapter}, this, changeQuickRedirect, false, 7097,
                        new Class[]{Line.class, Chapter.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Until setBookData has supplied a book, page changes are ignored.
                if (bookInfo == null) {
                    return;
                }
                if (TextUtils.isEmpty(bookInfo.getBookPath())) {
                    // A usable line needs a chapter with a name and a non-zero number; anything
                    // else clears the header and saves chapter index 0.
                    if (visibleLine != null && visibleLine.getChapter().getChapterName() != null
                            && visibleLine.getChapter().getChapterNum() != 0) {
                        // Runs on every qualifying line, before the title check, so a change of
                        // chapterKey is seen even when the chapter name stays the same.
                        recordReadingPosition(visibleLine, linkedChapter);
                        findViewById(R.id.battery).setVisibility(View.VISIBLE);
                        // Title, saved progress and onChapterFlip run only once for each change of
                        // chapter name, not for every line.
                        if (!visibleLine.getChapter().getChapterName().equals(lastChapterName)) {
                            titleView.setVisibility(View.VISIBLE);
                            lastChapterName = visibleLine.getChapter().getChapterName();
                            setTitle(lastChapterName);
                            saveChapterIndex(visibleLine.getChapter().getChapterNum());
                            onChapterFlip(lastChapterName, visibleLine.getChapter().getChapterNum(), visibleLine.type,
                                    visibleLine.getChapter().isNewChapter());
                        }
                        // Type 6 shows full progress and clears lastProgressText, so the next
                        // ordinary line writes its text again; types 6 and 8 both return before
                        // the auto-flip bookkeeping.
                        if (visibleLine.type == 6) {
                            progressView.setText("100.00%");
                            lastProgressText = "";
                            return;
                        } else if (visibleLine.type == 8) {
                            progressView.setText("");
                            findViewById(R.id.battery).setVisibility(View.INVISIBLE);
                            return;
                        }
                        // Progress is the line offset over the chapter length. For example, offset
                        // 1500 in a 6000-character chapter gives 0.25, shown as "25.00%". A zero
                        // chapter length gives infinity, which the clamp below caps at 1, or NaN,
                        // which is treated as 0.
                        float progress = visibleLine.getOffset() / (float) visibleLine.getChapter().index;
                        if (Float.isNaN(progress)) {
                            progress = 0;
                        }
                        if (progress > 1) {
                            progress = 1;
                        }
                        String formattedProgress = decimalFormat.format(progress);
                        // Small moves often format the same, for example 0.25001 and 0.25004 both
                        // give "25.00%", so the view is updated only when the string changes.
                        if (!formattedProgress.equals(lastProgressText)) {
                            progressView.setVisibility(View.VISIBLE);
                            lastProgressText = formattedProgress;
                            progressView.setText(formattedProgress);
                        }
                        // Auto-flip tracking runs only when the host enables it. With no boundary
                        // chapter, progress drives updateProgress; otherwise only the visible
                        // positions are saved. Any exception is caught and ignored.
                        try {
                            if (readerHost.isAutoFlipEnabled()) {
                                if (listView.getBoundaryChapter() == null) {
                                    updateProgress(visibleLine, progress);
                                } else {
                                    saveScrollPosition();
                                }
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        // Clearing lastChapterName and chapterKey makes the next valid line count
                        // as a new chapter, both for the title and for recordReadingPosition.
                        lastChapterName = "";
                        lastProgressText = "";
                        chapterKey = "";
                        titleView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        saveChapterIndex(0);
                    }
                } else {
                    // Local-file branch: with no visible line, title and progress are blanked.
                    if (visibleLine != null) {

                        // For a local file the title is derived once from the path. For example,
                        // "/sdcard/books/foo.txt" gives "foo". A path with no "/" or "." uses the
                        // whole string. A "." that comes before the last "/" is ignored.
                        if (TextUtils.isEmpty(lastChapterName)) {
                            String path = bookInfo.getBookPath();
                            int start = 0;
                            int end = path.length();
                            if (path.contains("/")) {
                                start = path.lastIndexOf("/") + 1;
                            }
                            if (path.contains(".") && path.lastIndexOf(".") >= start) {
                                end = path.lastIndexOf(".");
                            }
                            lastChapterName = bookInfo.getBookPath().substring(start, end);
                        }

                        setTitle(lastChapterName);
                        // Progress here is offset over the whole book size, for example 4096 of
                        // 16384 gives "25.00%". Unlike the chapter branch, this value is not
                        // clamped.
                        lastProgressText = decimalFormat
                                .format((float) visibleLine.getOffset() / (float) visibleLine.getBook().getTotalSize());
                        progressView.setText(lastProgressText);
                    } else {
                        titleView.setText("");
                        progressView.setText("");
                    }

                }
            }

            // 计算翻页阈值

            private void updateProgress(Line visibleLine, float progress) {
                if (PatchProxy.proxy(new Object[]{visibleLine, new Float(progress)}, this, changeQuickRedirect, false,
                        7098, new Class[]{Line.class, float.class}, Void.TYPE).isSupported) {
                    return;
                }
                boolean updateSnapshot = autoFlipThreshold < 0
                        || (visibleLine != null && visibleLine.type != 6 && lastSourceId != PageLayoutConfig
                                .getInstance().lineStep) || visibleLine.getChapter().getChapterNum() != lastChapterIndex;
                if (!TextUtils.isEmpty(lastBookName) && !lastBookName.equals(visibleLine.getBook().getBookName())) {
                    updateSnapshot = true;
                }
                if (!updateSnapshot) {
                    // Measures only when the list is past its top and progress actually moved.
                    // Moving forward compares the current last row with the saved first row;
                    // moving back compares the current first row with the saved last row.
                    if (isListScrolled() && lastProgress != progress) {
                        if (progress - lastProgress > 0) {
                            autoFlipChapter(Math.abs(listView.getLastVisiblePosition() - savedFirstVisible));
                        } else {
                            autoFlipChapter(Math.abs(listView.getFirstVisiblePosition() - savedLastVisible));
                        }
                    }
                    lastProgress = progress;
                } else {
                    lastChapterIndex = visibleLine.getChapter().getChapterNum();
                    lastSourceId = PageLayoutConfig.getInstance().lineStep;
                    savedFirstVisible = listView.getFirstVisiblePosition();
                    savedLastVisible = listView.getLastVisiblePosition();
                    autoFlipThreshold = (readerHost.getFlipRange() + ONE_DOUBLE)
                            * Math.abs(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                    lastProgress = progress;
                    lastBookName = visibleLine.getBook().getBookName();
                }
            }

            // Returns early while the distance is below the threshold, for example 20 against 24,
            // or while the host is loading a chapter or refuses to flip. Otherwise it ends the
            // fling and saves the positions again, so the next distance is measured from here.
            private void autoFlipChapter(int visibleCount) {
                if (PatchProxy.proxy(new Object[]{new Integer(visibleCount)}, this, changeQuickRedirect, false, 7099,
                        new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (visibleCount < autoFlipThreshold || readerHost.isChapterLoading() || !readerHost.canFlipChapter()) {
                    return;
                }
                listView.endFling();
                saveScrollPosition();

            }

            // Tells the host which chapter is current, with a flag that is true for any non-zero
            // number, and saves it as reading progress for the book. Zero is passed when the
            // header is cleared. Exceptions are ignored.
            private void saveChapterIndex(int newChapterNum) {
                if (PatchProxy.proxy(new Object[]{new Integer(newChapterNum)}, this, changeQuickRedirect, false, 7100,
                        new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    readerHost.setChapterFlipped(newChapterNum, newChapterNum != 0);
                    readerHost.saveReadProgress(bookInfo.getBookId(), newChapterNum);
                } catch (Exception e) {

                }
            }

            // Scrolls to the current chapter only on a forward step of exactly one chapter that is
            // not chapter 1. The host must allow the target, switching must be enabled, the line
            // type must not be 6 or 7, and the host must accept the chapter. For example, 4 to 5
            // scrolls but 4 to 6 does not. prevChapterIndex and the switch flag are updated
            // afterward unless an exception is thrown first.
            private void onChapterFlip(String chapterName, int chapterNum, int lineType, boolean showNewChapter) {
                if (PatchProxy.proxy(
                        new Object[]{chapterName, chapterNum, lineType, showNewChapter ? (byte) 1 : (byte) 0},
                        this, changeQuickRedirect, false, 7101,
                        new Class[]{String.class, int.class, int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (readerHost.canFlipTo(chapterNum) && prevChapterIndex < chapterNum && chapterSwitchEnabled) {
                        if (chapterNum != 1 && Math.abs(chapterNum - prevChapterIndex) == 1 && lineType != 6
                                && lineType != 7 && readerHost.canOpenChapter(chapterName, chapterNum)) {
                            scrollToCurrentChapter();
                            flippedChapterIndex = chapterNum;
                        }
                    } else {
                        int tmp = prevChapterIndex;
                    }
                    prevChapterIndex = chapterNum;
                    chapterSwitchEnabled = true;
                } catch (Exception e) {

                }

            }

            // chapterKey joins the chapter id and chapter type. A "read_bid_chapterid" event is
            // reported when the key is first set and whenever it changes, except for line type 1
            // or chapter type 2. Only on a change does the device id reporter also run. The key is
            // updated even when no event is sent, and exceptions are logged.
            private void recordReadingPosition(Line visibleLine, Chapter chapter) {
                if (PatchProxy.proxy(new Object[]{visibleLine, chapter}, this, changeQuickRedirect, false, 7102,
                        new Class[]{Line.class, Chapter.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (chapter == null) {
                        chapter = visibleLine.getChapter();
                    }
                    // 章标识为空，记录新开始阅读的章节
                    if (TextUtils.isEmpty(chapterKey)) {
                        chapterKey = chapter.getChapterId() + chapter.getType();
                        if (visibleLine.type != 1 && chapter.getType() != 2) {
                            StatisticsEvents.reportEventWithCallback("read_bid_chapterid",
                                    AdvertOrder.Factory.create(visibleLine.getBook().getBookId(),
                                            chapter.getChapterId()));
                        }
                    } else if (!(chapter.getChapterId() + chapter.getType()).equals(chapterKey)) {
                        // 当前阅读章与上一章不同，记录为阅读了。
                        if (visibleLine.type != 1
                                && !TextUtils.isEmpty(chapterKey)
                                && chapter.getType() != 2) {
                            StatisticsEvents.reportEventWithCallback("read_bid_chapterid",
                                    AdvertOrder.Factory.create(visibleLine.getBook().getBookId(),
                                            chapter.getChapterId()));
                            DeviceIdReporter.getInstance().reportIfNotUploaded();
                        }
                        chapterKey = chapter.getChapterId() + chapter.getType();
                    }
                } catch (Exception e) {
                    Logger.e("Handler flip page error, the message is: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The effect lasts for one flip only, because onChapterFlip resets the flag.
     */
    public void setChapterSwitchEnabled(boolean enabled) {
        this.chapterSwitchEnabled = enabled;
    }

    /**
     * When true, a successful load never shows the guide, and the "shown" preference is left
     * unset.
     */
    public void setGuideSuppressed(boolean suppressed) {
        this.guideSuppressed = suppressed;
    }

    /**
     * The guide view is inflated without being attached to this layout so that it can serve as the
     * dialog's content. The dialog style depends on ApplicationData.initFlag, and any tap on the
     * guide dismisses it.
     */
    private void showGuide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7069, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        View guideView = LayoutInflater.from(getContext()).inflate(R.layout.guide_upanddown, this, false);
        final BaseDialog dialog = new ReaderStatusBarDialog(getContext(),
                ApplicationData.initFlag ? R.style.dialog_full_notitle : R.style.dialog_full_title);
        dialog.setCustomView(guideView);
        guideView.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7096, new Class[]{View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a synthetic ACTION_CANCEL, stamped with the current uptime at coordinates 0,0, so the
     * list abandons any touch in progress before it is repositioned.
     */
    private void cancelTouchEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7070, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        listView.dispatchTouchEvent(cancel);
    }

    /**
     * After jumping to the adapter's group position, the visible positions are saved so the jump
     * itself is not counted as scroll distance toward an auto flip.
     */
    public void scrollToCurrentChapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7071, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // 取消点击的效果
        cancelTouchEvent();
        listView.setSelectedGroup(adapter.getGroupPosition());
        saveScrollPosition();
    }

    public void collapseList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7072, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Delegates to the list view's handleEdgeTap.
        listView.handleEdgeTap();
    }

    /**
     * While the list is at its top, the earlier saved positions are kept unchanged.
     */
    public void saveScrollPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7073, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        if (isListScrolled()) {
            savedFirstVisible = listView.getFirstVisiblePosition();
            savedLastVisible = listView.getLastVisiblePosition();
        }
    }

    /**
     * True only when both the first and last visible positions are above 0; a list showing
     * position 0 counts as not scrolled.
     */
    private boolean isListScrolled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7074,
                new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return listView.getFirstVisiblePosition() > 0 && listView.getLastVisiblePosition() > 0;
    }

    /**
     * Stores the arguments and starts loading. The callback is invoked later, from
     * onEventMainThread, once the data source posts a LoadStatusEvent.
     */
    public void setBookData(BookInfo bookInfo, ChapterInfo chapterInfo, boolean openFromStart,
            CallBackInterface callback) {
        if (PatchProxy.proxy(
                new Object[]{bookInfo, chapterInfo, openFromStart ? (byte) 1 : (byte) 0, callback}, this,
                changeQuickRedirect, false, 7075,
                new Class[]{BookInfo.class, ChapterInfo.class, boolean.class, CallBackInterface.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        this.openedFromStart = openFromStart;
        this.bookInfo = bookInfo;
        this.chapterInfo = chapterInfo;
        this.callBack = callback;
        refreshBookData();
    }

    /**
     * Does nothing until both the data source and a book exist. When the book differs from the
     * adapter's (by equals), the adapter takes the new book and the host's settings; if a previous
     * book existed, every expanded group is collapsed and the adapter notified. The adapter is
     * attached to the list only once, and load errors are only printed.
     */
    private void refreshBookData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7076, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        if (lineProvider != null && bookInfo != null) {
            if (!bookInfo.equals(adapter.getBookInfo())) {
                BookInfo lastBookInfo = adapter.getBookInfo();
                adapter.setBookInfo(bookInfo);
                adapter.applySetting(readerHost.getBookSettings());
                if (lastBookInfo != null) {
                    int groupCount = adapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        if (listView.isGroupExpanded(i)) {
                            listView.collapseGroup(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            readerHost.setBookInfo(bookInfo);
            if (listView.getExpandableListAdapter() == null) {
                listView.setBookAdapter(adapter);
            }
            if (BookActivity.getInstance() != null) {
                BookActivity.getInstance().getReadController().setBookInfo(bookInfo);
            }
            try {
                // For a book flagged isMaxChapter whose chapter type is 2, the list's child views
                // are cleared before the load.
                if (bookInfo != null && bookInfo.isMaxChapter() && chapterInfo != null
                        && chapterInfo.getChapterType() == 2) {
                    listView.removeAllViewsInLayout();
                }
                lineProvider.loadChapter(new Chapter(chapterInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting an empty key makes recordReadingPosition treat the next chapter as newly started.
     */
    public void setChapterKey(String chapterKey) {
        this.chapterKey = chapterKey;
    }

    /**
     * Titles longer than 20 characters are cut to the first 20 plus "...", so a 25-character title
     * shows as 23 characters. Null or empty titles are set as given.
     */
    private void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 7077, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(title) && title.length() > 20) {
            String shortTitle = title.substring(0, 20);
            titleView.setText(shortTitle + "...");
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Text color always follows the settings. For the background, night mode overrides the theme;
     * day themes below THEME_CUSTOM_INDEX use a drawable, and the rest use the settings'
     * background color.
     */
    private void applyTheme(BookSettingInfo setting) {
        if (PatchProxy.proxy(new Object[]{setting}, this, changeQuickRedirect, false, 7078,
                new Class[]{BookSettingInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        titleView.setTextColor(setting.getFontColor());
        progressView.setTextColor(setting.getFontColor());
        if (setting.isNightMode()) {
            backgroundView.setBackgroundColor(THEME_BACKGROUNDS[NIGHT_THEME_INDEX]);
        } else {
            int theme = setting.getTheme();
            if (theme < THEME_CUSTOM_INDEX) {
                backgroundView.setBackgroundResource(THEME_BACKGROUNDS[theme]);
            } else {
                backgroundView.setBackgroundColor(setting.getBgColor());
            }
        }
    }

    /**
     * The result is whatever listView.dismissHoldDownView() returns.
     */
    public boolean isAutoFlipping() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7079,
                new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return listView.dismissHoldDownView();
    }

    public void scrollPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7080, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        listView.scrollPage(true);
    }

    /**
     * The result is listView.getAutoFlipUsed().
     */
    public boolean isFlipEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7081,
                new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return listView.getAutoFlipUsed();
    }

    /**
     * Updates the header and background first, then passes the same settings on to the list.
     */
    public void applySettings(BookSettingInfo setting) {
        if (PatchProxy.proxy(new Object[]{setting}, this, changeQuickRedirect, false, 7082,
                new Class[]{BookSettingInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        applyTheme(setting);
        listView.applySettings(setting);
    }

    /**
     * When includesStart is true the lines come from getLinesBefore(start), otherwise from
     * getLinesFrom(start, false). If the data source throws, the lines currently visible are
     * returned instead.
     */
    public List<Line> getLines(Line start, boolean includesStart) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{start, includesStart ? (byte) 1 : (byte) 0}, this,
                changeQuickRedirect, false, 7083, new Class[]{Line.class, boolean.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        try {
            if (includesStart) {
                return lineProvider.getLinesBefore(start);
            }
            return lineProvider.getLinesFrom(start, false);
        } catch (Exception e) {
            e.printStackTrace();
            return listView.getVisibleLines();
        }
    }

    public int getFlippedChapterIndex() {
        return flippedChapterIndex;
    }

    public UpAndDownExpandableListView getListView() {
        return listView;
    }

    public void setOnFlipListener(UpAndDownExpandableListView.ScrollStopListener listener) {
        if (PatchProxy
                .proxy(new Object[]{listener}, this, changeQuickRedirect, false, 7084,
                        new Class[]{UpAndDownExpandableListView.ScrollStopListener.class}, Void.TYPE).isSupported) {
            return;
        }
        listView.setScrollStopListener(listener);
    }

    public void setAutoFlip(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{enabled ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 7085,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        listView.setFlipEnabled(enabled);
    }

    /**
     * Builds a book from a file path and stores chapterTitle as its author. The chapter number is
     * position / 8192, so position 20000 gives chapter 2 with offset 20000. Because the path is
     * set, page changes then follow the local-file branch.
     */
    public void openBook(String filePath, int position, String chapterTitle, CallBackInterface callBack) {
        if (PatchProxy.proxy(
                new Object[]{filePath, Integer.valueOf(position), chapterTitle, callBack}, this,
                changeQuickRedirect, false, 7086,
                new Class[]{String.class, int.class, String.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        BookInfo bookInfo = new BookInfo();
        bookInfo.setBookPath(filePath);
        bookInfo.setBookAuthor(chapterTitle);
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setChapterNum(position / 8192);
        chapterInfo.setChapterOffset(position);
        setBookData(bookInfo, chapterInfo, false, callBack);
    }

    /**
     * Updates the stored bookInfo in place with chapter info taken from the current line; when
     * there is no current line, it returns the book unchanged.
     */
    public BookInfo getCurrentBookInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7087,
                new Class[0], BookInfo.class);
        if (result.isSupported) {
            return (BookInfo) result.result;
        }
        Line firstLine = listView.getCurrentLine();
        if (firstLine != null) {
            bookInfo.setChapterInfo(buildChapterInfo(firstLine));
        }
        return bookInfo;
    }

    public Line getCurrentLine() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7088,
                new Class[0], Line.class);
        if (result.isSupported) {
            return (Line) result.result;
        }
        return listView.getCurrentLine();
    }

    /**
     * Returns null for a null or empty list. Lines of type 1 or 2, and lines with no words, are
     * skipped; type 3 marks a paragraph start. Each word becomes one element, and charOffset is
     * incremented once per word, so lines of 5 and 3 words give 8. Chapter info comes from the
     * first list entry even if that line was skipped.
     */
    public PageInfo buildBookContent(List<Line> lines) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{lines}, this, changeQuickRedirect, false, 7089,
                new Class[]{List.class}, PageInfo.class);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        if (AppUtils.isListEmpty(lines)) {
            return null;
        }
        int charOffset = 0;
        PageInfo info = new PageInfo(bookInfo.getBookId(), bookInfo.getBookName());
        for (Line line : lines) {
            if (line.type == 1 || line.type == 2 || line.getWordCount() == 0) {
                continue;
            }
            TextLine textLine = new TextLine();
            textLine.setStartsParagraph(line.type == 3);
            for (Word word : line.words) {
                StyledTextElement element = new StyledTextElement();
                element.setWord(word.text);
                textLine.addElement(element);
                charOffset++;
            }
            info.addLine(textLine);
        }
        info.setCharOffset(charOffset);

        info.setChapterInfo(buildChapterInfo(lines.get(0)));
        info.checkCache();
        return info;
    }

    /**
     * Copies the line's offset and its chapter's id, name, number, type, price and account fields,
     * plus the book id, into a new ChapterInfo.
     */
    private ChapterInfo buildChapterInfo(Line firstLine) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{firstLine}, this, changeQuickRedirect, false, 7090,
                new Class[]{Line.class}, ChapterInfo.class);
        if (result.isSupported) {
            return (ChapterInfo) result.result;
        }
        ChapterInfo info = new ChapterInfo();

        info.setBookID(bookInfo.getBookId());
        info.setChapterOffset(firstLine.getOffset());
        info.setChapterId(firstLine.getChapter().getChapterId());
        info.setChapterName(firstLine.getChapter().getChapterName());
        info.setChapterNum(firstLine.getChapter().getChapterNum());
        info.setChapterType(firstLine.getChapter().getType());
        info.setPrice(firstLine.getChapter().getPrice());
        info.setAccountTadou(firstLine.getChapter().getAccountTadou());
        info.setAccountTaquan(firstLine.getChapter().getAccountTaquan());
        info.setNeedRecharge(firstLine.getChapter().getNeedRecharge());
        info.setIsShowFreePeriodDialog(firstLine.getChapter().getShowFreePeriodDialog());
        info.setShowVipFlag(firstLine.getChapter().getShowVipFlag());
        info.setCostprice(firstLine.getChapter().getCostPrice());
        info.setIsLastChapter(firstLine.getChapter().getLastChapter());
        info.setUserStatus(firstLine.getChapter().getUserStatus());
        info.setIsOnlyWhole(firstLine.getChapter().getOnlyWhole());
        info.setWholePrice(firstLine.getChapter().getWholePrice());
        info.setVipPrice(firstLine.getChapter().getVipPrice());
        return info;
    }

    /**
     * Delegates to listView.resumeAtChapter().
     */
    public void pauseFlip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7091, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        if (listView != null) {
            listView.resumeAtChapter();
        }
    }

    /**
     * Delegates to listView.stopAdapterLoading().
     */
    public void resumeFlip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7092, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        if (listView != null) {
            listView.stopAdapterLoading();
        }
    }

    /**
     * The battery view and the handler are cleaned up inside the try block, so a failure there
     * still lets the EventBus unregistration run. A garbage collection is then requested.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7093, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        try {
            ((TimeAndBatteryView) findViewById(R.id.battery)).unregister();
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        System.gc();
    }

    /**
     * EventBus delivers every posted String here; only "event_upanddown_cancleauto" acts, and it
     * stops auto flipping only if it is running. With no thread mode given, this runs on the
     * posting thread.
     */
    @Subscribe
    public void cancleAuto(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7094, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.equals("event_upanddown_cancleauto", event)) {
            if (listView.isAutoFlipping()) {
                listView.setAutoFlipping(false);
            }
        }
    }

    /**
     * Runs on the main thread and does nothing without a callback. On success, a view opened with
     * openedFromStart at offset 0 is moved to the chapter size, the chapter is selected, and the
     * guide is shown once, recorded in preferences. Failure passes a ReaderException; any other
     * status passes null, just as success does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadStatusEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7095,
                new Class[]{LoadStatusEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callBack != null) {
            ReaderException exception = null;
            switch (event.status) {
                case STATUS_SUCCESS:
                    if (openedFromStart && chapterInfo.getChapterOffset() == 0) {
                        // 将偏移量定位到章节末尾
                        chapterInfo.setChapterOffset(chapterInfo.getSize());
                    }
                    listView.selectChapter(chapterInfo, true, false);
                    if (!PreferenceHelper.getAppFlagBoolean(GUIDE_UPANDDOWN_KEY, false) && !guideSuppressed) {
                        showGuide();
                        PreferenceHelper.setAppFlagBoolean(GUIDE_UPANDDOWN_KEY, true);
                    }
                    break;
                case STATUS_FAILED:
                    exception = new ReaderException("打开失败");
                    break;
                default:
                    break;
            }
            callBack.callBack(exception);
        }
    }

    /**
     * Implemented by the Context that creates this view and also handed to the list view. This
     * class calls, among others, isAutoFlipEnabled, getFlipRange, isChapterLoading,
     * canFlipChapter, canFlipTo, canOpenChapter, setChapterFlipped, saveReadProgress, setBookInfo
     * and getBookSettings.
     */
    public interface ReaderHost {
        boolean isNightMode2();

        boolean isBookLoaded();

        void onBookReady();

        void onBookClosed();

        boolean isPageLocked();

        BookSettingInfo getBookSettings();

        void setBookInfo(BookInfo bookInfo);

        boolean isTouchLocked();

        void onPageStart();

        void onBookChanged(int offset, String bookTitle, int curIndex, boolean isWrapValue, boolean isWrapSpring);

        boolean isChapterLoading();

        void onPageChange();

        void onPageIndexChange(int index);

        void setCurrentChapter(int num);

        void setChapterFlipped(int offset, boolean isWrapAuthor);

        void onPageEnd();

        void onChapterSwitched(int chapterIndex);

        /**
         * Plus one and multiplied by the visible row span, this gives autoFlipThreshold.
         */
        int getFlipRange();

        boolean canOpenChapter(String title, int chapterIndex);

        boolean canFlipChapter();

        boolean canFlipTo(int targetChapterIndex);

        void saveSetting(String key, boolean value, int type);

        void onLinesLoaded(List<Line> lines);

        boolean isSyncEnabled();

        boolean isVerticalMode();

        boolean isAutoFlipEnabled();

        boolean isFullScreen();

        String getBookTitle();

        String getBookCoverPath();

        boolean isBatterySaving();

        boolean isAutoTurnOn();

        boolean isChapterCached(int chapterIndex);

        /**
         * Receives the book id and the chapter number from the page listener's saveChapterIndex,
         * which passes 0 when the header is cleared.
         */
        void saveReadProgress(String bookId, long chapterIndex);

        /** Rows take the line's full break height instead of its baseline. */
        boolean isFullHeightMode();
    }
}
