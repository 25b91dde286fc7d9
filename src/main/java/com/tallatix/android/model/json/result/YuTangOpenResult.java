package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class YuTangOpenResult {
    private int qualified;

    public int getQualified() { return qualified; }
    public void setQualified(int qualified) { this.qualified = qualified; }
}
