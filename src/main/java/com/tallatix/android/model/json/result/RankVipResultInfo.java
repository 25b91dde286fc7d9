/*
 * Describes one VIP level by an image path, an experience value and a privilege text.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class RankVipResultInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    //vip等级img
    private String levelImgPath;
    //vip等级值
    private Integer exp;
    //vip权益
    private String privilege;

    public String getLevelImgPath() {
        return levelImgPath;
    }

    public void setLevelImgPath(String levelImgPath) {
        this.levelImgPath = levelImgPath;
    }

    /**
     * A boxed Integer, null when unset, so unboxing into an int throws.
     */
    public Integer getExp() {
        return exp;
    }

    public void setExp(Integer exp) {
        this.exp = exp;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }
}
