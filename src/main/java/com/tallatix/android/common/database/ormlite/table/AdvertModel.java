/*
 * Maps one advert record to ORMLite columns: each annotated field is read and written under the
 * column name that AdvertColumns supplies, and the getters and setters only hold values, so the
 * class carries no logic of its own.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tallatix.android.common.database.ormlite.columns.AdvertColumns;

/** Row of table_advert, written through the content provider and read by AdvertDao. */
@DatabaseTable(tableName = AdvertColumns.tableName)
public class AdvertModel extends BaseModel {
    /**
     * Not marked id = true, so ORMLite treats this as an ordinary column rather than as the key of
     * the row.
     */
    @DatabaseField(columnName = AdvertColumns.id)
    private String id;
    /**
     * Start and end dates are kept as text; nothing here parses or range-checks them, so any
     * comparison of the dates is left to whoever reads the row.
     */
    @DatabaseField(columnName = AdvertColumns.startDate)
    private String startDate;
    @DatabaseField(columnName = AdvertColumns.endDate)
    private String endDate;
    @DatabaseField(columnName = AdvertColumns.imageUrl)
    private String imageUrl;
    @DatabaseField(columnName = AdvertColumns.imageLink)
    private String imageLink;
    /**
     * Version and display time are strings too, even where they hold numbers, so a reader must
     * parse them itself and handle null when the column was never filled.
     */
    @DatabaseField(columnName = AdvertColumns.version)
    private String version;
    @DatabaseField(columnName = AdvertColumns.displayTime)
    private String displayTime;
    @DatabaseField(columnName = AdvertColumns.channel)
    private String channel;
    @DatabaseField(columnName = AdvertColumns.packageName)
    private String packageName;
    @DatabaseField(columnName = AdvertColumns.type)
    private String type;

    /**
     * Plain accessors: values are stored as given, null included, with no validation or trimming.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getImageLink() { return imageLink; }
    public void setImageLink(String imageLink) { this.imageLink = imageLink; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDisplayTime() { return displayTime; }
    public void setDisplayTime(String displayTime) { this.displayTime = displayTime; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
