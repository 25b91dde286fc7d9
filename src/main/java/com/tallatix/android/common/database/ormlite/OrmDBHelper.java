/*
 * Keeps the app's single SQLite database through OrmLite and builds or upgrades its tables.
 * getInstance makes one helper from the application context on first use. The platform then calls
 * onCreate on a fresh database, or onUpgrade when the stored version is below databaseVersion.
 * onUpgrade runs each versioned step above oldVersion in ascending order and then reruns onCreate;
 * this leaves existing tables alone because every creation goes through createTableIfNotExists.
 * Every method first asks PatchProxy and returns early if the call is reported as supported. SQL
 * errors are printed rather than thrown, so the platform records the new version even when a step
 * failed.
 */
package com.tallatix.android.common.database.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.dao.SearchHistoryStore;
import com.tallatix.android.common.database.ormlite.table.AdElevenModel;
import com.tallatix.android.common.database.ormlite.table.AdvertModel;
import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.database.ormlite.table.PatchModel;
import com.tallatix.android.common.database.ormlite.table.PopMessageModel;
import com.tallatix.android.common.database.ormlite.table.PreDeleteBookModel;
import com.tallatix.android.common.database.ormlite.table.ReadRemainModel;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.common.database.ormlite.table.ReadingSplitTimeModel;
import com.tallatix.android.common.database.ormlite.table.ReadingTimeModel;
import com.tallatix.android.common.database.ormlite.table.RedPacketsIndexModel;
import com.tallatix.android.common.database.ormlite.table.RedPaperBitmapModel;
import com.tallatix.android.common.database.ormlite.table.RefreshChapterModel;
import com.tallatix.android.common.database.ormlite.table.RequestIntervalModel;
import com.tallatix.android.common.database.ormlite.table.SearchHistoryModel;
import com.tallatix.android.common.database.ormlite.table.SearchHotModel;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.common.database.ormlite.table.ShelfOptionModel;
import com.tallatix.android.common.database.ormlite.table.TDAdvertRequestModel;
import com.tallatix.android.common.database.ormlite.table.YuTangNativeButtonModel;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.sync.SyncAccountManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Static field passed to every PatchProxy.proxy call in this class; nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String databaseName = "tadu_db_v2";
    /**
     * !!!Attention:增量升级DB version需要加1！
     */
    private static final int databaseVersion = 14;

    /**
     * Single shared helper, built on the first getInstance call and never cleared, not even by
     * close.
     */
    private static OrmDBHelper instance;

    /**
     * Context given at construction; only createAdvertTable uses it, to start account sync.
     */
    private Context context;

    private OrmDBHelper(Context context) {
        // The platform compares databaseVersion with the stored version: a new file triggers
        // onCreate, and a stored version below 14 triggers onUpgrade with that value as
        // oldVersion.
        super(context, databaseName, null, databaseVersion);
        this.context = context;
    }

    public static synchronized OrmDBHelper getInstance() {
        // If PatchProxy reports the call as supported, its result replaces the singleton lookup;
        // the same early exit guards every method below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 503, new Class[0], OrmDBHelper.class);
        if (proxy.isSupported) {
            return (OrmDBHelper) proxy.result;
        }
        // The method is synchronized on the class, so only one thread can build the helper; it is
        // created once from ApplicationData.instance and reused on every later call.
        if (instance == null) {
            synchronized (OrmDBHelper.class) {
                if (instance == null) {
                    instance = new OrmDBHelper(ApplicationData.instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        if (PatchProxy.proxy(new Object[]{database, connectionSource}, this, changeQuickRedirect, false, 504, new Class[]{SQLiteDatabase.class, ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        // One try covers all the creations, so if one throws, the tables after it are not created
        // and the error is only printed. Each call uses createTableIfNotExists, so running this
        // again on an existing database, as onUpgrade does, keeps the tables that are present and
        // their rows.
        try {
            TableUtils.createTableIfNotExists(connectionSource, SettingFontModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadingHistoryModel.class);
            TableUtils.createTableIfNotExists(connectionSource, PopMessageModel.class);
            TableUtils.createTableIfNotExists(connectionSource, RedPaperBitmapModel.class);
            TableUtils.createTableIfNotExists(connectionSource, PreDeleteBookModel.class);
            TableUtils.createTableIfNotExists(connectionSource, CdnBackupModel.class);
            TableUtils.createTableIfNotExists(connectionSource, RequestIntervalModel.class);
            TableUtils.createTableIfNotExists(connectionSource, RedPacketsIndexModel.class);
            // Goes through createAdvertTable, which also starts account sync, so a fresh install
            // initialises sync here.
            createAdvertTable(connectionSource);
            TableUtils.createTableIfNotExists(connectionSource, ReadRemainModel.class);
            createAdElevenTable(connectionSource);
            // Creates four tables together: RefreshChapterModel, YuTangNativeButtonModel,
            // SearchHotModel and SearchHistoryModel.
            createRefreshChapterTables(connectionSource);
            TableUtils.createTableIfNotExists(connectionSource, TDAdvertRequestModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadingTimeModel.class);
            createShelfOptionTable(connectionSource);
            TableUtils.createTableIfNotExists(connectionSource, ReadingSplitTimeModel.class);
            TableUtils.createTableIfNotExists(connectionSource, PatchModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (PatchProxy.proxy(new Object[]{database, connectionSource, new Integer(oldVersion), new Integer(newVersion)}, this, changeQuickRedirect, false, 505, new Class[]{SQLiteDatabase.class, ConnectionSource.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The checks are independent ifs, not else-ifs, so every step above oldVersion runs, in
        // ascending order. Example: oldVersion 11 runs the blocks for 12, 13 and 14 (shelf option,
        // reading split time and patch tables), then onCreate.
        try {
            if (oldVersion < 2) {
                TableUtils.createTableIfNotExists(connectionSource, ReadingHistoryModel.class);
                TableUtils.createTableIfNotExists(connectionSource, PopMessageModel.class);
                TableUtils.createTableIfNotExists(connectionSource, RedPaperBitmapModel.class);
            }
            if (oldVersion < 3) {
                TableUtils.createTableIfNotExists(connectionSource, PreDeleteBookModel.class);
            }

            if (oldVersion < 4) {
                // 版本3升级到版本4，新增CdnBackup、RequestInterval和RedPacketsIndex表
                TableUtils.createTableIfNotExists(connectionSource, CdnBackupModel.class);
                TableUtils.createTableIfNotExists(connectionSource, RequestIntervalModel.class);
                TableUtils.createTableIfNotExists(connectionSource, RedPacketsIndexModel.class);
            }

            // addHttpdnsColumn catches its own errors, so a failed ALTER, such as one on a column
            // that already exists, does not stop the later steps.
            if (oldVersion < 5) {
                // 版本升级到5，新增httpdns字段
                addHttpdnsColumn(database);
            }

            if (oldVersion < 6) {
                // 新增广告表
                createAdvertTable(connectionSource);
            }

            if (oldVersion < 7) {
                TableUtils.createTableIfNotExists(connectionSource, ReadRemainModel.class);
            }

            if (oldVersion < 8) {
                createAdElevenTable(connectionSource);
            }

            if (oldVersion < 9) {
                createRefreshChapterTables(connectionSource);

                // Starts the search history migration on a background thread and returns at once;
                // onUpgrade does not wait for it to finish.
                scheduleDataMigration();
            }

            // Besides adding the column, this also creates the TDAdvertRequestModel table, using
            // the helper's inherited connectionSource rather than the one passed to onUpgrade.
            if (oldVersion < 10) {
                addTacticsColumn(database);
            }

            if (oldVersion < 11) {
                createReadingTimeTable(connectionSource);
            }

            if (oldVersion < 12) {
                createShelfOptionTable(connectionSource);
            }

            if (oldVersion < 13) {
                createReadingSplitTimeTable(connectionSource);
            }

            if (oldVersion < 14) {
                createPatchTable(connectionSource);
            }
            // Rerunning onCreate creates any table in its list that the steps above did not
            // create; existing tables stay as they are.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds httpdns to table_cdn_backup with raw SQL. SQLite rejects ADD COLUMN for a column that
     * already exists, and any exception is caught, printed and logged rather than passed up to
     * onUpgrade.
     */
    private void addHttpdnsColumn(SQLiteDatabase database) {
        if (PatchProxy.proxy(new Object[]{database}, this, changeQuickRedirect, false, 506, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            database.execSQL("ALTER TABLE table_cdn_backup ADD COLUMN httpdns TEXT;");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("novel-reader", "OrmDBHelper Update from version 5 exception, the message is: " +
                    e.getMessage(), new Object[0]);
        }
    }

    /**
     * Creates the AdvertModel table, then calls SyncAccountManager.initSync with the stored
     * context; if table creation throws, sync is not started.
     */
    private void createAdvertTable(ConnectionSource connectionSource) throws SQLException {
        if (PatchProxy.proxy(new Object[]{connectionSource}, this, changeQuickRedirect, false, 507, new Class[]{ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        TableUtils.createTableIfNotExists(connectionSource, AdvertModel.class);

        SyncAccountManager.initSync(context);
    }

    private void createAdElevenTable(ConnectionSource connectionSource) throws SQLException {
        if (PatchProxy.proxy(new Object[]{connectionSource}, this, changeQuickRedirect, false, 508, new Class[]{ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        TableUtils.createTableIfNotExists(connectionSource, AdElevenModel.class);
    }

    /**
     * Groups the four tables added in version 9; both onCreate and the version 9 upgrade step call
     * it.
     */
    private void createRefreshChapterTables(ConnectionSource connectionSource) throws SQLException {
        if (PatchProxy.proxy(new Object[]{connectionSource}, this, changeQuickRedirect, false, 509, new Class[]{ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        TableUtils.createTableIfNotExists(connectionSource, RefreshChapterModel.class);
        TableUtils.createTableIfNotExists(connectionSource, YuTangNativeButtonModel.class);
        TableUtils.createTableIfNotExists(connectionSource, SearchHotModel.class);
        TableUtils.createTableIfNotExists(connectionSource, SearchHistoryModel.class);
    }

    /**
     * Creates the TDAdvertRequestModel table and adds tactics to table_advert_eleven; DEFAULT 1
     * gives every existing row a tactics value of 1. Both steps share one try, so if table
     * creation fails the column is not added, and errors only reach the log.
     */
    private void addTacticsColumn(SQLiteDatabase database) {
        if (PatchProxy.proxy(new Object[]{database}, this, changeQuickRedirect, false, 510, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            TableUtils.createTableIfNotExists(connectionSource, TDAdvertRequestModel.class);
            database.execSQL("ALTER TABLE table_advert_eleven ADD COLUMN tactics integer DEFAULT 1;");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("novel-reader", "OrmDBHelper Update from version 9 exception, the message is: " +
                    e.getMessage(), new Object[0]);
        }
    }

    /**
     * Used by the version 11 step; onCreate creates the same table directly.
     */
    private void createReadingTimeTable(ConnectionSource connectionSource) throws SQLException {
        if (PatchProxy.proxy(new Object[]{connectionSource}, this, changeQuickRedirect, false, 511, new Class[]{ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        TableUtils.createTableIfNotExists(connectionSource, ReadingTimeModel.class);
    }

    private void createShelfOptionTable(ConnectionSource connectionSource) throws SQLException {
        if (PatchProxy.proxy(new Object[]{connectionSource}, this, changeQuickRedirect, false, 512, new Class[]{ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        TableUtils.createTableIfNotExists(connectionSource, ShelfOptionModel.class);
    }

    private void createReadingSplitTimeTable(ConnectionSource connectionSource) throws SQLException {
        if (PatchProxy.proxy(new Object[]{connectionSource}, this, changeQuickRedirect, false, 513, new Class[]{ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        TableUtils.createTableIfNotExists(connectionSource, ReadingSplitTimeModel.class);
    }

    /**
     * Used by the version 14 step; onCreate also creates PatchModel directly.
     */
    private void createPatchTable(ConnectionSource connectionSource) throws SQLException {
        if (PatchProxy.proxy(new Object[]{connectionSource}, this, changeQuickRedirect, false, 514, new Class[]{ConnectionSource.class}, Void.TYPE).isSupported) {
            return;
        }
        TableUtils.createTableIfNotExists(connectionSource, PatchModel.class);
    }

    /**
     * Runs the migration on a background scheduler and subscribes straight away; errors are only
     * printed.
     */
    public void scheduleDataMigration() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 515, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // runDataMigration never signals the emitter, so the empty onNext callback never runs;
        // only a thrown exception reaches the error callback. The returned Disposable is
        // discarded, so the work cannot be cancelled from here.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> OrmDBHelper.runDataMigration(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Builds a new SearchHistoryStore on each call and runs its legacy migration on the calling
     * thread, which is an io thread when reached through scheduleDataMigration.
     */
    private static void runDataMigration(ObservableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, null, changeQuickRedirect, true, 517, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        new SearchHistoryStore().migrateLegacySearchHistory();
    }

    /**
     * Only delegates to the superclass after the PatchProxy check; instance still points to this
     * helper after it is closed.
     */
    @Override
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 516, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.close();
    }
}
