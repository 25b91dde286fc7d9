/*
 * Request bean whose constructor sets the path /ci/dailyAttendance/batchRepair through setUrl; it
 * holds one weekday string.
 */
package com.tallatix.android.model.json;

public class CheckInBatchRepairBean extends BaseBeen {
    private String weekday;

    public CheckInBatchRepairBean() {
        setUrl("/ci/dailyAttendance/batchRepair");
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

}
