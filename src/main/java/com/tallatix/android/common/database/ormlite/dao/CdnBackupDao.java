/*
 * Keeps CdnBackupModel rows through BaseDao's dao. createOrUpdate stamps the update time before
 * saving. The lookups build a condition map that queryFirstByConditions turns into a where clause,
 * matching cdnUrl by substring and other columns exactly, and they return the row with the lowest
 * _id. Errors are logged and end in a null result. Every method except the constructors first lets
 * PatchProxy answer the call.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CdnBackupDao extends BaseDao<CdnBackupModel> {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public CdnBackupDao(Class<CdnBackupModel> cdnBackupModelClass) {
		super(cdnBackupModelClass);
	}

	public CdnBackupDao() {
		this(CdnBackupModel.class);
	}
    
    /**
     * Stamps the update time, then creates or updates the record, and returns the status, or null
     * if the save fails.
     */
    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(CdnBackupModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 530, new Class[]{CdnBackupModel.class}, Dao.CreateOrUpdateStatus.class);
        if (proxyResult.isSupported) {
            return (Dao.CreateOrUpdateStatus) proxyResult.result;
        } else {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = null;
            try {
                // The time is set on the model before the save, so the model keeps it even when
                // the save then fails.
                model.setUpdateTime(AppUtils.getNow());
                createOrUpdateStatus = dao.createOrUpdate(model);
            } catch (Exception e) {
                Logger.error("Cdn back up dao insert or update list error, the message is: " + e.getMessage());
            }
            // Null only when the save fails.
            return createOrUpdateStatus;
        }

    }
    
    @Override
    public List<CdnBackupModel> queryAll() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 531, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            try {
                return dao.queryBuilder().orderBy("_id", true).query();
            } catch (Exception e) {
                Logger.error("Cdn back up dao query all error, the message is: " + e.getMessage());
            }
            // Unlike AdvertDao.queryAll, a failure here gives null rather than an empty list.
            return null;
        }
    }
    
    @Override
    public CdnBackupModel queryFirstByConditions(Map<String, String> conditions) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conditions}, this, changeQuickRedirect, false, 532, new Class[]{Map.class}, CdnBackupModel.class);
        if (proxyResult.isSupported) {
            return (CdnBackupModel) proxyResult.result;
        } else {
            try {
                Iterator<String> iterator = conditions.keySet().iterator();
                QueryBuilder<CdnBackupModel, Integer> queryBuilder = dao.queryBuilder().orderBy("_id", true);
                Where<CdnBackupModel, Integer> where = queryBuilder.where();
                while (iterator.hasNext()) {
                    // The cdnUrl value is wrapped in % on both sides, so "abc" matches any URL
                    // containing abc. A % or _ inside the value also acts as a LIKE wildcard.
                    String condition = iterator.next();
                    // URLs are matched by substring, other fields exactly
                    if ("cdnUrl".equals(condition)){
                        where.like(condition, "%"+conditions.get(condition)+"%");
                    }else{
                        where.eq(condition, conditions.get(condition));
                    }
                }
                // Returns the lowest-_id match, or null when nothing matches.
                return queryBuilder.queryForFirst();
            } catch (Exception e) {
                Logger.error("Cdn back up dao query by condition error, the message is: " + e.getMessage());
            }
            return null;
        }
    }
    
    public CdnBackupModel queryByCdnType(String cdnType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cdnType}, this, changeQuickRedirect, false, 533, new Class[]{String.class}, CdnBackupModel.class);
        if (proxyResult.isSupported) {
            return (CdnBackupModel) proxyResult.result;
        } else {
            Map<String, String> conditions = new HashMap<>();
            // Exact match on cdnType, and the first match by _id is returned.
            conditions.put("cdnType",cdnType);
            return queryFirstByConditions(conditions);
        }
    }
    
    public CdnBackupModel queryByCdnUrl(String cdnUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cdnUrl}, this, changeQuickRedirect, false, 534, new Class[]{String.class}, CdnBackupModel.class);
        if (proxyResult.isSupported) {
            return (CdnBackupModel) proxyResult.result;
        } else {
            Map<String, String> conditions = new HashMap<>();
            // Because cdnUrl takes the LIKE branch, this returns the lowest-_id row whose URL
            // contains cdnUrl, not only an exact match.
            conditions.put("cdnUrl",cdnUrl);
            return queryFirstByConditions(conditions);
        }
    }
    
    public CdnBackupModel queryFirst() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 535, new Class[0], CdnBackupModel.class);
        if (proxyResult.isSupported) {
            return (CdnBackupModel) proxyResult.result;
        } else {
            try {
                // Returns the first row by _id with no filter, or null for an empty table or on
                // error.
                return dao.queryBuilder().orderBy("_id", true).queryForFirst();
            } catch (Exception e) {
                Logger.error("Cdn back up dao query first error, the message is: " + e.getMessage());
            }
            return null;
        }
    }

}
