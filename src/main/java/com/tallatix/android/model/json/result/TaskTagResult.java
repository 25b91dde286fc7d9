package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class TaskTagResult {
    private String showTab;

    public String getShowTab() { return showTab; }
    public void setShowTab(String showTab) { this.showTab = showTab; }
}
