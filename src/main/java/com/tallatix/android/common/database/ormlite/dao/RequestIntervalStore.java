/*
 * Records when a request identified by a key and a type string was last made, using an ORMLite DAO
 * from the shared OrmDBHelper. Every method first turns the key into an Integer: an Integer key is
 * used as is, any other object is replaced by its hashCode. Reads and deletes look rows up by
 * RequestConstants.hashArgs of that Integer and the type, while writes build the row through
 * RequestIntervalModel.setId. Each method first offers its call to PatchProxy and returns that
 * result when it is marked supported.
 */
package com.tallatix.android.common.database.ormlite.dao;

import com.j256.ormlite.dao.Dao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.RequestIntervalModel;
import com.tallatix.android.network.config.RequestConstants;

import java.sql.SQLException;

public class RequestIntervalStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OrmDBHelper helper;
    private Dao<RequestIntervalModel, Integer> requestIntervalDao;

    public RequestIntervalStore() {
        try {
            helper = OrmDBHelper.getInstance();
            requestIntervalDao = helper.getDao(RequestIntervalModel.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public long getLastRequestTime(Object key, String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, type}, this, changeQuickRedirect, false, 585, new Class[]{Object.class, String.class}, Long.TYPE);
        if (proxyResult.isSupported)
            return (long) proxyResult.result;

        // A null key throws NullPointerException here, outside the try block. Non-Integer keys
        // with equal hashCodes share one entry; for example the string key "a" has hashCode 97, so
        // it maps to the same row as the Integer key 97.
        Object actualKey = key instanceof Integer ? key : key.hashCode();
        RequestIntervalModel lastRequest = null;
        try {
            int hashKey = RequestConstants.hashArgs(actualKey, type);
            lastRequest = requestIntervalDao.queryForId(hashKey);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // 0 means no recorded request, which includes the case where the lookup failed.
        return lastRequest == null ? 0 : lastRequest.getLatestUpdateDate();
    }

    public void markRequest(Object key, String type) {
        if (PatchProxy.proxy(new Object[]{key, type}, this, changeQuickRedirect, false, 586, new Class[]{Object.class, String.class}, Void.TYPE).isSupported)
            return;

        Object actualKey = key instanceof Integer ? key : key.hashCode();
        RequestIntervalModel request = new RequestIntervalModel();
        request.setId((Integer) actualKey, type);
        try {
            requestIntervalDao.createOrUpdate(request);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveRequestTime(Object key, String type, long timeMillis) {
        if (PatchProxy.proxy(new Object[]{key, type, timeMillis}, this, changeQuickRedirect, false, 587, new Class[]{Object.class, String.class, Long.TYPE}, Void.TYPE).isSupported)
            return;

        Object actualKey = key instanceof Integer ? key : key.hashCode();
        RequestIntervalModel request = new RequestIntervalModel();
        // Passes the caller's timeMillis along with the id; markRequest uses the two-argument
        // setId instead.
        request.setId((Integer) actualKey, type, timeMillis);
        try {
            requestIntervalDao.createOrUpdate(request);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteRequestInterval(Object key, String type) {
        if (PatchProxy.proxy(new Object[]{key, type}, this, changeQuickRedirect, false, 588, new Class[]{Object.class, String.class}, Void.TYPE).isSupported)
            return;

        Object actualKey = key instanceof Integer ? key : key.hashCode();
        try {
            requestIntervalDao.deleteById(RequestConstants.hashArgs(actualKey, type));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
