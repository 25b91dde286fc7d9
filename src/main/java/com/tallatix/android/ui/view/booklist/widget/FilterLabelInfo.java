/*
 * Holds a title and up to three tags and joins the non-empty ones into one display label. When no
 * title is set, the label starts from a default that the caller passes in.
 */
package com.tallatix.android.ui.view.booklist.widget;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FilterLabelInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String title;
    private String firstTag;
    private String lastTag;
    private String secondTag;

    public String getFirstTag() {
        return firstTag;
    }

    public void setFirstTag(String firstTag) {
        this.firstTag = firstTag;
    }

    public String getLastTag() {
        return lastTag;
    }

    public void setLastTag(String lastTag) {
        this.lastTag = lastTag;
    }

    public String getSecondTag() {
        return secondTag;
    }

    public void setSecondTag(String secondTag) {
        this.secondTag = secondTag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Starts from defaultStr and replaces it with a non-empty title. It then appends the first,
     * second and last tag in that order, each after a " · " separator, and skips empty or null
     * parts. Example: default "All", no title, firstTag "A" and lastTag "B" give "All · A · B".
     * When the start is null, the first non-empty tag is used alone with no separator. With
     * nothing set, defaultStr comes back unchanged.
     */
    public String composeLabel(String defaultStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{defaultStr}, this, changeQuickRedirect, false, 5207, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String label = defaultStr;
        if (!TextUtils.isEmpty(title)) {
            label = title;
        }
        if (!TextUtils.isEmpty(firstTag)) {
            label = (label == null ? "" : label + " · ") + firstTag;
        }
        if (!TextUtils.isEmpty(secondTag)) {
            label = (label == null ? "" : label + " · ") + secondTag;
        }
        if (!TextUtils.isEmpty(lastTag)) {
            label = (label == null ? "" : label + " · ") + lastTag;
        }
        return label;
    }
}
