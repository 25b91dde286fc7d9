/*
 * Keeps the time each kind of request was last made, in request_interval. The key is
 * RequestConstants.hashArgs(id, type) rather than the raw id, so a row is found again only by
 * passing the same id and type. Both setId overloads set the key, the type and the time together.
 * The two-argument form stamps the current time; the three-argument form stores the date it is
 * given.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.network.config.RequestConstants;

@DatabaseTable(tableName = "request_interval")
public class RequestIntervalModel {

    private static final String ID = "id";
    private static final String LATEST_UPDATE_DATE = "latest_update_date";
    private static final String TYPE = "type";

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * id is the primary key but is not generated; only the setId overloads assign it.
     */
    @DatabaseField(columnName = ID, id = true)
    private int id;
    @DatabaseField(columnName = LATEST_UPDATE_DATE)
    private long latestUpdateDate;
    @DatabaseField(columnName = TYPE)
    private String type;

    public int getId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 640, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 640, new Class[0], Integer.TYPE)).intValue();
        } else {
            // Returns the stored key, which already holds the hash of the request id and
            // type.
            return id;
        }
    }

    /**
     * latestUpdateDate becomes System.currentTimeMillis() at the moment of this call, not when the
     * row is saved.
     */
    public void setId(int id, String type) {
        // If the PatchProxy guard takes the call, none of the three fields is set here.
        if (PatchProxy.isSupport(new Object[]{new Integer(id), type}, this, changeQuickRedirect, false, 641, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(id), type}, this, changeQuickRedirect, false, 641, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        this.id = RequestConstants.hashArgs(id, type);
        this.type = type;
        this.latestUpdateDate = System.currentTimeMillis();
    }

    /**
     * Works like the two-argument form, but stores the caller's date as given, without checking
     * it.
     */
    public void setId(int id, String type, long date) {
        if (PatchProxy.isSupport(new Object[]{new Integer(id), type, new Long(date)}, this, changeQuickRedirect, false, 642, new Class[]{Integer.TYPE, String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(id), type, new Long(date)}, this, changeQuickRedirect, false, 642, new Class[]{Integer.TYPE, String.class, Long.TYPE}, Void.TYPE);
            return;
        }
        this.id = RequestConstants.hashArgs(id, type);
        this.type = type;
        this.latestUpdateDate = date;
    }

    public String getType() {
        return type;
    }

    public long getLatestUpdateDate() {
        return latestUpdateDate;
    }
}
