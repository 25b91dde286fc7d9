/*
 * Carries a server instruction on whether to switch domain and whether to change a time interval,
 * plus the new interval.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class DomainResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public key string; nothing in this class reads it.
     */
    public static final String        SWITCH_DOMAIN = "switchDomain";
    /**
     * 是否切换域名
     */
    private boolean                   isSwitchDomain;

    /**
     * 是否修改时间间隔
     */
    private boolean                   isModifyTimeInterval;

    /**
     * 时间间隔
     */
    private int                       timeInterval;

    public boolean isSwitchDomain() {
        return isSwitchDomain;
    }

    /**
     * The setter and getter drop the "is" prefix of the field name.
     */
    public void setSwitchDomain(boolean isSwitchDomain) {
        this.isSwitchDomain = isSwitchDomain;
    }

    public boolean isModifyTimeInterval() {
        return isModifyTimeInterval;
    }

    public void setModifyTimeInterval(boolean isModifyTimeInterval) {
        this.isModifyTimeInterval = isModifyTimeInterval;
    }

    /**
     * Returns 0 when never set. isModifyTimeInterval is stored separately and is not checked here,
     * so a caller must test it before applying the interval.
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

}
