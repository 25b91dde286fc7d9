/*
 * Shows the locally stored reading history in a list and reopens a book at its saved place when a
 * row is tapped. onCreate registers with the default EventBus, builds the views and adapter, then
 * loads rows from ReadingHistoryDao on an io thread and hands them to the adapter on the main
 * thread. The toolbar menu clears the table in the background and empties the adapter at once. A
 * "event_refresh_readhistory" string event reloads the whole list. The bus registration and the
 * adapter's data-set observer are both undone in onDestroy.
 */
package com.tallatix.android.view.account;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.common.util.BookOpener;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.ReadingHistoryAdapter;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.TDToolbarView;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读历史
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/reading_history")
public class ReadingHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    TDToolbarView toolbar;
    TDStatusView statusView;

    private ListView listView;
    ReadingHistoryAdapter adapter;
    private ReadingHistoryDao historyDao;

    /**
     * Built with this activity when the field is initialised, so it already exists when initViews
     * registers it on the adapter; onDestroy removes it from the same adapter.
     */
    private DataSetObserver observer = new ReadingHistoryDataObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_history);
        // Registering before the first load means a refresh event posted while the page is open
        // reaches onEvent; it must be paired with the unregister in onDestroy, or the bus keeps
        // holding the finished activity.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initViews();
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        toolbar = (TDToolbarView) findViewById(R.id.toolbar);
        statusView = (TDStatusView) findViewById(R.id.status_view);
        listView = (ListView) findViewById(R.id.list_view);

        listView.setOnItemClickListener(this);
        toolbar.setToolbarClickListener(this);
        adapter = new ReadingHistoryAdapter(this);
        // The observer is attached before setAdapter and before any data arrives, so it also sees
        // the first setData from loadHistory.
        adapter.registerDataSetObserver(observer);

        historyDao = new ReadingHistoryDao();

        // Sets the empty-state picture and the text "no reading records" shown when the list has
        // nothing to show.
        statusView.configureState(16, R.drawable.reading_history_empty, "暂无阅读记录");
        toolbar.setMenuText("清空");
        listView.setAdapter(adapter);
    }

    private void loadHistory() {
        // queryAll runs on the io scheduler and the list is passed to the adapter on the main
        // thread, where adapter and view changes belong; each call queries the whole table again,
        // so a second refresh event simply replaces the data.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            emitter.onNext(historyDao.queryAll());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<List>) list -> {
            adapter.setData(list);
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position is handed straight to the adapter, so rows and history items must
        // stay in the same order.
        ReadingHistoryModel model = adapter.getHistoryItem(position);
        EventTracker.trackClick("readHistory_bookdetail");
        // The book opens at the chapter number, chapter id and offset stored in the history row.
        BookOpener.openBook(this, model.getBookId(), model.getBookChapterNumber(), model.getBookChapterId(), model.getBookChapterOffset(), -1, false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.toolbar_menu: // 清空
                // deleteAll runs on an io thread with no subscriber, and the adapter is cleared on
                // the main thread right away without waiting, so the list empties even before the
                // delete finishes.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    historyDao.deleteAll();
                }).subscribeOn(Schedulers.io()).subscribe();
                adapter.clearData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // TextUtils.equals also accepts a null event without throwing, and any other string is
        // ignored.
        if (TextUtils.equals("event_refresh_readhistory", event)) {
            loadHistory();
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is removed and the bus unregistered before super.onDestroy, so neither
        // keeps a reference to this activity.
        adapter.unregisterDataSetObserver(observer);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
