/*
 * Maps one button row to table_yutang_native_button through ORMLite, with all four columns kept as
 * strings and one derived check.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A tab button of the book bar page, also used as a hobby label; type "0" means unchecked. */
@DatabaseTable(tableName = "table_yutang_native_button")
public class YuTangNativeButtonModel extends BaseModel {
    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "type")
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    /**
     * Checked for any non-null type other than exactly "0": "1", "2" and even "" count as checked,
     * while null counts as unchecked.
     */
    public boolean isChecked() {
        return type != null && !"0".equals(type);
    }
}
