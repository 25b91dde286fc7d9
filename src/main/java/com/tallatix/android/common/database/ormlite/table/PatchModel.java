/*
 * Records one downloaded patch in table_patch_file, keyed by a string id stored in the _id column.
 * It holds the patch's url, local path, md5 text, version code, apply result and update time. The
 * stored localPath has no extension: getLocalFilePath appends ".jar", and islocalFileExits checks
 * that suffixed path on disk. toString prints every persisted field.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

@DatabaseTable(tableName = "table_patch_file")
public class PatchModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned by the caller and required, since the field has id = true without generatedId.
     */
    @DatabaseField(columnName = "_id", canBeNull = false, id = true)
    private String id;
    @DatabaseField(columnName = "index")
    private String index;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "localPath")
    private String localPath;
    /**
     * Stored as given; nothing in this class computes or compares it.
     */
    @DatabaseField(columnName = "md5")
    private String md5;
    /**
     * The column name keeps the is prefix, while the accessors are isAppliedSuccess and
     * setAppliedSuccess.
     */
    @DatabaseField(columnName = "isAppliedSuccess")
    private boolean isAppliedSuccess;
    @DatabaseField(columnName = "versionCode")
    private int versionCode;
    /**
     * Stored as a raw long; this class applies no unit or conversion to it.
     */
    @DatabaseField(columnName = "leastUpdateTime")
    private long leastUpdateTime;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the raw stored path without the .jar suffix; getLocalFilePath gives the name of the
     * file on disk.
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Appends the suffix to the stored path, so localPath "patches/abc" becomes "patches/abc.jar".
     */
    public String getLocalFilePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 623, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return localPath + ".jar";
    }

    /**
     * Returns false when the file is absent and also when the check throws, for example a
     * SecurityException from File.exists. The exception is only printed.
     */
    public boolean islocalFileExits() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 624, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            File file = new File(getLocalFilePath());
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isAppliedSuccess() {
        return isAppliedSuccess;
    }

    public void setAppliedSuccess(boolean appliedSuccess) {
        isAppliedSuccess = appliedSuccess;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getLeastUpdateTime() {
        return leastUpdateTime;
    }

    public void setLeastUpdateTime(long leastUpdateTime) {
        this.leastUpdateTime = leastUpdateTime;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 625, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Lists all nine persisted fields in declaration order, with the string fields in single
        // quotes.
        return "PatchModel{" +
                "id='" + id + '\'' +
                ", index='" + index + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", localPath='" + localPath + '\'' +
                ", md5='" + md5 + '\'' +
                ", isAppliedSuccess=" + isAppliedSuccess +
                ", versionCode=" + versionCode +
                ", leastUpdateTime=" + leastUpdateTime +
                '}';
    }
}
