/*
 * Response for a speaker list request, pairing the response status with the list of SpeakerInfo
 * entries; both start null and are passed by reference.
 */
package com.tallatix.android.model;

import java.util.List;

/**
 * 发音人列表返回相关信息
 */
public class SpeakerResponseInfo {

    public ResponseInfo getResponseInfo() {
        return this.responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public List<SpeakerInfo> getSpeakerInfoList(){
        return speakerInfoList;
    }

    public void setSpeakerInfoList(List<SpeakerInfo> speakerInfoList){
        this.speakerInfoList = speakerInfoList;
    }

    private ResponseInfo responseInfo;
    private List<SpeakerInfo> speakerInfoList;
}
