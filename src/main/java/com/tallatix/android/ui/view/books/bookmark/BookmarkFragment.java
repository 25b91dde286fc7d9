/*
 * Shows one book's bookmarks in a list and lets the user open, delete or clear them, in one of two
 * modes chosen by the fragment arguments. In the default mode, rows come from BookMarkDao for
 * bookId and are shown through BookmarkAdapter. When isFromMyBookActivity is set, a
 * BookmarkManagerAdapter is built instead, and a background thread pages through the book
 * collection's bookmarks and posts them to the main thread. The order of calls matters:
 * onCreateView reads the arguments and finds the views, and only then does onActivityCreated load
 * and display the data. Every method first offers the call to PatchProxy and returns at once if
 * the redirect reports it as supported.
 */
package com.tallatix.android.ui.view.books.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookMarkDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookMarkInfo;
import com.tallatix.android.ui.theme.dialog.base.ThemeDialog;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.books.adapter.BookmarkAdapter;
import com.tallatix.android.ui.view.books.adapter.BookmarkManagerAdapter;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.util.UIMessageUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;

public class BookmarkFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Written on the main thread in readArguments and read by the query thread in
     * queryBookmarksInBackground, so volatile makes the main thread's write visible to that
     * thread.
     */
    private volatile Book book;
    /**
     * Indexed by list position in the click handlers; loadBookmarks replaces it only in the
     * default mode, so in manager mode it stays the initial empty list.
     */
    private List<BookMarkInfo> bookMarks = new ArrayList<BookMarkInfo>();
    private BookmarkAdapter bookmarkAdapter;

    /**
     * Passed to BookmarkAdapter on creation and on update; nothing shown here sets it to anything
     * but false.
     */
    private boolean isAscending = false;
    private String bookId;
    private View noDataView;
    private ListView listView = null;
    private boolean isFromBookActivity = false;
    private boolean isFromMyBookActivity = false;
    private BookmarkManagerAdapter managerAdapter;
    /**
     * Held by each query thread for its whole run, so threads started by repeated refreshList
     * calls run their paged queries one after another.
     */
    private final Object lock = new Object();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the redirect handles the call, its result is returned as the view and nothing below
        // runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5623, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The fields must be set here, before onActivityCreated calls loadBookmarks, which reads
        // bookId and the mode flags.
        readArguments();
        View view = inflater.inflate(R.layout.markfragment_layout, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5624, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5625, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Data is loaded here because listView and noDataView were already found by initViews in
        // onCreateView.
        loadBookmarks();
    }

    private void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5626, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        noDataView = view.findViewById(R.id.markfragment_layout_iv_nodata);
        listView = (ListView) view.findViewById(R.id.markfragment_layout_lv);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void readArguments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5627, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle args = getArguments();
        // Bundle getters give null for a missing bookId and false for a missing flag, which
        // selects the default DAO mode.
        bookId = args.getString("bookId");
        isFromBookActivity = args.getBoolean("isFromBookActivity");
        isFromMyBookActivity = args.getBoolean("isFromMyBookActivity");
        // The Book is decoded from the host activity's intent against the app's book collection;
        // only the manager-mode query uses it.
        book = FBReaderIntents.getBookExtra(getActivity().getIntent(), ApplicationData.instance.getBookCollection());
    }

    private void loadBookmarks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5628, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        BookMarkDao bookMarkDao = new BookMarkDao();
        // In manager mode the DAO list is not read; refreshList loads from the book collection
        // instead.
        if (!isFromMyBookActivity) {
            bookMarks = bookMarkDao.queryByBookId(bookId);
        }
        // Position 0 with offset 0 scrolls to the first row; it only takes effect when the adapter
        // is first created.
        refreshList(0, 0);
    }


    /**
     * 刷新列表
     *
     * @param currentPosition 从第几行开始
     * @param pos             顶部偏移多少
     */
    private void refreshList(int currentPosition, int pos) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentPosition), new Integer(pos)}, this, changeQuickRedirect, false, 5629, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A fresh adapter is made on every call, so after a deletion the whole list is queried
        // again into a new adapter.
        if (isFromMyBookActivity) {
            managerAdapter = new BookmarkManagerAdapter(this, getActivity(), listView);
            queryBookmarksInBackground();
        } else {
            // For a null or empty list, the empty view is shown and takes focus, the list is
            // hidden, and the existing adapter is left as is.
            if (bookMarks == null || bookMarks.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                noDataView.setFocusable(true);
                noDataView.requestFocus();
                return;
            }
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Only the first fill sets the scroll position; later calls swap the data in the
            // existing adapter and ignore currentPosition and pos.
            if (bookmarkAdapter == null) {
                // The delete callback is empty; deletion goes through the long-press dialog
                // instead.
                bookmarkAdapter = new BookmarkAdapter(bookMarks, isAscending, new BookmarkAdapter.OnBookmarkDeleteListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDelete(int position) {
                    }
                });
                listView.setAdapter(bookmarkAdapter);
                listView.setSelectionFromTop(currentPosition, pos);
            } else {
                bookmarkAdapter.updateData(bookMarks, isAscending);
            }
        }
    }

    /**
     * 查询全书全部书签
     */
    private void queryBookmarksInBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5630, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The paged query runs on a new thread; its results reach the views through runOnUiThread
        // below.
        new Thread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5636, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                synchronized (lock) {
                    final List<Bookmark> results = new ArrayList<Bookmark>();
                    // Pages hold up to 50 bookmarks, and the loop stops at the first empty page.
                    // For example, 120 bookmarks take pages of 50, 50 and 20, then an empty page,
                    // so four queries and 120 results.
                    BookmarkQuery query = new BookmarkQuery(book, 50);
                    for (; ; ) {
                        final List<Bookmark> thisPage = ApplicationData.instance.getBookCollection().bookmarks(query);
                        if (thisPage.isEmpty()) {
                            break;
                        }
                        results.addAll(thisPage);
                        query = query.next();
                    }

                    // Views may only be touched on the main thread, so the result is posted there.
                    // If the fragment was detached meanwhile, the result is dropped.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5637, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // An empty result shows the empty view; otherwise the list is made
                            // visible and the bookmarks are appended to the current
                            // managerAdapter.
                            if (results.size() == 0) {
                                showEmptyView();
                            } else {
                                noDataView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                managerAdapter.addBookmarks(results);
                            }
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Same steps as the empty branch of refreshList: the list is hidden and the empty view shown
     * and focused.
     */
    public void showEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5631, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noDataView.setFocusable(true);
        noDataView.requestFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5632, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The event is reported first, and the row is then read from bookMarks at the tapped
        // position.
        StatisticsEvents.reportEvent("catalog_bookmark_click");
        BookMarkInfo bookMark = bookMarks.get(position);
        if (!isFromMyBookActivity) {
            // When opened from BookActivity, its shared instance is the context for opening the
            // reader; otherwise this fragment's activity is used. Both open at the bookmark's
            // chapter number, chapter ID and offset.
            if (isFromBookActivity) {
                ActivityDialogs.openBookReaderAt(BookActivity.getInstance(), bookId, bookMark.getChapterNum(), bookMark.getChapterID(), bookMark.getOffset(), -1);
            } else {
                ActivityDialogs.openBookReaderAt(getActivity(), bookId, bookMark.getChapterNum(), bookMark.getChapterID(), bookMark.getOffset(), -1);
            }
        }
        // The host activity is closed after every tap, in both modes.
        getActivity().finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5633, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returning true consumes the long press, so no item click follows it.
        StatisticsEvents.reportEvent("catalog_bookmark_holddown");
        showLongPressDialog(position);
        return true;
    }

    /**
     * 显示长按书签项的对话框
     *
     * @param position
     */
    public void showLongPressDialog(final int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5634, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // One dialog offers two actions: delete the pressed bookmark, or clear all of them after a
        // second confirmation.
        View longView = View.inflate(getActivity(), R.layout.markfragment_longitem_view, null);
        TextView delete = (TextView) longView.findViewById(R.id.mark_long_item_delete);
        TextView clearall = (TextView) longView.findViewById(R.id.mark_long_item_clearall);
        final ThemeDialog dialog = new ThemeDialog(getActivity());
        dialog.setContentView(longView);
        dialog.show();
        delete.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5638, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("catalog_bookmark_holddown_delete");
                // The dialog is closed before the deletion runs.
                dialog.cancel();
                BookMarkDao bookMarkDao = new BookMarkDao();
                // In manager mode the bookmark is removed from the book collection and refreshList
                // rebuilds and requeries the list. In the default mode the row is deleted by its
                // _id and reloaded from the DAO, and an open reader page is refreshed.
                if (isFromMyBookActivity) {
                    Bookmark bookmark = managerAdapter.getBookmark(position);
                    ApplicationData.instance.getBookCollection().deleteBookmark(bookmark);
                    refreshList(0, 0);
                } else {
                    bookMarkDao.deleteById(bookMarks.get(position).get_id());
                    loadBookmarks();
                    if (isFromBookActivity) {
                        BookActivity.getInstance().refreshPage(true);
                    }
                }
            }
        });
        clearall.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5639, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("catalog_bookmark_holddown_clearall");
                dialog.cancel();
                // Clearing all needs a second dialog; only its confirm button deletes anything.
                View clearView = View.inflate(getActivity(),
                        R.layout.markfragment_longitem_clearall, null);
                Button certain = (Button) clearView.findViewById(R.id.markfragment_clearall_certain);
                Button cancel = (Button) clearView.findViewById(R.id.markfragment_clearall_cancel);
                final ThemeDialog clearalldialog = new ThemeDialog(getActivity());
                clearalldialog.setContentView(clearView);
                clearalldialog.show();
                certain.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5640, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        clearalldialog.cancel();
                        BookMarkDao bookMarkDao = new BookMarkDao();
                        // In manager mode each bookmark held by the adapter is deleted from the
                        // collection and the adapter is emptied; otherwise every DAO row for
                        // bookId goes in one call.
                        if (isFromMyBookActivity) {
                            List<Bookmark> list = managerAdapter.getBookmarks();
                            for (int i = 0; i < list.size(); i++) {
                                Bookmark bookmark = list.get(i);
                                ApplicationData.instance.getBookCollection().deleteBookmark(
                                        bookmark);
                            }
                            managerAdapter.clearBookmarks();
                        } else {
                            bookMarkDao.deleteByBookId(bookId);
                            if (isFromBookActivity) {
                                BookActivity.getInstance().refreshPage(true);
                            }
                        }
                        // Reloads both modes; in manager mode this goes through refreshList, which
                        // builds a new adapter and queries again before the success toast appears.
                        loadBookmarks();
                        AppUtils.showToast(
                                getActivity().getString(R.string.bookmark_delete_success),
                                false);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5641, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Cancel only reports the event and closes the confirmation, leaving all
                        // bookmarks in place.
                        StatisticsEvents.reportEvent("catalog_bookmark_holddown_cancel");
                        clearalldialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * 打开书签对应的图书
     *
     * @param bookmark
     */
    public void openBookmark(final Bookmark bookmark) {
        // Marks the bookmark as accessed and saves it before opening, so the access is recorded
        // even if the book cannot be found.
        if (PatchProxy.proxy(new Object[]{bookmark}, this, changeQuickRedirect, false, 5635, new Class[]{Bookmark.class}, Void.TYPE).isSupported) {
            return;
        }
        bookmark.markAsAccessed();
        ApplicationData.instance.getBookCollection().saveBookmark(bookmark);

        // The book is looked up by the bookmark's BookId. If it exists, FBReader opens at the
        // bookmark; a null lookup shows the cannotOpenBook error message instead.
        final Book book = ApplicationData.instance.getBookCollection().getBookById(bookmark.BookId);
        if (book != null) {
            FBReader.openBookActivity(getActivity(), book, bookmark);
        } else {
            UIMessageUtil.showErrorMessage(getActivity(), "cannotOpenBook");
        }
    }
}
