/*
 * Holds one filter tab of a category page: its id, its label and a type code.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class CategoryFilterTabBean {
    private String id;
    private String name;
    /**
     * Stays 0 when the answer leaves it out.
     */
    private int type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
