/*
 * Holds a module name, a link for more items and a haveMore value.
 */
package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class DailyOperationMore {
    private String moreLinkUrl;
    /**
     * haveMore is a boxed Integer, not a boolean, so it can be null and needs a null check before
     * unboxing.
     */
    private Integer haveMore;
    private String moduleName;

    public String getMoreLinkUrl() { return moreLinkUrl; }
    public void setMoreLinkUrl(String moreLinkUrl) { this.moreLinkUrl = moreLinkUrl; }
    public Integer getHaveMore() { return haveMore; }
    public void setHaveMore(Integer haveMore) { this.haveMore = haveMore; }
    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
}
