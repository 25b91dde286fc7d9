/*
 * Shows a book's detail page: header, pricing, intro, chapter summary, notice, comments and two
 * tab fragments inside a pull-to-refresh scroll layout. onCreate injects the route extras, builds
 * the views in initViews, shows the no-network status and then attaches ad banners. showBookInfo
 * fills the views from a BookInfoData and switches to a reduced layout when its isSimilar flag is
 * true. Network results come back on the main thread through observer classes that are given this
 * activity, and the string event "event_refresh_book_info_data" reloads the details.
 * onClickNoCombo dispatches by view id to browser pages, other activities, the reader or further
 * requests, and most cases check bookInfoDetail because it stays null until data arrives.
 */
package com.tallatix.android.view.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.tallatix.android.R;
import com.tallatix.android.common.api.AddBookshelfTask;
import com.tallatix.android.common.database.BookInfoRepository;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.json.BookInfoData;
import com.tallatix.android.model.json.CommentInfo;
import com.tallatix.android.model.json.result.BookInfoDetail;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.AutoScrollTextView;
import com.tallatix.android.view.customControls.NotScrollListView;
import com.tallatix.android.view.customControls.ScrollableLayout;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.TaduTabStrip;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHelper;
import com.tallatix.android.view.customControls.pulltorefresh.PullRefreshHandler;
import com.tallatix.android.view.listPage.BatchDownloadActivity;
import com.tallatix.android.view.listPage.MyDirMarkActivity;
import com.tallatix.android.view.bookstore.adapter.CommentAdapter;
import com.tallatix.android.view.reader.scroll.ScrollableContainer;
import com.tallatix.android.view.reader.view.adapter.SimilarBookAdapter;
import com.tallatix.android.view.reader.launcher.ReaderLauncher;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.BookOpener;
import com.tallatix.android.common.api.retrofit.service.BookApi;
import com.tallatix.android.network.NetworkClient;
import com.tallatix.android.network.NetworkSchedulers;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.component.router.UrlRouter;
import com.tallatix.android.component.ad.gdt.view.AdBannerView;
import com.tallatix.android.component.ad.gdt.view.ExtraAdBannerView;
import com.tallatix.android.view.bookshelf.manager.BookshelfManager;
import com.tallatix.android.view.customControls.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情Activity
 */
@Route(path = "/activity/book_details")
public class BookInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PullRefreshHandler {

    /**
     * Page states accepted by setPageState; each non-content state passes its own status code to
     * statusView, while STATE_CONTENT hides the status view instead.
     */
    public static final int STATE_LOADING = 0;
    /**
     * 内容状态
     */
    public static final int STATE_CONTENT = 1;
    /**
     * The state onCreate sets before any data is shown.
     */
    public static final int STATE_NO_NETWORK = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_TIMEOUT = 4;
    /**
     * bookId标志
     */
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_INDEX = "index";
    /**
     * Same key the router injector reads for dadian; onCreate reads it again as a fallback when
     * the injected value is empty.
     */
    public static final String KEY_DADIAN = "dadian";
    /**
     * bookId
     */
    @Autowired
    public String bookId;
    /**
     * 大点参数
     */
    @Autowired
    public String dadian = "";
    /**
     * 来源
     */
    @Autowired
    public int from;
    /**
     * 模块
     */
    @Autowired
    public int module;
    /**
     * 评论的页码
     */
    int commentPage = 0;
    /**
     * 作品信息
     */
    BookInfoData bookInfoData;
    /**
     * Book part of the last BookInfoData passed to showBookInfo; it is null until then, so click
     * cases that read it check for null first.
     */
    private BookInfoDetail bookInfoDetail;
    /**
     * Set to true only inside the save observable's body, so saveBookInfo skips later saves only
     * after that body has run.
     */
    private boolean isBookSaved = false;
    /**
     * Mirrors the isSimilar flag of the last showBookInfo call; setPageState reads it to keep the
     * bottom bar hidden in that mode.
     */
    private boolean isSimilarMode = false;
    /**
     * Checked by the online-notice click: while false, each click sends the notify request; once
     * true, the click only shows a message.
     */
    boolean isNoticeSent = false;
    float startOffsetX;
    float startOffsetY;
    float endOffsetY;
    /**
     * 简介
     */
    String shortIntro;
    /**
     * 评论列表
     */
    List<CommentInfo> commentList;
    private View backButton;
    private View adView;
    private LinearLayout messageLayout;
    TextView titleText;
    private View rewardView;

    /**
     * new ad view
     */
    private View newAdLayout;
    /**
     * Container for the main ad banner; initAdViews refills it, and the banner's callback hides or
     * shows it.
     */
    private ViewGroup adRootView;
    private ViewGroup adExtraRootView;
    /**
     * Created in initViews; saveBookInfo writes the book details through it and resolveChapterId
     * reads the last reading record from it.
     */
    private ReadingHistoryDao readingHistoryDao;

    /**
     * 点击打赏时的章节id
     */
    private String currentChapterId;
    /**
     * 分享按钮
     */
    private View shareView;
    /**
     * 分割线
     */
    View toolbarDivider;
    /**
     * 广告图标
     */
    private ImageView adImage;
    /**
     * ADTip文本
     */
    private TextView adTipText;
    /**
     * 标题栏布局
     */
    private LinearLayout headerLayout;
    /**
     * 封面
     */
    private ImageView coverImage;
    /**
     * 限免标识
     */
    private ImageView specialFreeImage;
    /**
     * 书名
     */
    TextView nameText;
    /**
     * 作者
     */
    private TextView authorText;
    /**
     * 字数
     */
    private TextView wordCountText;
    /**
     * 价格
     */
    private TextView priceText;
    /**
     * 分类
     */
    private LinearLayout categoryLayout;
    /**
     * 大分类文本
     */
    private TextView firstCategoryText;
    /**
     * 子分类文本
     */
    private TextView secondCategoryText;
    /**
     * 非折扣
     */
    private View noDiscountView;
    /**
     * 整本书购买
     */
    private TextView wholeBuyText;
    /**
     * 热度
     */
    private TextView popularityText;
    /**
     * 书籍下架提示布局
     */
    private RelativeLayout outOfDateView;
    /**
     * 找小编通知
     */
    private Button onlineNoticeButton;
    /**
     * 正在阅读布局
     */
    private LinearLayout readingView;
    /**
     * 正在阅读列表
     */
    private NotScrollListView readingListView;
    /**
     * 同类型其他作品列表适配器
     */
    private SimilarBookAdapter similarBookAdapter;
    /**
     * 评论数量
     */
    private TextView commentCountText;
    /**
     * 关于布局
     */
    private LinearLayout aboutView;
    /**
     * 书籍评论数
     */
    private TextView commentNumText;
    /**
     * 含有书籍评论数的布局
     */
    private LinearLayout commentNumLayout;
    /**
     * 阅读率
     */
    private TextView readingRateText;
    /**
     * 书籍详情布局
     */
    RelativeLayout detailLayout;
    /**
     * 书籍详情
     */
    TextView detailText;
    /**
     * 书籍详情展开按钮
     */
    ImageView detailExpandIcon;
    /**
     * 简介分割线
     */
    private View detailDivider;
    /**
     * 目录布局
     */
    private LinearLayout dirLayout;
    /**
     * 章节数
     */
    private TextView chapterNumText;
    /**
     * 状态
     */
    private TextView statusText;
    /**
     * 最新一章布局
     */
    private LinearLayout newChapterLayout;
    /**
     * 最新一章标题
     */
    private TextView newChapterText;
    /**
     * 最新一章vip标识
     */
    private ImageView chapterVipIcon;
    /**
     * 点击全部评论文字
     */
    private TextView allCommentText;
    /**
     * 评论总数
     */
    private TextView commentSummaryText;
    /**
     * 评论列表布局
     */
    private LinearLayout commentLayout;
    /**
     * 评论列表控件
     */
    private NotScrollListView commentListView;
    /**
     * 查看更多布局
     */
    private LinearLayout commentMoreLayout;
    /**
     * 点击更多文字
     */
    TextView commentMoreText;
    /**
     * 全部评论文字
     */
    TextView commentAllText;
    /**
     * 更多布局中点击更多和全部评论的分割线
     */
    View commentDivider;
    /**
     * 评论加下一页请求
     */
    int nextPageNo;
    /**
     * 评论列表为空布局
     */
    private LinearLayout noCommentLayout;
    /**
     * 写评论按钮
     */
    private Button writeCommentButton;
    /**
     * 评论适配器
     */
    CommentAdapter commentAdapter;
    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * 底部下载按钮
     */
    private LinearLayout downloadLayout;
    /**
     * 开始阅读按钮
     */
    private TextView readButtonText;
    /**
     * 加入书架
     */
    TextView addBookstoreText;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;

    /**
     * 作品tabFragment列表
     */
    private List<ScrollableContainer> fragments;

    /**
     * 作品fragment
     */
    BookDetailTabFragment firstFragment;

    /**
     * 书单fragment
     */
    private BookDetailTabFragment secondFragment;

    /**
     * 页面状态页
     */
    private TDStatusView statusView;
    /**
     * Pull-to-refresh container with this activity as its handler, which decides when a pull may
     * start and what a refresh reloads.
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * 滑动布局
     */
    private ScrollableLayout scrollLayout;
    /**
     * 标签
     */
    private TaduTabStrip tabStrip;
    /**
     * 标签的分割线
     */
    private View tabDetailDivider;

    /**
     * Notice strip, made visible by showBookInfo only when the loaded data carries a notice
     * message.
     */
    private LinearLayout noticeLayout;
    /**
     * 通知滚动条
     */
    private AutoScrollTextView noticeText;
    /**
     * 通知分割线
     */
    private View noticeDivider;

    /**
     * Order matters here. The router injects the extras before anything reads bookId or dadian.
     * initViews must run before setPageState and initAdViews, because both use views it looks up.
     * The tab fragments created in initViews capture bookId and dadian, so those must already be
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_book_info);
        EventBus.getDefault().register(this);

        // If the injector left bookId or dadian empty, the same extra keys are read again directly
        // from the intent.
        if (getIntent() != null) {
            if (TextUtils.isEmpty(bookId)) {
                bookId = getIntent().getStringExtra(KEY_BOOK_ID);
            }

            if (TextUtils.isEmpty(dadian)) {
                dadian = getIntent().getStringExtra(KEY_DADIAN);
            }

        }

        // Tracks a per-book event, for example bookdetail_123 for bookId "123", then tracks the
        // dadian value itself as an event name.
        EventTracker.trackEventFormat("bookdetail_%s", bookId);
        EventTracker.trackEvent(dadian);

        initViews();
        // The page starts on the no-network status, and only a later setPageState call hides the
        // status view.
        setPageState(STATE_NO_NETWORK);
        initAdViews();
    }

    /**
     * Refreshes the add-to-shelf label on every resume, so it follows the shelf state whenever the
     * page returns. The on-shelf text uses the same green with alpha 0x80, roughly half
     * transparent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().d("event_share_closspd");
        if (isOnBookshelf(bookId) == 1) {
            addBookstoreText.setText("已在书架");
            addBookstoreText.setTextColor(Color.parseColor("#8025C4A6"));
        } else {
            addBookstoreText.setText("加入书架");
            addBookstoreText.setTextColor(Color.parseColor("#FF25C4A6"));
        }
    }

    /**
     * 初始化广告视图
     */
    final void initAdViews() {
        try {
            adRootView.removeAllViews();
            adRootView.addView(new AdBannerView(this, hide -> adRootView.setVisibility(hide ? View.GONE : View.VISIBLE)));
            adExtraRootView.removeAllViews();
            adExtraRootView.addView(new ExtraAdBannerView(this, hide -> adExtraRootView.setVisibility(hide ? View.GONE : View.VISIBLE)));
        } catch (Exception ignore) {

        }
    }

    /**
     * Unregisters from EventBus to balance the register call in onCreate, so events stop reaching
     * this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Receives plain string events from EventBus; only "event_refresh_book_info_data" has an
     * effect, reloading the book details, and any other string is ignored.
     */
    @Subscribe
    public void onEventMainThread(String conde) {
        if (TextUtils.equals("event_refresh_book_info_data", conde)) {
            loadBookInfo();
        }
    }

    /**
     * 加载作品信息
     */
    private void loadBookInfo() {
        // Requests the book details with the fixed arguments 0 and 1 plus dadian. The result goes
        // to BookInfoObserver on the main thread.
        NetworkClient.getInstance().create(BookApi.class).getBookInfo(bookId, 0, 1, dadian)
                .compose(NetworkSchedulers.defaultTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookInfoObserver(this, this));
    }

    /**
     * 加载评论
     */
    private void loadComments(final int page) {
        // Sends the requested page together with nextPageNo, which showBookInfo took from the last
        // book-info response; CommentPageObserver handles the result on the main thread.
        NetworkClient.getInstance().create(BookApi.class).getBookComments(bookId, page, nextPageNo)
                .compose(NetworkSchedulers.defaultTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommentPageObserver(this, this));
    }

    /**
     * 保存书籍信息到数据库
     */
    private void saveBookInfo() {
        // isBookSaved blocks further saves once the first save has run. Similar-mode data never
        // reaches this method, because showBookInfo calls it only when isSimilar is false.
        if (!isBookSaved) {
            addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                readingHistoryDao.save(bookInfoDetail);
                isBookSaved = true;
            }));
        }
    }

    /**
     * 显示作品信息
     */
    public void showBookInfo(BookInfoData data, boolean isSimilar) {

        // Stored before the null checks, so even a call with null data changes whether
        // setPageState later shows the bottom bar.
        this.isSimilarMode = isSimilar;
        // With null data no view changes. When data is present but its book part is null,
        // nextPageNo, bookInfoDetail and bookInfoData are still replaced, but the views stay as
        // they were.
        if (data != null) {
            // This value is sent with every later comment page request until the next response
            // replaces it.
            nextPageNo = data.getNextPageNO();
            bookInfoDetail = data.getBookInfo();
            bookInfoData = data;
            if (null != bookInfoDetail) {
                //保存书籍信息
                if (!isSimilar) {
                    saveBookInfo();
                }

                //封面
                Glide.with(this).load(bookInfoDetail.getCoverImage()).d(R.drawable.default_book_cover).into(coverImage);
                // In similar mode the cover and author views are disabled, so clicking them opens
                // neither the reader nor the author page.
                coverImage.setEnabled(!isSimilar);
                //限免标识
                if (bookInfoDetail.isFree()) {
                    specialFreeImage.setImageResource(R.drawable.book_info_free);
                }
                if (bookInfoDetail.isSpecial()) {
                    specialFreeImage.setImageResource(R.drawable.book_info_special);
                }

                //书名
                String bookNameText = bookInfoDetail.getTitle().replace('\n', ' ').replaceAll("\\s*", "");
                nameText.setText(bookNameText);
                titleText.setText(bookInfoDetail.getTitle());
                // BookNameLayoutTask is posted to run on the main thread after the name text has
                // been set.
                nameText.post(new BookNameLayoutTask(this));
                //作者
                authorText.setText(bookInfoDetail.getAuthors());
                authorText.setTextColor(isSimilar ? getResources()
                        .getColor(R.color.book_info_author) : getResources()
                        .getColor(R.color.book_info_author_color));
                authorText.setEnabled(!isSimilar);

                //分类属性布局展示隐藏
                categoryLayout.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                rewardView.setVisibility(isSimilar ? View.INVISIBLE : View.VISIBLE);
                shareView.setVisibility(isSimilar ? View.INVISIBLE : View.VISIBLE);
                aboutView.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                messageLayout.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                detailLayout.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                dirLayout.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                newChapterLayout.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                detailDivider.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                tabStrip.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                tabDetailDivider.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                viewPager.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                bottomLayout.setVisibility(isSimilar ? View.GONE : View.VISIBLE);
                outOfDateView.setVisibility(isSimilar ? View.VISIBLE : View.GONE);
                onlineNoticeButton.setVisibility(isSimilar ? View.VISIBLE : View.GONE);
                commentCountText.setVisibility(isSimilar ? View.VISIBLE : View.GONE);
                readingView.setVisibility(isSimilar ? View.VISIBLE : View.GONE);

                //作品未下架情况和下架情况数据展示方式有区分
                if (isSimilar) {
                    // Similar mode sets the header padding to normal spacing on the left, right
                    // and bottom, with gene_spacing on top.
                    headerLayout.setPadding((int) getResources().getDimension(R.dimen.spacing_normal),
                            (int) getResources().getDimension(R.dimen.gene_spacing),
                            (int) getResources().getDimension(R.dimen.spacing_normal),
                            (int) getResources().getDimension(R.dimen.spacing_normal));

                    commentCountText.setText(bookInfoDetail.getCommentCount() + "人发表过评论");
                    commentCountText.setOnClickListener(this);
                    onlineNoticeButton.setOnClickListener(this);

                    // The similar-book adapter is created once and reused; later calls only
                    // replace its data.
                    if (similarBookAdapter == null) {
                        similarBookAdapter = new SimilarBookAdapter(this, 2);
                        readingListView.setAdapter(similarBookAdapter);
                    }
                    similarBookAdapter.setData(data.getSimilarBooks());
                    readingListView.setOnItemClickListener(new SimilarBookClickListener(this, data));
                    // Content height is the screen height minus the toolbar and a further 40dp.
                    // For example, on a 1920-pixel screen at density 3 with a 144-pixel toolbar:
                    // 1920 - 144 - 120 = 1656 pixels.
                    scrollLayout.setContentHeight(CommonUtil.getScreenHeight((Context) this) - getResources()
                            .getDimensionPixelOffset(R.dimen.comm_toolbar_height) - CommonUtil.dp2px(40.0F));
                    scrollLayout.requestLayout();
                } else {
                    //字数价格
                    if (bookInfoDetail.isSerial()) {
                        wordCountText.setText(bookInfoDetail.getNumOfChars() + "（连载）");
                        priceText.setText(bookInfoDetail.getPrice() + "塔豆/千字");
                    } else if (bookInfoDetail.isWhole() && data.getIsOnlyWhole() > 0) {
                        wordCountText.setText(bookInfoDetail.getNumOfChars() + "（全本）");
                        priceText.setText(bookInfoDetail.getOnlyWholePrice() + "塔豆/全本");
                    } else {
                        wordCountText.setText(bookInfoDetail.getNumOfChars() + "（全本）");
                        priceText.setText(bookInfoDetail.getPrice() + "塔豆/千字");
                    }

                    //分类
                    firstCategoryText.setText(bookInfoDetail.getCategoryName());
                    // An empty sub-category name hides its label; a non-empty one only replaces
                    // the text.
                    if (TextUtils.isEmpty(bookInfoDetail.getCategoryNextName())) {
                        secondCategoryText.setVisibility(View.GONE);
                    } else {
                        secondCategoryText.setText(bookInfoDetail.getCategoryNextName());
                    }
                    //整本书购买
                    if (bookInfoDetail.isWhole()) {
                        if (data.getIsOnlyWhole() > 0 && bookInfoDetail.getWholePrice() == bookInfoDetail.getOnlyWholePrice()) {
                            noDiscountView.setVisibility(View.VISIBLE);
                            wholeBuyText.setVisibility(View.GONE);
                        } else {//VIP价格可能为空
                            noDiscountView.setVisibility(View.GONE);
                            wholeBuyText.setVisibility(View.VISIBLE);
                            setDiscountPrice(bookInfoDetail.getVipPrice(), bookInfoDetail.getWholePrice());
                        }
                    } else {
                        noDiscountView.setVisibility(View.VISIBLE);
                        wholeBuyText.setVisibility(View.GONE);
                    }

                    //作品相关数据
                    popularityText.setText(bookInfoDetail.getTotalView());
                    commentNumText.setText(bookInfoDetail.getCommentCount());
                    // An empty reading rate is shown as "--".
                    if (TextUtils.isEmpty(bookInfoDetail.getReadingRate())) {
                        readingRateText.setText("--");
                    } else {
                        readingRateText.setText(bookInfoDetail.getReadingRate());
                    }

                    setIntro(bookInfoDetail.getIntro());

                    //章节数相关
                    if (bookInfoDetail.isSerial()) {
                        newChapterLayout.setVisibility(View.VISIBLE);
                        newChapterLayout.setOnClickListener(this);
                        chapterNumText.setText("连载至" + bookInfoDetail.getBookPartsCount() + "章");
                        statusText.setText("更新于" + bookInfoDetail.getNewPartUpdateDate());
                        newChapterText.setText("最新章节：" + bookInfoDetail.getNewPartTitle());

                        if (bookInfoDetail.isNewPartIsCharge()) {
                            chapterVipIcon.setVisibility(View.VISIBLE);
                        } else {
                            chapterVipIcon.setVisibility(View.GONE);
                        }
                    } else {
                        newChapterLayout.setVisibility(View.GONE);
                        chapterNumText.setText("共" + bookInfoDetail.getBookPartsCount() + "章");
                        statusText.setText("已完结");
                    }
                }

                //公告
                if (data.getNoticeMessage() != null) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeDivider.setVisibility(View.VISIBLE);
                    noticeText.setText(data.getNoticeMessage().getMsTitle());
                    noticeText.init(getWindowManager());
                    noticeText.startScroll();
                }

                //评论显示
                commentList = data.getCommentList();
                if (commentList != null && commentList.size() > 0) {
                    commentLayout.setVisibility(View.VISIBLE);
                    allCommentText.setVisibility(View.VISIBLE);
                    commentSummaryText.setVisibility(View.VISIBLE);
                    commentSummaryText.setText("· " + bookInfoDetail.getCommentCount() + "条评论");
                    noCommentLayout.setVisibility(View.GONE);
                    commentMoreLayout.setVisibility(View.VISIBLE);
                    if (bookInfoDetail.isCommentMore()) {
                        commentMoreText.setVisibility(View.VISIBLE);
                        commentDivider.setVisibility(View.GONE);
                        commentAllText.setVisibility(View.GONE);
                    } else {
                        commentMoreText.setVisibility(View.GONE);
                        commentDivider.setVisibility(View.VISIBLE);
                        commentAllText.setVisibility(View.VISIBLE);
                    }
                    if (commentAdapter == null) {
                        commentAdapter = new CommentAdapter(this);
                        commentListView.setAdapter(commentAdapter);
                    }
                    // Each new data set also clears the adapter's loading-more flag.
                    commentAdapter.setData(commentList, bookInfoDetail.isCommentMore(), bookInfoDetail.getId());
                    commentAdapter.setLoadingMore(false);
                    commentListView.setOnItemClickListener(new CommentItemClickListener(this));
                } else {
                    commentLayout.setVisibility(View.GONE);
                    allCommentText.setVisibility(View.GONE);
                    commentSummaryText.setVisibility(View.GONE);
                    noCommentLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 设置折扣相关信息
     */
    private void setDiscountPrice(Integer price, int wholePrice) {
        final String priceStr;

        if (price == null) {
            priceStr = "全本特惠" + wholePrice + "塔豆";
        } else {
            priceStr = "全本特惠" + price + "塔豆/";
        }


        final String wholePriceStr = price == null ? "" : wholePrice + "塔豆";
        final String iconStr = " #";
        final String priceLabelStr = priceStr + wholePriceStr + iconStr;

        SpannableString span = new SpannableString(priceLabelStr);
        span.setSpan(new StrikethroughSpan(), priceStr.length(), priceLabelStr.length() - "#".length()
                - " ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.8f), priceStr.length(),
                priceLabelStr.length() - "#".length() - " ".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ImageSpan(this, R.drawable.book_info_discount,
                ImageSpan.ALIGN_BASELINE), priceLabelStr.length() - "#".length(), priceLabelStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wholeBuyText.setText(span);
    }

    /**
     * 设置简介相关内容
     */
    private void setIntro(String intro) {
        // The full intro is set first, then IntroLayoutTask is posted to run on the main thread
        // after this text change.
        detailText.setText(intro);
        detailText.post(new IntroLayoutTask(this));
    }

    /**
     * 初始化滑动布局
     */
    private void initScrollLayout() {
        // The toolbar title starts 1000 pixels above its place, out of view, before
        // BookInfoScrollListener begins receiving scroll events.
        titleText.setTranslationY(-1000f);
        scrollLayout.setOnScrollListener(new BookInfoScrollListener(this));
    }

    /**
     * init views
     */
    private void initViews() {
        // Looks up every view and registers this activity as the click listener on views whose ids
        // onClickNoCombo handles. It also creates readingHistoryDao and the two tab fragments,
        // which capture bookId and dadian at this point.
        readingHistoryDao = new ReadingHistoryDao();
        backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.book_info_title);
        rewardView = findViewById(R.id.book_info_reward);
        rewardView.setOnClickListener(this);
        shareView = findViewById(R.id.book_info_share);
        shareView.setOnClickListener(this);
        toolbarDivider = findViewById(R.id.toobar_divider);

        adView = findViewById(R.id.view_adview);
        adImage = (ImageView) adView.findViewById(R.id.adview_iv);
        adTipText = (TextView) adView.findViewById(R.id.adview_tip);

        headerLayout = (LinearLayout) findViewById(R.id.book_info_header);
        coverImage = (ImageView) findViewById(R.id.book_info_cover);
        coverImage.setOnClickListener(this);
        specialFreeImage = (ImageView) findViewById(R.id.book_info_special_free);
        nameText = (TextView) findViewById(R.id.book_info_name);
        authorText = (TextView) findViewById(R.id.book_info_author);
        authorText.setOnClickListener(this);
        messageLayout = (LinearLayout) findViewById(R.id.book_info_mes);
        wordCountText = (TextView) findViewById(R.id.book_info_words);
        priceText = (TextView) findViewById(R.id.book_info_price);
        categoryLayout = (LinearLayout) findViewById(R.id.book_info_category);
        firstCategoryText = (TextView) findViewById(R.id.book_info_first_category);
        firstCategoryText.setOnClickListener(this);
        secondCategoryText = (TextView) findViewById(R.id.book_info_second_category);
        secondCategoryText.setOnClickListener(this);
        noDiscountView = findViewById(R.id.book_info_nodiscount);
        wholeBuyText = (TextView) findViewById(R.id.book_info_whole_buy);
        wholeBuyText.setOnClickListener(this);
        popularityText = (TextView) findViewById(R.id.book_info_popularity);
        outOfDateView = (RelativeLayout) findViewById(R.id.out_of_date_view);
        onlineNoticeButton = (Button) findViewById(R.id.online_notice);
        readingView = (LinearLayout) findViewById(R.id.reading_view);
        readingListView = (NotScrollListView) findViewById(R.id.reading_lv);
        commentCountText = (TextView) findViewById(R.id.comment_count);
        aboutView = (LinearLayout) findViewById(R.id.book_about_view);
        commentNumText = (TextView) findViewById(R.id.book_info_commentnum);
        commentNumLayout = (LinearLayout) findViewById(R.id.book_info_commentnum_ll);
        commentNumLayout.setOnClickListener(this);
        readingRateText = (TextView) findViewById(R.id.book_info_readingRate);
        detailLayout = (RelativeLayout) findViewById(R.id.book_info_detail_rl);
        detailLayout.setOnClickListener(this);
        detailText = (TextView) findViewById(R.id.book_info_detail_tv);
        detailExpandIcon = (ImageView) findViewById(R.id.book_info_detail_expand_iv);
        detailDivider = findViewById(R.id.divider_detail);
        dirLayout = (LinearLayout) findViewById(R.id.book_info_dir_ll);
        dirLayout.setOnClickListener(this);
        chapterNumText = (TextView) findViewById(R.id.book_info_chapternum);
        statusText = (TextView) findViewById(R.id.book_info_status);
        newChapterLayout = (LinearLayout) findViewById(R.id.book_info_newchapter_ll);
        newChapterText = (TextView) findViewById(R.id.book_info_new_chapter);
        chapterVipIcon = (ImageView) findViewById(R.id.book_info_chapter_vip);
        allCommentText = (TextView) findViewById(R.id.book_info_all_comment);
        allCommentText.setOnClickListener(this);
        commentSummaryText = (TextView) findViewById(R.id.book_info_comment_count);
        commentLayout = (LinearLayout) findViewById(R.id.book_info_comment_ll);
        commentListView = (NotScrollListView) findViewById(R.id.book_info_comment_lv);
        commentMoreLayout = (LinearLayout) findViewById(R.id.book_info_comment_more);
        commentMoreText = (TextView) findViewById(R.id.comment_more);
        commentMoreText.setOnClickListener(this);
        commentAllText = (TextView) findViewById(R.id.comment_all);
        commentAllText.setOnClickListener(this);
        commentDivider = findViewById(R.id.book_info_comment_divider);
        noCommentLayout = (LinearLayout) findViewById(R.id.book_info_no_comment);
        writeCommentButton = (Button) findViewById(R.id.book_info_write_comment);
        writeCommentButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.book_info_bottom);
        downloadLayout = (LinearLayout) findViewById(R.id.book_info_download);
        downloadLayout.setOnClickListener(this);
        readButtonText = (TextView) findViewById(R.id.book_info_read);
        readButtonText.setOnClickListener(this);
        addBookstoreText = (TextView) findViewById(R.id.book_info_add_bookstore);
        addBookstoreText.setOnClickListener(this);
        noticeLayout = (LinearLayout) findViewById(R.id.notice);
        noticeText = (AutoScrollTextView) findViewById(R.id.book_info_notice);
        noticeDivider = findViewById(R.id.divider);
        noticeText.setOnClickListener(this);

        scrollLayout = (ScrollableLayout) findViewById(R.id.book_info_sl_root);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.book_info_ptr);
        refreshLayout.setPtrHandler(this);

        viewPager = (ViewPager) findViewById(R.id.book_info_vp);
        fragments = new ArrayList<>();
        // Both tabs are the same fragment type, told apart by the second argument (0 or 1); the
        // pager, onPageSelected and onRefreshBegin all rely on this order.
        firstFragment = BookDetailTabFragment.newInstance(bookId, 0, dadian);
        secondFragment = BookDetailTabFragment.newInstance(bookId, 1, dadian);
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        BookInfoPagerAdapter adapter = new BookInfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip = (TaduTabStrip) findViewById(R.id.book_info_slidingtab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        tabDetailDivider = findViewById(R.id.book_info_slidingtab_detail);

        statusView = (TDStatusView) findViewById(R.id.book_info_status_view);
        statusView.setOnRetryListener(new StatusRetryListener(this));

        // Selecting page 0 and giving its fragment to the scroll helper keeps the outer scroll and
        // the first tab in step before any page-change event fires.
        viewPager.setCurrentItem(0);
        scrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));

        newAdLayout = findViewById(R.id.adview_ll_new);
        adRootView = (ViewGroup) findViewById(R.id.layout_ad_root);
        adExtraRootView = (ViewGroup) findViewById(R.id.layout_ad_extra_root);
        // Called last because it uses titleText and scrollLayout, both looked up above.
        initScrollLayout();

    }

    /**
     * Runs the base handling, then dispatches by view id. Cases that read book details check
     * bookInfoDetail first. Cover, read, download, whole-buy and load-more work from bookId alone,
     * so they also work before details load.
     */
    @Override
    public void onClickNoCombo(View v) {
        super.onClickNoCombo(v);
        switch (v.getId()) {
            case R.id.back_iv:
                EventTracker.trackEvent("bookdetail_return");
                finish();
                break;
            case R.id.book_info_add_bookstore:
                EventTracker.trackClick("bookdetail_addtoBookshelf");
                // A book is added only when isOnBookshelf reports -1; otherwise a repeat-add toast
                // appears and no request is made.
                if (isOnBookshelf(bookId) == -1) {
                    new AddBookshelfTask().addToBookshelf(this, bookId, true, new AddBookshelfListener(this));
                } else {
                    CommonUtil.showToast(getString(R.string.book_add_bookshelf_repeat), false);
                }
                break;
            case R.id.book_info_reward:// 打赏
                if (bookInfoDetail != null) {
                    // resolveChapterId must run first, because it sets currentChapterId, which the
                    // reward URL appends as its chapterId parameter.
                    resolveChapterId(bookId);
                    EventTracker.trackEvent("bookdetail_reward");
                    openPopBrowser(CommonUtil.appendUrlParams(bookInfoDetail.getTipUrl() + "&chapterId=" + currentChapterId));
                }
                break;
            case R.id.book_info_author: // 作者
                if (bookInfoDetail != null) {
                    EventTracker.trackClick("bookdetail_authorPage");
                    EventTracker.trackEvent("bookdetail_author");
                    openPopBrowser(CommonUtil.appendUrlParams(bookInfoDetail.getAuthorUrl()));
                }
                break;
            // These three views share one target: the book's comment page in the pop-up browser.
            case R.id.book_info_all_comment: // 全部评论
            case R.id.book_info_commentnum_ll: // 评论数
            case R.id.comment_all: // 全部评论
                if (bookInfoDetail != null) {
                    EventTracker.trackClick("bookdetail_bookreview");
                    EventTracker.trackEvent("bookdetail_bookreview");
                    openPopBrowser(CommonUtil.appendUrlParams(bookInfoDetail.getCommentUrl()));
                }
                break;
            case R.id.book_info_cover:// 封面图片
                EventTracker.trackClick("bookdetail_pic_reader");
                openReader();
                break;
            case R.id.book_info_first_category:// 大分类
                if (bookInfoDetail != null) {
                    EventTracker.trackEvent("bookdetail_category");
                    Intent intent = new Intent(this, CategoryBookListActivity.class);
                    intent.putExtra("mTitle",
                            bookInfoDetail.getCategoryName());
                    intent.putExtra("id",
                            bookInfoDetail.getCategoryId());
                    startActivity(intent);
                }
                break;
            case R.id.book_info_second_category:// 子分类
                if (bookInfoDetail != null) {
                    EventTracker.trackEvent("bookdetail_category");
                    Intent intent = new Intent(this, CategoryBookListActivity.class);
                    intent.putExtra("mTitle",
                            bookInfoDetail.getCategoryName());
                    intent.putExtra("id",
                            bookInfoDetail.getCategoryId());
                    // The sub-category screen also receives the parent category, so it gets four
                    // extras instead of two.
                    intent.putExtra("mSubTitle", bookInfoDetail.getCategoryNextName());
                    intent.putExtra("subId", bookInfoDetail.getCategoryNextId());
                    startActivity(intent);
                }
                break;
            case R.id.book_info_whole_buy:// 全本购买
                Intent intent = new Intent(this, WholeBookBuyActivity.class);
                intent.putExtra("wholebookbuy_id", bookId);
                startActivity(intent);
                break;

            case R.id.book_info_detail_rl:// 作品简介
                if (bookInfoDetail != null) {
                    String intro = bookInfoDetail.getIntro();
                    // A GONE expand icon means the intro is fully shown, so the click collapses it
                    // to four lines, using shortIntro when that is non-empty. A visible icon means
                    // it is collapsed, so the click shows the full intro with no line limit.
                    if (detailExpandIcon.getVisibility() == View.GONE) {
                        detailText.setText(TextUtils.isEmpty(shortIntro) ? intro : shortIntro);
                        detailText.setMaxLines(4);
                        detailExpandIcon.setBackgroundResource(R.drawable.book_info_detail_expand);
                        detailExpandIcon.setVisibility(View.VISIBLE);
                    } else {
                        detailText.setMaxLines(Integer.MAX_VALUE);
                        detailText.setText(intro);
                        detailExpandIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.book_info_dir_ll: { // 目录
                if (bookInfoDetail == null) {
                    break;
                }
                boolean isNightMode = NightModeUtils.isNightMode();

                EventTracker.trackEvent("bookdetail_catalog");
                BookInfoRepository bookInfoDao = new BookInfoRepository();
                new ReaderLauncher().prepare(this, bookId);

                Bundle data = new Bundle();
                // Like the other cases, this reads bookInfoDetail only after a null check.
                data.putString("bookName", bookInfoDetail.getTitle());//书籍名字
                data.putString("bookId", bookId);//书籍id
                // Night mode passes theme 6; day mode passes 0.
                data.putInt("themeNum", isNightMode ? 6 : 0);//主题信息
                // chapterNum is left out of the bundle when the local lookup throws, for example
                // when getBookInfo returns null for a book with no local record.
                try {
                    data.putInt("chapterNum", bookInfoDao.getBookInfo(bookId).getChapterInfo().getChapterNum());//章节
                } catch (Exception e) {
                }
                data.putBoolean("isFromBookActivity", false);

                Intent intentMarkDir = new Intent(this, MyDirMarkActivity.class);
                intentMarkDir.putExtras(data);
                startActivity(intentMarkDir);
                break;
            }
            case R.id.book_info_newchapter_ll: // 最新一章
                if (bookInfoDetail != null) {
                    EventTracker.trackEvent("bookdetail_newestchapter");
                    // Opens the newest chapter by its number and id at offset 0, passing -1 for
                    // the total size, as openReader does when no local record exists.
                    BookOpener.openBook(this, bookId, bookInfoDetail.getNewPartNum(),
                            bookInfoDetail.getNewPartId(), 0, -1, false);
                }
                break;
            case R.id.comment_more: // 评论加载更多
                EventTracker.trackEvent("bookdetail_morebookreview");
                // The page counter is raised before the request, so the first load-more asks for
                // page 1; onRefreshDone resets the counter to 0.
                commentPage++;
                loadComments(commentPage);
                break;
            case R.id.book_info_write_comment: // 写评论
                if (bookInfoDetail == null) {
                    break;
                }
                EventTracker.trackEvent("bookdetail_writebookreview");
                Intent writeIntent = new Intent(this, AddCommentActivity.class);
                // The write-comment screen receives the id from the loaded details rather than
                // bookId.
                writeIntent.putExtra("bookId", bookInfoDetail.getId());
                writeIntent.putExtra("type", 1);
                startActivity(writeIntent);
                break;
            case R.id.comment_count:
                if (bookInfoDetail != null) {
                    openPopBrowser(CommonUtil.appendUrlParams(bookInfoDetail.getCommentUrl()));
                }
                break;
            case R.id.online_notice: // 找小编通知
                // While isNoticeSent is false, every click sends the notify request through the
                // silent transformer. Once it is true, the click only shows a network-error or
                // already-notified message, depending on connectivity.
                if (!isNoticeSent) {
                    NetworkClient.getInstance().create(BookApi.class).notifyEditor(bookId)
                            .compose(NetworkSchedulers.silentTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OnlineNoticeObserver(this, this));
                } else {
                    if (!CommonUtil.getApplicationData().isConnectToNetwork()) {
                        CommonUtil.showMessage("网络异常，请检查网络", false);
                    } else {
                        CommonUtil.showMessage("已通知小编", false);
                    }
                }
                break;
            case R.id.book_info_notice: // 运营通知
                // Only a notice that has a URL is routed; a notice without one ignores the click.
                if (bookInfoData.getNoticeMessage().getMsUrl() != null) {
                    EventTracker.trackEvent("bookdetail_operation");
                    UrlRouter.route(bookInfoData.getNoticeMessage().getMsUrl(), this);
                }
                break;
            case R.id.book_info_download: // 下载弹窗
                EventTracker.trackClick("bookdetail_download");
                Intent batchIntent = new Intent(this, BatchDownloadActivity.class);
                batchIntent.putExtra("bookId", bookId);
                startActivity(batchIntent);
                break;
            case R.id.book_info_read: // 开始阅读
                EventTracker.trackClick("bookdetail_reader");
                openReader();
                break;
            case R.id.book_info_share: // 分享
                if (bookInfoDetail != null) {
                    EventTracker.trackEvent("bookdetail_share");
                    ShareDialog dialog = new ShareDialog(this, bookInfoDetail.getTitle(), bookInfoDetail.getIntro(), bookInfoDetail.getCoverImage(),
                            bookInfoDetail.getHbookDetailUrl(), "", 0, -3, 0);
                    dialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前书籍是否在书架
     */
    public int isOnBookshelf(String bookId) {
        int index = -1;
        try {
            index = BookshelfManager.getInstance().indexOf(bookId);
        } catch (Exception e) {
        }
        return index != -1 ? 1 : -1;
    }

    /**
     * 打开阅读器
     */
    private void openReader() {
        // When a local record exists, resumes from its stored chapter number, chapter id, offset
        // and total size. Otherwise opens the book at chapter 0 with an empty chapter id, offset 0
        // and a total size of -1.
        BookInfoRepository bookInfoDao = new BookInfoRepository();
        BookInfo bookInfo = bookInfoDao.getBookInfo(bookId);
        if (bookInfo != null) {
            BookOpener.openBook(this, bookInfo.getBookId(),
                    bookInfo.getChapterInfo().getChapterNum(), bookInfo
                            .getChapterInfo().getChapterId(), bookInfo
                            .getChapterInfo().getChapterOffset(),
                    bookInfo.getChapterTotalSize(), false);
        } else {
            BookOpener.openBook(this, bookId, 0, "", 0, -1, false);
        }
    }

    /**
     * 设置当前页面状态
     */
    public void setPageState(int state) {
        // Every call first resets to the non-content look: status view shown, bottom bar hidden,
        // share and reward invisible. Only STATE_CONTENT undoes that, and even then the bottom bar
        // appears only outside similar mode. An unknown state leaves the status view showing its
        // previous status.
        statusView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        shareView.setVisibility(View.INVISIBLE);
        rewardView.setVisibility(View.INVISIBLE);
        switch (state) {
            case STATE_LOADING:
                statusView.setStatus(32);
                break;
            case STATE_CONTENT: // 内容状态
                shareView.setVisibility(View.VISIBLE);
                rewardView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                bottomLayout.setVisibility(isSimilarMode ? View.GONE : View.VISIBLE);
                break;
            case STATE_NO_NETWORK:
                statusView.setStatus(48);
                break;
            case STATE_EMPTY:
                statusView.setStatus(64);
                break;
            case STATE_TIMEOUT:
                statusView.setStatus(80);
                break;
        }
    }

    /**
     * 书籍详情分页的Adapter
     */
    public class BookInfoPagerAdapter extends FragmentPagerAdapter {

        public BookInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions at or past the count return null instead of throwing; entries are cast
            // because the list is typed as ScrollableContainer.
            if (getCount() > position)
                return (Fragment) fragments.get(position);
            return null;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    /**
     * Hands the selected fragment to the scroll helper so the outer ScrollableLayout follows that
     * tab's content, then tracks a tab event for positions 0 and 1.
     */
    @Override
    public void onPageSelected(int position) {
        scrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(position));
        if (position == 0) {
            EventTracker.trackEvent("bookdetail_relatedbook_tab");
        } else if (position == 1) {
            EventTracker.trackEvent("bookdetail_relatedbooklist_tab");
        }
    }

    /**
     * 结束刷新
     */
    public void onRefreshDone() {
        // Resetting the counter makes the next load-more start again at page 1; refreshComplete
        // then ends the pull-to-refresh animation.
        commentPage = 0;
        refreshLayout.refreshComplete();
    }

    /**
     * A pull may start only when the scroll layout is at its top and PtrHelper reports that the
     * content can be pulled down; otherwise the gesture stays with the scroll layout.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return (scrollLayout.isTop()) ? PtrHelper.canContentPullDown(frame, content, header) : false;
    }

    /**
     * Refreshes only the fragment of the visible tab, then rebuilds both ad banners.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (viewPager.getCurrentItem() == 0) {
            firstFragment.refresh();
        } else if (viewPager.getCurrentItem() == 1) {
            secondFragment.refresh();
        }
        initAdViews();
    }

    /**
     * Picks the chapter id for the reward URL. The reading-history record comes first, with a null
     * id turned into an empty string. Next is the first shelf entry with the same book id, when
     * the book is on the shelf. Otherwise the id is an empty string.
     */
    private void resolveChapterId(String bookId) {
        ReadingHistoryModel readingHistoryModel = readingHistoryDao.getReadingHistory(bookId);
        if (readingHistoryModel != null) {
            currentChapterId = readingHistoryModel.getBookChapterId();
            if (currentChapterId == null) {
                currentChapterId = "";
            }
        } else {
            // isOnBookshelf returns only 1 or -1, so the two branches below cover every result.
            int index = isOnBookshelf(bookId);
            if (index == 1) {
                List<BookInfo> recentItems = BookshelfManager
                        .getInstance().getBooks();
                for (int i = 0; i < recentItems.size(); i++) {
                    if (recentItems.get(i).getBookId().equals(bookId)) {
                        currentChapterId = recentItems.get(i)
                                .getChapterInfo().getChapterId();
                        break;
                    }
                }
            } else if (index == -1) {
                currentChapterId = "";
            }
        }
    }
}
