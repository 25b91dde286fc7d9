/*
 * Shows the user's reading history in a list and lets them reopen a book at the saved position or
 * clear the whole history. The database query runs on an RxJava io thread and its result is handed
 * to the adapter on the main thread. The adapter's data-set observer switches between the empty
 * status view and the list, and shows or hides the toolbar's "clear" menu. A string EventBus event
 * triggers a reload, so the activity registers in onCreate and must unregister in onDestroy.
 */
package com.tallatix.android.ui.view.user;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.adapter.ReadingHistoryAdapter;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TDToolbarView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：阅读记录界面
 */

@Route(path = "/activity/reading_history")
public class ReadingHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Robust patch hook read by every PatchProxy guard in this class; a guard returns early when a
     * loaded patch reports that it handles that method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TDToolbarView toolbar;
    private TDStatusView statusView;
    private ListView listView;

    /**
     * Single source of the rows shown; its item count drives adapterObserver's choice between the
     * empty view and the list.
     */
    private ReadingHistoryAdapter adapter;
    private ReadingHistoryDao historyDao;

    /**
     * 数据集变化,更新工具栏菜单显示状态
     */
    private DataSetObserver adapterObserver = new DataSetObserver() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onChanged() {
            // Same Robust guard as the activity methods, keyed on this anonymous observer's own
            // hook.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7869, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            super.onChanged();
            // With zero rows there is nothing to clear, so the menu is hidden along with showing
            // the empty status; any row brings both back.
            if (ReadingHistoryActivity.this.adapter.getCount() == 0) {
                statusView.setStatus(TDStatusView.STATUS_EMPTY);
                toolbar.setMenuVisibility(View.GONE);
            } else {
                statusView.setStatus(TDStatusView.STATUS_GONE);
                toolbar.setMenuVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7858, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_history);

        // Registered before loading so a refresh event can reach onEvent; the matching unregister
        // in onDestroy prevents EventBus from keeping a destroyed activity.
        EventBus.getDefault().register(this);

        initViews();
        loadHistory();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7859, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onResume();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7860, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        toolbar = (TDToolbarView) findViewById(R.id.toolbar);
        statusView = (TDStatusView) findViewById(R.id.status_view);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // Menu taps arrive in onClick with the id toolbar_menu.
        toolbar.setMenuClickListener(this);

        adapter = new ReadingHistoryAdapter(this);
        // The observer is attached before the adapter gets any data, so the first setData already
        // updates the empty state and the menu.
        adapter.registerDataSetObserver(adapterObserver);
        historyDao = new ReadingHistoryDao();

        // Only configures how the empty state looks; adapterObserver decides when it is shown.
        statusView.setStatusContent(TDStatusView.STATUS_EMPTY, R.drawable.reading_history_empty, "暂无阅读记录");
        toolbar.setMenuText("清空");

        listView.setAdapter(adapter);
    }

    /**
     * 查询阅读记录
     */
    private void loadHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7861, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        final ReadingHistoryActivity activity=this;
        // The query runs on an io thread because it touches the database; showHistory is observed
        // on the main thread because it changes the adapter.
        Observable.create((ObservableOnSubscribe<List<ReadingHistoryModel>>) emitter -> {
            activity.queryHistory(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer<List<ReadingHistoryModel>>) models -> {
            activity.showHistory(models);
        });
    }

    private void queryHistory(ObservableEmitter<List<ReadingHistoryModel>> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 7868, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }

        // Emits one list per load; a repeated load, for example from onEvent, starts a new query
        // and delivers a new list.
        emitter.onNext(historyDao.queryRecent());
    }

    private void showHistory(List<ReadingHistoryModel> models) throws Exception {
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 7867, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // Replaces the adapter contents with the freshly queried rows.
        adapter.setData(models);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7862, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The click position indexes the adapter directly, since the list has no header views.
        ReadingHistoryModel model = adapter.getModel(position);
        //阅读记录
        StatisticsEvents.reportEventDefault("readHistory_bookdetail");
        // Reopens the reader at the chapter number, chapter id and offset stored with this history
        // row.
        ActivityDialogs.openBookReaderAt(this, model.getBookId(), model.getBookChapterNumber(), model.getBookChapterId(), model.getBookChapterOffset(), -1);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7863, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onClick(v);
        // Only the toolbar menu id is handled here; any other view id is left to the superclass
        // handling above.
        switch (v.getId()) {
            case R.id.toolbar_menu:
                final ReadingHistoryActivity activity=this;
                // The database delete is fire-and-forget on an io thread, with no observer of its
                // result.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    activity.clearHistory(emitter);
                }).subscribeOn(Schedulers.io()).subscribe();
                // The visible list is cleared right away, without waiting for the delete to
                // finish.
                adapter.clear();
                break;
        }
    }

    private void clearHistory(ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 7866, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }

        historyDao.clearAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7864, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        final String id = "event_refresh_readhistory";
        // TextUtils.equals treats a null event as not equal, so unrelated or null strings are
        // ignored.
        if(TextUtils.equals(id, event)){
            loadHistory();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7865, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Detaches the observer and the EventBus subscription before the superclass teardown, so
        // no later data change or event reaches this activity.
        adapter.unregisterDataSetObserver(adapterObserver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
