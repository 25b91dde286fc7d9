/*
 * Looks up and saves red-paper records per book and per signed-in user through an ORMLite DAO from
 * the shared OrmDBHelper. Both methods read the current username from ApplicationData, so a lookup
 * only finds records that were saved under the same username. Each method first offers its call to
 * PatchProxy and returns that result when it is marked supported.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.RedPaperBitmapModel;

import java.sql.SQLException;

public class RedPaperBitmapStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OrmDBHelper helper;
    private Dao<RedPaperBitmapModel, Integer> redPaperBitmapDao;

    public RedPaperBitmapStore() {
        try {
            helper = OrmDBHelper.getInstance();
            redPaperBitmapDao = helper.getDao(RedPaperBitmapModel.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public RedPaperBitmapModel findActiveRedPaper(String bookId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 580, new Class[]{String.class}, RedPaperBitmapModel.class);
        if (proxyResult.isSupported)
            return (RedPaperBitmapModel) proxyResult.result;

        String userName = ApplicationData.instance.getDataManager().getUserProfile().getUsername();
        long sysTime = System.currentTimeMillis();
        RedPaperBitmapModel result = null;
        try {
            // A record is active when startTime <= now <= stopTime, both ends inclusive; if
            // several match, queryForFirst returns just one, and null comes back when none match
            // or the query fails.
            result = redPaperBitmapDao.queryBuilder()
                    .where()
                    .eq("bookId", bookId)
                    .and()
                    .eq("userName", userName)
                    .and()
                    .le("startTime", sysTime)
                    .and()
                    .ge("stopTime", sysTime)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveRedPaper(RedPaperBitmapModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 581, new Class[]{RedPaperBitmapModel.class}, Void.TYPE).isSupported)
            return;
        if (model == null) {
            return;
        }
        try {
            model.setId(model.getId());
            // The timestamp and username are overwritten on every save, so whatever the caller set
            // in those fields is replaced; createOrUpdate then inserts or replaces the row by id.
            model.setTimestamp(System.currentTimeMillis());
            model.setUserName(ApplicationData.instance.getDataManager().getUserProfile().getUsername());
            redPaperBitmapDao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
