/*
 * Holds the member flag with its CheckInMemberRelation, a state value, the DailySignModel day
 * list, the offset and sign counts, a DailyOperationMore header and a list of DailyOperation
 * items. It shares several fields with DailySignDialogModel but keeps state and offsetGiftDay as
 * nullable Integer.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** Data of the backend's answer. */
public class DailySignResult {
    private boolean member;
    private CheckInMemberRelation memberRelation;
    /**
     * state can be null, and comparing it with == against an int unboxes it and throws when it is
     * null, so use a null check or equals.
     */
    private Integer state;
    private List<DailySignModel> dailyAttendanceSets;
    private Integer offsetGiftDay;
    private int havesignTimes;
    /**
     * dailyOperatingBit and contents are independent, so either can be null while the other is
     * set.
     */
    private DailyOperationMore dailyOperatingBit;
    private List<DailyOperation> contents;

    public boolean isMember() { return member; }
    public void setMember(boolean member) { this.member = member; }
    public CheckInMemberRelation getMemberRelation() { return memberRelation; }
    public void setMemberRelation(CheckInMemberRelation memberRelation) { this.memberRelation = memberRelation; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
    public List<DailySignModel> getDailyAttendanceSets() { return dailyAttendanceSets; }
    public void setDailyAttendanceSets(List<DailySignModel> dailyAttendanceSets) { this.dailyAttendanceSets = dailyAttendanceSets; }
    public Integer getOffsetGiftDay() { return offsetGiftDay; }
    public void setOffsetGiftDay(Integer offsetGiftDay) { this.offsetGiftDay = offsetGiftDay; }
    public int getHavesignTimes() { return havesignTimes; }
    public void setHavesignTimes(int havesignTimes) { this.havesignTimes = havesignTimes; }
    public DailyOperationMore getDailyOperatingBit() { return dailyOperatingBit; }
    public void setDailyOperatingBit(DailyOperationMore dailyOperatingBit) { this.dailyOperatingBit = dailyOperatingBit; }
    public List<DailyOperation> getContents() { return contents; }
    public void setContents(List<DailyOperation> contents) { this.contents = contents; }
}
