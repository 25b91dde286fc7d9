package com.tallatix.android.ui.widget.taglist.model;

import android.text.TextUtils;

import java.io.Serializable;

/** A search tag (history, hot word, tip or author) shown by the tag list; equal by name and type. */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_AUTHOR = 1;
    public static final int TYPE_TIP = 2;
    public static final int TYPE_PLAIN = 3;
    public static final int TYPE_HOT = 4;
    public static final int TYPE_NOTICE = 5;
    /** Longest name shown on a tag; longer names are cut with an ellipsis. */
    public static final int MAX_SHOWN_LENGTH = 12;

    private String id;
    private String name;
    private int type = TYPE_PLAIN;

    public Tag() {
    }

    public Tag(String name) {
        this.name = name;
    }

    public Tag(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The name as shown on a tag. */
    public String getSplitName() {
        if (name == null || name.length() <= MAX_SHOWN_LENGTH) return name;
        return name.substring(0, MAX_SHOWN_LENGTH) + "…";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tag)) return false;
        Tag other = (Tag) o;
        return type == other.type && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + type;
    }
}
