/*
 * Maps one hot search word to table_search_hot through ORMLite, with the same title, type and time
 * columns as a search history row but no user column, so rows belong to no user.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One hot search word; time (milliseconds as a string) keeps the list order. */
@DatabaseTable(tableName = "table_search_hot")
public class SearchHotModel extends BaseModel {
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * Millisecond values of equal length sort as text in the same order as numbers.
     */
    @DatabaseField(columnName = "time")
    private String time;

    public SearchHotModel() {
    }

    public SearchHotModel(String title, int type, String time) {
        this.title = title;
        this.type = type;
        this.time = time;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
