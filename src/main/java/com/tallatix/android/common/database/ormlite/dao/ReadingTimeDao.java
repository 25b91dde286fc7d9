/*
 * Keeps one reading-time row per user per day, whose id is a hash of the current user name joined
 * with today's day code from DateUtils. currentRecordId computes that id and returns 0 when the
 * user name is empty or computing fails, and isValidId treats 0 as absent. saveTime, listRecent
 * and findToday check today's id before touching the table, and deleteById applies the same check
 * to the id it is given. saveTime fills in a missing id, day code and user name on the model
 * before create-or-update. listRecent reads at most two of the user's rows from today's and the
 * previous day code. Errors are printed and become null, an empty list or a skipped delete.
 */
package com.tallatix.android.common.database.ormlite.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.table.ReadingTimeModel;
import com.tallatix.android.common.util.DateUtils;
import com.tallatix.android.common.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadingTimeDao extends BaseDao<ReadingTimeModel> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ReadingTimeDao() {
        super(ReadingTimeModel.class);
    }

    @Override
    public List<ReadingTimeModel> queryAll() {
        // Null when the query fails; findByConditions below finds nothing.
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ReadingTimeModel findByConditions(Map<String, String> conditions) {
        return null;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(ReadingTimeModel model) {
        return saveTime(model);
    }

    @Override
    public ReadingTimeModel queryFirstByConditions(Map<String, String> conditions) {
        return findByConditions(conditions);
    }

    /**
     * Returns null when today has no valid id, in which case nothing is written, or when the write
     * throws.
     */
    public Dao.CreateOrUpdateStatus saveTime(ReadingTimeModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 571, new Class[]{ReadingTimeModel.class}, Dao.CreateOrUpdateStatus.class);
        if (result.isSupported) { return (Dao.CreateOrUpdateStatus) result.result; }
        try {
            long now = System.currentTimeMillis();
            int todayId = currentRecordId();
            if (isValidId(todayId)) {
                // A model that already carries a non-zero id keeps it, and only an unset id is
                // replaced by today's, so a caller can update an earlier day's row.
                if (!isValidId(model.get_id())) {
                    model.set_id(todayId);
                }
                if (model.getDateLine() <= 0) {
                    model.setDateLine(DateUtils.dayCodeOf(now));
                }
                if (TextUtils.isEmpty(model.getUserName())) {
                    model.setUserName(ApplicationData.instance.getDataManager().getUserInfo().getUsername());
                }
                // Set on every save, even when the other fields were already present.
                model.setLeastUpdateTime(now);
                return dao.createOrUpdate(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null when nothing was written.
        return null;
    }

    public List<ReadingTimeModel> listRecent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 572, new Class[0], List.class);
        if (result.isSupported) { return (List) result.result; }
        List<ReadingTimeModel> models = new ArrayList<>();
        // The query's lower bound is today's code minus one; with the limit of 2, this yields at
        // most two rows for the user.
        long dateLine = DateUtils.dayCodeOf(System.currentTimeMillis());
        String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        // The id itself is not used here; the check only skips the query when no id can be built,
        // leaving the empty list.
        if (isValidId(currentRecordId())) {
            QueryBuilder<ReadingTimeModel, Integer> builder = dao.queryBuilder();
            try {
                models = builder.limit(2L).where()
                        .eq("userName", userName)
                        .and()
                        .ge("dateLine", dateLine - 1L)
                        .query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return models;
    }

    public ReadingTimeModel findToday() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 573, new Class[0], ReadingTimeModel.class);
        if (result.isSupported) { return (ReadingTimeModel) result.result; }
        int todayId = currentRecordId();
        if (isValidId(todayId)) {
            try {
                // Looks up by the hash id, so it finds today's row only if that row was saved
                // under the default id.
                return dao.queryForId(todayId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void deleteById(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 574, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An id of 0 means no record, so the call does nothing.
        if (isValidId(id)) {
            try {
                dao.deleteById(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private int currentRecordId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 575, new Class[0], Integer.TYPE);
        if (result.isSupported) { return (Integer) result.result; }
        try {
            int dateLine = DateUtils.dayCodeOf(System.currentTimeMillis());
            String userName =ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // Without a user name no row can be addressed, so 0 marks the id as invalid.
            if (TextUtils.isEmpty(userName)) {
                return 0;
            }
            // The day code is appended to the user name as text before hashing, so each day gives
            // the same user a different id.
            return StringUtils.stringHash(userName + dateLine);
        } catch (Exception e) {
            // ignoring
        }
        return 0;
    }

    private boolean isValidId(int id) {
        return id != 0;
    }
}
