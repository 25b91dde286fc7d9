/*
 * Stores segments of reading time per user in table_reading_split_time, writing by
 * create-or-update through the dao inherited from BaseDao. save writes and swallows errors, while
 * createOrUpdateModel and the createOrUpdate override return the ORMLite status.
 * getTotalReadingTime sums readingTime over the current user's rows in raw SQL. listForCurrentUser
 * reads that user's rows up to a count taken from UserConfig. Errors are printed and become null,
 * 0 or a skipped write instead of exceptions.
 */
package com.tallatix.android.common.database.ormlite.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.table.ReadingSplitTimeModel;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.config.UserConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 分段阅读时长表的数据访问
 */
public class ReadingSplitTimeDao extends BaseDao<ReadingSplitTimeModel> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ReadingSplitTimeDao() {
        super(ReadingSplitTimeModel.class);
    }

    @Override
    public List<ReadingSplitTimeModel> queryAll() {
        // Null when the query fails.
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ReadingSplitTimeModel findByConditions(Map<String, String> conditions) {
        return null;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(ReadingSplitTimeModel model) {
        return createOrUpdateModel(model);
    }

    @Override
    public ReadingSplitTimeModel queryFirstByConditions(Map<String, String> conditions) {
        return findByConditions(conditions);
    }

    /**
     * Errors are printed and dropped, so a caller that needs to know whether the write happened
     * should use createOrUpdateModel.
     */
    public void save(ReadingSplitTimeModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 568, new Class[]{ReadingSplitTimeModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            dao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao.CreateOrUpdateStatus createOrUpdateModel(ReadingSplitTimeModel model) {
        // Writes like save, and reports the status; null when the write failed.
        try {
            return dao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception along the way, from reading the user name to parsing the sum, yields 0.
     */
    public int getTotalReadingTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 569, new Class[0], Integer.TYPE);
        if (result.isSupported) { return (Integer) result.result; }
        try {
            String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // 用户名以参数绑定，避免拼接进 SQL
            GenericRawResults<String[]> classCountQb = dao.queryRaw("select sum(readingTime) from table_reading_split_time where userName = ?", userName);
            // values[0] is the sum as text, and ConvertUtils.parseIntSafe parses it into the
            // returned int.
            String[] values = classCountQb.getFirstResult();
            return ConvertUtils.parseIntSafe(values[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Returns null, not an empty list, when the user name is empty or the query fails.
     */
    public List<ReadingSplitTimeModel> listForCurrentUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 570, new Class[0], List.class);
        if (result.isSupported) { return (List) result.result; }
        String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        List<ReadingSplitTimeModel> models = null;
        // Row cap from UserConfig; the query has no orderBy, so the database decides which rows
        // fill it.
        long daysCount = UserConfig.getChipReadingRecordNum();
        if (!TextUtils.isEmpty(userName)) {
            QueryBuilder<ReadingSplitTimeModel, Integer> builder = dao.queryBuilder();
            try {
                models = builder
                        .limit(daysCount)
                        .where()
                        .eq("userName", userName)
                        .query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return models;
    }

    // Names under which callers reach the members above.
    public void clearRecords() { deleteAll(); }
}
