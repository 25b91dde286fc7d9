/*
 * Keeps each user's search history in an ORMLite table and moves entries over from the legacy
 * SearchHistoryDao. Rows are tagged with the signed-in username when saved, and reads and clears
 * filter on that username, so users on one device see only their own entries. Batch saves run
 * inside callBatchTasks, and the migration compares this user's row count before and after a batch
 * save before it clears the legacy store. Each method first offers its call to PatchProxy and
 * returns that result when it is marked supported.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.SearchHistoryDao;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.SearchHistoryModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    Dao<SearchHistoryModel, Integer> searchHistoryDao;

    public SearchHistoryStore() {
        try {
            searchHistoryDao = OrmDBHelper.getInstance().getDao(SearchHistoryModel.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveSearchHistory(final Tag tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 589, new Class[]{Tag.class}, Void.TYPE).isSupported)
            return;

        // Every call inserts a new row, so searching the same tag twice yields two history
        // entries; the time is stored as a decimal string of the current milliseconds.
        final SearchHistoryModel his = new SearchHistoryModel(tag.getName(), tag.getType(), "" + System.currentTimeMillis(), ApplicationData.instance.getDataManager().getUserProfile().getUsername());
        try {
            searchHistoryDao.create(his);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public List<Tag> getSearchHistory() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 590, new Class[]{}, List.class);
        if (proxyResult.isSupported)
            return (List<Tag>) proxyResult.result;

        List<Tag> results = new ArrayList<>();
        // Only name and type are copied from each row, and the tags keep the order of the query.
        List<SearchHistoryModel> mods = querySearchHistoryModels();
        for (SearchHistoryModel model : mods) {
            Tag tag = new Tag();
            tag.setName(model.getTitle());
            tag.setType(model.getType());
            results.add(tag);
        }

        return results;
    }

    private List<SearchHistoryModel> querySearchHistoryModels() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 591, new Class[]{}, List.class);
        if (proxyResult.isSupported)
            return (List<SearchHistoryModel>) proxyResult.result;

        List<SearchHistoryModel> mods = new ArrayList<>();
        try {
            // orderBy with false sorts the time column descending, giving newest first.
            QueryBuilder<SearchHistoryModel, Integer> queryBuilder = searchHistoryDao
                    .queryBuilder()
                    .orderBy("time", false);

            Where<SearchHistoryModel, Integer> where = queryBuilder.where();
            where.eq("username", ApplicationData.instance.getDataManager().getUserProfile().getUsername());
            // On a query error the empty list created above is returned, never null.
            mods = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mods;
    }


    /**
     * 清空搜索历史
     */
    public void clearSearchHistory() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 592, new Class[]{}, Void.TYPE).isSupported)
            return;

        try {
            // Only the current user's history; other users keep theirs.
            DeleteBuilder<SearchHistoryModel, Integer> db = searchHistoryDao.deleteBuilder();
            // SelectArg passes the username as a bound argument rather than as text inside the
            // SQL.
            db.where().eq("username", new SelectArg(ApplicationData.instance.getDataManager().getUserProfile().getUsername()));
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveSearchHistoryBatch(final List<Tag> tags) {
        if (PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 593, new Class[]{List.class}, Void.TYPE).isSupported)
            return;

        try {
            // A failed row does not abort the batch, since saveSearchHistory prints and swallows
            // its own SQLException, so the other tags are still saved.
            searchHistoryDao.callBatchTasks(() -> insertSearchHistoryBatch(tags));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Object insertSearchHistoryBatch(List<Tag> tags) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 595, new Class[]{List.class}, Object.class);
        if (proxyResult.isSupported)
            return proxyResult.result;

        // fromIterable with no scheduler emits on the calling thread, so every save runs
        // synchronously inside the batch before this method returns.
        Observable.fromIterable(tags).subscribe(m -> saveSearchHistory(m));
        return null;
    }


    /**
     * 自动 将 SearchHistoryDao 中的数据 转存到 SearchHistoryStore中
     */
    public void migrateLegacySearchHistory() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 594, new Class[]{}, Void.TYPE).isSupported)
            return;

        try {
            // The legacy tags are cleared only after the new table shows rows. If the batch save
            // fails, the old data is kept for a later retry. The check compares the user's row
            // count before and after this migration.
            SearchHistoryDao dao = new SearchHistoryDao();
            List<Tag> results = dao.getTags();
            // Nothing to move, so the legacy store is left as it is.
            if (AppUtils.isListEmpty(results)) {
                return;
            }
            // Example: with 3 rows for this user and 2 legacy tags, the legacy tags are cleared
            // only if at least 5 rows are found afterwards.
            List<SearchHistoryModel> existing = querySearchHistoryModels();
            int countBefore = existing == null ? 0 : existing.size();
            saveSearchHistoryBatch(results);
            List<SearchHistoryModel> models = querySearchHistoryModels();
            if (models != null && models.size() >= countBefore + results.size()) {
                dao.clearTags();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
