/*
 * Persists TDAdvertRequestModel rows through the dao inherited from BaseDao. Each ORMLite call is
 * wrapped so that an error is logged and replaced by a fallback: null for a failed save, an empty
 * list for a failed read. The base createOrUpdate is routed to saveModel, and rows can be removed
 * by their advertType column. saveModel, queryAll and deleteByAdvertType first consult the
 * PatchProxy hook; the delegating and constant overrides do not.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.table.TDAdvertRequestModel;
import com.tallatix.android.component.log.core.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TDAdvertRequestDao extends BaseDao {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDAdvertRequestDao() {
        // Passes TDAdvertRequestModel as the model class to BaseDao.
        super(TDAdvertRequestModel.class);
    }

    /**
     * Lets a caller pass a different model class, but createOrUpdate below still casts to
     * TDAdvertRequestModel.
     */
    public TDAdvertRequestDao(Class modelClass) {
        super(modelClass);
    }

    /**
     * Always returns null. Map-based lookup yields no model for this table.
     */
    @Override
    public TDAdvertRequestModel queryFirstByConditions(Map map) {
        return null;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(Object model) {
        // Because of the cast, a model of any other type throws ClassCastException before
        // saveModel runs.
        return saveModel((TDAdvertRequestModel) model);
    }

    /**
     * Returns null when the save failed.
     */
    public Dao.CreateOrUpdateStatus saveModel(TDAdvertRequestModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 613, new Class[]{TDAdvertRequestModel.class}, Dao.CreateOrUpdateStatus.class);
        if (result.isSupported) {
            return (Dao.CreateOrUpdateStatus) result.result;
        }

        try {
            // The returned status tells whether a row was created or an existing one updated.
            return dao.createOrUpdate(model);
        } catch (Exception e) {
            Logger.error("TDAdvert request insert or update error, the message is: " + e.getMessage());
        }
        return null;
    }

    @Override
    public List<TDAdvertRequestModel> queryAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 614, new Class[]{}, List.class);
        if (result.isSupported) {
            return (List<TDAdvertRequestModel>) result.result;
        }

        try {
            return dao.queryForAll();
        } catch (Exception e) {
            Logger.error("TDAdvert request query all error, the message is: " + e.getMessage());
        }
        // The fallback is a new empty list, so the unpatched body never returns null.
        return new ArrayList<>();
    }

    public void deleteByAdvertType(String advertType) {
        if (PatchProxy.proxy(new Object[]{advertType}, this, changeQuickRedirect, false, 615, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The builder is made outside the try; only the where and delete steps have their
        // SQLException caught.
        DeleteBuilder builder = dao.deleteBuilder();
        try {
            builder.where().eq("advertType", advertType);
            // result is the number of rows removed, which is 0 when no row has that advertType.
            int result = builder.delete();
            Logger.info("Delete advert pos status: " + result);
        } catch (SQLException e) {
            Logger.error("Delete advert pos error, the message is: " + e.getMessage());
        }
    }
}
