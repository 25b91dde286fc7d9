/*
 * Stores and queries red-packet index rows for a book through an ORMLite DAO taken from the shared
 * OrmDBHelper; if fetching the DAO fails, the error is printed and the field stays null. Saving
 * passes from callBatchTasks to saveRedPacketsInBatch to saveRedPacket, so each packet gets its id
 * from the book id before it is inserted or updated. Every method first hands its call to
 * PatchProxy and returns that result instead when it is marked supported.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.RedPacketsIndexModel;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RedPacketsIndexStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OrmDBHelper helper;
    private Dao<RedPacketsIndexModel, Integer> redPacketsIndexDao;

    public RedPacketsIndexStore() {
        try {
            helper = OrmDBHelper.getInstance();
            redPacketsIndexDao = helper.getDao(RedPacketsIndexModel.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public List<RedPacketsIndexModel> getValidRedPackets(String bookId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 576, new Class[]{String.class}, List.class);
        if (proxyResult.isSupported)
            return (List<RedPacketsIndexModel>) proxyResult.result;

        List<RedPacketsIndexModel> results = new ArrayList<>();
        QueryBuilder<RedPacketsIndexModel, Integer> queryBuilder = redPacketsIndexDao.queryBuilder();

        try {
            // Keeps rows whose end_date is strictly greater than now, so a packet ending at this
            // exact millisecond is already excluded; on a query error the empty list created above
            // is returned, never null.
            results = queryBuilder.where().eq("book_id", bookId).and().gt("end_date", System.currentTimeMillis()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    public void saveRedPackets(final List<RedPacketsIndexModel> packets, final String bookId) {
        if (PatchProxy.proxy(new Object[]{packets, bookId}, this, changeQuickRedirect, false, 577, new Class[]{List.class, String.class}, Void.TYPE).isSupported)
            return;

        try {
            // callBatchTasks runs the lambda as one batch; an exception from any single save stops
            // the remaining packets and is printed here rather than rethrown.
            redPacketsIndexDao.callBatchTasks(() -> saveRedPacketsInBatch(packets, bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Void saveRedPacketsInBatch(final List<RedPacketsIndexModel> packets, String bookId) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packets, bookId}, this, changeQuickRedirect, false, 578, new Class[]{List.class, String.class}, Void.class);
        if (proxyResult.isSupported)
            return (Void) proxyResult.result;

        for (RedPacketsIndexModel m : packets) {
            saveRedPacket(bookId, m);
        }
        return null;
    }

    private void saveRedPacket(String bookId, RedPacketsIndexModel packet) throws Exception {
        if (PatchProxy.proxy(new Object[]{bookId, packet}, this, changeQuickRedirect, false, 579, new Class[]{String.class, RedPacketsIndexModel.class}, Void.TYPE).isSupported)
            return;

        // The id has to be generated from the book id before createOrUpdate, because that call
        // chooses insert or update by the id.
        packet.generateId(bookId);
        redPacketsIndexDao.createOrUpdate(packet);
    }
}
