/*
 * Holds an id, a name and a type, with a convenience constructor for the first two.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class ShareBookListFilterBean {
    private String name;
    private int type;
    private int id;

    /**
     * The no-argument constructor leaves name null and both ints at 0.
     */
    public ShareBookListFilterBean() {
    }

    /**
     * Sets only id and name; type stays 0, the int default, until setType is called.
     */
    public ShareBookListFilterBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
