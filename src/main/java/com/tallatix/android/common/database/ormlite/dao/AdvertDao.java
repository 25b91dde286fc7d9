/*
 * Reads AdvertModel rows through the dao inherited from BaseDao, filtering by column equality and
 * ordering by _id ascending. queryByType and queryFirstByType turn an int type into a one-entry
 * condition map and pass it to queryByConditions or queryFirstByConditions, which build the where
 * clause from the map. Query failures are logged. After a failure queryAll returns an empty list,
 * while the condition queries return null. Each query method first lets PatchProxy handle the
 * call.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.table.AdvertModel;
import com.tallatix.android.component.log.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdvertDao extends BaseDao<AdvertModel> {
	/**
	 * Hides BaseDao's static field of the same name inside this class's methods.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public AdvertDao(Class<AdvertModel> tAdvertModelClass) {
		super(tAdvertModelClass);
	}

	public AdvertDao() {
		this(AdvertModel.class);
	}

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(AdvertModel model) {
    	return null;
    }

    @Override
    public List<AdvertModel> queryAll() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 524, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            try {
                return dao.queryBuilder().orderBy("_id", true).query();
            } catch (Exception e) {
                Logger.error("Advert dao query all error, the message is: " + e.getMessage());
            }
            // Reached only after an exception, and gives an empty list, not null.
            return new ArrayList<>();
        }

    }

    public List<AdvertModel> queryByType(int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 525, new Class[]{Integer.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            Map<String, String> conditions = new HashMap<String, String>(1);
            // The int is stored as text because the map holds strings, so type 3 becomes "3" and
            // is compared against the type column.
            conditions.put("type", String.valueOf(type));
            return queryByConditions(conditions);
        }
    }

    public AdvertModel queryFirstByType(int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 526, new Class[]{Integer.TYPE}, AdvertModel.class);
        if (proxyResult.isSupported) {
            return (AdvertModel) proxyResult.result;
        } else {
            Map<String, String> conditions = new HashMap<String, String>(1);
            conditions.put("type", String.valueOf(type));
            // Returns the matching row with the lowest _id, or null when none matches or the query
            // fails.
            return queryFirstByConditions(conditions);
        }
    }

    /**
     * Keys are column names, each an equality test; several tests are joined with AND. An empty
     * map leaves the where clause with no terms.
     */
    public List<AdvertModel> queryByConditions(Map<String, String> conditions) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conditions}, this, changeQuickRedirect, false, 527, new Class[]{Map.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            try {
                Iterator<String> iterator = conditions.keySet().iterator();
                QueryBuilder<AdvertModel, Integer> queryBuilder = dao.queryBuilder().orderBy("_id", true);
                Where<AdvertModel, Integer> where = queryBuilder.where();
                // Each eq pushes one clause onto the where builder.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    where.eq(key, conditions.get(key));
                }
                // With two or more entries, and(n) folds the last n clauses into one AND. For
                // example, {type: "3", state: "1"} becomes type = '3' AND state = '1', ordered by
                // _id. HashMap iteration order does not matter because AND is symmetric.
                if (conditions.size() > 1) {
                    where.and(conditions.size());
                }
                return queryBuilder.query();
            } catch (Exception e) {
                Logger.error("Advert dao query by conditions error, the message is: " + e.getMessage());
            }
            // Null here, not an empty list, signals that the query failed.
            return null;
        }

    }

    @Override
    public AdvertModel queryFirstByConditions(Map<String, String> conditions) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conditions}, this, changeQuickRedirect, false, 528, new Class[]{Map.class}, AdvertModel.class);
        if (proxyResult.isSupported) {
            return (AdvertModel) proxyResult.result;
        } else {
            try {
                Iterator<String> iterator = conditions.keySet().iterator();
                QueryBuilder<AdvertModel, Integer> queryBuilder = dao.queryBuilder().orderBy("_id", true);
                Where<AdvertModel, Integer> where = queryBuilder.where();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    where.eq(key, conditions.get(key));
                }
                if (conditions.size() > 1) {
                    where.and(conditions.size());
                }
                // Builds the same where clause as queryByConditions, then queryForFirst takes the
                // row with the lowest _id.
                return queryBuilder.queryForFirst();
            } catch (Exception e) {
                Logger.error("Advert dao query by condition error, the message is: " + e.getMessage());
            }
            return null;
        }
    }
}
