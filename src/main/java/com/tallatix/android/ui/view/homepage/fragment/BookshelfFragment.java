/*
 * Runs the bookshelf home tab. initView2 creates a BookshelfPresenter with this fragment as its
 * HomepageView, then binds the toolbar and a three-column grid RecyclerView fed by
 * BookShelfAdapter. It loads the presenter's books and inflates an empty view on demand when there
 * are none. The HomepageView methods forward to the adapter or to the TDMainActivity host held in
 * activity2. Toolbar buttons, empty-view links and BookshelfMenuView actions report statistics
 * events and open check-in, search, import or feedback screens, or start a shelf sync. Bus string
 * events show or hide the check-in button, and most methods first let PatchProxy substitute a
 * patched result.
 */
package com.tallatix.android.ui.view.homepage.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.syncshelf.manager.BookShelfSyncManager;
import com.tallatix.android.component.syncshelf.badge.SyncBadgeHelper;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.books.fileExplore.ComputerImportActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookshelfPresenter;
import com.tallatix.android.ui.view.homepage.contract.HomepageView;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfAdapter;
import com.tallatix.android.ui.view.homepage.widget.BookListItemDecoration;
import com.tallatix.android.ui.view.search.SearchActivity;
import com.tallatix.android.ui.widget.BookshelfMenuView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 书架主页面
 */
public class BookshelfFragment extends HomeTabFragment
        implements View.OnClickListener, HomepageView, BookshelfMenuView.OnMenuActionListener {
    /**
     * Redirect handed to the PatchProxy.proxy calls in this class; the anonymous classes below
     * each declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private RecyclerView recyclerView;
    private BookShelfAdapter bookShelfAdapter;
    /**
     * The host activity, cast once in initView2; it stays null until then, so setEditMode,
     * isLoggedIn, onPageShown and onPageHidden need initView2 to have run first.
     */
    private TDMainActivity activity2;
    /**
     * Stays 0 until the one-shot layout listener in measureRecyclerHeight records the measured
     * height.
     */
    private int recyclerHeight;
    private ImageView checkInView;
    private View searchView;
    /**
     * Null until initView2; exitEdit and startEditMode dereference it without a check.
     */
    private BookshelfPresenter presenter = null;
    private BookshelfMenuView menuView;
    private ImageView toolbarMoreDot;
    /**
     * Delay in milliseconds between a tap on the empty view's wifi or local link and the opening
     * of its screen.
     */
    public static final int CLICK_DELAY_MILLIS = 300;

    public static Fragment newInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5952, new Class[0],
                Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        return new BookshelfFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5953,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }

        // attachToRoot is false because the fragment machinery attaches the returned view.
        return inflater.inflate(R.layout.bookshelf_main_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5954,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5955, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void initView2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5956, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Throws ClassCastException if the host is not a TDMainActivity.
        activity2 = (TDMainActivity) activity;
        // The presenter must exist before initViews, because the adapter constructor, the span
        // setup and exitEdit all use it.
        presenter = new BookshelfPresenter(this);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5957, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        bookShelfAdapter = new BookShelfAdapter(activity2, presenter);

        recyclerView = (RecyclerView) findView2(R.id.recycler_view);
        checkInView = rootView.findViewById(R.id.check_in);
        searchView = rootView.findViewById(R.id.toolbar_search);
        menuView = rootView.findViewById(R.id.toolbar_more);
        toolbarMoreDot = rootView.findViewById(R.id.toolbar_more_dot);
        // Shows or hides the sync badge dot next to the more button when the view is first bound.
        SyncBadgeHelper.refreshBadge(toolbarMoreDot);
        // the looked-up view is not used
        getHeaderView().findViewById(R.id.layout_bottom_ad);
        // Decides check-in visibility at startup: it is hidden when offline, and shown only when
        // online and AppUtils.isSwitchOn(1) is true.
        enterEdit();

        checkInView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        menuView.setListener(this);
        // Auto-measure is disabled and the size is marked fixed, so item changes do not make the
        // RecyclerView re-measure itself.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity2, 3);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new BookListItemDecoration(activity));
        bookShelfAdapter.setListener(presenter);
        recyclerView.setAdapter(bookShelfAdapter);
        // The adapter's last position spans every column (3 here) so it fills a row of its own,
        // and every other item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getSpanSize(int position) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false,
                        5974, new Class[]{int.class}, Integer.TYPE);
                if (proxy.isSupported) {
                    return (Integer) proxy.result;
                }
                if (bookShelfAdapter.isLastItem(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        // The listener is registered before exitEdit fills the adapter, but it fires only after
        // the next layout pass.
        measureRecyclerHeight();
        // Loads the initial book list into the adapter and shows or hides the empty view to match.
        exitEdit();
    }

    // 测量 recyclerView 的高度，更新 adapter 的信息
    private void measureRecyclerHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5958, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // The listener removes itself on its first call, so the height is read once after the
        // first layout rather than on every layout.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onGlobalLayout() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5975, new Class[0],
                                Void.TYPE).isSupported) {
                            return;
                        }
                        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN) on; older
                        // devices need the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // The measured height in pixels is passed unchanged to the adapter's
                        // setColumnCount.
                        recyclerHeight = recyclerView.getHeight();
                        bookShelfAdapter.setColumnCount(recyclerHeight);
                    }
                });
    }

    @Override
    public void enterEdit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5959, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Being offline always hides the check-in button; when online, the switch check decides.
        if (!AppUtils.getAppInstance().isConnectToNetwork()) {
            showEmptyState();
        } else if (AppUtils.isSwitchOn(1)) {
            showCheckInButton();
        } else {
            showEmptyState();
        }
    }

    @Override
    public void exitEdit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5960, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        List<BookShelfItemInfo> books = presenter.getBookShelfItems();
        // A null list and an empty list both show the empty view.
        showEmptyView(books == null || books.isEmpty());
        bookShelfAdapter.setItems(books, false, true);
    }

    @Override
    public void refreshPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5961, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Redraws every item without fetching the list again; reloading from the presenter goes
        // through exitEdit.
        bookShelfAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private View emptyView;

    /**
     * A ViewStub can be inflated only once, so the first visible request inflates it and caches
     * emptyView, and later calls only toggle visibility. A hide request before inflation does
     * nothing.
     */
    public void showEmptyView(boolean visible) {
        if (PatchProxy.proxy(new Object[]{visible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5962,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (visible) {
            if (emptyView == null) {
                final ViewStub stub = (ViewStub) findView2(R.id.stub_empty_view);
                emptyView = stub.inflate();
                // All four links route to onClick, which dispatches on their ids.
                emptyView.findViewById(R.id.to_book_store).setOnClickListener(this);
                emptyView.findViewById(R.id.to_wifi).setOnClickListener(this);
                emptyView.findViewById(R.id.to_local).setOnClickListener(this);
                TextView tvFeedback = emptyView.findViewById(R.id.feed_back);
                tvFeedback.setOnClickListener(this);
                String string = getString(R.string.book_shelf_feedback);
                SpannableStringBuilder style = new SpannableStringBuilder(string);
                // The underline spans the whole feedback string, from 0 to its length.
                style.setSpan(new UnderlineSpan(), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvFeedback.setText(style);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Written only by setFolderOpened and read only through isFolderOpened.
     */
    private boolean folderOpened;

    @Override
    public void setFolderOpened(boolean opened) {
        folderOpened = opened;
    }

    /** Whether a folder's sheet is open over the shelf. */
    public boolean isFolderOpened() {
        return folderOpened;
    }

    public BookshelfPresenter getPresenter() {
        return presenter;
    }

    /**
     * The whole root view serves as the header; initViews looks views up through it.
     */
    @Override
    public View getHeaderView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5963, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.check_in:
                StatisticsEvents.reportEvent("bookshelf_signin");
                // Opens check-in through ARouter with from=2, using a custom enter animation and
                // no exit animation (0).
                ARouter.getInstance().build("/activity/predilection_check_in").withInt("from", 2)
                        .withTransition(R.anim.anim_checkin_activity_show, 0).navigation(activity2);
                break;
            case R.id.toolbar_search:
                StatisticsEvents.reportEventDefault("search");
                StatisticsEvents.reportEvent("bookshelf_search");
                ActionRouter.openRoutedUri("/activity/search", activity2);
                break;
            case R.id.to_book_store:
                // Switches the host activity to tab 1.
                activity2.selectTab(1);
                break;
            case R.id.to_wifi:
                // The screen opens CLICK_DELAY_MILLIS (300 ms) after the tap, from a Runnable
                // posted on rootView, which reads activity only when it runs.
                rootView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5976,
                                new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        StatisticsEvents.reportEvent("bookshelf_suspend_wifi");
                        Intent intent = new Intent(activity, ComputerImportActivity.class);
                        activity.startActivity(intent);
                    }
                }, CLICK_DELAY_MILLIS);
                break;
            case R.id.to_local:
                // Uses the same delayed pattern; this link reports the sdcardreading event and
                // opens SearchActivity.
                rootView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5977,
                                new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading");
                        Intent intent = new Intent(activity, SearchActivity.class);
                        activity.startActivity(intent);
                    }
                }, CLICK_DELAY_MILLIS);
                break;
            case R.id.feed_back:
                ActionRouter.openRoutedUri("/activity/feedback", activity2);
                break;
            default:
                break;
        }
    }

    /**
     * Enters edit mode only when the presenter reports books, calling enterEditMode,
     * showBottomMenu and refreshView in that order; otherwise it shows a toast.
     */
    public void startEditMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5964, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        if (presenter.hasBooks()) {
            StatisticsEvents.reportEvent("bookshelf_suspend_edit");
            presenter.enterEditMode();
            presenter.showBottomMenu();
            presenter.refreshView();
        } else {
            AppUtils.showToast(activity.getString(R.string.book_shelf_no_book),false);
        }
    }

    @Override
    public void showEmptyState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5965, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // checkInView is null until initViews binds it, for example if a bus event arrives
        // earlier.
        if (checkInView != null) {
            checkInView.setVisibility(View.GONE);
        }
    }

    @Override
    public TDMainActivity getHostActivity() {
        return activity2;
    }

    @Override
    public void refresh() {

    }

    public void showCheckInButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5966, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Only a GONE button is made visible; an INVISIBLE one is left unchanged.
        if (checkInView != null && checkInView.getVisibility() == View.GONE) {
            checkInView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        if (PatchProxy.proxy(new Object[]{isEditMode ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5967,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        activity2.setEditMode(isEditMode);
    }

    @Override
    public boolean isLoggedIn() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5968, new Class[0],
                Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // True only when the host's start tab is 0.
        return activity2.getStartTab() == 0;
    }

    @Override
    public void onPageShown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5969, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Showing the page puts the host activity into its edit mode, and onPageHidden takes it
        // back out.
        activity2.enterEditMode();
    }

    @Override
    public void onPageHidden() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5970, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        activity2.exitEditMode();
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5971, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // recyclerView is null until initViews, so an early call does nothing.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Subscribe
    public void onEventMainThread(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5972, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Strings other than these two events are ignored, and a null event matches neither.
        if (TextUtils.equals("gone_check_in_btn_of_bookshelf", event)) {
            showEmptyState();
        } else if (TextUtils.equals("show_check_in_btn_of_bookshelf", event)) {
            showCheckInButton();
        }
    }

    @Override
    public void onMenuAction(int actionStringId) {
        if (PatchProxy.proxy(new Object[]{actionStringId}, this, changeQuickRedirect, false, 5973,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Action ids arrive from BookshelfMenuView, and unmatched ids fall through with no effect.
        // Unlike the empty-view links, these screens open at once with no delay.
        switch (actionStringId) {
            case 8192:
                StatisticsEvents.reportEvent("bookshelf_suspend_edit");
                startEditMode();
                return;
            case 12288:
                StatisticsEvents.reportEvent("bookshelf_suspend_sdcardreading");
                startActivity(new Intent(activity, SearchActivity.class));
                return;
            case 16384:
                StatisticsEvents.reportEvent("bookshelf_suspend_wifi");
                startActivity(new Intent(activity, ComputerImportActivity.class));
                return;
            // The badge dot is hidden before the sync is requested, so it disappears as soon as
            // the menu action fires.
            case 20480:
                SyncBadgeHelper.hideBadge(toolbarMoreDot);
                BookShelfSyncManager.getInstance().syncNow();
                return;
        }
    }
}
