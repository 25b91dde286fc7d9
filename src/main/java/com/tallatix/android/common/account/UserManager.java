/*
 * UserManager keeps the current account record and a set of server-driven ad, VIP, score and
 * display switches for the app. The account record lives in three places: the userInfo field, the
 * "USERINFO" SharedPreferences file, and the register.base XML file in the cache folder that
 * FileUtils.findCacheFile resolves. getUserInfo reads preferences first and falls back to the XML
 * file. reloadUserInfo reads in the reverse order, and saveUser writes to every store. Text fields
 * pass through BookIdUtil.encode before storage, and the password is also encrypted with
 * AppConstants.CIPHER_IV. VIP values are loaded lazily from SharedPrefsHelper using sentinel
 * values, and the one-line methods near the end forward to the core accessors under other names.
 */
package com.tallatix.android.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.CodedException;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.RewardVideoAdvertInfo;
import com.tallatix.android.model.json.UserExtraInfoModel;
import com.tallatix.android.model.json.result.AdvertConfigInfo;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fields are plain instance fields with no locking, so every caller of one instance shares the
 * same cached record and switches.
 */
public class UserManager {
    /**
     * A file that restoreRegisteredUser reads with no decoding, copies into the current stores
     * through saveUser, and then deletes.
     */
    private static final String registerXmlName = "register.xml";
    /**
     * The file saveToXml writes and that getUserInfo and reloadUserInfo read through loadFromXml
     * with decoding turned on.
     */
    private static final String registerFileName = "register.base";
    public static final String sessionFileName = "session.base";
    /**
     * In-memory only; saveLoginState also writes the "isLoginState" app flag, but nothing in this
     * class reads that flag back into this field.
     */
    private boolean loginState = false;
    /**
     * A null value or an empty username makes getUserInfo load the record again from storage.
     */
    private UserInfo userInfo = null;
    private String prefsName = "USERINFO";
    /**
     * Used to turn the byte arrays returned by BookIdUtil.encode and decode into strings.
     */
    private String charset = "utf-8";
    /**
     * Read as 0, 1 or 2 by the isAdType checks; any other value makes all three checks false.
     */
    private int adType;
    private int adCount;
    private int bookCount;
    /**
     * Read as 0, 1 or 2 by the isAdPosition checks, in the same way as adType.
     */
    private int adPosition;
    private int adFrequency;
    private int readAdStyle;
    private int splashAdSwitch;
    /**
     * Starts at 3 and is also what getPageAdInterval returns.
     */
    private int retryCount = 3;
    /**
     * Starts at 1, so isReaderMode and isReaderAdOpen are true until the server sets another
     * value.
     */
    private int readerMode = 1;

    private int autoBuy;
    private List<AdvertConfigInfo.RemainWidget> shelfWidgets;
    private List<AdvertConfigInfo.RemainWidget> homeWidgets;
    private List<AdvertConfigInfo.RemainWidget> readerWidgets;
    /**
     * Seconds kept as text; getBannerAdInterval parses it, so the default "60" gives 60.
     */
    private String refreshInterval = "60";
    /**
     * getDefaultCount restores this "20" whenever the value has been set to null or empty.
     */
    private String defaultCount = String.valueOf(20);
    private int shelfMode;
    private int gameSwitch;
    private float score;
    /**
     * Starts at 1, so isNightMode is true until setNightMode changes it.
     */
    private int nightMode = 1;
    private boolean dailyCheckedIn;
    /**
     * Starts at 1, so isNotifyModeOn is true until setNotifyMode changes it.
     */
    private int notifyMode = 1;
    private List<RewardVideoAdvertInfo> rewardVideoAds;

    /**
     * The same names serve as XML tags and as preference keys, so each loader finds exactly what
     * the matching saver wrote.
     */
    private final String rootTag = "root";
    private final String keyUsername = "username";
    private final String keyPassword = "password";
    private final String keySerialNumber = "serialnumber";
    private final String keyNickname = "nickname";
    private final String keyAccount = "myaccount";
    private final String keySessionId = "sessionId";
    private final String keyIsAndroid40User = "isAndroid40User";
    private final String keyExpireTime = "expireTime";

    /**
     * Starts true, and hideBookAd is the only member that clears it; no member sets it back.
     */
    private boolean bookAdVisible = true;
    private boolean adEnabled;
    private boolean ticketEnabled;

    /**
     * A value of -1 means "not yet read from SharedPrefsHelper"; getVipState replaces it on first
     * use.
     */
    private int vipState = -1;
    private int vipFreeCollection = -1;
    /**
     * A value of 0 means "not yet read"; getVipExpirationTime loads it from SharedPrefsHelper on
     * demand.
     */
    private long vipExpirationTime;
    private int legacyFlag;
    /**
     * Starts empty, so the first getAdvertIntervals call puts the default intervals in its place.
     */
    private List<AdvertConfigInfo.AdvertInterval> advertIntervals = new ArrayList<>();

    /**
     * Returns a new empty UserInfo, never null, when the file is missing, unreadable or fails to
     * parse. Each tag is read in its own try block, so a missing tag leaves that field at "" or 0
     * and reading continues. With the flag off, the raw tag text is returned. With the flag on,
     * each value is decoded with BookIdUtil and the charset field.
     */
    private UserInfo loadFromXml(String fileName, boolean isDeCryptSeriaNumberAndPassword) {
        UserInfo userInfo = new UserInfo();
        try {
            // findCacheFile returns null when no cache copy exists, which ends the load with the
            // empty record.
            String pathname = FileUtils.findCacheFile("/tadu/" + fileName);
            if (null == pathname) {
                return userInfo;
            }
            File file = new File(pathname);
            if (!file.exists() || !file.canRead()) {
                return userInfo;
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document root = db.parse(file);
            String userName = "";
            String passWord = "";
            String nickName = "";
            String serialNumber = "";
            String myAccount = "";
            String sessionId = "";
            int isAndroid40User = 0;
            long expireTime = 0;
            try {
                // For a missing tag, item(0) is null and getFirstChild throws a
                // NullPointerException, which the catch absorbs. An empty tag has no child, so the
                // value stays "".
                Node element = root.getElementsByTagName(keyUsername).item(0);
                Node child = element.getFirstChild();
                if (child != null) {
                    userName = child.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node element = root.getElementsByTagName(keyPassword).item(0);
                Node child = element.getFirstChild();
                if (child != null) {
                    passWord = child.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node element = root.getElementsByTagName(keySerialNumber).item(0);
                Node child = element.getFirstChild();
                if (child != null) {
                    serialNumber = child.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node element = root.getElementsByTagName(keySessionId).item(0);
                Node child = element.getFirstChild();
                if (child != null) {
                    sessionId = child.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node element = root.getElementsByTagName(keyIsAndroid40User).item(0);
                Node child = element.getFirstChild();
                if (child != null) {
                    // Text that is not a number throws NumberFormatException here, which is
                    // caught, so the flag stays 0.
                    isAndroid40User = Integer.parseInt(child.getNodeValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node element = root.getElementsByTagName(keyExpireTime).item(0);
                Node child = element.getFirstChild();
                if (child != null) {
                    // The text is parsed as a long in the same way; bad text leaves expireTime at
                    // 0.
                    expireTime = Long.parseLong(child.getNodeValue());
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // These two numeric fields are set in both modes, before the decode branch.
            userInfo.setIsAndroid40User(isAndroid40User);
            userInfo.setExpireTime(expireTime);
            // The raw branch returns early, so nickname and account URL are never read or set on
            // the record it returns.
            if (!isDeCryptSeriaNumberAndPassword) {
                userInfo.setUsername(userName);
                userInfo.setPassword(passWord);
                userInfo.setSerialNumber(serialNumber);
                userInfo.setSessionId(sessionId);
                return userInfo;
            } else {
                if (userName != null && userName.length() > 0) {
                    userName = new String(BookIdUtil.decode(userName), charset);
                }
                if (!TextUtils.isEmpty(sessionId)) {
                    sessionId = new String(BookIdUtil.decode(sessionId), charset);
                }
                if (passWord != null && passWord.length() > 0) {
                    // If the decoded text contains anything outside letters, digits and
                    // underscore, the stored value is taken to be encrypted and is decrypted from
                    // the original encoded string. For example, a decode that yields "abc_123" is
                    // used as the password directly, while a decode that yields a value with other
                    // bytes is decrypted instead.
                    String temp = new String(BookIdUtil.decode(passWord), charset);
                    if (!temp.matches("[0-9A-Za-z_]*")) {
                        passWord = BookIdUtil.decrypt(passWord);
                    } else {
                        passWord = temp;
                    }
                }
                if (serialNumber != null && serialNumber.length() > 0) {
                    serialNumber = new String(BookIdUtil.decode(serialNumber), charset);
                }

                // Surrounding whitespace is removed only after decoding, so padding inside the
                // encoded form does not reach callers.
                if (serialNumber != null && serialNumber.length() != 0) {
                    serialNumber = serialNumber.trim();
                }

                // The username is trimmed only when non-empty, and a null value passes through
                // unchanged.
                userInfo.setUsername(userName != null && userName.length() != 0 ? userName.trim() : userName);
                userInfo.setPassword(passWord);
                userInfo.setSerialNumber(serialNumber);
                userInfo.setSessionId(sessionId);
            }
            // The nickname and account tags are read only in decoding mode, because the raw branch
            // has already returned.
            try {
                Node element = root.getElementsByTagName(keyNickname).item(0);
                Node child_element = element.getFirstChild();
                if (null != child_element) {
                    nickName = child_element.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node element = root.getElementsByTagName(keyAccount).item(0);
                Node child_element = element.getFirstChild();
                if (null != child_element) {
                    myAccount = child_element.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both values are decoded only when present; an empty tag stays "" and is stored as
            // "".
            if (null != nickName && nickName.length() > 0) {
                nickName = new String(BookIdUtil.decode(nickName), charset);
            }
            if (null != myAccount && myAccount.length() > 0) {
                myAccount = new String(BookIdUtil.decode(myAccount), charset);
            }
            userInfo.setNickname(nickName);
            userInfo.setAccountURL(myAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * The cached record is returned as is while its username is non-empty. Both loaders return an
     * empty record instead of null when nothing is stored. So a device with no saved account gets
     * an empty record, and the loaders run again on every later call.
     */
    public UserInfo getUserInfo() {
        try {
            if (null == userInfo || TextUtils.isEmpty(userInfo.getUsername())) {
                userInfo = loadFromPrefs();
                if (null == userInfo || TextUtils.isEmpty(userInfo.getUsername())) {
                    userInfo = loadFromXml(registerFileName, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Unlike getUserInfo, this reads the XML file first and replaces the cache regardless of what
     * it holds. It falls back to preferences when the file gives an empty username or an empty
     * password.
     */
    public UserInfo reloadUserInfo() {
        try {
            userInfo = loadFromXml(registerFileName, true);
            if (userInfo == null || userInfo.getUsername() == null || "".equals(userInfo.getUsername()) || userInfo.getPassword() == null || "".equals(userInfo.getPassword()))
                userInfo = loadFromPrefs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Tests the stored username, not loginState, so a saved account counts as logged in even after
     * setLoginState(false).
     */
    public boolean hasLoggedInUser() {
        UserInfo userInfo = getUserInfo();
        return (null != userInfo.getUsername()) && (!"".equals(userInfo.getUsername()));
    }

    public boolean isLoginState() {
        return loginState;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    /**
     * All three switches must be on; for example, adEnabled true with ticketEnabled false gives
     * false.
     */
    public boolean isAdAllowed() {
        return adEnabled && isBookAdVisible() && isTicketEnabled();
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public boolean isBookAdVisible() {
        return bookAdVisible;
    }

    /**
     * Posts the plain string "gone_book_ad" on the default EventBus so String subscribers can hide
     * their views; the switch stays off for the life of this instance.
     */
    public void hideBookAd() {
        this.bookAdVisible = false;
        org.greenrobot.eventbus.EventBus.getDefault().post("gone_book_ad");
    }

    public boolean isTicketEnabled() {
        return ticketEnabled;
    }

    public void setTicketEnabled(boolean ticketEnabled) {
        this.ticketEnabled = ticketEnabled;
    }

    /**
     * Kept in the field and also written under "splash_ad_switch" so the value survives a restart.
     */
    public void setSplashAdSwitch(int splashAdSwitch) {
        this.splashAdSwitch = splashAdSwitch;
        SharedPrefsHelper.instance.put("splash_ad_switch", splashAdSwitch);
    }

    public boolean isNightMode() {
        return nightMode == 1;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isAutoBuy() {
        return autoBuy == 1;
    }

    public void setAutoBuy(int autoBuy) {
        this.autoBuy = autoBuy;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getReadAdStyle() {
        return readAdStyle;
    }

    /**
     * Written under "read_ad_style" too; isReaderScreenAdEnabled treats 1 as page ads.
     */
    public void setReadAdStyle(int readAdStyle) {
        this.readAdStyle = readAdStyle;
        SharedPrefsHelper.instance.put("read_ad_style", readAdStyle);
    }

    public boolean isAdTypeNone() {
        return adType == 0;
    }

    public boolean isAdTypeSingle() {
        return adType == 1;
    }

    public boolean isAdTypeDouble() {
        return adType == 2;
    }

    public boolean isAdPositionNone() {
        return adPosition == 0;
    }

    public boolean isAdPositionOne() {
        return adPosition == 1;
    }

    public boolean isAdPositionTwo() {
        return adPosition == 2;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public List<AdvertConfigInfo.RemainWidget> getHomeWidgets() {
        return homeWidgets;
    }

    public void setHomeWidgets(List<AdvertConfigInfo.RemainWidget> homeWidgets) {
        this.homeWidgets = homeWidgets;
    }

    public List<AdvertConfigInfo.RemainWidget> getShelfWidgets() {
        return shelfWidgets;
    }

    public void setShelfWidgets(List<AdvertConfigInfo.RemainWidget> shelfWidgets) {
        this.shelfWidgets = shelfWidgets;
    }

    public List<AdvertConfigInfo.RemainWidget> getReaderWidgets() {
        return readerWidgets;
    }

    public void setReaderWidgets(List<AdvertConfigInfo.RemainWidget> readerWidgets) {
        this.readerWidgets = readerWidgets;
    }

    /**
     * The default list is stored in the field, so it is fetched once and then returned on later
     * calls until setAdvertIntervals replaces it.
     */
    public List<AdvertConfigInfo.AdvertInterval> getAdvertIntervals() {
        // Fall back to the default intervals when none are configured
        if (advertIntervals == null || advertIntervals.isEmpty()) {
            advertIntervals = AdvertConfigInfo.AdvertInterval.getDefaultInterval();
        }
        return advertIntervals;
    }

    /**
     * Sorts the caller's own list in place by AdvertInterval's natural order. A null or empty list
     * is accepted, and the getter then supplies the defaults.
     */
    public void setAdvertIntervals(List<AdvertConfigInfo.AdvertInterval> advertInterval) {
        this.advertIntervals = advertInterval;
        if (advertIntervals != null) {
            Collections.sort(advertIntervals);
        }
    }

    public String getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Both null and "" are replaced by "20" and kept, so later calls skip the check.
     */
    public String getDefaultCount() {
        if (TextUtils.isEmpty(defaultCount)) {
            defaultCount = String.valueOf(20);
        }
        return defaultCount;
    }

    public void setDefaultCount(String defaultCount) {
        this.defaultCount = defaultCount;
    }

    public boolean isReaderMode() {
        return readerMode == 1;
    }

    public void setReaderMode(int readerMode) {
        this.readerMode = readerMode;
    }

    public boolean isShelfModeDefault() {
        return shelfMode == 0;
    }

    public void setShelfMode(int shelfMode) {
        this.shelfMode = shelfMode;
    }

    @Deprecated
    public int getLegacyFlag() {
        return legacyFlag;
    }

    @Deprecated
    public void setLegacyFlag(int legacyFlag) {
        this.legacyFlag = legacyFlag;
    }

    public List<RewardVideoAdvertInfo> getRewardVideoAds() {
        return rewardVideoAds;
    }

    public void setRewardVideoAds(List<RewardVideoAdvertInfo> rewardVideoAds) {
        this.rewardVideoAds = rewardVideoAds;
    }

    /**
     * Unlike setLoginState, this also writes the "isLoginState" app flag with the same boolean,
     * keeping the field and the stored flag equal.
     */
    public void saveLoginState(boolean loginState) {
        this.loginState = loginState;
        if (loginState) {
            PreferenceHelper.setAppFlagBoolean("isLoginState", true);
        } else {
            PreferenceHelper.setAppFlagBoolean("isLoginState", false);
        }
    }

    /**
     * Loads the cache first when it is empty. If the record is still null, the
     * NullPointerException is caught and "" is returned.
     */
    public String getSessionId() {
        try {
            if (userInfo == null) {
                getUserInfo();
            }
            return userInfo.getSessionId();
        } catch (NullPointerException npe) {
            return "";
        }
    }

    public boolean isDailyCheckedIn() {
        return dailyCheckedIn;
    }

    public void setDailyCheckedIn(boolean dailyCheckedIn) {
        this.dailyCheckedIn = dailyCheckedIn;
    }

    public boolean isNotifyModeOn() {
        return notifyMode == 1;
    }

    public void setNotifyMode(int notifyMode) {
        this.notifyMode = notifyMode;
    }

    /**
     * When the incoming record has an empty password, the current one is copied in, so a profile
     * update without a password keeps it. The steps run in order: cache, preferences, XML file,
     * refresh-token name, then extra info. A failure in saveToXml skips the last two. A null
     * record clears the cache and then ends in a caught exception without changing the stored
     * values.
     */
    public void saveUser(UserInfo userInfo) {
        try {
            if (null != userInfo && TextUtils.isEmpty(userInfo.getPassword()))
                userInfo.setPassword(getUserInfo().getPassword());
            this.userInfo = userInfo;
            saveToPrefs(userInfo);
            saveToXml(userInfo, registerFileName);
            saveRefreshToken(userInfo);
            // Extra info is saved only for a nonzero user id, under "user_extra_info_tag" in
            // StoragePaths.dataDir.
            if (userInfo.getUserId() != 0) {
                UserExtraInfoModel userExtraInfoModel = new UserExtraInfoModel();
                userExtraInfoModel.setUserId(userInfo.getUserId());
                userExtraInfoModel.setUserStatus(userInfo.getUserStatus());
                FileUtils.saveObject(userExtraInfoModel, StoragePaths.dataDir, "user_extra_info_tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the "switchUserAndRefreshAdvertToken" app flag equal to the current username, writing
     * only when it is empty or differs. For example, stored "a" with new "b" writes "b", while
     * stored "a" with new "a" writes nothing.
     */
    public void saveRefreshToken(UserInfo userInfo) {
        String preUserName = PreferenceHelper.getAppFlagStringOrEmpty("switchUserAndRefreshAdvertToken");
        if (!TextUtils.isEmpty(preUserName)) {
            if (!TextUtils.equals(preUserName, userInfo.getUsername())) {
                PreferenceHelper.putAppFlagString("switchUserAndRefreshAdvertToken", userInfo.getUsername());
            }
        } else {
            PreferenceHelper.putAppFlagString("switchUserAndRefreshAdvertToken", userInfo.getUsername());
        }
    }

    /**
     * Empty nickname and account are written as "" so old values are cleared. Empty username,
     * password, serial number or session leave the old stored values in place. The return value is
     * always null.
     */
    private UserInfo saveToPrefs(UserInfo userInfo) {

        SharedPreferences preferences = ApplicationData.instance.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (userInfo.getUsername() != null && userInfo.getUsername().length() != 0) {
                editor.putString(keyUsername, new String(BookIdUtil.encode(userInfo.getUsername().getBytes()), charset));
            }
            if (userInfo.getPassword() != null && userInfo.getPassword().length() != 0) {
                // The password is encrypted with the fixed CIPHER_IV first and then encoded, which
                // is why both loaders must decrypt rather than only decode it.
                byte[] bytePwd = BookIdUtil.encrypt(userInfo.getPassword(), AppConstants.CIPHER_IV);
                bytePwd = BookIdUtil.encode(bytePwd);
                editor.putString(keyPassword, new String(bytePwd, charset));
            }
            if (userInfo.getSerialNumber() != null && userInfo.getSerialNumber().length() != 0) {
                editor.putString(keySerialNumber, new String(BookIdUtil.encode(userInfo.getSerialNumber().getBytes()), charset));
            }
            if (userInfo.getNickname_or() != null && userInfo.getNickname_or().length() != 0) {
                editor.putString(keyNickname, new String(BookIdUtil.encode(userInfo.getNickname_or().getBytes()), charset));
            } else {
                editor.putString(keyNickname, "");
            }
            if (userInfo.getAccountURL() != null && userInfo.getAccountURL().length() != 0) {
                editor.putString(keyAccount, new String(BookIdUtil.encode(userInfo.getAccountURL().getBytes()), charset));
            } else {
                editor.putString(keyAccount, "");
            }
            if (!TextUtils.isEmpty(userInfo.getSessionId())) {
                editor.putString(keySessionId, new String(BookIdUtil.encode(userInfo.getSessionId().getBytes()), charset));
            }
            editor.putInt(keyIsAndroid40User, userInfo.getIsAndroid40User());
            editor.putLong(keyExpireTime, userInfo.getExpireTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit runs after the catch, so any keys put before an exception are still written.
        editor.commit();
        return null;
    }

    /**
     * Builds the whole document in memory and writes it as register.base only at the end, so a
     * failure midway leaves the old file untouched. CodedException is rethrown as is, and any
     * other exception is wrapped in a plain Exception.
     */
    private void saveToXml(UserInfo userInfo, String fileName) throws Exception {
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument(charset, true);
            xmlSerializer.startTag(null, rootTag);
            // Username, password, serial number and session tags are left out when empty, and
            // loadFromXml then reads "" for them.
            if (userInfo.getUsername() != null && userInfo.getUsername().length() != 0) {
                xmlSerializer.startTag("", keyUsername);
                xmlSerializer.text(new String(BookIdUtil.encode(userInfo.getUsername().getBytes()), charset));
                xmlSerializer.endTag("", keyUsername);
            }
            if (userInfo.getPassword() != null && userInfo.getPassword().length() != 0) {
                xmlSerializer.startTag("", keyPassword);
                byte[] bytePwd = BookIdUtil.encrypt(userInfo.getPassword(), AppConstants.CIPHER_IV);
                bytePwd = BookIdUtil.encode(bytePwd);
                xmlSerializer.text(new String(bytePwd, charset));
                xmlSerializer.endTag("", keyPassword);
            }
            if (userInfo.getSerialNumber() != null && userInfo.getSerialNumber().length() != 0) {
                xmlSerializer.startTag("", keySerialNumber);
                xmlSerializer.text(new String(BookIdUtil.encode(userInfo.getSerialNumber().getBytes()), charset));
                xmlSerializer.endTag("", keySerialNumber);
            }
            if (userInfo.getNickname_or() != null && userInfo.getNickname_or().length() != 0) {
                xmlSerializer.startTag("", keyNickname);
                xmlSerializer.text(new String(BookIdUtil.encode(userInfo.getNickname_or().getBytes()), charset));
                xmlSerializer.endTag("", keyNickname);
            } else {
                xmlSerializer.startTag("", keyNickname);
                xmlSerializer.text("");
                xmlSerializer.endTag("", keyNickname);
            }
            if (userInfo.getAccountURL() != null && userInfo.getAccountURL().length() != 0) {
                xmlSerializer.startTag("", keyAccount);
                xmlSerializer.text(new String(BookIdUtil.encode(userInfo.getAccountURL().getBytes()), charset));
                xmlSerializer.endTag("", keyAccount);
            } else {
                xmlSerializer.startTag("", keyAccount);
                xmlSerializer.text("");
                xmlSerializer.endTag("", keyAccount);
            }
            if (!TextUtils.isEmpty(userInfo.getSessionId())) {
                xmlSerializer.startTag("", keySessionId);
                xmlSerializer.text(new String(BookIdUtil.encode(userInfo.getSessionId().getBytes()), charset));
                xmlSerializer.endTag("", keySessionId);
            }
            // The numeric fields are always written as decimal text, which loadFromXml parses back
            // with parseInt and parseLong.
            xmlSerializer.startTag("", keyIsAndroid40User);
            xmlSerializer.text(userInfo.getIsAndroid40User() + "");
            xmlSerializer.endTag("", keyIsAndroid40User);
            xmlSerializer.startTag("", keyExpireTime);
            xmlSerializer.text(userInfo.getExpireTime() + "");
            xmlSerializer.endTag("", keyExpireTime);
            xmlSerializer.endTag(null, rootTag);
            xmlSerializer.endDocument();
            FileUtils.writeBytesToFile(writer.toString().getBytes(), "/tadu/", fileName, false, false);
        } catch (CodedException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            throw new Exception("保存用户信息到SD卡异常", e);
        }
    }

    /**
     * Returns an empty record, without the numeric fields, when no username is stored. Otherwise
     * it decodes each stored value, and the stored app version decides how the password is read.
     */
    private UserInfo loadFromPrefs() {
        UserInfo userInfo = new UserInfo();

        SharedPreferences preferences = ApplicationData.instance.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String userName = preferences.getString(keyUsername, "");
        String Password = preferences.getString(keyPassword, "");
        String serialnumber = preferences.getString(keySerialNumber, "");
        String nickName = preferences.getString(keyNickname, "");
        String userAccount = preferences.getString(keyAccount, "");
        String sessionId = preferences.getString(keySessionId, "");
        int isAndroid40User = preferences.getInt(keyIsAndroid40User, 0);
        long expireTime = preferences.getLong(keyExpireTime, 0l);
        int app_versionMinor = 0;
        int app_versionMajor = 0;
        // If parsing the stored "versionName" throws, both version parts stay 0, and 0 selects
        // direct decryption below.
        String appVersion = PreferenceHelper.getAppFlagStringOrEmpty("versionName");
        try {
            app_versionMinor = AppUtils.getVersionMinor(appVersion);
            app_versionMajor = AppUtils.getVersionMajor(appVersion);
        } catch (Exception e) {
        }

        if ("".equals(userName)) {
            return userInfo;
        } else {
            try {
                if (!TextUtils.isEmpty(userName)) {
                    userName = new String(BookIdUtil.decode(userName), charset);
                }
                if (!TextUtils.isEmpty(sessionId)) {
                    sessionId = new String(BookIdUtil.decode(sessionId), charset);
                }

                if (!TextUtils.isEmpty(Password)) {
                    // Direct decryption applies when either version part is 0, the major part is
                    // above 2, or the minor part is at least 80. For example, a major of 3
                    // decrypts directly, while a major of 2 with a minor of 60 goes to the
                    // character-pattern check.
                    if (app_versionMinor == 0 || app_versionMajor == 0 || app_versionMajor > 2 || app_versionMinor >= 80) {
                        Password = BookIdUtil.decrypt(Password);
                    } else {
                        String temp = new String(BookIdUtil.decode(Password), charset);
                        // A decoded value outside [0-9A-Za-z_] means the password was stored encrypted
                        if (!temp.matches("[0-9A-Za-z_]*")) {
                            // Password is cleared before decrypting, so if decryption throws, the
                            // record gets "" instead of the encoded text.
                            String storedPassword = Password;
                            Password = "";
                            Password = BookIdUtil.decrypt(storedPassword);
                        } else {
                            Password = temp;
                        }
                    }
                }
                if (!TextUtils.isEmpty(serialnumber)) {
                    serialnumber = new String(BookIdUtil.decode(serialnumber), charset);
                }
                if (!TextUtils.isEmpty(nickName)) {
                    nickName = new String(BookIdUtil.decode(nickName), charset);
                }
                if (!TextUtils.isEmpty(userAccount)) {
                    userAccount = new String(BookIdUtil.decode(userAccount), charset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // userName cannot be null here because the preference default is "", so only emptiness
            // is checked before trimming.
            userInfo.setUsername(userName.length() != 0 ? userName.trim() : userName);
            userInfo.setPassword(Password);
            userInfo.setSerialNumber(serialnumber);
            userInfo.setNickname(nickName);
            userInfo.setAccountURL(userAccount);
            userInfo.setSessionId(sessionId);
            userInfo.setIsAndroid40User(isAndroid40User);
            userInfo.setExpireTime(expireTime);
        }

        return userInfo;
    }

    /**
     * Reads SharedPrefsHelper once. If the stored value is itself -1, it is read again on every
     * call.
     */
    public int getVipState() {
        if (vipState == -1) {
            vipState = SharedPrefsHelper.instance.getInt2("user_vip_state");
        }
        return vipState;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
        SharedPrefsHelper.instance.put("user_vip_state", vipState);
    }

    public int getVipFreeCollection() {
        if (vipFreeCollection == -1) {
            vipFreeCollection = SharedPrefsHelper.instance.getInt2("user_vip_free_collection");
        }
        return vipFreeCollection;
    }

    public void setVipFreeCollection(int vipFreeCollection) {
        this.vipFreeCollection = vipFreeCollection;
        SharedPrefsHelper.instance.put("user_vip_free_collection", vipFreeCollection);
    }

    /**
     * A stored expiration of 0 cannot be told apart from "not loaded", so it is read again on
     * every call.
     */
    public long getVipExpirationTime() {
        if (vipExpirationTime == 0) {
            vipExpirationTime = SharedPrefsHelper.instance.getLong2("user_vip_expiration_time");
        }
        return vipExpirationTime;
    }

    /**
     * Persisted before the field is set; callers on the same instance see the new value either
     * way.
     */
    public void setVipExpirationTime(long vipExpirationTime) {
        SharedPrefsHelper.instance.put("user_vip_expiration_time", vipExpirationTime);
        this.vipExpirationTime = vipExpirationTime;
    }

    public int getGameSwitch() {
        return gameSwitch;
    }

    /**
     * The "event_game_switch" string event is posted on every call, even when the value has not
     * changed.
     */
    public void setGameSwitch(int gameSwitch) {
        this.gameSwitch = gameSwitch;
        org.greenrobot.eventbus.EventBus.getDefault().post("event_game_switch");
    }

    /**
     * These checks read the field directly without the lazy load, so before getVipState or
     * setVipState runs they see -1 and all return false.
     */
    public boolean isVipStateNone() {
        return vipState == 0;
    }

    public boolean isVipStateOne() {
        return vipState == 1;
    }

    public boolean isVipStateTwo() {
        return vipState == 2;
    }

    /**
     * The stored score is divided by ten before formatting; for example, 85 becomes 8.5 passed to
     * AppUtils.formatFloat.
     */
    public String getFormattedScore() {
        return AppUtils.formatFloat(score / 10f);
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * The bounds are exclusive: 0 and 100 both give false, while 0.5 and 99.9 give true.
     */
    public boolean hasValidScore() {
        return score > 0 && score < 100;
    }

    /**
     * Reads only the session tag from the given file. It decodes the value only when the flag is
     * set and returns "" for a missing file, a missing tag or a parse error.
     */
    public String readSessionId(String fileName, boolean isDeCryptSeriaNumberAndPassword) {
        String sessionId = "";
        try {
            String pathname = FileUtils.findCacheFile("/tadu/" + fileName);
            if (null == pathname) {
                return sessionId;
            }
            File file = new File(pathname);
            if (!file.exists() || !file.canRead()) {
                return sessionId;
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document root = db.parse(file);
            try {
                Node element = root.getElementsByTagName(keySessionId).item(0);
                Node child = element.getFirstChild();
                if (child != null) {
                    sessionId = child.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDeCryptSeriaNumberAndPassword) {
                if (null != sessionId && sessionId.length() > 0) {
                    sessionId = new String(BookIdUtil.decode(sessionId), charset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    /**
     * Runs only when register.xml exists. It reads the file with no decoding and, when both
     * username and password are non-empty, saves them through saveUser, which encodes them into
     * preferences and register.base. It then deletes the file. Otherwise the file is left in
     * place.
     */
    public void restoreRegisteredUser() {
        String filePath = FileUtils.findCacheFile("/tadu/" + registerXmlName);
        if (filePath == null)
            return;
        UserInfo user = loadFromXml(registerXmlName, false);
        if (user != null) {
            String userName = user.getUsername();
            String password = user.getPassword();
            if (!"".equals(userName) && !"".equals(password)) {
                saveUser(user);
                FileUtils.deleteRecursive(FileUtils
                        .findCacheFile("/tadu/" + registerXmlName));
            }
        }
    }

    // Ad switches and intervals that the ad views (component/ad) read.
    public boolean isAdvertEnabled() {
        return adEnabled;
    }

    /**
     * This is the exact negation of isAdvertEnabled, so both always follow adEnabled.
     */
    public boolean isAdvertClosed() {
        return !adEnabled;
    }

    /**
     * This follows bookAdVisible, so only hideBookAd can turn it off.
     */
    public boolean isBookDetailAdOpen() {
        return isBookAdVisible();
    }

    /** Book detail ad switch, as the book info ad views read it. */
    public boolean isPushEnabled() {
        return isBookDetailAdOpen();
    }

    /**
     * This follows readerMode == 1, not readAdStyle.
     */
    public boolean isReaderAdOpen() {
        return isReaderMode();
    }

    /** Reader ad switch, as the reader ad views read it. */
    public boolean getFileHelper() {
        return isReaderAdOpen();
    }

    /**
     * This shares the adEnabled switch, so check-in follows the ad setting.
     */
    public boolean isCheckInEnabled() {
        return adEnabled;
    }

    /** CSJ is the default SDK of the reader's insert ads (ad type 2). */
    public boolean isCsjEnabled() {
        return isAdTypeDouble();
    }

    /** Page (screen) ads in the reader rather than a bottom banner (read_ad_style 1). */
    public boolean isReaderScreenAdEnabled() {
        return readAdStyle == 1;
    }

    /** Seconds between bottom banner refreshes. */
    public String getAdvertInterval() {
        return getRefreshInterval();
    }

    /**
     * Parses refreshInterval on every call. The default "60" gives 60, while null, empty or
     * non-numeric text set through setRefreshInterval throws NumberFormatException.
     */
    public int getBannerAdInterval() {
        return Integer.parseInt(getRefreshInterval());
    }

    // Names under which callers reach the members above.
    private boolean userChanged;

    public boolean isLogin() { return hasLoggedInUser(); }
    public boolean isLoggedIn() { return isLoginState(); }
    public void setLoggedIn(boolean loggedIn) { saveLoginState(loggedIn); }
    public void updateLoginState(boolean loggedIn) { saveLoginState(loggedIn); }
    public void saveUserInfo(UserInfo info) { saveUser(info); }
    public UserInfo getCurrentUser() { return getUserInfo(); }
    public UserInfo getUser() { return getUserInfo(); }
    public UserInfo getUserProfile() { return getUserInfo(); }
    /**
     * Returns null when there is no record rather than throwing.
     */
    public String getUserName() { UserInfo u = getUserInfo(); return u == null ? null : u.getUsername(); }
    /**
     * Returns the username text, not the numeric id that saveUser reads from UserInfo.getUserId.
     */
    public String getUserId() { return getUserName(); }
    public int getMemberStatus() { return getVipState(); }
    /**
     * Goes through getVipState, so unlike isVipStateOne it triggers the lazy load first.
     */
    public boolean isMember() { return getVipState() == 1; }
    public boolean isVip() { return isMember(); }
    public int getGameCenterStatus() { return getGameSwitch(); }
    public int getGameCenterSwitch() { return getGameSwitch(); }
    /**
     * getChapterAdInterval returns adFrequency, and getPageAdInterval returns retryCount, which
     * defaults to 3.
     */
    public int getChapterAdInterval() { return getAdFrequency(); }
    public int getPageAdInterval() { return getRetryCount(); }
    /**
     * True only for a non-null, non-empty list set through setRewardVideoAds.
     */
    public boolean isRewardVideoEnabled() { return rewardVideoAds != null && !rewardVideoAds.isEmpty(); }
    /**
     * This returns dailyCheckedIn, so it follows setDailyCheckedIn.
     */
    public boolean isFastLoginEnabled() { return isDailyCheckedIn(); }
    public UserInfo refreshData() { return reloadUserInfo(); }
    public UserInfo refreshUserData() { return reloadUserInfo(); }
    /**
     * Only writes the "isPhoneBound" app flag; no member here reads it.
     */
    public void setPhoneBound(boolean bound) { PreferenceHelper.setAppFlagBoolean("isPhoneBound", bound); }
    public boolean isUserChanged() { return userChanged; }
    public void setUserChanged(boolean changed) { userChanged = changed; }
    /**
     * Returns ApplicationData's shared helper, so every caller gets the same instance.
     */
    public ThirdPartyLogin getApiHelper() { return ApplicationData.instance.getApiHelper(); }
}
