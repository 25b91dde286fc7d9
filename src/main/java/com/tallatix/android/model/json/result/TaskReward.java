/*
 * Holds incentive-video rewards and the viewing mode that governs them.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes both instance fields, so it fails unless every TaskData.Reward in the
 * list is itself serializable.
 */
public class TaskReward implements Serializable{
    public static  ChangeQuickRedirect changeQuickRedirect;
    /**
     * 激励视频模式  0:无限制 1：可以领取看完 2：看完无法领取3：下线字段
     */
    private String viewRole;

    private List<TaskData.Reward> incentiveVedioList;

    /**
     * Returns null until set; the list is returned without copying.
     */
    public List<TaskData.Reward> getIncentiveVedioList() {
        return incentiveVedioList;
    }

    public void setIncentiveVedioList(List<TaskData.Reward> incentiveVedioList) {
        this.incentiveVedioList = incentiveVedioList;
    }

    public void setViewRole(String viewRole) {
        this.viewRole = viewRole;
    }

    public String getViewRole() {
        return viewRole;
    }
}
