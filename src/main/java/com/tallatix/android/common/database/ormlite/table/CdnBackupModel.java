/*
 * Maps a CDN backup record to table_cdn_backup. cdnUrl is unique and non-null, alongside
 * BaseModel's generated _id. The helpers take apart the stored httpdns address: getSchemeHost
 * rebuilds its scheme and authority, and getPath returns what follows them. getHost reads the host
 * from cdnUrl instead.
 */
package com.tallatix.android.common.database.ormlite.table;

import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@DatabaseTable(tableName = "table_cdn_backup")
public class CdnBackupModel extends BaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String SCHEME = "://";
    /**
     * The unique constraint makes the database reject a second row with the same cdnUrl.
     */
    @DatabaseField(columnName = "cdnUrl",unique = true,canBeNull = false)
    private String cdnUrl;
    @DatabaseField(columnName = "cdnType")
    private String cdnType;
    @DatabaseField(columnName = "updateTime")
    private long  updateTime;
    @DatabaseField(columnName = "httpdns")
    private String httpdns;

    /**
     * No-argument constructor that ORMLite uses to build objects from rows.
     */
    public CdnBackupModel() {
    }

    /**
     * updateTime stays 0 until it is set.
     */
    public CdnBackupModel(String cdnUrl, String cdnType, String httpdns) {
        this.cdnUrl = cdnUrl;
        this.cdnType = cdnType;
        this.httpdns = httpdns;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getCdnType() {
        return cdnType;
    }

    public void setCdnType(String cdnType) {
        this.cdnType = cdnType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getHttpdns() {
        return httpdns;
    }

    public void setHttpdns(String httpdns) {
        this.httpdns = httpdns;
    }

    //获取 httpdns 地址中的 scheme 与 host 部分，以 / 结尾
    public String getSchemeHost() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 620, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        Uri uri = Uri.parse(httpdns);
        return uri.getScheme() + SCHEME + uri.getEncodedAuthority()+"/";
    }

    //获取 path 路径
    public String getPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 621, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        int start = getSchemeHost().length() - 1;
        if (start < httpdns.length() && httpdns.charAt(start) == '/') {
            start++;
        }
        return httpdns.substring(Math.min(start, httpdns.length()), httpdns.length());
    }

    //获取 Host
    public String getHost() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 622, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Returns null for a null or empty cdnUrl instead of parsing it.
        return !TextUtils.isEmpty(cdnUrl) ? Uri.parse(cdnUrl).getHost() : null;
    }
}
