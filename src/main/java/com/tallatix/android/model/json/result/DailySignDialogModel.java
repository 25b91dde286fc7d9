/*
 * Holds a name, day counts, a member flag with its CheckInMemberRelation, a list of DailySignModel
 * day entries and an untyped books list.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** Data of the backend's answer. */
public class DailySignDialogModel {
    private int offsetGiftDay;
    /**
     * offsetGiftDay and havesignTimes are ints here and read 0 when unset, while DailySignResult
     * keeps offsetGiftDay as a nullable Integer instead.
     */
    private int havesignTimes;
    private CheckInMemberRelation memberRelation;
    /**
     * books is a raw List: its elements come back as Object, so a caller must cast them to
     * whatever type was stored.
     */
    private List books;
    private String name;
    private List<DailySignModel> dailyAttendanceSets;
    private boolean member;

    public int getOffsetGiftDay() { return offsetGiftDay; }
    public void setOffsetGiftDay(int offsetGiftDay) { this.offsetGiftDay = offsetGiftDay; }
    public int getHavesignTimes() { return havesignTimes; }
    public void setHavesignTimes(int havesignTimes) { this.havesignTimes = havesignTimes; }
    public CheckInMemberRelation getMemberRelation() { return memberRelation; }
    public void setMemberRelation(CheckInMemberRelation memberRelation) { this.memberRelation = memberRelation; }
    public List getBooks() { return books; }
    public void setBooks(List books) { this.books = books; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<DailySignModel> getDailyAttendanceSets() { return dailyAttendanceSets; }
    public void setDailyAttendanceSets(List<DailySignModel> dailyAttendanceSets) { this.dailyAttendanceSets = dailyAttendanceSets; }
    public boolean isMember() { return member; }
    public void setMember(boolean member) { this.member = member; }
}
