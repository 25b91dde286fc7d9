/*
 * Result of a register or login call: the response status, the user, and two lists of TabInfo that
 * are kept separately even though they share a type. Every field starts null and is stored and
 * returned by reference.
 */
package com.tallatix.android.model;

import java.util.List;

/**
 * 登录注册返回相关信息 ，包括responseinfo 和 用户信息
 *
 */
public class RegisterLoginInfo {

	public ResponseInfo getResponseInfo() {
		return this.respInfo;
	}
	
	public void setResponseInfo(ResponseInfo info) {
		this.respInfo = info;
	}
	
	public UserInfo getUserInfo() {
		return this.userInfo;
	}
	
	public void setUserInfo(UserInfo info) {
		this.userInfo = info;
	}

	public List<TabInfo> getTabInfoList(){
		return this.tabInfoList;
	}

	public void setTabInfoList(List<TabInfo> tabInfoList){
		this.tabInfoList = tabInfoList;
	}

	public List<TabInfo> getMyTaduInfoList(){
		return this.myTaduInfoList;
	}

	public void setMyTaduInfoList(List<TabInfo> myTaduInfoList){
		this.myTaduInfoList = myTaduInfoList;
	}


	private ResponseInfo respInfo;
	private UserInfo userInfo;
	private List<TabInfo> tabInfoList;
	private List<TabInfo> myTaduInfoList;
}
