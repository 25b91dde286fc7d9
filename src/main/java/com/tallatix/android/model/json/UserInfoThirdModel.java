/*
 * Holds a flat set of switches and settings: a notice with its url and show flag, splash settings,
 * reader page and chapter ad settings, several feature switches and a list of
 * RewardVideoAdvertInfo entries. Switches come in three kinds: boolean fields read through isX,
 * int fields read through getX, and reportSwitch as a String. A caller must therefore know each
 * field's kind before testing whether it is on. Every accessor just reads or writes its field;
 * none validates or converts.
 */
package com.tallatix.android.model.json;

import java.util.List;

/** Data of the backend's answer. */
public class UserInfoThirdModel {
    private String noticeUrl;
    /**
     * showNotice is independent of notice and noticeUrl, so a true flag does not guarantee that
     * either text is non-null.
     */
    private boolean showNotice;
    private String notice;
    private boolean splashSwitchOn;
    /**
     * splashInterval is a String even though it sits beside a boolean switch; any numeric use
     * needs a parse that tolerates null.
     */
    private String splashInterval;
    private int readTimeSwitch;
    /**
     * reportSwitch is text rather than an int or boolean, so checking it means comparing strings,
     * not numbers.
     */
    private String reportSwitch;
    private boolean thirdAdSwitch;
    /**
     * The readerPageAd and readerChapterAd ints are plain numbers with no range checks. Each reads
     * 0 when unset, so a caller cannot tell an unset value from an explicit 0.
     */
    private int readerPageAdFreq;
    private int readerPageAdStyle;
    private int readerPageAdSource;
    private int readerPageAdTime;
    private int readerChapterAdFreq;
    private int readerChapterAdSource;
    private boolean specifyUser;
    /**
     * startSwitch, bookDetailsSwitch, readerSwitch, gameCenterSwitch, dailyTaskSwitch and
     * readTimeSwitch are ints, not booleans, so each can hold more than two values.
     */
    private int startSwitch;
    private int bookDetailsSwitch;
    private int readerSwitch;
    /**
     * The list may be null. Its getter returns the stored reference itself, so changes a caller
     * makes to the returned list show up here.
     */
    private List<RewardVideoAdvertInfo> incentiveVedioAdvertInfo;
    private int gameCenterSwitch;
    private boolean oneKeyLoginSwitch;
    private int dailyTaskSwitch;

    public String getNoticeUrl() { return noticeUrl; }
    public void setNoticeUrl(String noticeUrl) { this.noticeUrl = noticeUrl; }
    public boolean isShowNotice() { return showNotice; }
    public void setShowNotice(boolean showNotice) { this.showNotice = showNotice; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public boolean isSplashSwitchOn() { return splashSwitchOn; }
    public void setSplashSwitchOn(boolean splashSwitchOn) { this.splashSwitchOn = splashSwitchOn; }
    public String getSplashInterval() { return splashInterval; }
    public void setSplashInterval(String splashInterval) { this.splashInterval = splashInterval; }
    public int getReadTimeSwitch() { return readTimeSwitch; }
    public void setReadTimeSwitch(int readTimeSwitch) { this.readTimeSwitch = readTimeSwitch; }
    public String getReportSwitch() { return reportSwitch; }
    public void setReportSwitch(String reportSwitch) { this.reportSwitch = reportSwitch; }
    public boolean isThirdAdSwitch() { return thirdAdSwitch; }
    public void setThirdAdSwitch(boolean thirdAdSwitch) { this.thirdAdSwitch = thirdAdSwitch; }
    public int getReaderPageAdFreq() { return readerPageAdFreq; }
    public void setReaderPageAdFreq(int readerPageAdFreq) { this.readerPageAdFreq = readerPageAdFreq; }
    public int getReaderPageAdStyle() { return readerPageAdStyle; }
    public void setReaderPageAdStyle(int readerPageAdStyle) { this.readerPageAdStyle = readerPageAdStyle; }
    public int getReaderPageAdSource() { return readerPageAdSource; }
    public void setReaderPageAdSource(int readerPageAdSource) { this.readerPageAdSource = readerPageAdSource; }
    public int getReaderPageAdTime() { return readerPageAdTime; }
    public void setReaderPageAdTime(int readerPageAdTime) { this.readerPageAdTime = readerPageAdTime; }
    public int getReaderChapterAdFreq() { return readerChapterAdFreq; }
    public void setReaderChapterAdFreq(int readerChapterAdFreq) { this.readerChapterAdFreq = readerChapterAdFreq; }
    public int getReaderChapterAdSource() { return readerChapterAdSource; }
    public void setReaderChapterAdSource(int readerChapterAdSource) { this.readerChapterAdSource = readerChapterAdSource; }
    public boolean isSpecifyUser() { return specifyUser; }
    public void setSpecifyUser(boolean specifyUser) { this.specifyUser = specifyUser; }
    public int getStartSwitch() { return startSwitch; }
    public void setStartSwitch(int startSwitch) { this.startSwitch = startSwitch; }
    public int getBookDetailsSwitch() { return bookDetailsSwitch; }
    public void setBookDetailsSwitch(int bookDetailsSwitch) { this.bookDetailsSwitch = bookDetailsSwitch; }
    public int getReaderSwitch() { return readerSwitch; }
    public void setReaderSwitch(int readerSwitch) { this.readerSwitch = readerSwitch; }
    public List<RewardVideoAdvertInfo> getIncentiveVedioAdvertInfo() { return incentiveVedioAdvertInfo; }
    public void setIncentiveVedioAdvertInfo(List<RewardVideoAdvertInfo> incentiveVedioAdvertInfo) { this.incentiveVedioAdvertInfo = incentiveVedioAdvertInfo; }
    public int getGameCenterSwitch() { return gameCenterSwitch; }
    public void setGameCenterSwitch(int gameCenterSwitch) { this.gameCenterSwitch = gameCenterSwitch; }
    public boolean isOneKeyLoginSwitch() { return oneKeyLoginSwitch; }
    public void setOneKeyLoginSwitch(boolean oneKeyLoginSwitch) { this.oneKeyLoginSwitch = oneKeyLoginSwitch; }
    public int getDailyTaskSwitch() { return dailyTaskSwitch; }
    public void setDailyTaskSwitch(int dailyTaskSwitch) { this.dailyTaskSwitch = dailyTaskSwitch; }
}
