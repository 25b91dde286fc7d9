/*
 * Carries the user's cloud shelf as a single string.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class CloudBookShelf {
    /**
     * One string rather than a list. Callers must parse it themselves.
     */
    private String cloudBookShelfList;

    public String getCloudBookShelfList() { return cloudBookShelfList; }
    public void setCloudBookShelfList(String cloudBookShelfList) { this.cloudBookShelfList = cloudBookShelfList; }
}
