/*
 * Holds one user's user-space data and builds links to the web pages that go with it. Each link
 * starts as a relative path. Those in this class capture CommonUtil.getVersionName() when the
 * instance is created, while those in UserMap and Privelege use a fixed version literal, and
 * NoticeData's link starts empty. The getters turn these paths into full addresses in two ways:
 * the gift and comment pages are prefixed with CommonUtil.getBaseUrl(), and the rest go through
 * CommonUtil.getFullUrl. userMap, privelege and noticeFrontMap start as default objects, and the
 * login state is read from userMap.userStatus.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.common.util.CommonUtil;

public class UserInfoResult {
    public static final String USER_INFO = "UserInfoLayout_USER_INFO";
    /**
     * Codes for userStatus. isLogin treats only 1 as logged in, so the default of 0 reads as
     * logged out.
     */
    public static final int LOGIN_STATUS_LOGOUT = 0;
    public static final int LOGIN_STATUS_LOGIN = 1;

    /**
     * Privilege codes; PRIVILEGE_NONE equals the default of -1 in Privelege.status.
     */
    public static final int PRIVILEGE_FREE = 0;
    public static final int PRIVILEGE_BUY = 1;
    public static final int PRIVILEGE_EXPIRED = 2;
    public static final int PRIVILEGE_READY = 3;
    public static final int PRIVILEGE_NONE = -1;

    /**
     * These paths are evaluated once, when the instance is created, with the version name appended
     * as the v parameter.
     */
    private String highCommentsUrl = "/android/high_comments/?v=" + CommonUtil.getVersionName() + "&apiSkin=null";
    private String messageUrl = "/android/message/unread/?rtntag=1&v=" + CommonUtil.getVersionName() + "&apiSkin=null";
    private String rechargeUrl = "/android/recharge_type/?v=" + CommonUtil.getVersionName() + "&apiSkin=null";
    private String attendanceGiftUrl = "/android/attendance_gift_show/?pst=23&v=" + CommonUtil.getVersionName();
    public int messageCountUnread = 0;
    private String lastUnreadMessageTime = "";

    /**
     * Joins the base URL and the gift path directly as strings, without calling getFullUrl.
     */
    public String getGiftUrl() {
        return CommonUtil.getBaseUrl() + attendanceGiftUrl;
    }

    public String getCommentUrl() {
        return CommonUtil.getBaseUrl() + highCommentsUrl;
    }

    /**
     * Returns the same value as getNoticeUrl, because both read noticeFrontMap.noticeUrl.
     */
    public String getAnnounceUrl() {
        return CommonUtil.getFullUrl(noticeFrontMap.noticeUrl);
    }

    public String getMessageUrl() {
        return CommonUtil.getFullUrl(messageUrl);
    }

    public String getRechargeUrl() {
        return CommonUtil.getFullUrl(rechargeUrl);
    }

    public String getPrivelegeUrl() {
        return CommonUtil.getFullUrl(privelege.privelegeUrl);
    }

    public String getNoticeUrl() {
        return CommonUtil.getFullUrl(noticeFrontMap.noticeUrl);
    }

    public String getUserProfileUrl() {
        return CommonUtil.getFullUrl(userMap.userProfileUrl);
    }

    public String getAccountUrl() {
        return CommonUtil.getFullUrl(userMap.accountUrl);
    }

    /**
     * These are non-null defaults, so a new instance's getters and isLogin can read the nested
     * fields. If one of these public fields is replaced with null, the getters that use it will
     * throw.
     */
    public UserMap userMap = new UserMap();
    public Privelege privelege = new Privelege();
    public NoticeData noticeFrontMap = new NoticeData();


    public static class UserMap {
        /**
         * The link and status fields without public are package-private, so outside this package
         * they are reached only through UserInfoResult's getters and isLogin.
         */
        String accountUrl = "/android/account/?v=" + "6.3.20.12" + "&apiSkin=null";
        public String nickName = "";
        public int tadou = 0;
        public int taquan = 0;

        public int attendanceNum;
        public String userImage = "";
        String userProfileUrl = "/android/profile/?v=" + "6.3.20.12" + "&apiSkin=null";

        int userStatus = 0;
        public int vipLevel = 0;
        /**
         * Defaults: userId is -1, growUpLev is 1, and the other numbers are 0.
         */
        public int userId = -1;
        public int growUpLev = 1;
        public int score = 0;
    }

    public static class Privelege {
        String privelegeUrl = "/android/privilege/?v=" + "6.3.20.12" + "&apiSkin=null";
        public int status = -1;
    }

    public static class NoticeData {
        public String notice = "";
        String noticeUrl = "";
    }

    /**
     * Returns true only when userStatus is exactly 1, the value of LOGIN_STATUS_LOGIN.
     */
    public boolean isLogin(){
        return userMap.userStatus == LOGIN_STATUS_LOGIN;
    }

    public String getLastUnreadMessageTime() {
        return lastUnreadMessageTime;
    }

    public void setLastUnreadMessageTime(String lastUnreadMessageTime) {
        this.lastUnreadMessageTime = lastUnreadMessageTime;
    }
}
