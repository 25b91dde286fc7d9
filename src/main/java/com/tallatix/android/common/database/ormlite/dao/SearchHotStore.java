/*
 * Replaces and reads the list of hot searches kept in an ORMLite table from the shared
 * OrmDBHelper. saveHotSearches empties the table and then inserts one row per tag, so earlier
 * lists are removed before the new one is written; getHotSearches returns the tags oldest first.
 * Each method first offers its call to PatchProxy and returns that result when it is marked
 * supported.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.SearchHotModel;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchHotStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    OrmDBHelper helper;
    Dao<SearchHotModel, Integer> searchHotDao;

    public SearchHotStore() {
        try {
            helper = OrmDBHelper.getInstance();
            searchHotDao = helper.getDao(SearchHotModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveHotSearches(List<Tag> searches) {
        if (PatchProxy.proxy(new Object[]{searches}, this, changeQuickRedirect, false, 596, new Class[]{List.class}, Void.TYPE).isSupported)
            return;

        // The table is cleared before the list is read, so a null list still deletes the old rows
        // and then throws at the loop; the clear and the inserts are separate statements, not one
        // batch.
        clearHotSearches();
        for (Tag tag : searches) {
            // The time is a decimal string of the current milliseconds, so tags saved within the
            // same millisecond share a value and their relative order on read is not fixed by this
            // code.
            SearchHotModel mod = new SearchHotModel(tag.getName(), tag.getType(), "" + System.currentTimeMillis());
            saveHotSearch(mod);
        }
    }

    private void saveHotSearch(SearchHotModel searchHot) {
        if (PatchProxy.proxy(new Object[]{searchHot}, this, changeQuickRedirect, false, 597, new Class[]{SearchHotModel.class}, Void.TYPE).isSupported)
            return;
        try {
            searchHotDao.create(searchHot);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Tag> getHotSearches() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 598, new Class[]{}, List.class);
        if (proxyResult.isSupported)
            return (List<Tag>) proxyResult.result;

        List<Tag> results = new ArrayList<>();
        List<SearchHotModel> mods = queryHotSearchModels();
        for (SearchHotModel model : mods) {
            Tag tag = new Tag();
            tag.setName(model.getTitle());
            tag.setType(model.getType());
            results.add(tag);
        }

        return results;
    }

    private List<SearchHotModel> queryHotSearchModels() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 599, new Class[]{}, List.class);
        if (proxyResult.isSupported)
            return (List<SearchHotModel>) proxyResult.result;

        List<SearchHotModel> mods = new ArrayList<>();
        try {
            // orderBy with true sorts time ascending, which follows the order the tags were
            // inserted; on a query error the empty list is returned.
            mods = searchHotDao.queryBuilder().orderBy("time", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mods;
    }

    public void clearHotSearches() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 600, new Class[]{}, Void.TYPE).isSupported)
            return;

        try {
            DeleteBuilder<SearchHotModel, Integer> db = searchHotDao.deleteBuilder();
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
