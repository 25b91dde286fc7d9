/*
 * Keeps the YuTangNativeButtonModel table as a snapshot of the last list given to replaceAll.
 * replaceAll empties the table through clearAll and then writes each element with createOrUpdate;
 * queryAll reads the rows back. Errors are printed and never thrown, so callers get an empty list
 * or a partly written table instead of an exception.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.YuTangNativeButtonModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class YuTangNativeButtonDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Dao<YuTangNativeButtonModel, Integer> nativeButtonDao;
    private OrmDBHelper databaseHelper;

    public YuTangNativeButtonDao() {
        try {
            databaseHelper = OrmDBHelper.getInstance();
            nativeButtonDao = databaseHelper.getDao(YuTangNativeButtonModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<YuTangNativeButtonModel> queryAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 616, new Class[0], List.class);
        if (result.isSupported) {
            return (List<YuTangNativeButtonModel>) result.result;
        }

        // This empty list is what is returned when queryForAll throws.
        List<YuTangNativeButtonModel> buttonModelList = new ArrayList<>();
        try {
            buttonModelList = nativeButtonDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buttonModelList;
    }

    /**
     * Clearing runs first and outside the try, so the old rows are already gone even when list is
     * null or an insert fails. The writes are not batched. The first failing createOrUpdate ends
     * the loop, and the rows written before it stay.
     */
    public void replaceAll(List<YuTangNativeButtonModel> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 617, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        clearAll();
        try {
            for (YuTangNativeButtonModel model : list)
                nativeButtonDao.createOrUpdate(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 618, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            // A delete builder with no where clause removes every row of the table.
            nativeButtonDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
