/*
 * Keeps PatchModel rows through BaseDao's dao, next to the patch files they point to.
 * createOrUpdate writes the constant 1170 into versionCode along with a timestamp, and
 * queryAllPatches and getLocalIds read back only rows holding that value, ordered by index.
 * setAppliedSuccess, deleteById and deletePatch find rows by _id, and deletePatch also removes the
 * local file. SQL errors are printed and swallowed.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.table.PatchModel;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PatchDao extends BaseDao<PatchModel> {
	/**
	 * Hides BaseDao's static field of the same name inside this class's methods.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public PatchDao() {
		super(PatchModel.class);
	}

	public List<PatchModel> queryAllPatches() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 536, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else {
            // An empty default, so a failed query returns an empty list.
            List<PatchModel> models = new ArrayList<PatchModel>();
            QueryBuilder<PatchModel, Integer> queryBuilder = dao.queryBuilder();
            try {
                // Returns only rows whose versionCode equals 1170, the value createOrUpdate
                // writes, in ascending index order.
                models = queryBuilder.orderBy("index", true).where().eq("versionCode", 1170).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return models;
        }
    }

    public String getLocalIds() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 537, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            PatchModel model;
            // Stays empty when no patch has a local file or when the query fails.
            String ids = "";
            List<PatchModel> models = new ArrayList<PatchModel>();
            QueryBuilder<PatchModel, Integer> queryBuilder = dao.queryBuilder();
            try {
                models = queryBuilder.orderBy("index", true).where().eq("versionCode", 1170).query();
                for (int i = 0; i < models.size(); i++) {
                    model = models.get(i);
                    // Patches whose local file is absent are left out of the id list.
                    if (model.islocalFileExits()) {
                        // The comma goes before every id but the first, so none trails the list
                        // when the last patches lack files: ids 1,2,3 with 3 missing give "1,2".
                        if (!ids.isEmpty()) {
                            ids = ids + ",";
                        }
                        ids = ids + model.getId();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return ids;
        }
    }

    public void setAppliedSuccess(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 538, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        } else {
            QueryBuilder<PatchModel, Integer> queryBuilder = dao.queryBuilder();
            try {
                // name is matched against _id, so it must equal the patch's stored id.
                PatchModel model = queryBuilder.where().eq("_id", name).queryForFirst();
                // When no row matches, the table is left unchanged.
                if (model != null) {
                    model.setAppliedSuccess(true);
                    dao.update(model);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteById(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 539, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        } else {
            DeleteBuilder<PatchModel, Integer> deleteBuilder = dao.deleteBuilder();
            try {
                deleteBuilder.where().eq("_id", id);
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void deletePatch(Patch patch) {
        if (PatchProxy.proxy(new Object[]{patch}, this, changeQuickRedirect, false, 540, new Class[]{Patch.class}, Void.TYPE).isSupported) {
            return;
        } else {
            try {
                deleteById(patch.getName());
                // The row is deleted before the file. File.delete returns false rather than
                // throwing when the file is missing, so the row is removed either way.
                new File(patch.getLocalPath()).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(PatchModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 541, new Class[]{PatchModel.class}, Dao.CreateOrUpdateStatus.class);
        if (proxyResult.isSupported) {
            return (Dao.CreateOrUpdateStatus) proxyResult.result;
        } else {
            try {
                // Patches are stored against the current app version code
                model.setVersionCode(1170);
                model.setLeastUpdateTime(System.currentTimeMillis());
                // Returns ORMLite's status telling whether a row was created or updated, or null
                // after an SQLException.
                return dao.createOrUpdate(model);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

	@Override
	public List<PatchModel> queryAll() {
		return null;
	}

	@Override
	public PatchModel queryFirstByConditions(Map<String, String> conditions) {
		return null;
	}
}
