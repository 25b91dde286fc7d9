/*
 * Holds an int type, a url and an info text with plain accessors; an unset type reads 0, which
 * cannot be told apart from a real 0.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class RechargeMainInfo {
    private int type;
    private String url;
    private String infotext;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getInfotext() { return infotext; }
    public void setInfotext(String infotext) { this.infotext = infotext; }
}
