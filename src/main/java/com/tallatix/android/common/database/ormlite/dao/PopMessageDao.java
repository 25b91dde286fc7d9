/*
 * Stores PopMessageModel rows, keyed by show position and user name, through an ORMLite Dao taken
 * from OrmDBHelper in the constructor. save stamps a unique id and an insert time before writing.
 * queryLatestByPositionAndUser uses that time to pick the newest row for a position and user.
 * recordShown reloads a row by unique id and writes back an incremented show count and a show
 * time. Errors are printed and swallowed, and every method first lets PatchProxy take over the
 * call.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.PopMessageModel;

import java.sql.SQLException;

public class PopMessageDao {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	private Dao<PopMessageModel, Integer> dao;
	private OrmDBHelper databaseHelper;

	/**
	 * If getDao throws SQLException, the trace is printed and dao stays null.
	 */
	public PopMessageDao() {
		try {
			databaseHelper = OrmDBHelper.getInstance();
			dao = databaseHelper.getDao(PopMessageModel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public PopMessageModel queryByUniqueId(String uniqueId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { uniqueId }, this,
				changeQuickRedirect, false, 542, new Class[] { String.class },
				PopMessageModel.class);
        if (proxyResult.isSupported) {
            return (PopMessageModel) proxyResult.result;
        } else {
    		PopMessageModel result = null;
    		QueryBuilder<PopMessageModel, Integer> queryBuilder = dao.queryBuilder();
    		try {
    			// Returns null when no row has that unique_id or when the query fails.
    			result = queryBuilder.where()
    					.eq("unique_id", uniqueId).queryForFirst();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    		return result;
        }

	}

	public PopMessageModel queryLatestByPositionAndUser(int position,
			String userName) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { position, userName }, this,
				changeQuickRedirect, false, 543, new Class[] { int.class,
						String.class }, PopMessageModel.class);
		if (proxyResult.isSupported) {
            return (PopMessageModel) proxyResult.result;
        } else {
    		PopMessageModel result = null;
    		QueryBuilder<PopMessageModel, Integer> queryBuilder = dao.queryBuilder();
    		try {
    			// Descending local_insert_date puts the most recently saved message first, so
    			// queryForFirst returns it. For example, of saves stamped at 1000 and 2000 ms, the
    			// 2000 one is returned.
    			result = queryBuilder
    					.orderBy("local_insert_date", false)
    					.where()
    					.eq("show_position", position)
    					.and()
    					.eq("user_name", userName)
    					.queryForFirst();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    		return result;
        }

	}

	public void deleteByPositionAndUser(int position, String userName) {
		if (PatchProxy.proxy(new Object[] { position, userName }, this,
				changeQuickRedirect, false, 544, new Class[] { int.class,
						String.class }, Void.TYPE).isSupported) {
            return;
        } else {
    		DeleteBuilder<PopMessageModel, Integer> deleteBuilder = dao
    				.deleteBuilder();
    		try {
    			// Removes every row matching both the position and the user name.
    			deleteBuilder.where().eq("show_position",
    					position).and().eq("user_name", userName);
    			deleteBuilder.delete();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
        }

	}

	public void save(PopMessageModel message, String userName) {
		if (PatchProxy.proxy(new Object[] { message, userName }, this,
				changeQuickRedirect, false, 545, new Class[] { PopMessageModel.class,
						String.class }, Void.TYPE).isSupported) {
            return;
        } else {
    		try {
    			// Both stamps must be set before createOrUpdate to be stored, and the insert time
    			// is the sort key for queryLatestByPositionAndUser.
    			message.createUniqueId(userName);
    			message.setLocalInsertDate(System.currentTimeMillis());
    			dao.createOrUpdate(message);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }

	}

	public void recordShown(String uniqueId, int shownTimes) {

		if (PatchProxy.proxy(new Object[] { uniqueId, shownTimes }, this,
				changeQuickRedirect, false, 546, new Class[] { String.class,
						int.class }, Void.TYPE).isSupported) {
            return;
        } else {
    		try {
    			// If no row has uniqueId, the next line throws on null and the catch prints it,
    			// leaving the table unchanged.
    			PopMessageModel message = queryByUniqueId(uniqueId);
    			// Stores one more than the count passed in, so shownTimes 2 is saved as 3. The
    			// caller supplies the current count, because it is not read from the row.
    			message.setLocalShownTimes(shownTimes + 1);
    			message.setLocalLatestShowDate(System.currentTimeMillis());
    			dao.createOrUpdate(message);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }

	}

}
