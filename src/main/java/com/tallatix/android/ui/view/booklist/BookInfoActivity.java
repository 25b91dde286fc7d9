/*
 * Shows one book's detail page: header, pricing and membership hints, intro, chapter summary,
 * notice, comments, two related-content tabs and adverts, plus an offline variant that hides the
 * purchase controls and lists similar books instead. onCreate resolves bookId and dadian from
 * ARouter injection or the Intent, builds views and tabs in initViews, puts the page into the
 * loading state and loads ads. bindBookInfo fills every section from a BookInfoData, while
 * loadBookInfo, triggered by EventBus strings, refetches and rebinds only the comment block. The
 * bookDetail and bookData fields hold the latest bound response and are read later by the click
 * handlers in onClickNoCombo. Most methods first call PatchProxy.proxy and return early when its
 * result reports isSupported.
 */
package com.tallatix.android.ui.view.booklist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.database.ormlite.dao.PreDeleteBookDao;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.ad.sdk.view.TDBookInfoAdvertView;
import com.tallatix.android.component.ad.sdk.view.TDBookInfoExtraAdvertView;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.component.share.ShareContent;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BookInfoData;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.BookInfoCommentInfo;
import com.tallatix.android.model.json.result.BookInfoDetail;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookCommentApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.adapter.CommentAdapter;
import com.tallatix.android.ui.view.booklist.adapter.SimilarBooksAdapter;
import com.tallatix.android.ui.view.booklist.bookend.BookInfoTabFragment;
import com.tallatix.android.ui.view.booklist.bookend.LazyLoadFragment;
import com.tallatix.android.ui.view.books.BatchDownloadActivity;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.reader.manager.OfflineDirectoryManager;
import com.tallatix.android.ui.widget.AutoScrollTextView;
import com.tallatix.android.ui.widget.NotScrollListView;
import com.tallatix.android.ui.widget.ScrollableLayout;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TaduTabStrip;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书本信息界面
 */
@Route(path = "/activity/book_details")
public class BookInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnRefreshListener {
    /**
     * Intent extra keys. EXTRA_BOOK_ID is written when this page opens itself for a similar book
     * and when it starts the batch download and directory pages; it and EXTRA_DADIAN are read back
     * in onCreate when injection left the fields empty.
     */
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_BOOK_ID = "bookId";
    /**
     * 打点参数
     */
    public static final String EXTRA_DADIAN = "dadian";
    /**
     * Passed to the PatchProxy.proxy calls below together with a per-method number; when the
     * returned result reports isSupported, the method skips its own body and returns the proxied
     * result where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    /**
     * 可点击重试的状态
     */
    public static final int STATE_RETRY = 0;
    /**
     * 显示书籍内容
     */
    public static final int STATE_CONTENT = 1;
    /**
     * 加载中
     */
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_ERROR = 4;


    /**
     * 返回按钮
     */
    private View backButton;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 打赏按钮
     */
    private View rewardButton;
    /**
     * 分享按钮
     */
    private View shareButton;
    /**
     * 游戏中心按钮
     */
    private View gameButton;
    /**
     * 标题栏底线
     */
    private View toolbarDivider;
    /**
     * Pull-to-refresh wrapper. The scroll listener allows pulling only while the header is at
     * rest, and onRefresh reloads the visible tab and the ads.
     */
    private TDRefreshLayout refreshLayout;
    /**
     * 滚动控件容器
     */
    private ScrollableLayout scrollableLayout;
    /**
     * 标签栏
     */
    private TaduTabStrip tabStrip;
    /**
     * 标签栏详情
     */
    private View tabStripDetail;
    /**
     * 封面
     */
    private ImageView coverImage;
    /**
     * 封面特殊标签
     */
    private ImageView coverTagImage;
    /**
     * 书名
     */
    private TextView bookNameText;
    /**
     * 作者
     */
    private TextView authorText;
    /**
     * 书籍信息条
     */
    private LinearLayout bookMessageLayout;
    /**
     * 书本字数
     */
    private TextView wordsText;
    /**
     * 书本价格
     */
    private TextView priceText;
    /**
     * 分类
     */
    private LinearLayout categoryLayout;
    /**
     * 一级分类
     */
    private TextView firstCategoryText;
    /**
     * 二级分类
     */
    private TextView secondCategoryText;
    /**
     * Shown instead of both member hints when the book is free, of type 1, or in a free period.
     */
    private View noDiscountView;
    /**
     * 开通会员
     */
    private TextView openMemberText;
    /**
     * Shown only to members on paid books; its text is set for types 2 and 3.
     */
    private TextView alreadyMemberText;
    /**
     * 当前人气
     */
    private TextView popularityText;
    /**
     * 过期布局
     */
    private RelativeLayout outOfDateLayout;
    /**
     * 找小编按钮
     */
    private Button onlineNoticeButton;
    /**
     * Container for the similar-books list, made visible only in offline mode.
     */
    private LinearLayout readingLayout;
    /**
     * 在坑视图
     */
    private NotScrollListView readingListView;
    /**
     * Created on the first offline bind and then reused, so later binds only swap its data.
     */
    private SimilarBooksAdapter similarBooksAdapter;
    /**
     * Offline-only line with the comment count; tapping it opens the book's comment URL.
     */
    private TextView commentCountText;
    /**
     * This and detailDivider are hidden in offline mode together with the other online-only
     * sections.
     */
    private LinearLayout bookAboutLayout;
    private View detailDivider;
    /**
     * 简介容器
     */
    private RelativeLayout introLayout;
    /**
     * 简介内容
     */
    private TextView introText;
    /**
     * 展开箭头
     */
    private ImageView introExpandImage;
    /**
     * 章节
     */
    private LinearLayout directoryLayout;
    /**
     * 章节数
     */
    private TextView chapterNumText;
    /**
     * 是否连载
     */
    private TextView bookStatusText;
    /**
     * 上次更新
     */
    private LinearLayout newChapterLayout;
    /**
     * 上次更新章节
     */
    private TextView newChapterText;
    /**
     * VIP图标
     */
    private ImageView chapterVipImage;
    /**
     * 评论列表
     */
    private RecyclerView commentRecyclerView;
    /**
     * Created lazily by whichever bind runs first, bindBookInfo or loadBookInfo's bindData, and
     * reused after that; every bind replaces its click listener and comment data.
     */
    private CommentAdapter commentAdapter;
    /**
     * 最底部按钮
     */
    private Group bottomButtonGroup;
    /**
     * 离线下载
     */
    private LinearLayout downloadLayout;

    /**
     * 阅读按钮
     */
    private TextView readButton;
    /**
     * 添加书架
     */
    private TextView addBookshelfButton;
    /**
     * Holds the two tab fragments; its current item decides which fragment onRefresh and refresh
     * reload.
     */
    private ViewPager viewPager;
    /**
     * Index 0 is relatedBooksFragment and index 1 relatedBookListsFragment; the pager adapter,
     * onPageSelected and the ScrollableLayout helper all index into this list.
     */
    private List<LazyLoadFragment> fragments;
    private BookInfoTabFragment relatedBooksFragment;
    private BookInfoTabFragment relatedBookListsFragment;
    /**
     * 详情页没有数据后进入的页面
     */
    private TDStatusView statusView;

    /**
     * Both fields are null until a bind happens; click handlers that use bookDetail check for null
     * first.
     */
    private BookInfoDetail bookDetail;
    private BookInfoData bookData;
    /**
     * 标题父布局底部到标题顶部的距离
     */
    private float titleDistance;
    /**
     * 书名的bottom
     */
    private float bookNameBottom;
    /**
     * 栏目文本的Y轴转化(手动控制)
     */
    private float titleStartY;
    /**
     * 四行简介文本的值
     */
    private String introShortText;

    /**
     * 阅读广告视图
     */
    private View adView;
    private ImageView adImage;
    /**
     * 阅读广告文本
     */
    private TextView adTipText;
    /**
     * 阅读历史
     */
    private ReadingHistoryDao readingHistoryDao;
    /**
     * 是否保存过历史
     */
    private boolean historySaved = false;
    /**
     * 章节id
     */
    private String chapterId;

    /**
     * 公告栏
     */
    private LinearLayout noticeLayout;
    /**
     * Scrolling notice line. It is started only when the bound data carries a notice, and tapping
     * it routes to that notice's URL.
     */
    private AutoScrollTextView noticeText;
    private View noticeDivider;
    /**
     * Receives extra padding in offline mode.
     */
    private LinearLayout headerLayout;
    /**
     * 点赞数
     */
    private TextView voteText;
    /**
     * 是否离线书籍标记
     */
    private boolean offline = false;
    /**
     * 是否已通知过小编
     */
    private boolean editorNotified = false;
    /**
     * 是否是会员
     */
    private boolean member = false;
    /**
     * Filled by BookInfoActivity$$ARouter$$Autowired.inject from the extras of the same names
     * during onCreate. bookId keys the shelf, history, API and tab fragments; dadian goes to
     * statistics, the API and the fragments.
     */
    @Autowired
    public String bookId;
    /**
     * from and module keep their current values when their extras are absent, since inject passes
     * them as the getIntExtra defaults.
     */
    @Autowired
    public int from;
    @Autowired
    public int module;
    @Autowired
    public String dadian = "";
    private View adLayout;
    /**
     * Hosts for the two advert views. loadAds empties and refills them, and each advert's callback
     * hides or shows its host.
     */
    private ViewGroup adRoot;
    private ViewGroup extraAdRoot;
    /**
     * Kept so the scroll listener can call isVisibleLocal on every scroll; it stays null if
     * loadAds failed before creating it.
     */
    private TDBookInfoAdvertView advertView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4779, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Injection must run before the fallback checks below, which read the Intent only when it
        // left bookId or dadian empty.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_book_info);
        EventBus.getDefault().register(this);
        // The fallback reads run before initViews because the tab fragments are created there with
        // bookId and dadian.
        if (getIntent() != null) {
            if (TextUtils.isEmpty(bookId)) {
                bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
            }
            if (TextUtils.isEmpty(dadian)) {
                dadian = getIntent().getStringExtra(EXTRA_DADIAN);
            }
        }
        // Reports the detail-view event with bookId formatted into its name, then the
        // caller-supplied dadian event.
        StatisticsEvents.reportFormattedEvent("bookdetail_%s", bookId);
        StatisticsEvents.reportEvent(dadian);
        // initViews must precede setTabState and loadAds, which use statusView, the buttons and
        // the ad hosts that it looks up.
        initViews();
        // 2 is STATE_LOADING: the status view shows loading, and the share, reward, game and
        // bottom buttons stay hidden until a content state is set.
        setTabState(2);
        loadAds();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4780, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        EventBus.getDefault().post("event_share_closspd");
        // Shelf membership is re-read on every resume so the button reflects changes made on other
        // pages; 1 means the book is on the shelf and gets the '已在书架' (already on shelf) label in
        // the disabled colour.
        if (getBookshelfState(bookId) == 1) {
            addBookshelfButton.setText("已在书架");
            addBookshelfButton.setTextColor(ContextCompat.getColor(this, R.color.comm_button_style1_disable));
        } else {
            showAddToShelf();
        }
    }

    /**
     * Resets the shelf button to the '加入书架' (add to shelf) label and its enabled colour; used on
     * resume and when a matching shelf-change event arrives.
     */
    private void showAddToShelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4781, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        addBookshelfButton.setText("加入书架");
        addBookshelfButton.setTextColor(ContextCompat.getColor(this, R.color.comm_button_style1_default));
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4782, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Balances the register call in onCreate so EventBus stops delivering events to a
        // destroyed page.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4783, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Plain string events; with no threadMode EventBus delivers them on the posting thread.
        // Both refresh messages refetch through loadBookInfo, and the image-finished message
        // redraws the comments only if the adapter already exists.
        if (TextUtils.equals("event_refresh_book_info_data", msg)) {
            loadBookInfo();
        } else if (TextUtils.equals("event_refresh_book_info_comment_data", msg)) {
            loadBookInfo();
        } else if (TextUtils.equals("event_load_title_images_finish", msg)) {
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 接收事件消息
     *
     * @param eventMessage 接收的消息，类型为EventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if (PatchProxy.proxy(new Object[]{eventMessage}, this, changeQuickRedirect, false, 4784, new Class[]{EventMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only event id 4117 is acted on; its message is passed to refreshIfBookMatches to be
        // compared with this page's bookId.
        switch (eventMessage.getId()) {
            case 4117:
                refreshIfBookMatches(eventMessage.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * 刷新加入书架按钮
     *
     * @param modifyBookId
     */
    public void refreshIfBookMatches(String modifyBookId) {
        if (PatchProxy.proxy(new Object[]{modifyBookId}, this, changeQuickRedirect, false, 4785, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The button changes only when the message is non-empty and equals bookId; events for
        // other books or with empty ids leave it as it is.
        if (!TextUtils.isEmpty(modifyBookId) && TextUtils.equals(bookId, modifyBookId)) {
            showAddToShelf();
        }
    }

    /**
     * 加载广告
     */
    private void loadAds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4786, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both hosts are emptied before adding, so repeated calls from retry and pull-to-refresh
        // replace the adverts instead of stacking them. Any exception is swallowed, and the rest
        // of the page works without ads.
        try {
            adRoot.removeAllViews();
            advertView = new TDBookInfoAdvertView(this, this::setAdRootVisible);
            adRoot.addView(advertView);

            extraAdRoot.removeAllViews();
            extraAdRoot.addView(new TDBookInfoExtraAdvertView(this, this::setExtraAdVisible));
        } catch (Exception ignore) {

        }
    }

    /**
     * The advert callback passes true to hide: true sets GONE so the host takes no space, false
     * makes it visible.
     */
    private void setAdRootVisible(boolean hide) {
        if (PatchProxy.proxy(new Object[]{new Byte(hide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4806, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        adRoot.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rule as setAdRootVisible, applied to the extra advert host.
     */
    private void setExtraAdVisible(boolean hide) {
        if (PatchProxy.proxy(new Object[]{new Byte(hide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4805, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        extraAdRoot.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Refetches the book from BookCommentApi with bookId, the fixed arguments 0 and 1, and dadian,
     * delivering on the main thread; on success only the comment block is rebound, and the header
     * and other sections keep their content.
     */
    private void loadBookInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4787, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ApiClient.getInstance().create(BookCommentApi.class).getBookInfo(bookId, 0, 1, dadian)
                .compose(NetworkTransformers.checkNetworkTransformer()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BookInfoData>(this) {
                    @Override
                    public void onSuccess(BookInfoData bookInfoData) {
                        bindData(bookInfoData);
                    }

                    public void bindData(BookInfoData bookInfoData) {
                        if (PatchProxy.proxy(new Object[]{bookInfoData}, this, changeQuickRedirect, false, 4808, new Class[]{BookInfoData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The response replaces bookData and bookDetail even when it carries no
                        // book info, which leaves the click handlers with a null bookDetail; the
                        // comment adapter is touched only when bookDetail is present.
                        if (bookInfoData != null) {
                            bookData = bookInfoData;
                            // bookDetail comes from the response and is dereferenced below only
                            // when present.
                            bookDetail = bookData.getBookInfo();
                            if (bookDetail != null) {
                                bookData.setBinding(bookInfoData.isBinding());
                                bookData.setLevel(bookInfoData.isLevel());
                                if (commentAdapter == null) {
                                    commentAdapter = new CommentAdapter(BookInfoActivity.this, bookId);
                                    commentRecyclerView.setAdapter(commentAdapter);
                                }
                                // The listener is replaced on every response, so clicks index the
                                // comment list of the latest bookData.
                                commentAdapter.setOnItemClickListener(index -> openComment(index));
                                BookInfoCommentInfo commentData = new BookInfoCommentInfo();
                                // The comment URL and count are copied from bookDetail onto
                                // bookData before it is wrapped for the adapter.
                                bookData.setCommentUrl(bookDetail.getCommentUrl());
                                bookData.setCommentCount(bookDetail.getCommentCount());
                                commentData.setBookInfoCommentData(bookData);
                                commentAdapter.setCommentData(commentData);
                                commentAdapter.setEnabled(false);
                            }
                        }
                    }

                    /**
                     * 打开书评
                     *
                     * @param position
                     */
                    private void openComment(int position) {
                        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4809, new Class[]{int.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Reports under two event names, then opens the comment at position in
                        // bookData's comment list as it stands at click time, made absolute by
                        // AppUtils.toAbsoluteUrl.
                        StatisticsEvents.reportEvent("bookdetail_bookreviewdetail");
                        StatisticsEvents.reportEventDefault("bookdetail_bookreviewDetail");
                        String url = AppUtils.toAbsoluteUrl(bookData.getCommentList().get(position).getDetailUrl());
                        openBrowser(url);
                    }
                });
    }

    /**
     * 保存书籍到历史阅读中
     */
    private void saveBookToHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4788, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // historySaved makes this a once-per-page step. It turns true only after recordBookDetail
        // returns in saveBookInfo, so a record that throws leaves it false and a later online bind
        // tries again.
        if (historySaved) {
            return;
        }
        // The record is wrapped in an Observable handed to addDisposable; saveBookInfo reads the
        // bookDetail field when it runs, not the value at this call.
        addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> saveBookInfo(emitter)));
    }

    /**
     * 保存书本信息
     *
     * @param emitter
     * @throws Exception
     */
    private void saveBookInfo(ObservableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 4804, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        readingHistoryDao.recordBookDetail(bookDetail);
        historySaved = true;
    }

    /**
     * 填充数据(书本信息)
     *
     * @param bookInfoData
     * @param isOffline
     */
    public void bindBookInfo(final BookInfoData bookInfoData, boolean isOffline) {
        if (PatchProxy.proxy(new Object[]{bookInfoData, new Byte(isOffline ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4789, new Class[]{BookInfoData.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // offline is stored before the null check, so setTabState sees the mode even when no data
        // arrives.
        offline = isOffline;
        if (bookInfoData == null) {
            return;
        }
        // 增加 isMember 标识
        member = bookInfoData.isMember();
        // bookDetail and bookData are replaced before the null-detail return, so a response
        // without book info clears the detail that click handlers check.
        bookDetail = bookInfoData.getBookInfo();
        bookData = bookInfoData;

        if (bookDetail == null) {
            return;
        }

        // History is recorded only for online binds.
        if (!isOffline) {
            saveBookToHistory();
        }

        Glide.with(this).load(bookDetail.getCoverImage()).placeholder(R.drawable.default_book_cover).into(coverImage);
        // A disabled cover no longer opens the reader, so offline pages cannot start reading from
        // the cover.
        coverImage.setEnabled(!isOffline);
        //根据书籍类型显示不同图标
        if (bookDetail.getBookType() == 1) {
            coverTagImage.setImageResource(R.drawable.book_info_free);
        }
        // This check and the two after it override the tag set above: type 1 gives the free tag,
        // type 2 the member-free tag, isFree replaces either with the limited-time tag, and
        // isFreePeriod clears the image with resource 0. Example: a type 1 book that is both free
        // and in a free period ends with no tag.
        if (bookDetail.getBookType() == 2) {
            coverTagImage.setImageResource(R.drawable.book_info_member_free);
        }
        if (bookDetail.isFree()) {
            coverTagImage.setImageResource(R.drawable.book_info_free_limited_time);
        }
        if (bookDetail.isFreePeriod()) {
            coverTagImage.setImageResource(0);
        }

        // The header name loses its newlines and every whitespace run, so 'Book\n One' shows as
        // 'BookOne'; the toolbar title below keeps the raw title.
        String bookName = bookDetail.getTitle().replace('\n', ' ').replaceAll("\\s*", "");
        bookNameText.setText(bookName);
        titleText.setText(bookDetail.getTitle());
        authorText.setText(bookDetail.getAuthors());
        authorText.setTextColor(isOffline ? getResources().getColor(R.color.comm_text_tip_color) : getResources().getColor(R.color.book_info_author_color));
        authorText.setEnabled(!isOffline);
        // Each online-only section is hidden in offline mode and the four offline-only views
        // (expired layout, notify-editor button, comment count, similar-books list) are shown;
        // online binds do the reverse.
        categoryLayout.setVisibility(isOffline ? View.GONE : View.VISIBLE);       //书籍分类信息
        rewardButton.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        shareButton.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        bookAboutLayout.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        bookMessageLayout.setVisibility(isOffline ? View.GONE : View.VISIBLE);  //书籍描述部分
        introLayout.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        directoryLayout.setVisibility(isOffline ? View.GONE : View.VISIBLE);  //章节
        newChapterLayout.setVisibility(isOffline ? View.GONE : View.VISIBLE); //上次更新
        detailDivider.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        tabStrip.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        tabStripDetail.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        bottomButtonGroup.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        outOfDateLayout.setVisibility(isOffline ? View.VISIBLE : View.GONE);
        onlineNoticeButton.setVisibility(isOffline ? View.VISIBLE : View.GONE);
        commentCountText.setVisibility(isOffline ? View.VISIBLE : View.GONE);
        readingLayout.setVisibility(isOffline ? View.VISIBLE : View.GONE);

        // The offline branch fills only the comment count, the notify-editor button and the
        // similar-books list; the online branch fills price, category, member hints, popularity,
        // votes, intro and chapter summary.
        if (isOffline) {
            headerLayout.setPadding((int) getResources().getDimension(R.dimen.spacing_normal),
                    (int) getResources().getDimension(R.dimen.gene_spacing),
                    (int) getResources().getDimension(R.dimen.spacing_normal),
                    (int) getResources().getDimension(R.dimen.spacing_normal));
            commentCountText.setText(bookDetail.getCommentCount() + "人发表过评论");
            // Both taps route to onClickNoCombo, since this activity is the listener.
            commentCountText.setOnClickListener(this);
            onlineNoticeButton.setOnClickListener(this);
            if (similarBooksAdapter == null) {
                similarBooksAdapter = new SimilarBooksAdapter(BookInfoActivity.this, 2);
                readingListView.setAdapter(similarBooksAdapter);
            }
            similarBooksAdapter.setData(bookInfoData.getSimilarBooks());
            // A tap opens another instance of this page for the chosen similar book, indexing
            // getSimilarBooks of the data captured in this bind.
            readingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4810, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    StatisticsEvents.reportEventDefault("bookdetail_offlineBook_shuYouZaiKan_bookdetail");
                    Intent intent = new Intent(BookInfoActivity.this, BookInfoActivity.class);
                    intent.putExtra(EXTRA_BOOK_ID, bookInfoData.getSimilarBooks().get(position).getBookId());
                    startActivity(intent);
                }
            });
            // Header height is screen width minus toolbar height minus 40dp; for example 1080 px
            // minus a 144 px toolbar minus 120 px (40dp at 3x density) gives 816 px.
            scrollableLayout.setHeaderHeight(ScreenUtils.getScreenWidth()
                    - getResources().getDimensionPixelOffset(R.dimen.comm_toolbar_height)
                    - AppUtils.dpToPx(40.0F));
            scrollableLayout.requestLayout();
        } else {
            // Serial status wins over whole-book pricing. The whole-book price is used only when
            // isWhole is set and getIsOnlyWhole() is above 0, so a whole book with 0 falls to the
            // per-thousand-character price.
            if (bookDetail.isSerial()) { // 连载：字数显示连载，价格显示千字多少塔豆
                wordsText.setText(bookDetail.getNumOfChars() + "（连载）");
                priceText.setText(bookDetail.getPrice() + "塔豆/千字");
            } else if (bookDetail.isWhole() && bookInfoData.getIsOnlyWhole() > 0) { // 全本购买：字数显示全本，价格显示多少塔豆/全本
                wordsText.setText(bookDetail.getNumOfChars() + "（全本）");
                priceText.setText(bookDetail.getOnlyWholePrice() + "塔豆/全本");
            } else { // 其他：字数显示全本，价格显示千字多少塔豆
                wordsText.setText(bookDetail.getNumOfChars() + "（全本）");
                priceText.setText(bookDetail.getPrice() + "塔豆/千字");
            }

            // Runs after the price text above and overrides it: type 1 books, and type 2 books for
            // members, show '免费' (free).
            if (bookDetail.getBookType() == 1) {
                priceText.setText("免费");
            } else if (bookDetail.getBookType() == 2 && member) {
                priceText.setText("免费");
            }

            // 级联分类信息
            firstCategoryText.setText(bookDetail.getCategoryName());
            if (TextUtils.isEmpty(bookDetail.getCategoryNextName())) {
                secondCategoryText.setVisibility(View.GONE);
            } else {
                secondCategoryText.setText(bookDetail.getCategoryNextName());
            }

            // 根据书籍类型，显示不同的信息（是否会员免费，价格，普通书籍：非会员显示开通VIP打折再读）
            if (bookDetail.isFree() || bookDetail.getBookType() == 1 || bookDetail.isFreePeriod()) { // 正文免费、限时免费
                noDiscountView.setVisibility(View.VISIBLE);
                openMemberText.setVisibility(View.GONE);
                alreadyMemberText.setVisibility(View.GONE);
            } else {
                // Paid books show exactly one of the two member hints, chosen by member. Only
                // types 2 and 3 set its text; any other type keeps the text the view already had.
                noDiscountView.setVisibility(View.GONE);
                openMemberText.setVisibility(member ? View.GONE : View.VISIBLE);
                alreadyMemberText.setVisibility(member ? View.VISIBLE : View.GONE);

                if (member) {
                    if (bookDetail.getBookType() == 2) { // 免费会员书
                        alreadyMemberText.setText(R.string.book_info_member_book);
                    } else if (bookDetail.getBookType() == 3) { // 特惠书
                        // The type 3 text embeds getMemberRelation().getDiscount(); a discount of
                        // 8 gives '您已是会员，订阅享受8折优惠'.
                        alreadyMemberText.setText("您已是会员，订阅享受" + bookInfoData.getMemberRelation().getDiscount() + "折优惠");
                    }
                } else {
                    if (bookDetail.getBookType() == 2) { // 免费会员书
                        openMemberText.setText(R.string.book_info_noMember_member_book);
                    } else if (bookDetail.getBookType() == 3) { // 特惠书
                        openMemberText.setText("会员订购享" + bookInfoData.getMemberRelation().getDiscount() + "折优惠，前往开通");
                    }
                }
            }

            popularityText.setText(bookDetail.getTotalView());           // 当前人气
            voteText.setText(bookDetail.getVoteTotal());
            // showIntro waits for layout and may replace the text with a four-line excerpt and an
            // expand arrow.
            showIntro(bookDetail.getIntro());

            // Serial books show the latest-chapter row, which opens the reader at that chapter,
            // plus a VIP icon when it is charged; finished books hide the row and show the total
            // chapter count.
            if (bookDetail.isSerial()) {
                newChapterLayout.setVisibility(View.VISIBLE);
                newChapterLayout.setOnClickListener(this);        // 连载到多少章 更新到多少章
                chapterNumText.setText("连载至" + bookDetail.getBookPartsCount() + "章");
                bookStatusText.setText("更新于" + bookDetail.getNewPartUpdateDate());
                newChapterText.setText("最新章节：" + bookDetail.getNewPartTitle());
                if (bookDetail.isNewPartIsCharge()) {
                    chapterVipImage.setVisibility(View.VISIBLE);
                } else {
                    chapterVipImage.setVisibility(View.GONE);
                }
            } else {
                newChapterLayout.setVisibility(View.GONE);        // 连载 完结
                chapterNumText.setText("共" + bookDetail.getBookPartsCount() + "章");
                bookStatusText.setText("已完结");
            }
        }
        //设置公告
        if (bookInfoData.getNoticeMessage() != null) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeDivider.setVisibility(View.VISIBLE);
            noticeText.setText(bookInfoData.getNoticeMessage().getMsTitle());
            noticeText.measure(getWindowManager());
            noticeText.startScroll();
        }

        // Same lazy creation as in loadBookInfo, so both bind paths share one adapter.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, bookId);
            commentRecyclerView.setAdapter(commentAdapter);
        }
        // The listener captures this call's bookInfoData, so clicks index its comment list even if
        // bookData is replaced later.
        commentAdapter.setOnItemClickListener(index -> openCommentDetail(bookInfoData, index));
        BookInfoCommentInfo commentData = new BookInfoCommentInfo();
        // The comment URL and count are copied from bookDetail onto the response before it is
        // wrapped for the adapter.
        bookInfoData.setCommentUrl(bookDetail.getCommentUrl());
        bookInfoData.setCommentCount(bookDetail.getCommentCount());
        commentData.setBookInfoCommentData(bookInfoData);
        commentAdapter.setCommentData(commentData);
        commentAdapter.setEnabled(false);
    }

    /**
     * 打开书评
     *
     * @param bookInfoData
     * @param index
     */
    private void openCommentDetail(BookInfoData bookInfoData, int index) {
        if (PatchProxy.proxy(new Object[]{bookInfoData, new Integer(index)}, this, changeQuickRedirect, false, 4803, new Class[]{BookInfoData.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("bookdetail_bookreviewdetail");
        StatisticsEvents.reportEventDefault("bookdetail_bookreviewDetail");
        // index comes from the adapter's click; the detail URL is made absolute before the browser
        // opens it.
        String url = AppUtils.toAbsoluteUrl(bookInfoData.getCommentList().get(index).getDetailUrl());
        openBrowser(url);
    }

    private void showIntro(String intro) {
        if (PatchProxy.proxy(new Object[]{intro}, this, changeQuickRedirect, false, 4790, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The full intro is set first; the check runs in a posted Runnable because the line count
        // and the Layout exist only after the view has been laid out.
        introText.setText(intro);
        introText.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4811, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Only intros longer than four lines become an excerpt with the expand arrow and a
                // clickable container; shorter intros, and any exception thrown inside the try,
                // fall through to clear introShortText and hide the arrow.
                if (introText.getLineCount() > 4) {
                    try {
                        // count estimates characters per line as view width over text size; for
                        // example 1000 px wide at 40 px text gives 25.
                        int count = (int) (introText.getWidth() / introText.getTextSize());
                        Layout layout = introText.getLayout();
                        String content = layout.getText().toString();
                        String contentFour = "";
                        // Joins the text of the first four laid-out lines.
                        for (int i = 0; i < 4; i++) {
                            contentFour = contentFour + content.substring(
                                    layout.getLineStart(i), layout.getLineEnd(i));
                        }
                        Log.v("intro", "contentFour=" + contentFour);
                        String subStr = "";
                        // Example with count 25: a fourth line of 23 characters gives 24 > 21, so
                        // the last four characters of the excerpt are dropped; a fourth line of 15
                        // characters gives 16, and the excerpt is kept whole.
                        int subStart = layout.getLineStart(3);
                        int subEnd = layout.getLineEnd(3);
                        // 第四行接近占满一行时，截掉末尾给展开箭头留位置
                        if ((subEnd - subStart) + 1 > count - 4) {
                            subStr = contentFour.substring(0, contentFour.length() - 4);
                        } else {
                            subStr = contentFour;
                        }
                        introShortText = subStr;
                        Log.v("intro", "bookDetailSub=" + introShortText);
                        introText.setText(introShortText);
                        introText.setMaxLines(4);
                        introExpandImage.setVisibility(View.VISIBLE);
                        introLayout.setClickable(true);
                        return;
                    } catch (Exception e) {
                    }
                }
                introShortText = null;
                introExpandImage.setVisibility(View.GONE);
                introLayout.setClickable(false);
            }
        });
    }

    /**
     * Moves the toolbar title and divider with the header scroll: the title starts out of view and
     * slides down to its place, the divider fades in, and pull-to-refresh is allowed only at rest.
     */
    private void setupScrollListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4791, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // -1000 keeps the title out of view until the first scroll event computes its start
        // position.
        titleText.setTranslationY(-1000);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                if (PatchProxy.proxy(new Object[]{currentY, new Integer(maxY)}, this, changeQuickRedirect, false, 4812, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // After negation, any negative offset counts as scrolled away from rest.
                currentY = -currentY;
                // titleDistance and bookNameBottom are measured on the first event that still sees
                // them as 0, since views have no positions before layout; each measurement
                // recomputes titleStartY from both.
                if (titleDistance == 0) {
                    titleDistance = ((View) titleText.getParent()).getBottom() - titleText.getTop();
                    titleStartY = bookNameBottom + titleDistance;
                }
                if (bookNameBottom == 0) {
                    bookNameBottom = bookNameText.getBottom();
                    titleStartY = bookNameBottom + titleDistance;
                }
                int moveA = 0;
                if (currentY < 0) {
                    // Alpha rises from 60 toward 255 over one bookNameBottom of scroll; for
                    // example bookNameBottom 300 and offset -150 give 60 + 195*150/300 = 157.5,
                    // cast to 157, and any offset of 300 or more gives 255.
                    moveA = Math.min(255, (int) (60 + 195 * (Math.abs(currentY)) / bookNameBottom));
                    toolbarDivider.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshEnabled(false);
                } else {
                    toolbarDivider.setVisibility(View.GONE);
                    refreshLayout.setRefreshEnabled(true);
                }
                // At rest moveA stays 0, so the divider is transparent as well as gone.
                toolbarDivider.getBackground().setAlpha(moveA);
                // The title sits titleStartY + offset pixels down, clamped at 0; for example
                // titleStartY 400 and offset -150 give 250, reaching 0 once the header has
                // scrolled 400.
                titleText.setTranslationY(Math.max(0, titleStartY + currentY));
                if (advertView != null) {
                    advertView.isVisibleLocal();
                }
            }
        });

    }

    /**
     * Looks up the views and makes this activity the click listener of each clickable one, builds
     * the two tab fragments and the pager, wires the retry listener, then installs the scroll
     * listener and sets the game button. It reads bookId and dadian, so it must run after onCreate
     * has resolved them.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4792, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Created before any bind so saveBookInfo and loadChapterId can use it.
        readingHistoryDao = new ReadingHistoryDao();
        //标题栏
        backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.book_info_title);
        rewardButton = findViewById(R.id.book_info_reward);
        rewardButton.setOnClickListener(this);
        shareButton = findViewById(R.id.book_info_share);
        shareButton.setOnClickListener(this);
        gameButton = findViewById(R.id.book_info_game);
        gameButton.setOnClickListener(this);
        toolbarDivider = findViewById(R.id.toobar_divider);
        adView = findViewById(R.id.view_adview);
        adImage = adView.findViewById(R.id.adview_iv);
        adTipText = adView.findViewById(R.id.adview_tip);

        //书籍信息
        headerLayout = findViewById(R.id.book_info_header);
        coverImage = (ImageView) findViewById(R.id.book_info_cover); //封面
        coverImage.setOnClickListener(this);
        coverTagImage = (ImageView) findViewById(R.id.book_info_special_free);  //封面图标
        bookNameText = (TextView) findViewById(R.id.book_info_name);   //书名
        authorText = (TextView) findViewById(R.id.book_info_author);
        authorText.setOnClickListener(this);
        bookMessageLayout = (LinearLayout) findViewById(R.id.book_info_mes);
        wordsText = (TextView) findViewById(R.id.book_info_words);
        priceText = (TextView) findViewById(R.id.book_info_price);
        categoryLayout = (LinearLayout) findViewById(R.id.book_info_category);
        firstCategoryText = (TextView) findViewById(R.id.book_info_first_category);
        firstCategoryText.setOnClickListener(this);
        secondCategoryText = (TextView) findViewById(R.id.book_info_second_category);
        secondCategoryText.setOnClickListener(this);

        noDiscountView = findViewById(R.id.book_info_nodiscount);
        openMemberText = (TextView) findViewById(R.id.book_info_open_member);
        alreadyMemberText = (TextView) findViewById(R.id.book_info_already_member);
        openMemberText.setOnClickListener(this);
        popularityText = (TextView) findViewById(R.id.book_info_popularity);
        //离线、在坑视图
        outOfDateLayout = (RelativeLayout) findViewById(R.id.out_of_date_view);
        onlineNoticeButton = (Button) findViewById(R.id.online_notice);
        readingLayout = (LinearLayout) findViewById(R.id.reading_view);
        readingListView = (NotScrollListView) findViewById(R.id.reading_lv);

        commentCountText = (TextView) findViewById(R.id.comment_count);

        bookAboutLayout = (LinearLayout) findViewById(R.id.book_about_view);
        introLayout = (RelativeLayout) findViewById(R.id.book_info_detail_rl);
        introLayout.setOnClickListener(this);
        introText = (TextView) findViewById(R.id.book_info_detail_tv);
        introExpandImage = (ImageView) findViewById(R.id.book_info_detail_expand_iv);
        detailDivider = findViewById(R.id.divider_detail);

        directoryLayout = (LinearLayout) findViewById(R.id.book_info_dir_ll);   //章节
        directoryLayout.setOnClickListener(this);
        chapterNumText = (TextView) findViewById(R.id.book_info_chapternum);
        bookStatusText = (TextView) findViewById(R.id.book_info_status);
        newChapterLayout = (LinearLayout) findViewById(R.id.book_info_newchapter_ll); //上次更新
        newChapterText = (TextView) findViewById(R.id.book_info_new_chapter);
        chapterVipImage = (ImageView) findViewById(R.id.book_info_chapter_vip);    //VIP 标志

        commentRecyclerView = (RecyclerView) findViewById(R.id.book_info_comment_lv);
        // Vertical scrolling is turned off so the comment list never scrolls on its own; scrolling
        // is left to the surrounding ScrollableLayout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        commentRecyclerView.setLayoutManager(layoutManager);

        bottomButtonGroup = (Group) findViewById(R.id.bottom_button_group);
        downloadLayout = (LinearLayout) findViewById(R.id.book_info_download);
        downloadLayout.setOnClickListener(this);
        readButton = (TextView) findViewById(R.id.book_info_read);
        readButton.setOnClickListener(this);
        addBookshelfButton = (TextView) findViewById(R.id.book_info_add_bookstore);
        addBookshelfButton.setOnClickListener(this);

        // 公告
        noticeLayout = findViewById(R.id.notice);
        noticeText = findViewById(R.id.book_info_notice);
        noticeDivider = findViewById(R.id.divider);
        noticeText.setOnClickListener(this);

        scrollableLayout = findViewById(R.id.book_info_sl_root);
        refreshLayout = findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        viewPager = (ViewPager) findViewById(R.id.book_info_vp);
        fragments = new ArrayList<>();
        // Both tabs use the same fragment class, with type 0 and 1, each bound to bookId and
        // dadian.
        relatedBooksFragment = BookInfoTabFragment.newInstance(bookId, 0, dadian);
        relatedBookListsFragment = BookInfoTabFragment.newInstance(bookId, 1, dadian);
        fragments.add(relatedBooksFragment);
        fragments.add(relatedBookListsFragment);
        BookInfoPagerAdapter mAdapter = new BookInfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabStrip = (TaduTabStrip) findViewById(R.id.book_info_slidingtab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        tabStripDetail = findViewById(R.id.book_info_slidingtab_detail);
        statusView = (TDStatusView) findViewById(R.id.book_info_status_view);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            @Override
            public void onStatusClick(int status, boolean isTry) {
                if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(isTry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4813, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the error status reacts: the tap shows loading again and reloads tab 0's
                // fragment and the ads; taps on other statuses do nothing.
                if (status == TDStatusView.STATUS_ERROR) {
                    setTabState(2);
                    relatedBooksFragment.lazyLoad(false);
                    loadAds();
                }
            }
        });
        // Tab 0 starts selected and is registered as the scroll target, the same step
        // onPageSelected takes for later tab changes.
        viewPager.setCurrentItem(0);
        scrollableLayout.getHelper().setCurrentScrollable(fragments.get(0));

        adLayout = findViewById(R.id.adview_ll_new);
        adRoot = findViewById(R.id.layout_ad_root);
        extraAdRoot = findViewById(R.id.layout_ad_extra_root);
        voteText = findViewById(R.id.book_info_vote);
        // setupScrollListener reads views found above, so it has to come after the lookups.
        setupScrollListener();
        updateDownloadVisibility();
    }


    /**
     * Dispatches clicks by view id after the base class handling; the handlers that read
     * bookDetail do nothing while it is null.
     */
    @Override
    public void onClickNoCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4793, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onClickNoCombo(v);
        switch (v.getId()) {
            case R.id.back_iv:
                StatisticsEvents.reportEvent("bookdetail_return");
                finish();
                break;
            case R.id.book_info_reward:
                if (bookDetail != null) {
                    // loadChapterId fills chapterId before it is appended to the tip URL as the
                    // chapterId parameter, empty when neither history nor the shelf knows the
                    // book.
                    loadChapterId(bookId);
                    StatisticsEvents.reportEvent("bookdetail_reward");
                    String url = AppUtils.toAbsoluteUrl(bookDetail.getTipUrl() + "&chapterId=" + chapterId);
                    openBrowser(url);
                }
                break;
            case R.id.book_info_share:// 分享按钮
                if (bookDetail == null) {
                    return;
                }
                StatisticsEvents.reportEvent("bookdetail_share");
                // The share uses the title as custom text and the intro as title, plus the cover
                // image and detail URL of the bound book.
                ShareContent content = new ShareContent();
                content.setBookId(bookId);
                content.setCustomText(bookDetail.getTitle());
                content.setTitle(bookDetail.getIntro());
                content.setCoverUrl(bookDetail.getCoverImage());
                content.setShareUrl(bookDetail.getHbookDetailUrl());
                content.setShareType(-3);
                content.setExtraText("book_info");
                ShareDialogs.INSTANCE.showDialog(BookInfoActivity.this, content);
                break;
            case R.id.book_info_game:
                StatisticsEvents.reportEvent("gameCenter_bookdetail");
                openBrowser(AppConstants.GAME_URL, 192);
                break;
            case R.id.book_info_dir_ll:
                if (bookDetail == null) {
                    break;
                }
                boolean isNightMode = PreferenceHelper.isNightMode();
                StatisticsEvents.reportEvent("bookdetail_catalog");
                // Opens the directory page for this book after requesting its directory;
                // bookDetail is needed only for the title sent as bookName.
                BookShelfDao dao = new BookShelfDao();
                new OfflineDirectoryManager().requestDirectory(this, bookId);
                Bundle bundle = new Bundle();
                // bookDetail was checked for null above.
                bundle.putString("bookName", bookDetail.getTitle());
                bundle.putString(EXTRA_BOOK_ID, bookId);
                bundle.putInt("themeNum", isNightMode ? 6 : 0);
                // chapterNum is best effort: if the shelf lookup or its chapter info fails, the
                // exception is swallowed and the extra is left out.
                try {
                    bundle.putInt("chapterNum", dao.getBookById(bookId).getChapterInfo().getChapterNum());
                } catch (Exception e) {
                }
                bundle.putBoolean("isFromBookActivity", false);
                Intent intent = new Intent(this, MyDirMarkActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.book_info_read:
                StatisticsEvents.reportEventDefault("bookdetail_reader");
                openReader();
                break;
            // The cover and the read button both open the reader, differing only in the reported
            // event.
            case R.id.book_info_cover:
                StatisticsEvents.reportEventDefault("bookdetail_pic_reader");
                openReader();
                break;
            case R.id.book_info_author:
                if (bookDetail != null) {
                    StatisticsEvents.reportEventDefault("bookdetail_authorPage");
                    StatisticsEvents.reportEvent("bookdetail_author");
                    openBrowser(AppUtils.toAbsoluteUrl(bookDetail.getAuthorUrl()));
                }
                break;
            case R.id.book_info_detail_rl:
                if (bookDetail != null) {
                    String intro = bookDetail.getIntro();
                    // The arrow's visibility records the state: GONE means expanded, so the tap
                    // collapses to the excerpt (or the full intro when no excerpt was made) within
                    // four lines; otherwise it expands to the full intro and hides the arrow.
                    if (introExpandImage.getVisibility() == View.GONE) {
                        introText.setText(TextUtils.isEmpty(introShortText) ? intro : introShortText);
                        introText.setMaxLines(4);
                        introExpandImage.setBackgroundResource(R.drawable.book_info_detail_expand);
                        introExpandImage.setVisibility(View.VISIBLE);
                    } else {
                        introText.setMaxLines(Integer.MAX_VALUE);
                        introText.setText(intro);
                        introExpandImage.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.comment_count:
                // Opens the comment page from bookDetail's comment URL made absolute.
                if (bookDetail != null) {
                    openBrowser(AppUtils.toAbsoluteUrl(bookDetail.getCommentUrl()));
                }
                break;
            case R.id.book_info_newchapter_ll:
                if (bookDetail != null) {
                    StatisticsEvents.reportEvent("bookdetail_newestchapter");
                    // Opens the reader at the newest chapter's number and id taken from
                    // bookDetail.
                    ActivityDialogs.openBookReaderAt(this, bookId, bookDetail.getNewPartNum(), bookDetail.getNewPartId(), 0, -1); // 跳转到最新章节
                }
                break;
            case R.id.book_info_open_member:
                StatisticsEvents.reportFormattedEvent("bookdetail_%s_kaiTongVIP", bookId);
                openBrowser("/android/buyMemberPage/");
                break;
            case R.id.book_info_add_bookstore:
                StatisticsEvents.reportEventDefault("bookdetail_addtoBookshelf");
                // Adds only when the shelf lacks the book; otherwise a repeat toast appears. On
                // success the callback receives a BookInfo, marks the button as on the shelf and
                // removes the book from the pre-delete table; any other result leaves the button
                // unchanged.
                if (getBookshelfState(bookId) == -1) {
                    new AccountRequest().addBookById(this, bookId, true, new CallBackInterface() {
                        @Override
                        public Object callBack(Object obj) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4814, new Class[]{Object.class}, Object.class);
                            if (result.isSupported) {
                                return result.result;
                            }
                            if (obj instanceof BookInfo && (BookInfo) obj != null) {
                                addBookshelfButton.setText("已在书架");
                                addBookshelfButton.setTextColor(ContextCompat.getColor(BookInfoActivity.this, R.color.comm_button_style1_disable));
                                new PreDeleteBookDao().deleteByBookId(bookId);
                            }
                            return null;
                        }
                    });
                } else {
                    AppUtils.showToast(getString(R.string.book_add_bookshelf_repeat), false);
                }
                break;
            case R.id.book_info_second_category:
                // The second-level tap passes both category levels to the category list; the
                // first-level tap below passes only the first.
                if (bookDetail != null) {
                    StatisticsEvents.reportEvent("bookdetail_category");
                    Intent bookcategoryintent = new Intent(this, CategoryBookListActivity.class);
                    bookcategoryintent.putExtra("mTitle", bookDetail.getCategoryName());
                    bookcategoryintent.putExtra("id", bookDetail.getCategoryId());
                    bookcategoryintent.putExtra("mSubTitle", bookDetail.getCategoryNextName());
                    bookcategoryintent.putExtra("subId", bookDetail.getCategoryNextId());
                    startActivity(bookcategoryintent);
                }
                break;
            case R.id.book_info_first_category:
                if (bookDetail != null) {
                    StatisticsEvents.reportEvent("bookdetail_category");
                    Intent bookcategoryintent = new Intent(this, CategoryBookListActivity.class);
                    bookcategoryintent.putExtra("mTitle", bookDetail.getCategoryName());
                    bookcategoryintent.putExtra("id", bookDetail.getCategoryId());
                    startActivity(bookcategoryintent);
                }
                break;
            // Needs no bookDetail: the batch download page gets only bookId.
            case R.id.book_info_download:
                StatisticsEvents.reportEventDefault("bookdetail_download");
                Intent intent1 = new Intent(this, BatchDownloadActivity.class);
                intent1.putExtra(EXTRA_BOOK_ID, bookId);
                startActivity(intent1);
                break;
            case R.id.book_info_notice:
                // bookData holds the notice here, since the notice view is made visible only by a
                // bind that carries one.
                if (bookData.getNoticeMessage().getMsUrl() != null) {
                    StatisticsEvents.reportEvent("bookdetail_operation");
                    UriRouter.routeUri(bookData.getNoticeMessage().getMsUrl(), this);
                }
                break;
            case R.id.online_notice:
                // After one successful notification, further taps show only the notified toast, or
                // a network-error toast when offline, without sending another request.
                if (editorNotified) {
                    if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
                        AppUtils.showCenterToast("网络异常，请检查网络", false);
                        return;
                    }
                    AppUtils.showCenterToast("已通知小编", false);
                } else {
                    ApiClient.getInstance().create(BookCommentApi.class).addUserNotice(bookId)
                            .compose(NetworkTransformers.checkNetworkSilentTransformer()).
                            observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object o) {
                            if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4815, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            AppUtils.showCenterToast("已通知小编", false);
                            editorNotified = true;
                        }

                        @Override
                        public void onError(Throwable error, String message, int code) {
                            if (PatchProxy.proxy(new Object[]{error, message, new Integer(code)}, this, changeQuickRedirect, false, 4816, new Class[]{Throwable.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            // On failure the base handling runs first, then a network-error toast
                            // when offline or the server's message otherwise.
                            super.onError(error, message, code);
                            if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
                                AppUtils.showCenterToast("网络异常，请检查网络", false);
                                return;
                            }
                            AppUtils.showCenterToast(message, false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Controls the game-center button: shown only when the data manager's switch is 1, hidden for
     * any other value, and left untouched while the button or the application data is not ready.
     */
    private void updateDownloadVisibility() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4794, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (gameButton == null) {
            return;
        }
        if (ApplicationData.instance == null || ApplicationData.instance.getDataManager() == null) {
            return;
        }
        boolean showGame = ApplicationData.instance.getDataManager().getGameCenterSwitch() == 1;
        gameButton.setVisibility(showGame ? View.VISIBLE : View.GONE);
    }

    /**
     * 书架状态
     *
     * @param bookId .
     * @return -1没在书架， 1在书架
     */
    public int getBookshelfState(String bookId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 4795, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Collapses containsBook to two values: -1 stays -1, any other result becomes 1, and an
        // exception counts as -1. Example: containsBook returning 3 gives 1.
        int state = -1;
        try {
            state = BookShelfManager.getInstance().containsBook(bookId);
        } catch (Exception e) {
        }
        return state == -1 ? -1 : 1;
    }

    private void openReader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4796, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ActivityDialogs.openBookReader(this, bookId);
    }

    /**
     * 切换页面状态显示
     *
     * @param state 状态，1显示书籍内容，2加载中
     */
    public void setTabState(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 4797, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Every state-dependent view is hidden first, then each state re-enables its own part; a
        // value outside 0 to 4 leaves only the status view showing its previous status.
        statusView.setVisibility(View.VISIBLE);
        bottomButtonGroup.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        rewardButton.setVisibility(View.GONE);
        gameButton.setVisibility(View.GONE);
        switch (state) {
            case STATE_RETRY:
                statusView.setStatus(TDStatusView.STATUS_ERROR);
                break;
            case STATE_CONTENT:
                shareButton.setVisibility(View.VISIBLE);
                rewardButton.setVisibility(View.VISIBLE);
                updateDownloadVisibility();
                statusView.setVisibility(View.GONE);
                // Offline pages keep the bottom buttons hidden even when content is shown.
                bottomButtonGroup.setVisibility(offline ? View.GONE : View.VISIBLE);
                break;
            case STATE_LOADING:
                statusView.setStatus(TDStatusView.STATUS_LOADING);
                break;
            case STATE_EMPTY:
                statusView.setStatus(TDStatusView.STATUS_COPYRIGHT);
                break;
            case STATE_ERROR:
                statusView.setStatus(TDStatusView.STATUS_OFFLINE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4798, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Re-targets the ScrollableLayout so header collapsing follows the visible tab's scrolling
        // content.
        scrollableLayout.getHelper().setCurrentScrollable(fragments.get(position));
        if (position == 0) {
            StatisticsEvents.reportEvent("bookdetail_relatedbook_tab");
        } else if (position == 1) {
            StatisticsEvents.reportEvent("bookdetail_relatedbooklist_tab");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Ends the pull-to-refresh indicator; onRefresh does not call it itself.
     */
    public void stopRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4799, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4800, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the visible tab reloads, plus the ads; the book header is not refetched here.
        if (viewPager.getCurrentItem() == 0) {
            relatedBooksFragment.refresh();
        } else if (viewPager.getCurrentItem() == 1) {
            relatedBookListsFragment.refresh();
        }
        loadAds();
    }

    /**
     * 查询数据库保存的章节
     *
     * @param bookId
     */
    private void loadChapterId(final String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 4801, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reading history wins, and a record without a chapter id yields an empty string. Without
        // history, an on-shelf book takes the chapter id of its shelf entry, a book not on the
        // shelf gets an empty string, and an on-shelf book with no matching entry keeps the
        // previous chapterId.
        ReadingHistoryModel readhisBook = readingHistoryDao.findByBookId(bookId);
        if (readhisBook != null) {
            chapterId = readhisBook.getBookChapterId();
            if (chapterId == null) {
                chapterId = "";
            }
        } else {
            int state = getBookshelfState(bookId);
            if (state == 1) {
                List<BookInfo> joinedBooks = BookShelfManager.getInstance().getAllBooks();
                for (int i = 0; i < joinedBooks.size(); i++) {
                    if (joinedBooks.get(i).getBookId().equals(bookId)) {
                        chapterId = joinedBooks.get(i).getChapterInfo().getChapterId();
                        return;
                    }
                }
            } else if (state == -1) {
                chapterId = "";
            }
        }
    }


    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4802, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Base refresh first, then the visible tab only; unlike onRefresh this does not reload the
        // ads.
        super.refresh();
        if (viewPager.getCurrentItem() == 0) {
            relatedBooksFragment.refresh();
        } else if (viewPager.getCurrentItem() == 1) {
            relatedBookListsFragment.refresh();
        }
    }

    /**
     * FragmentPagerAdapter over the outer fragments list; positions past the list return null, and
     * a null list counts as empty.
     */
    public class BookInfoPagerAdapter extends FragmentPagerAdapter {
        public BookInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4817, new Class[]{Integer.TYPE}, Fragment.class);
            if (result.isSupported) {
                return (Fragment) result.result;
            }
            return getCount() > position ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4818, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip titles its tabs from here: 0 similar books, 1 related book lists (as BookInfoTabFragment names them).
            return new String[]{"相似书籍", "相关书单"}[position];
        }
    }
}
