/*
 * Stores and reads ShelfOptionModel rows through one ORMLite DAO that the constructor takes from
 * the shared OrmDBHelper. The two list writers each pass a callable to callBatchTasks. That
 * callable walks the list on the calling thread and calls createOrUpdate, or deletes by unique_id,
 * for each element. The reader returns at most 500 rows for one option type and user. Each method
 * first asks the PatchProxy hook; when the hook reports the call supported, its result is returned
 * and the body is skipped. Public methods log or print failures instead of throwing them to
 * callers.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.ShelfOptionModel;
import com.tallatix.android.component.log.core.Logger;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShelfOptionDao {
    /**
     * Hook checked at the start of each method; while it is null, no patch answers and the normal
     * body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Every query and write below goes through this DAO; it stays unset if getDao throws in the
     * constructor.
     */
    private Dao<ShelfOptionModel, Integer> shelfOptionDao;
    private OrmDBHelper databaseHelper;
    /**
     * Row cap applied by queryListByType.
     */
    private static final long BATCH_LIMIT = 500L;
    private static final String TAG = "syncBookShelf";

    /**
     * Looks up the DAO once per instance; a SQLException is only printed, so construction still
     * succeeds.
     */
    public ShelfOptionDao() {
        try {
            databaseHelper = OrmDBHelper.getInstance();
            shelfOptionDao = databaseHelper.getDao(ShelfOptionModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs insertOrUpdateAll inside callBatchTasks so every createOrUpdate call shares one batch.
     * The success log, which reads list.size(), is reached only when the batch returns without
     * throwing. Any failure is logged with its message and does not propagate.
     */
    public void insertOrUpdateList(List<ShelfOptionModel> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 603, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            shelfOptionDao.callBatchTasks(() -> insertOrUpdateAll(list));
            Logger.info(TAG, " insert or update list success . list size:" + list.size());
        } catch (Exception e) {
            Logger.error(TAG, " insert or update list error, the message is: " + e.getMessage());
        }
    }

    private Void insertOrUpdateAll(List list) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 611, new Class[]{List.class}, Void.class);
        if (result.isSupported) {
            return (Void) result.result;
        }

        // blockingForEach runs createOrUpdateModel synchronously on this thread, in list order.
        // The first element that throws stops the loop, and the error leaves through
        // callBatchTasks.
        Observable.fromIterable(list).blockingForEach((io.reactivex.functions.Consumer<ShelfOptionModel>) this::createOrUpdateModel);
        return null;
    }

    private void createOrUpdateModel(ShelfOptionModel model) throws Exception {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 612, new Class[]{ShelfOptionModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Inserts the model, or updates the existing row that has the same id.
        shelfOptionDao.createOrUpdate(model);
    }

    /**
     * Removes only this user's rows whose option_type is 1; rows of other types stay. SQL errors
     * are printed, not thrown.
     */
    public void deleteByUserName(String userName) {
        if (PatchProxy.proxy(new Object[]{userName}, this, changeQuickRedirect, false, 604, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            deleteByUserAndType(userName, 1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteByUserAndType(String userName, int type) throws SQLException {
        if (PatchProxy.proxy(new Object[]{userName, new Integer(type)}, this, changeQuickRedirect, false, 605, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DeleteBuilder<ShelfOptionModel, Integer> builder = shelfOptionDao.deleteBuilder();
        builder.where().eq("user_name", userName).and().eq("option_type", type);
        builder.delete();
    }

    private void deleteByUniqueId(String uniqueId) throws SQLException {
        if (PatchProxy.proxy(new Object[]{uniqueId}, this, changeQuickRedirect, false, 606, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        DeleteBuilder<ShelfOptionModel, Integer> builder = shelfOptionDao.deleteBuilder();
        // Matches on unique_id alone, so every row sharing that value is deleted, not just one.
        builder.where().eq("unique_id", uniqueId);
        builder.delete();
    }

    /**
     * Deletes the rows of each listed model by unique_id inside one callBatchTasks call. Errors
     * are logged, and nothing is logged on success.
     */
    public void batchDeleteList(List<ShelfOptionModel> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 607, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            shelfOptionDao.callBatchTasks(() -> batchDeleteAll(list));
        } catch (Exception e) {
            Logger.error(TAG, " batchDelOf list error, the message is: " + e.getMessage());
        }
    }

    private Void batchDeleteAll(List list) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 609, new Class[]{List.class}, Void.class);
        if (result.isSupported) {
            return (Void) result.result;
        }

        // Walks the list the same way as insertOrUpdateAll, so a failed delete skips the models
        // after it.
        Observable.fromIterable(list).blockingForEach((io.reactivex.functions.Consumer<ShelfOptionModel>) this::deleteModel);
        return null;
    }

    private void deleteModel(ShelfOptionModel model) throws Exception {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 610, new Class[]{ShelfOptionModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the model's unique_id is used; its other fields play no part in the delete.
        deleteByUniqueId(model.getUniqueId());
    }

    /**
     * Returns up to BATCH_LIMIT rows that match both type and userName. A SQLException yields the
     * empty list created below, so the unpatched body never returns null.
     */
    public List<ShelfOptionModel> queryListByType(int type, String userName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type), userName}, this, changeQuickRedirect, false, 608, new Class[]{Integer.TYPE, String.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }

        List<ShelfOptionModel> list = new ArrayList<>();
        try {
            QueryBuilder<ShelfOptionModel, Integer> builder = shelfOptionDao.queryBuilder();
            // orderBy with false sorts descending, and limit caps the result. With 700 matching
            // rows, only the first 500 in descending unique_id order come back.
            builder.orderBy("unique_id", false).limit(BATCH_LIMIT);
            list = builder.where().eq("option_type", type).and().eq("user_name", userName).query();
            Logger.info(TAG, " queryListByType " + type + "  result size:" + list.size());
        } catch (SQLException e) {
            Logger.error(TAG, " queryListByType  error, the message is: " + e.getMessage());
        }
        return list;
    }
}
