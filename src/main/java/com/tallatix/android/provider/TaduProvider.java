/*
 * Serves one SQLite table, table_advert, through the ContentProvider interface, and exposes a few
 * string-keyed commands through call that drive sync and advert settings. onCreate fills the
 * shared provider config and registers the advert uris; every data operation first resolves its
 * uri through matchUri, then uses a writable database opened lazily and cached. Queries register a
 * notification uri that notifyUris signals after a successful applyBatch. applyBatch runs all
 * operations in one transaction and sets a per-thread flag so that insert and delete rethrow
 * failures, which rolls the whole batch back.
 */
package com.tallatix.android.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.sync.SyncAccountManager;
import com.tallatix.android.component.sync.SyncManager;
import com.tallatix.android.network.DisposableBinder;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Content provider serving the advert table.
 */
public class TaduProvider extends ContentProvider {

    /**
     * tableNames
     */
    private static final SparseArray<String> tableNames;

    /**
     * 0 : table_advert;
     */
    private static final int matchNone = 0;

    /**
     * 1 : advert list;
     */
    private static final int matchAdvert = 1;
    /**
     * Code for a single-advert uri, advert/<type>; it and matchAdvert are the only codes
     * registered with the matcher.
     */
    private static final int matchAdvertId = 2;

    /**
     * table_shift
     */
    private static final int TABLE_SHIFT = 12;

    /**
     * Created empty in the static block and filled once in initUris, which also uses it as its
     * lock.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Uri attached to advert cursors; it is under the packagename.uinotifications authority, not
     * the provider's own.
     */
    private static Uri notificationUri;
    /**
     * Uris that notifyUris signals; only queryAdvert adds to it, and the set ignores duplicates,
     * so it holds at most notificationUri.
     */
    private static CopyOnWriteArraySet<Uri> notificationUris = new CopyOnWriteArraySet<Uri>();

    /**
     * Static, so instances share this lock even though each caches the database in its own field.
     */
    private static final Object dbLock = new Object();
    /**
     * database
     */
    private SQLiteDatabase database;

    static {
        // Index 0 is the only entry; query and insert reach it by shifting the match code right by
        // TABLE_SHIFT, which gives 0 for both 1 and 2.
        tableNames = new SparseArray<String>(1);
        tableNames.put(matchNone, "table_advert");

        // NO_MATCH makes match return -1 for any uri not added, which matchUri turns into an
        // exception.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * integrityCheckUri
     */
    public static Uri integrityCheckUri;

    /**
     * Set only for the thread running applyBatch, so insert and delete called outside a batch keep
     * swallowing most failures.
     */
    private final ThreadLocal<Boolean> inBatch = new ThreadLocal<Boolean>();

    /**
     * Static, so batches from any instance run one at a time.
     */
    private static final Object batchLock = new Object();

    @Override
    public boolean onCreate() {
        // initialize does nothing when the base uri is already set, so a second provider creation
        // keeps the first values.
        Context context = getContext();
        ProviderConfig.initialize(context);
        initUris(context);
        // The uris and matcher are set up above; the database opens on first use.
        return true;
    }

    /**
     * Must run after ProviderConfig.initialize, since it reads the authority and package name that
     * call sets.
     */
    private static void initUris(Context context) {
        synchronized (uriMatcher) {
            // integrityCheckUri doubles as the done flag; a second call returns before adding the
            // same uris to the matcher again.
            if (integrityCheckUri != null) {
                return;
            }

            integrityCheckUri = new Uri.Builder()
                    .authority("com.tallatix.android.provider")
                    .path("content://" + ProviderConfig.authority + "/integrityCheck").build();

            uriMatcher.addURI(ProviderConfig.authority, "advert", matchAdvert);
            uriMatcher.addURI(ProviderConfig.authority, "advert/*", matchAdvertId);

            String advertAuthority = ProviderConfig.packageName + ".uinotifications";
            notificationUri = new Uri.Builder()
                    .authority("com.tallatix.android.provider")
                    .path("content://" + advertAuthority + "/advert").build();
        }
    }

    /**
     * Resolves the uri to its match code for every operation; operationName only goes into the log
     * line.
     */
    private static int matchUri(Uri uri, String operationName) {
        int match = uriMatcher.match(uri);
        // Any uri not registered in initUris gives -1 here, so this throws instead of returning a
        // code the switches would ignore.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        Logger.debug(operationName + ": uri=" + uri + ", match is " + match);
        return match;
    }

    /**
     * Opens the database once and hands the same instance to every later caller under dbLock.
     */
    public SQLiteDatabase getDatabase(Context context) {
        synchronized (dbLock) {
            if (database != null) {
                return database;
            }

            // The database comes from the shared ORM helper, so the table itself is created and
            // upgraded there.
            database = OrmDBHelper.getInstance().getWritableDatabase();
            return database;
        }
    }

    /**
     * Dispatches on the method string; only ad_type_read returns a Bundle, every other method,
     * unknown or empty names included, returns null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.infoWithTag("TaduProvider#call(%s)", method);
        if (!TextUtils.isEmpty(method)) {
            switch (method) {
                // Cancels all sync work and releases the binder for this context.
                case "syncDestroyStatusMethod":
                    SyncManager.getInstance().cancelAll();
                    DisposableBinder.release(DisposableBinder.from(getContext()));
                    break;
                // Requests a sync through the account manager with the fixed code 4097.
                case "syncAdvertStatusMethod":
                    SyncAccountManager.requestSync(getContext(), 4097);
                    break;
                case "syncAdapterAdvertStatusMethod":
                    if (extras != null) {
                        // Bundle.getInt gives 0 for a missing key, so a caller must put -1
                        // explicitly to skip scheduling; an absent value schedules type 0.
                        int syncType = extras.getInt("syncType");
                        if (syncType != -1) {
                            SyncManager.getInstance().scheduleAdvertSync(syncType);
                        }
                    }
                    break;
                case "ad_type_write":
                    if (extras != null) {
                        // Any key other than dsp_no_confirm, null included, writes the zk setting;
                        // a missing value is read as 0.
                        String key = extras.getString("key_no_confirm");
                        int value = extras.getInt("value_no_confirm");
                        if ("dsp_no_confirm".equals(key)) {
                            TDAdvertConfig.setDspNoConfirm(value);
                        } else {
                            TDAdvertConfig.setZkNoConfirm(value);
                        }
                    }
                    break;

                // Returns all four advert flags together, each read from TDAdvertConfig at call
                // time.
                case "ad_type_read":
                    Bundle extra = new Bundle();
                    extra.putBoolean("dsp_direct_download", TDAdvertConfig.getDspDirectDownload());
                    extra.putBoolean("zk_direct_download", TDAdvertConfig.getZkDirectDownload());
                    extra.putBoolean("dsp_no_confirm", TDAdvertConfig.getDspNoConfirm());
                    extra.putBoolean("zk_no_confirm", TDAdvertConfig.getZkNoConfirm());
                    return extra;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Returns null for a matched uri outside the two advert codes or when storage is full; other
     * SQLite errors reach the caller.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matchUri(uri, "query");
        // the table index is kept in the bits above TABLE_SHIFT
        int table = match >> TABLE_SHIFT;
        // For match 1 or 2, 1 >> 12 and 2 >> 12 are both 0, so this logs table_advert.
        Logger.info("tableName:" + tableNames.valueAt(table));
        Cursor cursor = null;

        try {
            switch (match) {
                case matchAdvert:
                    cursor = queryAdvert(uri, projection, match, null, null);
                    break;
                case matchAdvertId:
                    cursor = queryAdvertByType(uri, projection, match);
                    break;
            }
        } catch (SQLiteFullException e) {
            Logger.error("tadu-wenxue", "DealerProvider: Can't query due to low storage==" + e.getMessage());
        }
        return cursor;
    }

    /**
     * No grouping, having or sort order is applied, so sortOrder from query is not used and rows
     * come back in database order.
     */
    private Cursor queryAdvert(Uri uri, String[] projection, int match, String selection, String[] selectionArgs) {
        Context context = getContext();
        ContentResolver contentResolver = context.getContentResolver();
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.query("table_advert",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null);

        // Registering here is what lets applyBatch notify observers of this cursor after a later
        // write.
        notificationUris.add(notificationUri);
        cursor.setNotificationUri(contentResolver, notificationUri);
        return cursor;
    }

    /**
     * Example: for advert/3 at now 1000 the args are 3, 1000, 1000, matching rows of type 3 whose
     * startDate is below 1000 and endDate above it.
     */
    private Cursor queryAdvertByType(Uri uri, String[] projection, int match) {
        // Without the parameter the type is the uri's last segment (advert/<type>).
        String typeStr = uri.getQueryParameter("syncAdvertTypeParameter");
        if (typeStr == null) {
            typeStr = uri.getLastPathSegment();
        }
        // Both date bounds use the same instant, so a row is returned only while now lies strictly
        // between its start and end dates.
        String nowDateStr = String.valueOf(AppUtils.getNow());
        String[] selectionArgs = new String[]{typeStr, nowDateStr, nowDateStr};
        return queryAdvert(uri, projection, match, "type =? and startDate <? and endDate >?", selectionArgs);
    }

    /**
     * Unknown uris throw in matchUri, so the null default is reached only by a registered code
     * outside these two cases.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch (matchUri(uri, "getType")) {
            case matchAdvert:
                type = "vnd.android.cursor.dir/tadu-advert";
                break;
            case matchAdvertId:
                type = "vnd.android.cursor.item/tadu-advert";
                break;
            default:
                type = null;
                break;
        }
        return type;
    }

    /**
     * Both advert uris write to the same table; any type segment in the uri is not put into the
     * row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug("tadu-wenxue", "Insert: " + uri);
        int match = matchUri(uri, "insert");
        SQLiteDatabase db = getDatabase(getContext());
        // Shifted match is 0 for both codes, selecting table_advert in tableNames.
        int table = match >> TABLE_SHIFT;

        switch (match) {
            case matchAdvert:
            case matchAdvertId:
                try {
                    // insert reports a failed write, low storage included, as -1 instead of
                    // throwing; inside a batch that fails the batch.
                    if (db.insert(tableNames.valueAt(table), "foo", values) == -1 && Boolean.TRUE.equals(inBatch.get())) {
                        throw new SQLiteException("insert failed");
                    }
                } catch (SQLiteFullException e) {
                    // Outside a batch a full disk is only logged, and the caller still gets the
                    // base uri.
                    Logger.error("tadu-wenxue", "TaduProvider: Can't insert due to low storage==" + e.getMessage());
                    if (Boolean.TRUE.equals(inBatch.get())) {
                        throw e;
                    }
                } catch (SQLiteException e) {
                    // Every other SQLite error, the insert failed one from a batch included, is
                    // rethrown whether or not a batch is running.
                    Logger.error("tadu-wenxue", "TaduProvider: insert data SQLiteException==" + e.getMessage());
                    throw e;
                } catch (Exception e) {
                    // Non-SQLite errors are swallowed outside a batch and rethrown inside one so
                    // the transaction is not marked successful.
                    Logger.error("tadu-wenxue", "TaduProvider: insert data exception==" + e.getMessage());
                    if (Boolean.TRUE.equals(inBatch.get())) {
                        throw e;
                    }
                }
                break;
            default:
                break;
        }
        // The base uri is returned whatever happens, even after a swallowed failure outside a
        // batch, so callers cannot tell the new row's id from it.
        return ProviderConfig.baseUri;
    }

    /**
     * Deletes rows matching the selection from table_advert for either advert uri, ignoring any
     * type segment; a null selection deletes every row.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.debug("tadu-wenxue", "update: " + uri);
        int match = matchUri(uri, "update");
        SQLiteDatabase db = getDatabase(getContext());
        // -1 stays the result when the delete throws outside a batch, so callers can tell a
        // failure from zero rows.
        int count = -1;
        switch (match) {
            case matchAdvert:
            case matchAdvertId:
                try {
                    count = db.delete(tableNames.get(matchNone),
                            selection,
                            selectionArgs);
                } catch (Exception e) {
                    Logger.error("tadu-wenxue", "TaduProvider: update data exception==" + e.getMessage());
                    if (Boolean.TRUE.equals(inBatch.get())) {
                        throw e;
                    }
                }
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * Checks the uri and opens the database but writes nothing, always returning 0 rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug("tadu-wenxue", "update: " + uri);
        matchUri(uri, "update");
        getDatabase(getContext());
        return 0;
    }

    /**
     * Signals without a sync-to-network request; if no query ran since start, the set is empty and
     * nothing is notified.
     */
    private void notifyUris() {
        for (Uri uri : notificationUris) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    /**
     * Serialises batches, runs every operation in one transaction and notifies observers only
     * after all of them succeed.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        synchronized (batchLock) {
            SQLiteDatabase db = getDatabase(getContext());
            db.beginTransaction();
            long time = System.currentTimeMillis();
            Logger.debug("tadu-wenxue", "TaduProvider : applyBatch : beginTransaction : operations %s", operations.size());
            ContentProviderResult[] result;
            try {
                // Set before the first operation so insert and delete rethrow their failures,
                // which skips setTransactionSuccessful below.
                inBatch.set(true);

                int size = operations.size();
                result = new ContentProviderResult[size];
                for (int i = 0; i < size; i++) {
                    // Passing the result array lets an operation use back references to rows
                    // produced earlier in this batch.
                    result[i] = operations.get(i).apply(this, result, i);
                }
                // Reached only if no operation threw; without it endTransaction rolls back every
                // change in the batch.
                db.setTransactionSuccessful();
                notifyUris();
            } finally {
                inBatch.set(false);
                Logger.debug("tadu-wenxue", "TaduProvider : applyBatch : endTransaction : [%d]ms", System.currentTimeMillis() - time);
                // Commits or rolls back depending on whether setTransactionSuccessful ran, after
                // the flag is cleared even on failure.
                db.endTransaction();
            }
            return result;
        }
    }
}
