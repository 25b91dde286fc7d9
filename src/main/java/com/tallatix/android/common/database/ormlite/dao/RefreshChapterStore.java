/*
 * Keeps one update time per book id and chapter number through an ORMLite DAO from the shared
 * OrmDBHelper. saveUpdateTime looks up the row for the pair and updates it, or creates it when
 * absent; getUpdateTime reads it back, with 0 meaning nothing known. clearRefreshChapters wipes
 * all rows. Each method first offers its call to PatchProxy and returns that result when it is
 * marked supported.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.RefreshChapterModel;

import java.sql.SQLException;

public class RefreshChapterStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OrmDBHelper helper;
    private Dao<RefreshChapterModel, Integer> refreshChapterDao;

    public RefreshChapterStore() {
        try {
            helper = OrmDBHelper.getInstance();
            refreshChapterDao = helper.getDao(RefreshChapterModel.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public long getUpdateTime(String id, int chapterNum) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id, chapterNum}, this, changeQuickRedirect, false, 582, new Class[]{String.class, Integer.TYPE}, Long.TYPE);
        if (proxyResult.isSupported)
            return (long) proxyResult.result;

        try {
            // Returns 0 both when no row exists and when the query throws, so a caller cannot tell
            // a missing entry from a failure.
            RefreshChapterModel refreshChapter = refreshChapterDao.queryBuilder().where().eq("bookid", id).and().eq("chapternum", chapterNum).queryForFirst();
            if (refreshChapter != null) {
                return refreshChapter.getUpdataTime();
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    public void saveUpdateTime(final String bookId, final int chapterNum, final long updateTime) {
        if (PatchProxy.proxy(new Object[]{bookId, chapterNum, updateTime}, this, changeQuickRedirect, false, 583, new Class[]{String.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported)
            return;

        try {
            RefreshChapterModel refreshChapter = refreshChapterDao.queryBuilder()
                    .where()
                    .eq("bookid", bookId)
                    .and()
                    .eq("chapternum", chapterNum)
                    .queryForFirst();
            // Updating the found row keeps its existing primary key; only a missing pair creates a
            // new row, so saving one chapter again and again does not add rows.
            if (refreshChapter != null) {
                refreshChapter.setUpdataTime(updateTime);
                refreshChapterDao.update(refreshChapter);
            } else {
                refreshChapter = new RefreshChapterModel();
                refreshChapter.setUpdataTime(updateTime);
                refreshChapter.setBookId(bookId);
                refreshChapter.setChapterNum(chapterNum);
                refreshChapterDao.create(refreshChapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRefreshChapters() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 584, new Class[0], Void.TYPE).isSupported)
            return;

        try {
            // With no where clause the DeleteBuilder removes every row, for all books and
            // chapters.
            DeleteBuilder<RefreshChapterModel, Integer> builder = refreshChapterDao.deleteBuilder();
            builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
