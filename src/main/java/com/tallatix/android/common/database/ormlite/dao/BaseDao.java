/*
 * Base for the table DAOs. The constructor looks up an Integer-keyed ORMLite Dao for the given
 * model class from the shared OrmDBHelper and keeps it in the protected dao field that subclasses
 * query through. Subclasses supply createOrUpdate, queryAll and queryFirstByConditions, while
 * deleteAll is shared by all of them.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public abstract class BaseDao<T> {
	/**
	 * Subclasses declare their own static changeQuickRedirect, which hides this one inside their
	 * methods, so this one serves deleteAll.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
    protected Dao<T, Integer> dao;
    protected OrmDBHelper databaseHelper;

    /**
     * If getDao throws SQLException, the trace is printed and dao stays null for the subclass as
     * well.
     */
    public BaseDao(Class<T> clazz) {
        try {
            databaseHelper = OrmDBHelper.getInstance();
            dao = databaseHelper.getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public abstract Dao.CreateOrUpdateStatus createOrUpdate(T t);
    
    public abstract List<T> queryAll();
    
    public abstract T queryFirstByConditions(Map<String, String> conditions);

    public void deleteAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 529, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            try {
                // A delete builder with no where clause removes every row of the table.
                dao.deleteBuilder().delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }
}
