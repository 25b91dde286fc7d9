/*
 * Stores AdElevenModel rows through an ORMLite Dao that the constructor takes from the shared
 * OrmDBHelper. replaceAll is the bulk path. It deletes the rows matching a position key, then
 * writes the new list inside one callBatchTasks call, where insertList sends each model through
 * createOrUpdate. The other methods save, read or delete single rows or the whole table, and they
 * log or print database errors instead of throwing them. Every method except deleteByPosId and
 * queryByPosId first asks PatchProxy whether a patch handles the call, and if so returns the
 * patch's result instead of running its own body.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.AdElevenModel;
import com.tallatix.android.component.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AdElevenDao {
    /**
     * Static hook field that this class passes to every PatchProxy.proxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Dao<AdElevenModel, Integer> dao;
    private OrmDBHelper databaseHelper;
    private static final String TAG = "AdElevenDao";

    /**
     * If getDao throws SQLException, the trace is printed and dao stays null.
     */
    public AdElevenDao() {
        try {
            databaseHelper = OrmDBHelper.getInstance();
            dao = databaseHelper.getDao(AdElevenModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void replaceAll(String posType, final List<AdElevenModel> list) {
        if (PatchProxy.proxy(new Object[]{posType, list}, this, changeQuickRedirect, false, 518,
                new Class[]{String.class, List.class}, void.class).isSupported) {
            return;
        }
        try {
            // An empty list returns before the delete runs, so the stored rows for posType are
            // kept.
            if (list.isEmpty()) {
                return;
            }
            // Existing records of this ad type are replaced by the new list
            deleteByAdType(posType);
            // deleteByAdType logs its own SQL errors, so these writes still run when the delete
            // fails, and the delete is not part of this batch call. Because each model's write
            // catches its own exception, one failing row does not stop the rest.
            dao.callBatchTasks(() -> insertList(list));
            Logger.info(TAG, " insert or update list success . list size:" + list.size());
        } catch (Exception e) {
            Logger.error(TAG, " insert or update list error, the message is: " + e.getMessage());
        }
    }

    /**
     * Returns Void only so it fits the Callable that callBatchTasks takes.
     */
    private Void insertList(List<AdElevenModel> list) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 522,
                new Class[]{List.class}, Void.class);
        if (proxyResult.isSupported) {
            return (Void) proxyResult.result;
        }
        // Observable.fromIterable with no scheduler emits on the calling thread, so every model is
        // written before subscribe returns, and so inside the batch.
        Observable.fromIterable(list).subscribe((Consumer<AdElevenModel>) model -> createOrUpdate(model));
        return null;
    }

    /**
     * dao.createOrUpdate inserts when the model's id is not yet stored and updates otherwise.
     * Failures are printed and swallowed so the surrounding loop goes on.
     */
    private void createOrUpdate(AdElevenModel model) throws Exception {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 523,
                new Class[]{AdElevenModel.class}, void.class).isSupported) {
            return;
        }
        try {
            dao.createOrUpdate(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByAdType(String posType) {
        if (PatchProxy.proxy(new Object[]{posType}, this, changeQuickRedirect, false, 519, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        DeleteBuilder<AdElevenModel, Integer> builder = dao.deleteBuilder();
        try {
            // Matches rows whose posId or whose adPosType equals the argument. For example, "5"
            // removes rows with posId "5" and also rows with adPosType "5".
            builder.where().eq("posId", posType).or().eq("adPosType", posType);
            builder.delete();
            Logger.info(TAG, " deleteByAdType " + " ok");
        } catch (SQLException e) {
            Logger.error(TAG, " deleteByAdType " + " error, the message is: " + e.getMessage());
        }
    }

    /**
     * Returns the same object it was given after a successful save, or null when the save throws,
     * so a null result means nothing was written.
     */
    public AdElevenModel insertOrUpdate(AdElevenModel elevenModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{elevenModel}, this, changeQuickRedirect, false, 520,
                new Class[]{AdElevenModel.class}, AdElevenModel.class);
        if (proxyResult.isSupported) {
            return (AdElevenModel) proxyResult.result;
        }
        try {
            dao.createOrUpdate(elevenModel);
            Logger.info(TAG, "insert or update success.");
        } catch (Exception e) {
            Logger.error(TAG, "insert or update " + " error, the message is: " + e.getMessage());
            return null;
        }
        return elevenModel;
    }

    public List<AdElevenModel> queryAll() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 521, new Class[0],
                List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Starts as an empty list, so a failed query returns empty rather than null.
        List<AdElevenModel> models = new ArrayList<AdElevenModel>();
        try {
            models = dao.queryBuilder().query();
            Logger.info(TAG, "queryAllEleven"
                    + "  list size:" + models.size());
        } catch (SQLException e) {
            Logger.error(TAG, "queryAllEleven"
                    + "  error, the message is: " + e.getMessage());
        }
        return models;
    }

    /** Deletes the cached ad of one position. */
    public void deleteByPosId(String posId) {
        try {
            DeleteBuilder<AdElevenModel, Integer> builder = dao.deleteBuilder();
            // Matches posId only, while deleteByAdType also matches adPosType.
            builder.where().eq("posId", posId);
            builder.delete();
        } catch (SQLException e) {
            Logger.error(TAG, "deleteByPosId error, the message is: " + e.getMessage());
        }
    }

    /** The cached ad of one position, or null. */
    public AdElevenModel queryByPosId(String posId) {
        try {
            // queryForFirst returns null when no row matches, which is the same value returned on
            // SQLException, so callers cannot tell the two cases apart.
            return dao.queryBuilder().where().eq("posId", posId).queryForFirst();
        } catch (SQLException e) {
            Logger.error(TAG, "queryByPosId error, the message is: " + e.getMessage());
            return null;
        }
    }
}
