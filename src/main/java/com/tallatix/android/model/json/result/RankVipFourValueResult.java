/*
 * Holds four VIP numbers: the current level, the next level, the experience still missing and the
 * experience needed for the next level.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class RankVipFourValueResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    //vip等级
    private Integer vipLevel;
    //下个等级
    private Integer nextLevel;
    //vip升级到下一级还差经验值
    private Integer diffEmpiricValue;
    //下一级经验值
    private Integer nextEmpiricValue;

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Integer getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(Integer nextLevel) {
        this.nextLevel = nextLevel;
    }

    /**
     * Stored, not derived: with nextEmpiricValue 500 this class still returns whatever was set
     * here, or null, not 500 minus current experience.
     */
    public Integer getDiffEmpiricValue() {
        return diffEmpiricValue;
    }

    public void setDiffEmpiricValue(Integer diffEmpiricValue) {
        this.diffEmpiricValue = diffEmpiricValue;
    }

    public Integer getNextEmpiricValue() {
        return nextEmpiricValue;
    }

    public void setNextEmpiricValue(Integer nextEmpiricValue) {
        this.nextEmpiricValue = nextEmpiricValue;
    }
}
