/*
 * Shows the end-of-book page: a status header, voting, reward and share actions, a horizontal
 * comment strip, the author's other books, an ad slot and two tabbed fragments below. onCreate
 * builds the views from the launch extras, shows the loading state and loads the ad. Page content
 * arrives later through bindData, which fills the header, comments and author books and keeps the
 * data for click handling. The two BookEndTabFragment instances sit in one list that the pager
 * adapter, the retry handler and onPageSelected all read, so the scroll layout's current container
 * follows the visible tab. The activity stays registered on the default EventBus from initViews
 * until onDestroy, and leaving it can also close the open BookActivity.
 */
package com.tallatix.android.ui.view.booklist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.ad.sdk.view.TDBookEndAdvertView;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.json.BookEndPageData;
import com.tallatix.android.ui.theme.dialog.VoteDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.adapter.BookListAdapter;
import com.tallatix.android.ui.view.booklist.bookend.BookEndTabFragment;
import com.tallatix.android.ui.view.booklist.bookend.LazyLoadFragment;
import com.tallatix.android.ui.view.books.AddCommentActivity;
import com.tallatix.android.ui.view.books.adapter.CommentAdapter;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.widget.AutoScrollTextView;
import com.tallatix.android.ui.widget.ScrollableLayout;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TaduTabStrip;
import com.tallatix.android.ui.widget.TransparentImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookEndInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_ID = "chapterId";
    /**
     * Robust's PatchProxy reads this field; while no patch is installed here, every method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String EXTRA_BOOK_ID_KEY = "bookId";
    public static final String EXTRA_BOOK_COVER = "bookCover";
    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_INDEX = "index";

    /**
     * Holds the single ad view added by loadAd; the ad view's callback shows or hides it through
     * setAdVisible.
     */
    private ViewGroup adRootLayout;
    /**
     * Remaining vote count last shown on voteNumView; onVoted subtracts from this value, so
     * updateVoteNum must have set it before the dialog reports a vote.
     */
    private int voteNum;
    /**
     * Index i holds the fragment for tab i; the pager adapter, onPageSelected and the initial
     * scroll container all index this list by page position.
     */
    private List<LazyLoadFragment> fragments;
    String bookId;
    private String bookName;
    private String bookCover;
    private String chapterId;

    private TaduTabStrip tabStrip;
    private ViewPager viewPager;
    private ScrollableLayout scrollLayout;
    private TDStatusView statusView;

    /**
     * Arguments for showState; STATE_EMPTY puts the status view into its error status, which is
     * the only status the retry listener reacts to.
     */
    public static final int STATE_EMPTY = 0;
    public static final int STATE_HIDDEN = 1;
    public static final int STATE_LOADING = 2;

    private TextView writeButton;
    private LinearLayout operationLayout;
    private AutoScrollTextView operationText;
    private TransparentImageView shareImage;
    private TransparentImageView rewardImage;
    private TextView voteNumView;
    private TextView statusText;
    private TextView headerTipView;

    private RelativeLayout commentLayout;
    private RecyclerView commentListView;
    private TextView commentHeaderView;
    private CommentAdapter commentAdapter;

    private View authorOtherBooksLayout;
    private RecyclerView bookInfoListView;
    private BookListAdapter bookInfoAdapter;

    private BookEndTabFragment similarBooksFragment;
    private BookEndTabFragment bookListFragment;

    /**
     * Last value passed to bindData, read again by the operation click in onClickCombo; it is null
     * until bindData runs.
     */
    private BookEndPageData pageData;

    public boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each method first offers its call to PatchProxy. When an installed patch handles it,
        // isSupported is true and the body below is skipped, so any method here can be replaced at
        // run time.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4756, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        // The layout must be set before initViews, because every findViewById there reads it.
        setContentView(R.layout.chapter_end_layout);
        StatisticsEvents.reportEvent("EndPage_show");
        created = true;
        // initViews must run before showState and loadAd, which use statusView and adRootLayout as
        // assigned there.
        initViews();
        showState(STATE_LOADING);
        loadAd();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4757, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Posts a plain string event on every resume; this activity's own subscriber ignores it,
        // since it reacts only to the title-images event.
        EventBus.getDefault().post("event_share_closspd");
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4758, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Paired with unregister in onDestroy; initViews must run once per instance, because
        // EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this);
        // Absent extras leave these fields null; they are passed on to the tab fragments, the vote
        // dialog and the review editor unchanged.
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID_KEY);
        chapterId = getIntent().getStringExtra(EXTRA_CHAPTER_ID);
        bookCover = getIntent().getStringExtra(EXTRA_BOOK_COVER);
        bookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);

        statusText = findViewById(R.id.bookend_status);
        headerTipView = findViewById(R.id.bookend_header_tip);

        writeButton = (TextView) findViewById(R.id.bookend_write);
        // These views share one listener; their ids are matched in onClickCombo (write, operation)
        // and onClickNoCombo (share, vote).
        writeButton.setOnClickListener(this);

        rewardImage = (TransparentImageView) findViewById(R.id.bookend_header_reward);

        operationLayout = (LinearLayout) findViewById(R.id.bookend_operation_layout);
        operationText = (AutoScrollTextView) findViewById(R.id.bookend_operation);
        operationText.setOnClickListener(this);

        shareImage = (TransparentImageView) findViewById(R.id.bookend_header_share);
        shareImage.setOnClickListener(this);

        commentLayout = (RelativeLayout) findViewById(R.id.bookend_comment);
        commentHeaderView = findViewById(R.id.bookend_header_comment);
        commentListView = (RecyclerView) findViewById(R.id.bookend_comment_lv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        commentListView.setLayoutManager(layoutManager);
        commentListView.addItemDecoration(new ListSpacingDecoration(this));

        scrollLayout = (ScrollableLayout) findViewById(R.id.chapter_end_sl_root);
        statusView = (TDStatusView) findViewById(R.id.chapter_end_status);

        //错误重试处理
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int status, boolean buttonClick) {
                if (PatchProxy.proxy(new Object[]{status, (byte) (buttonClick ? 1 : 0)}, this, changeQuickRedirect, false, 4771, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the error status triggers a retry: the page goes back to loading, the first
                // tab's fragment reloads and the ad is rebuilt. Clicks on any other status do
                // nothing.
                if (status == TDStatusView.STATUS_ERROR) {
                    showState(STATE_LOADING);
                    similarBooksFragment.lazyLoad(false);
                    loadAd();
                }
            }
        });

        authorOtherBooksLayout = findViewById(R.id.bookend_author_other_books_ll);
        bookInfoListView = (RecyclerView) findViewById(R.id.bookend_header_bookinfo_lv);

        LinearLayoutManager bookInfoLayoutManager = new LinearLayoutManager(this);
        bookInfoLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        bookInfoListView.setLayoutManager(bookInfoLayoutManager);

        viewPager = (ViewPager) findViewById(R.id.chapter_end_vp);

        fragments = new ArrayList<>();
        // The second argument equals the fragment's place in fragments, so a page position and its
        // tab type are the same number.
        similarBooksFragment = BookEndTabFragment.newInstance(bookId, 0, chapterId);
        bookListFragment = BookEndTabFragment.newInstance(bookId, 1, chapterId);
        fragments.add(similarBooksFragment);
        fragments.add(bookListFragment);
        // The adapter is set only after the list is filled, because getCount and getItem read
        // fragments directly.
        viewPager.setAdapter(new BookEndPagerAdapter(getSupportFragmentManager()));
        tabStrip = (TaduTabStrip) findViewById(R.id.chapter_end_slidingtab);
        tabStrip.setViewPager(viewPager);
        // Tab changes reach this activity's onPageSelected.
        tabStrip.setOnPageChangeListener(this);


        viewPager.setCurrentItem(0);
        // The first container is set directly here; onPageSelected replaces it on each later tab
        // switch.
        scrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
        adRootLayout = (ViewGroup) findViewById(R.id.layout_ad_root);
        voteNumView = (TextView) findViewById(R.id.bookend_vote_num);
        voteNumView.setOnClickListener(this);
    }

    public void showState(int state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 4759, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Made visible first so the loading and error cases show even after an earlier
        // STATE_HIDDEN; the hidden case then overrides this. Unknown values leave the previous
        // status showing.
        statusView.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_EMPTY:
                statusView.setStatus(TDStatusView.STATUS_ERROR);
                break;
            case STATE_LOADING:
                statusView.setStatus(TDStatusView.STATUS_LOADING);
                break;
            case STATE_HIDDEN:
                statusView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4760, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onClickCombo(v);
        switch (v.getId()) {
            case R.id.bookend_operation:
                // Routes only when the operation entry carries a URL; bindData shows that entry
                // only when the data has one.
                if (pageData.getMs().getMsUrl() != null) {
                    StatisticsEvents.reportEvent("EndPage_operation");
                    UriRouter.routeUri(pageData.getMs().getMsUrl(), this);
                }
                break;
            case R.id.bookend_write:
                StatisticsEvents.reportEvent("EndPage_writebookreview");
                // Opens the review editor for this book with type 2.
                Intent intent = new Intent(this, AddCommentActivity.class);
                intent.putExtra("bookId", bookId);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }

    private void loadAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4761, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Clearing first keeps exactly one ad view when the retry handler calls loadAd again.
            adRootLayout.removeAllViews();
            // The ad view reports a boolean through setAdVisible. Any exception while building it
            // is dropped, so the slot stays empty and the rest of the page is unaffected.
            adRootLayout.addView(new TDBookEndAdvertView(this, BookEndInfoActivity.this::setAdVisible));
        } catch (Exception ignored) {
        }
    }

    private void setAdVisible(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{(byte) (hidden ? 1 : 0)}, this, changeQuickRedirect, false, 4770, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // true hides the slot with GONE so it takes no space; false shows it.
        adRootLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void bindData(BookEndPageData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4762, new Class[]{BookEndPageData.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null argument is still stored, but then no view changes. Each non-null call rebuilds
        // the comment adapter and all listeners; the author-books adapter is reused.
        pageData = data;
        if (null != data) {
            // A book still being serialised gets the to-be-continued status and tip; a finished
            // book gets the completed status and the congratulation tip.
            if (data.isSerial()) {
                statusText.setText("未完待续");
                headerTipView.setText("作者奋力码字中，请持续关注...");
            } else {
                statusText.setText("已完结");
                headerTipView.setText("恭喜你，又看完一本书");
            }
            // Seeds voteNum and the vote label from the user's vote count in the data.
            updateVoteNum(data.getUserVoteNum());
            rewardImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4772, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    StatisticsEvents.reportEvent("EndPage_reward");
                    // chapterId is appended with '&', so the tip URL must already carry a query
                    // string. The listener reads the data captured by this call.
                    openBrowser(data.getTipUrl() + "&chapterId=" + chapterId);
                }
            });

            if (data.getMs() != null) {
                operationLayout.setVisibility(View.VISIBLE);
                operationText.setText(data.getMs().getMsTitle());
                operationText.measure(getWindowManager());
                operationText.startScroll();
            }

            if (data.getCommentInfo() != null && data.getCommentInfo().getCommentList() != null) {
                if (data.getCommentInfo().getCommentList().size() >= 0) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentHeaderView.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4773, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            StatisticsEvents.reportCustomEvent("shuJiWeiYe_bookreview");
                            StatisticsEvents.reportEvent("EndPage_bookreview");
                            openBrowser(data.getCommentInfo().getCommentUrl());
                        }
                    });
                    // A fresh adapter is attached on each bind, so comments from an earlier bind
                    // are dropped.
                    commentAdapter = new CommentAdapter(this);
                    commentListView.setAdapter(commentAdapter);
                    commentAdapter.setComments(data.getCommentInfo().getCommentList(), bookId);
                    commentAdapter.setListener(new CommentAdapter.OnCommentActionListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onItemClick(int position) {
                            if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4774, new Class[]{int.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // The position equal to the list size is the item after the last
                            // comment and opens the full comment page. With 3 comments, position 3
                            // opens the comment URL and position 1 opens the second comment's
                            // detail URL.
                            if (position == data.getCommentInfo().getCommentList().size()) {
                                StatisticsEvents.reportEvent("EndPage_bookreview");
                                StatisticsEvents.reportCustomEvent("shuJiWeiYe_bookreview");
                                openBrowser(data.getCommentInfo().getCommentUrl());
                            } else {
                                StatisticsEvents.reportEvent("EndPage_bookreviewdetail");
                                StatisticsEvents.reportCustomEvent("shuJiWeiYe_bookreviewDetail");
                                openBrowser(data.getCommentInfo().getCommentList().get(position).getDetailUrl());
                            }
                        }
                    });
                    // No further pages are offered; the strip shows only the comments from this
                    // data.
                    commentAdapter.setHasMore(false);
                }
            }

            if (data.getAuthorOtherBooks() != null && data.getAuthorOtherBooks().size() > 0) {
                authorOtherBooksLayout.setVisibility(View.VISIBLE);
                // Created and attached once; later binds only swap its data.
                if (bookInfoAdapter == null) {
                    bookInfoAdapter = new BookListAdapter(this);
                    bookInfoListView.setAdapter(bookInfoAdapter);
                }
                bookInfoAdapter.setData(data.getAuthorOtherBooks());
            } else {
                // Null or empty author-book data hides the whole section, including content from
                // an earlier bind.
                authorOtherBooksLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClickNoCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4763, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onClickNoCombo(v);
        switch (v.getId()) {
            case R.id.bookend_vote_num:
                showVoteDialog();
                break;
            case R.id.bookend_header_share:
                StatisticsEvents.reportEvent("EndPage_share");
                try {
                    // The book shared comes from the open reader, not from this activity's extras.
                    // Any exception, such as from a missing reader instance, is dropped, and then
                    // no share dialog appears.
                    BookInfo bookInfo = BookActivity.getInstance().getReadController().getBookInfo();
                    ShareDialogs.INSTANCE.shareBookInfo(this, 3, bookInfo.getBookId(), bookInfo.getBookName(), bookInfo.getBookCoverPicUrl());
                } catch (Exception ignored) {
                }
                break;
        }
    }

    public void showVoteDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4764, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("yinPiao_reader_shuJiWeiYe");
        // The dialog gets the book and chapter from the launch extras; its listener keeps the vote
        // label in step.
        VoteDialog voteDialog = new VoteDialog(this, bookId, chapterId, bookName, bookCover, true);
        voteDialog.setVoteListener(new VoteDialog.VoteListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onVoted(int voteNum) {
                if (PatchProxy.proxy(new Object[]{voteNum}, this, changeQuickRedirect, false, 4775, new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Subtracts the votes just cast from the cached count, never going below 0: with
                // voteNum 5, casting 2 shows 3, and casting 7 shows 0.
                updateVoteNum(Math.max(BookEndInfoActivity.this.voteNum - voteNum, 0));
            }

            @Override
            public void onVoteDataChanged(int leftVoteNum, int monthlyVoteNum) {
                if (PatchProxy.proxy(new Object[]{leftVoteNum, monthlyVoteNum}, this, changeQuickRedirect, false, 4776, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Replaces the count with the dialog's remaining-vote value, clamped at 0.
                updateVoteNum(Math.max(leftVoteNum, 0));
            }
        });
        voteDialog.show();
    }

    private void updateVoteNum(int vote) {
        if (PatchProxy.proxy(new Object[]{vote}, this, changeQuickRedirect, false, 4765, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored so that onVoted can subtract from it later.
        voteNum = vote;
        String voteInfo = "投银票/剩余" + vote + "张";
        SpannableString singleString = new SpannableString(voteInfo);
        // The prefix is 6 characters, so the number starts at index 6. For vote 12 the text has 9
        // characters: indices 3 to 9 are scaled to 0.8 and indices 6 to 8 (the digits) are
        // coloured white.
        singleString.setSpan(new RelativeSizeSpan(0.8f), 3, voteInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        singleString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.comm_white)), 6, String.valueOf(vote).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voteNumView.setText(singleString);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4766, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBackPressed();
        StatisticsEvents.reportEvent("EndPage_back");
        // Leaving this page also closes the reader behind it, when one exists.
        if (BookActivity.getInstance() != null) {
            BookActivity.getInstance().exitReader();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4767, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        try {
            // On destroy the reader closes only if its page manager asks for exit on close. Any
            // exception, including a missing reader instance, is printed and destruction
            // continues.
            if (BookActivity.getInstance().pageManager.exitOnClose) {
                BookActivity.getInstance().exitReader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inner class so that it reads the activity's fragments list; page i is fragments.get(i).
     */
    public class BookEndPagerAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public BookEndPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // In this method a patch also supplies the return value through proxyResult.result.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4777, new Class[]{int.class}, Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
            // Positions past the list size return null instead of throwing.
            if (getCount() > position) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4778, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            // Reports 0 pages while fragments is still null.
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip titles its tabs from here: 0 similar books, 1 related book lists (BookEndTabFragment's tab types).
            return new String[]{"相似书籍", "相关书单"}[position];
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4768, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The scroll layout follows the selected tab's fragment; positions other than 0 and 1
        // report no statistic.
        scrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(position));
        if (position == 0) {
            StatisticsEvents.reportEvent("EndPage_similarbook_tab");
        } else if (position == 1) {
            StatisticsEvents.reportEvent("EndPage_booklist_tab");
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {}
    @Subscribe
    public void onEventMainThread(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4769, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Refreshes the comment strip when the title images finish loading, but only after
        // bindData has created the adapter.
        if (TextUtils.equals("event_load_title_images_finish", msg) && commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }
}
