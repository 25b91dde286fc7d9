/*
 * Holds the signed-in user's profile and session data, and is Serializable so it can be stored or
 * passed as a whole. Most members are plain fields. The guide page link and the forgot-password
 * link live in app preferences instead: their getters read PreferenceHelper under fixed keys, and
 * their setters write there. getNickname picks a display name with fallbacks, ending in an app
 * string resource. Methods that start with a PatchProxy call let the Robust hotfix answer first
 * and skip their body when it reports support.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceHelper;

import java.io.Serializable;

/***
 * 用户信息 name：UserInfo
 */
public class UserInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Fixed value, because changing it makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1290940582791870192L;

	private ResponseInfo responseInfo;
	private String username;
	private String password;
	private String nickname;
	private String serialNumber;
	private String accountBalance;
	private String rechargeRecords;
	private String consumptionRecords;
	private String rechargeUrl;
	private String isBunding;
	private String content;
	private String myAccountURL;
	private String accessToken;
	
	/**
	 * These two fields only cache the last value read from preferences. Their setters never write
	 * them.
	 */
	private String guideCmsUrl;
	private String forgotPsdUrl;
	
	private String sessionId;
	/**
	 * The numeric fields default to 0 and sessionId to null, since no constructor sets them.
	 */
	private int isAndroid40User;
	
	private int freePeriodDays;
	private long expireTime;
	private int isShowFreePeriodDialog;
	private int userId;
	private int userStatus;

	/**
	 * Gives the twelve string fields empty values so their getters return non-null text.
	 * responseInfo, sessionId and the two preference-backed fields stay null.
	 */
	public UserInfo() {
		this.username = "";
		this.password = "";
		this.nickname = "";
		this.serialNumber = "";
		this.accountBalance = "";
		this.rechargeRecords = "";
		this.consumptionRecords = "";
		this.rechargeUrl = "";
		this.isBunding = "";
		this.content = "";
		this.myAccountURL = "";
		this.accessToken = "";
	}

	/**
	 * Runs the default constructor first, then overwrites username and password with the given
	 * values, null included.
	 */
	public UserInfo(String userName, String passWord) {
		this();
		this.username = userName;
		this.password = passWord;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}


	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getRechargeRecords() {
		return rechargeRecords;
	}

	public void setRechargeRecords(String rechargeRecords) {
		this.rechargeRecords = rechargeRecords;
	}

	public String getConsumptionRecords() {
		return consumptionRecords;
	}

	public void setConsumptionRecords(String consumptionRecords) {
		this.consumptionRecords = consumptionRecords;
	}

	public String getRechargeUrl() {
		return rechargeUrl;
	}

	public void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}

	public String getNickname() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3767, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		String s=this.nickname;
		// Fallback order is nickname, then username, then the default nickname resource. For
		// example, an empty nickname with username reader1 gives reader1, and both empty give the
		// resource text. ApplicationData.instance must be set up before that last branch runs.
		if(s==null||s.length()==0){
			if(this.username==null || this.username.length()==0){
				s=ApplicationData.instance.getString(R.string.nicknamedefault);
			}else{
				s=this.username;
			}
		}
		return s;
	}

	/**
	 * Raw nickname without any fallback, so it may be empty or null.
	 */
	public String getNickname_or() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsBunding() {
		return isBunding;
	}

	public void setIsBunding(String isBunding) {
		this.isBunding = isBunding;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAccountURL() {
		return myAccountURL;
	}

	public void setAccountURL(String myAccountURL) {
		this.myAccountURL = myAccountURL;
	}

	public String getSinaAccessToken() {
		return accessToken;
	}

	public void setSinaAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getGuideCmsUrl() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3768, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		// Reads the regsterCmsUrl preference on every call, with a fixed default link when nothing
		// was stored. A value saved earlier through setGuideCmsUrl therefore shows up in any
		// UserInfo instance.
		guideCmsUrl = PreferenceHelper.getAppFlagString("regsterCmsUrl", "http://www.baidu.com");
		return guideCmsUrl;
	}

	public void setGuideCmsUrl(String guideCmsUrl) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{guideCmsUrl}, this, changeQuickRedirect, false, 3769, new Class[]{String.class}, Void.TYPE); if (patchProxyResult.isSupported) {
			return;
		}
		// Writes to preferences only; this object's guideCmsUrl field changes on the next get.
		PreferenceHelper.putAppFlagString("regsterCmsUrl", guideCmsUrl);
	}

	public String getForgotPsdUrl() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3770, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		// Reads the forgotPsdUrl preference, giving an empty string when none was stored. It
		// follows the same preference-backed pattern as the guide link.
		forgotPsdUrl = PreferenceHelper.getAppFlagString("forgotPsdUrl", "");
		return forgotPsdUrl;
	}

	public void setForgotPsdUrl(String forgotPsdUrl) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{forgotPsdUrl}, this, changeQuickRedirect, false, 3771, new Class[]{String.class}, Void.TYPE); if (patchProxyResult.isSupported) {
			return;
		}
		// Writes to preferences only; the cached field is refreshed by the next getForgotPsdUrl
		// call.
		PreferenceHelper.putAppFlagString("forgotPsdUrl", forgotPsdUrl);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getIsAndroid40User() {
		return isAndroid40User;
	}

	public void setIsAndroid40User(int isAndroid40User) {
		this.isAndroid40User = isAndroid40User;
	}

	public int getFreePeriodDays() {
		return freePeriodDays;
	}

	public void setFreePeriodDays(int freePeriodDays) {
		this.freePeriodDays = freePeriodDays;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getIsShowFreePeriodDialog() {
		return isShowFreePeriodDialog;
	}

	public void setIsShowFreePeriodDialog(int isShowFreePeriodDialog) {
		this.isShowFreePeriodDialog = isShowFreePeriodDialog;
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
}
