/*
 * Stores per-user reading positions, one row per user and book, keyed by an id built from the
 * logged-in user name and the book id. saveProgress fills a ReadRemainModel from its arguments and
 * the current user, then writes it through saveModel's create-or-update. findByBookId rebuilds the
 * same key and looks it up through findByConditions. The BaseDao overrides route to these same
 * methods, and the inherited dao field does the ORMLite work. Failures are logged through Logger
 * and become null results instead of exceptions.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.table.ReadRemainModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 处理待阅读数据
 */
public class ReadRemainDao extends BaseDao<ReadRemainModel> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ReadRemainDao() {
        super(ReadRemainModel.class);
    }

    public ReadRemainDao(Class<ReadRemainModel> clazz) {
        super(clazz);
    }

    @Override
    public ReadRemainModel queryFirstByConditions(Map<String, String> conditions) {
        return findByConditions(conditions);
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(ReadRemainModel model) {
        return saveModel(model);
    }

    /**
     * Returns the number of rows the write changed, or 0 when saveModel returned null after an
     * error. Because the id comes from buildId, a second call for the same user and book replaces
     * the earlier chapter and start time instead of adding a row.
     */
    public int saveProgress(String bookId, long chapterId, long startTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId, new Long(chapterId), new Long(startTime)}, this, changeQuickRedirect, false, 555, new Class[]{String.class, Long.TYPE, Long.TYPE}, Integer.TYPE);
        if (result.isSupported) { return (Integer) result.result; }
        ReadRemainModel model = new ReadRemainModel();
        model.setUserName(ApplicationData.instance.getDataManager().getUserInfo().getUsername());
        model.setBookId(bookId);
        // The id is built from the user name set just above, so that setter must run first.
        model.setId(buildId(model.getUserName(), bookId));
        model.setChapterId(chapterId);
        model.setStartTime(startTime);
        model.setUpdateTime(AppUtils.getNow());
        Dao.CreateOrUpdateStatus state = saveModel(model);
        return (state != null) ? state.getNumLinesChanged() : 0;
    }

    private String buildId(String userName, String bookId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userName, bookId}, this, changeQuickRedirect, false, 556, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) { return (String) result.result; }
        // Joins with an underscore: user name u1 and book id 42 give u1_42.
        return userName + "_" + bookId;
    }

    public Dao.CreateOrUpdateStatus saveModel(ReadRemainModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 557, new Class[]{ReadRemainModel.class}, Dao.CreateOrUpdateStatus.class);
        if (result.isSupported) { return (Dao.CreateOrUpdateStatus) result.result; }
        try {
            return dao.createOrUpdate(model);
        } catch (Exception e) {
            Logger.e("Read remain dao insert or update error, the message is: " + e.getMessage());
        }
        return null;
    }

    @Override
    public List<ReadRemainModel> queryAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 558, new Class[0], List.class);
        if (result.isSupported) { return (List) result.result; }
        try {
            // Sorted by _id ascending. A failed query returns null, not an empty list, so callers
            // must check for it.
            return dao.queryBuilder().orderBy("_id", true).query();
        } catch (Exception e) {
            Logger.e("Read remain dao query all error, the message is: " + e.getMessage());
            return null;
        }
    }

    public ReadRemainModel findByBookId(String bookId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 559, new Class[]{String.class}, ReadRemainModel.class);
        if (result.isSupported) { return (ReadRemainModel) result.result; }
        Map<String, String> conditions = new HashMap<>();
        // Looks up by the composite key, so only the current user's row for this book can match.
        conditions.put("_id", buildId(ApplicationData.instance.getDataManager().getUserInfo().getUsername(), bookId));
        return findByConditions(conditions);
    }

    /**
     * Each entry adds an equality test on column = value. Several tests are joined with AND; with
     * an empty map the where clause has no terms.
     */
    public ReadRemainModel findByConditions(Map<String, String> conditions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{conditions}, this, changeQuickRedirect, false, 560, new Class[]{Map.class}, ReadRemainModel.class);
        if (result.isSupported) { return (ReadRemainModel) result.result; }
        try {
            Iterator<String> iterator = conditions.keySet().iterator();
            // Ordering by _id makes queryForFirst pick the lowest-id match when several rows fit.
            QueryBuilder<ReadRemainModel, Integer> builder = dao.queryBuilder().orderBy("_id", true);
            Where<ReadRemainModel, Integer> where = builder.where();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                where.eq(key, conditions.get(key));
            }
            // Joining is needed only with two or more clauses; for a one-entry map, the single eq
            // already forms the whole where clause.
            if (conditions.size() > 1) {
                where.and(conditions.size());
            }
            // Returns null both when nothing matches and when the query throws.
            return builder.queryForFirst();
        } catch (Exception e) {
            Logger.e("Read remain dao query by condition error, the message is: " + e.getMessage());
            return null;
        }

    }
}
