/*
 * Shows up to twelve recommended books in a four-column grid and lets the user tick some of them.
 * On a button tap it stores the main-screen position and, for the shelf button, saves the ticked
 * books. onCreateView inflates the layout into rootView. onActivityCreated then wires up the
 * buttons, builds the recommendation list from stored preference flags and hands that same list to
 * the adapter. Every method first asks PatchProxy whether a replacement is supported; if so it
 * returns at once instead of running its own body, and onCreateView returns the proxied view.
 */
package com.tallatix.android.ui.view.user.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.BookShelfManager;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.ui.view.user.adapter.RecommendAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookRecommendFragment extends Fragment implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Upper bound on recommendedBooks; in the four-column grid, twelve books fill three rows.
     */
    private static final int MAX_RECOMMEND_COUNT = 12;
    /**
     * When fewer gene ids than this are preferred, loadRecommendBooks pads the list with
     * non-matching books. With this many or more, only matching books are shown, so there may be
     * fewer than twelve.
     */
    private static final int GENE_THRESHOLD = 6;
    private RecyclerView bookListView;
    private Button shelfButton;
    private TextView storeButton;

    private View rootView;
    private RecommendAdapter adapter;

    /**
     * Built by loadRecommendBooks and passed to the adapter as the same list object, so
     * saveSelectedBooks reads isChecked on these same BookInfo objects.
     */
    private List<BookInfo> recommendedBooks;
    private List<BookInfo> allBooks;
    private List<String> preferredGeneIds;

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8173, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Order matters: initViews needs the rootView set by onCreateView, and setupRecyclerView
        // needs both the looked-up views and the list that loadRecommendBooks builds.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadRecommendBooks();
        setupRecyclerView();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 8172, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Kept in rootView because initViews looks up the child views from it later, during
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        return rootView;
    }

    private void loadRecommendBooks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8174, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        recommendedBooks = new ArrayList<>();
        // The gene flag is a comma-separated id string that is split as is, so each duplicate id
        // counts toward the GENE_THRESHOLD size check.
        String geneIds = PreferenceHelper.getAppFlagStringOrEmpty("isGenePreference");
        if (!TextUtils.isEmpty(geneIds)) {
            // An empty flag leaves preferredGeneIds as an empty list, so the loops below fill
            // the recommendations from any book.
            preferredGeneIds = Arrays.asList(geneIds.split(","));
        } else {
            preferredGeneIds = new ArrayList<>();
        }

        // The reading preference picks which BookShelfManager list becomes the candidate pool; the
        // three cases use the same values as the genderType codes that GeneGuideFragment assigns
        // (0, 3, 5).
        int preference = PreferenceHelper.getAppFlagInt("isReadingPreference");
        switch (preference) {
            case 0:
                allBooks = BookShelfManager.getInstance().getBookList();
                break;
            case 3:
                allBooks = BookShelfManager.getInstance().getBooks();
                break;
            case 5:
                allBooks = BookShelfManager.getInstance().getShelfBooks();
                break;
        }

        // 先加入偏好基因的书籍
        for (int i = 0; i < allBooks.size(); i++) {
            // Gene ids are compared as strings, so getGeneId is converted with String.valueOf to
            // match the split flag values.
            if (preferredGeneIds.contains(String.valueOf(allBooks.get(i).getGeneId()))) {
                recommendedBooks.add(allBooks.get(i));
                if (recommendedBooks.size() == MAX_RECOMMEND_COUNT) {
                    break;
                }
            }
        }

        // 不足的部分从其他书籍补充
        if (preferredGeneIds.size() < GENE_THRESHOLD) {
            for (int i = 0; i < allBooks.size() && recommendedBooks.size() < MAX_RECOMMEND_COUNT; i++) {
                // Skipping preferred-gene books here keeps the books already added by the first
                // loop from appearing twice.
                if (!preferredGeneIds.contains(String.valueOf(allBooks.get(i).getGeneId()))) {
                    recommendedBooks.add(allBooks.get(i));
                    if (recommendedBooks.size() == MAX_RECOMMEND_COUNT) {
                        break;
                    }
                }
            }
        }
    }

    private void setupRecyclerView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8175, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        bookListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new RecommendAdapter(recommendedBooks, getContext());
        bookListView.setAdapter(adapter);
        // Enables the shelf button whenever the adapter reports a nonzero selection count and
        // disables it when the count drops to zero.
        adapter.setSelectionListener(new RecommendAdapter.SelectionListener() {
            @Override
            public void onCountChanged(int count) {
                if (PatchProxy.proxy(new Object[]{count}, this, changeQuickRedirect, false, 8179, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (count == 0) {
                    shelfButton.setEnabled(false);
                } else {
                    shelfButton.setEnabled(true);
                }
            }
        });
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8176, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Needs rootView from onCreateView; both buttons send their clicks to onClick.
        bookListView = rootView.findViewById(R.id.recommend_book_list);
        shelfButton = rootView.findViewById(R.id.recommend_start_shelf);
        storeButton = rootView.findViewById(R.id.recommend_start_store);
        shelfButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
    }

    private void saveSelectedBooks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8177, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> selectedBooks = new ArrayList<>();
        // Collects only the ticked books, in recommendation order; if none are ticked, an empty
        // list is passed to saveBooks.
        for (int i = 0; i < recommendedBooks.size(); i++) {
            if (recommendedBooks.get(i).isChecked()) {
                selectedBooks.add(recommendedBooks.get(i));
            }
        }
        BookShelfManager.getInstance().saveBooks(selectedBooks);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8178, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.recommend_start_shelf:
                // Shelf path: stores position 0 and a flag marking entry from this screen, then
                // saves the ticked books. The store path only stores position 1.
                PreferenceHelper.setAppFlagInt("themainposition", 0);
                PreferenceHelper.setAppFlagBoolean("into_shelf_from_recommend", true);
                saveSelectedBooks();
                break;
            case R.id.recommend_start_store:
                PreferenceHelper.setAppFlagInt("themainposition", 1);
                break;
        }
        // Both buttons end here, posting the finish event only after their flags are stored.
        EventBus.getDefault().post("event_recommend_finish");
    }
}
