/*
 * Holds a user's profile and account state: levels, tadou and taquan balances, nickname and image,
 * login and binding status, membership data and several page URLs. Beside plain getters and
 * setters, some methods build display strings from stored values (level labels, a balance summary,
 * a visitor name, a URL with a parameter) and others derive flags (isVip, isLogin, isBind). None
 * of the setters validate their input.
 */
package com.tallatix.android.model.json;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;

public class UserInfoModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int LOGIN_STATUS_BIND = 1; // 绑定

    /**
     * Has the same value, 1, as LOGIN_STATUS_BIND; isLogin and isBind compare against the literal
     * 1 rather than these constants.
     */
    public static final int LOGIN_STATUS_LOGIN = 1; // 登录

    public static final int LOGIN_STATUS_LOGOUT = 0; // 未登录

    public static final String USER_INFO_TAG = "user_info_tag";

    private int growUpLev;
    private int vipLevel;
    private int tadou;
    private int taquan;
    private String firstRechargeMsg;
    /**
     * These strings start as "" so their getters return empty text, not null, before any setter
     * runs; a setter can still store null.
     */
    private String attendanceGiftUrl = "";
    private String communityUrl = "";
    private String privelegeUrl = "";
    private String messageUrl = "";
    private String rechargeUrl = "";
    private String accountUrl = "";
    private String nickName;
    private String userProfileUrl = "";
    private String userImage = "";

    /**
     * Unlike the URLs above, these two start null.
     */
    private String memberOpenUrl;
    private String memberCenterUrl;
    private int isMember;
    private int discount;
    private long expireTime;
    /**
     * Boxed so the value can be absent; isBind treats null like 1.
     */
    private Integer bindingUser;
    private int isExperienced;
    private int userId;
    private int userStatus;
    private int userHadVoteCount = 0; //用户投票数
    private String userVoteMessage;
    /**
     * setTabIndex stores any int, with no range check.
     */
    private int tabIndex = 4;//tab中显示第几个，默认为4
    /**
     * expiredDateStr and expireTime are independent fields; neither is derived from the other
     * here.
     */
    private String expiredDateStr;

    public int getGrowUpLev() {
        return growUpLev;
    }

    /**
     * E.g. growUpLev 3 gives "Lv.3".
     */
    public String getGrowUpLevString(){
        return "Lv." + growUpLev;
    }

    public void setGrowUpLev(int growUpLev) {
        this.growUpLev = growUpLev;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * vipLevel 2 gives "VIP2", but 0 still gives "VIP0", so this label does not by itself separate
     * VIP from non-VIP users; isVip does.
     */
    public String getVipLevelString() {
        return "VIP" + vipLevel;
    }

    /**
     * Any positive vipLevel counts; 0 and negative values do not.
     */
    public boolean isVip() {
        return vipLevel > 0;
    }

    public int getTadou() {
        return tadou;
    }

    public void setTadou(int tadou) {
        this.tadou = tadou;
    }

    public int getTaquan() {
        return taquan;
    }

    public void setTaquan(int taquan) {
        this.taquan = taquan;
    }

    /**
     * Joins both balances with fixed unit names, e.g. tadou 120 and taquan 30 give "120塔豆+30塔券".
     */
    public String getTaDouAndTaQuan() {
        return tadou + "塔豆+" + taquan + "塔券";
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so either case returns the fixed label "充值"
     * and this getter never returns null or empty text.
     */
    public String getFirstRechargeMsg() {
        return TextUtils.isEmpty(firstRechargeMsg) ? "充值" : firstRechargeMsg;
    }

    public void setFirstRechargeMsg(String firstRechargeMsg) {
        this.firstRechargeMsg = firstRechargeMsg;
    }

    public String getAttendanceGiftUrl() {
        return attendanceGiftUrl;
    }

    public void setAttendanceGiftUrl(String attendanceGiftUrl) {
        this.attendanceGiftUrl = attendanceGiftUrl;
    }

    public String getCommunityUrl() {
        return communityUrl;
    }

    public void setCommunityUrl(String communityUrl) {
        this.communityUrl = communityUrl;
    }

    public String getPrivelegeUrl() {
        return privelegeUrl;
    }

    /**
     * Appends "&readPrefer=" and the number to the stored URL as is: a URL ending in "?a=1" with
     * readPrefer 2 ends in "?a=1&readPrefer=2", and the default empty URL yields just
     * "&readPrefer=2".
     */
    public String getPrivelegeUrlWithParam(int readPrefer) {
        return privelegeUrl + "&readPrefer=" + readPrefer;
    }

    public void setPrivelegeUrl(String privelegeUrl) {
        this.privelegeUrl = privelegeUrl;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Prefixes "游客：" only to a non-empty nickName; null or empty gives "" instead of a bare
     * prefix.
     */
    public String getVisitorNickName() {
        if (!TextUtils.isEmpty(nickName)) return "游客：" + nickName;
        return "";
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserProfileUrl() {
        return userProfileUrl;
    }

    public void setUserProfileUrl(String userProfileUrl) {
        this.userProfileUrl = userProfileUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Only userStatus 1 means logged in; the default 0 equals LOGIN_STATUS_LOGOUT.
     */
    public boolean isLogin() {
        return userStatus == 1;
    }

    /**
     * A null bindingUser counts as bound, as does 1; 0 or any other number means not bound. The
     * null test runs first, so unboxing in bindingUser == 1 never meets null.
     */
    public boolean isBind() {
        return bindingUser == null || bindingUser == 1;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * Returns the raw value, which can be null, whereas isBind folds null into true.
     */
    public Integer getBindingUser() {
        return bindingUser;
    }

    public void setBindingUser(Integer bindingUser) {
        this.bindingUser = bindingUser;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getMemberOpenUrl() {
        return memberOpenUrl;
    }

    public void setMemberOpenUrl(String memberOpenUrl) {
        this.memberOpenUrl = memberOpenUrl;
    }

    public String getMemberCenterUrl() {
        return memberCenterUrl;
    }

    public void setMemberCenterUrl(String memberCenterUrl) {
        this.memberCenterUrl = memberCenterUrl;
    }

    /**
     * An int separate from vipLevel; isVip does not consult it.
     */
    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getIsExperienced() {
        return isExperienced;
    }

    public void setIsExperienced(int isExperienced) {
        this.isExperienced = isExperienced;
    }

    public int getUserHadVoteCount() {
        return userHadVoteCount;
    }

    public void setUserHadVoteCount(int userHadVoteCount) {
        this.userHadVoteCount = userHadVoteCount;
    }

    public String getUserVoteMessage() {
        return userVoteMessage;
    }

    public void setUserVoteMessage(String userVoteMessage) {
        this.userVoteMessage = userVoteMessage;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getExpiredDateStr() {
        return expiredDateStr;
    }

    public void setExpiredDateStr(String expiredDateStr) {
        this.expiredDateStr = expiredDateStr;
    }
}
