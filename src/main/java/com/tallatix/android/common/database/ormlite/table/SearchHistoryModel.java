/*
 * Maps one search entry of a user to table_search_history through ORMLite; the no-argument
 * constructor lets ORMLite build rows when reading, and the four-argument one fills every column
 * at once.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One search of a user; time holds milliseconds as a string. */
@DatabaseTable(tableName = "table_search_history")
public class SearchHistoryModel extends BaseModel {
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * Being text, time sorts as strings, not numbers: "9" comes after "10" unless all values have
     * the same number of digits.
     */
    @DatabaseField(columnName = "time")
    private String time;
    @DatabaseField(columnName = "username")
    private String username;

    public SearchHistoryModel() {
    }

    public SearchHistoryModel(String title, int type, String time, String username) {
        this.title = title;
        this.type = type;
        this.time = time;
        this.username = username;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
}
