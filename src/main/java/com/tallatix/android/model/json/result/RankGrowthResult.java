/*
 * Holds VIP growth data: the detail of each level plus the current and next level and the growth
 * values for them. Nothing is computed here.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class RankGrowthResult {
    /**
     * No method in this class reads this hook.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //vip等级详情
    private List<RankGrowthResultInfo> levels;
    //当前等级
    private Integer currentLevel;
    //当前成长值
    private Integer currentGrowthValue;
    //下一个等级
    private Integer nextLevel;
    //下级成长值
    private Integer nextGrowthValue;

    public List<RankGrowthResultInfo> getLevels() {
        return levels;
    }

    public void setLevels(List<RankGrowthResultInfo> levels) {
        this.levels = levels;
    }

    /**
     * Every number here is a boxed Integer that is null when unset, so unboxing into an int throws
     * NullPointerException.
     */
    public Integer getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(Integer currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Integer getCurrentGrowthValue() {
        return currentGrowthValue;
    }

    public void setCurrentGrowthValue(Integer currentGrowthValue) {
        this.currentGrowthValue = currentGrowthValue;
    }

    public Integer getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(Integer nextLevel) {
        this.nextLevel = nextLevel;
    }

    /**
     * Stored as given: the gap to the next level is not derived here, so a caller computes
     * nextGrowthValue minus currentGrowthValue itself.
     */
    public Integer getNextGrowthValue() {
        return nextGrowthValue;
    }

    public void setNextGrowthValue(Integer nextGrowthValue) {
        this.nextGrowthValue = nextGrowthValue;
    }
}
