/*
 * Keeps a queue of books waiting to be deleted, each row carrying a book_id and a
 * delete_timestamp, through an ORMLite Dao that the constructor takes from the shared OrmDBHelper.
 * Rows go in one at a time through save, or many at once through saveAll; both use
 * create-or-update. Rows come out oldest first in batches of at most batchLimit through
 * observeBatch. deleteOldest removes rows that share a book_id with the same oldest-first
 * selection, so reading a batch and then calling deleteOldest, with no writes in between, clears
 * what was read. When PatchProxy reports a call as supported, each method returns its result
 * instead of running its own body.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.PreDeleteBookModel;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 待删除书籍表的数据访问
 */
public class PreDeleteBookDao {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Caps both one read batch and one deleteOldest pass at 100 rows.
     */
    private static final long batchLimit = 100;

    private Dao<PreDeleteBookModel, Integer> dao;
    private OrmDBHelper databaseHelper;

    public PreDeleteBookDao() {
        try {
            databaseHelper = OrmDBHelper.getInstance();
            dao = databaseHelper.getDao(PreDeleteBookModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Observable<List<PreDeleteBookModel>> observeBatch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 547, new Class[0], Observable.class);
        if (result.isSupported) { return (Observable) result.result; }
        // fromCallable defers queryBatch until subscription, so the query runs on the subscriber's
        // scheduler and a thrown exception reaches onError instead of the caller.
        return Observable.fromCallable((Callable<List<PreDeleteBookModel>>) this::queryBatch);
    }

    public void saveAll(List<PreDeleteBookModel> modelList) {
        if (PatchProxy.proxy(new Object[]{modelList}, this, changeQuickRedirect, false, 548, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // callBatchTasks runs saveAllInBatch as one ORMLite batch task. An exception on any
            // row stops the loop, so later rows are not saved, and the exception is printed here
            // instead of rethrown.
            dao.callBatchTasks(() -> saveAllInBatch(modelList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(PreDeleteBookModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 549, new Class[]{PreDeleteBookModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Inserts when no row has the model's id, otherwise updates that row.
            dao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByBookId(String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 550, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            DeleteBuilder<PreDeleteBookModel, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("book_id", bookId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteOldest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 551, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            DeleteBuilder<PreDeleteBookModel, Integer> deleteBuilder = dao.deleteBuilder();
            // The inner query picks the book_id of the batchLimit oldest rows, in the same order
            // and with the same limit as queryBatch. The outer delete then removes every row whose
            // book_id is in that set.
            QueryBuilder<PreDeleteBookModel, Integer> oldestBuilder = dao.queryBuilder().selectColumns("book_id").orderBy("delete_timestamp", true).limit(batchLimit);
            deleteBuilder.where().in("book_id", oldestBuilder);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private List queryBatch() throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 554, new Class[0], List.class);
        if (result.isSupported) { return (List) result.result; }
        // Ascending delete_timestamp puts the earliest queued books first; with 250 rows queued,
        // this returns the 100 oldest.
        return dao.queryBuilder().orderBy("delete_timestamp", true).limit(batchLimit).query();
    }

    private Void saveAllInBatch(List modelList) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{modelList}, this, changeQuickRedirect, false, 552, new Class[]{List.class}, Void.class);
        if (result.isSupported) { return (Void) result.result; }
        // saveOne does not catch, so a failure propagates out of the batch task to saveAll.
        for (PreDeleteBookModel model : (List<PreDeleteBookModel>) modelList) {
            saveOne(model);
        }
        return null;
    }

    private void saveOne(PreDeleteBookModel model) throws Exception {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 553, new Class[]{PreDeleteBookModel.class}, Void.TYPE).isSupported) {
            return;
        }
        dao.createOrUpdate(model);
    }
}
