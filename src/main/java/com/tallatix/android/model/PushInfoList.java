/*
 * Bundles a server response, a push interval and the list of push messages; the three fields are
 * declared at the end of the class and start as null, 0 and null.
 */
package com.tallatix.android.model;

import java.util.List;

/**
 * 推送消息列表
 *
 */
public class PushInfoList {
	
	public ResponseInfo getResponseInfo(){
		return this.respInfo;
	}
	
	public void  setResponseInfo(ResponseInfo info){
		this.respInfo = info;
	}
	
	public long getPushSpaceTime() {
		return this.pushSpaceTime;
	}
	public void setPushSpaceTime(long spaceTime) {
		this.pushSpaceTime = spaceTime;
	}
	
	public List<PushInfo> getPushInfoList(){
		return this.pushInfoList;
	}
	
	public void setPushInfoList(List<PushInfo> infoList){
		this.pushInfoList = infoList;
	}
	
	private ResponseInfo respInfo;
	private long pushSpaceTime;
	private List<PushInfo> pushInfoList;

}
