/*
 * Holds the result of an update check: the response, notes text, download source, force flag,
 * target version and a checksum. src and MD5 are static, so the instance setters setSrc and setMD5
 * write one value shared by every UpdateInfo, which is read back through the static getters.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/***
 * update数据返回封装
 */
public class UpdateInfo {

    public static ChangeQuickRedirect changeQuickRedirect;

	private ResponseInfo responseInfo;
	private String updateInfo;
	/**
	 * Static, so the last setSrc call on any instance wins.
	 */
	private static String src;
	private boolean isForceUpdate;
	private String updateVersion;
	private static String MD5;

	public static String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public UpdateInfo(){
	}
	
	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public static String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		UpdateInfo.src = src;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setupdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	/**
	 * Lists every field except MD5.
	 */
	@Override
	public String toString() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3762, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		return "UpdateInfo [responseInfo=" + responseInfo + ", updateInfo="
				+ updateInfo + ", src=" + src + ", isForceUpdate="
				+ isForceUpdate + ", updateVersion=" + updateVersion + "]";
	}
}
