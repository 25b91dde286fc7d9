/*
 * Describes one growth level: its id, level number, required growth value, tadou and point
 * rewards, gift status and a book zone id. All values are boxed and may be null.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class RankGrowthResultInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    //等级id
    private Integer id;
    //成长等级
    private Integer growthLevel;
    //成长值
    private Integer growthValue;
    //塔豆
    private Integer tadou;

    /**
     * Point is a separate reward field from tadou; this class relates neither to the other.
     */
    private Integer point;
    //礼包领取状态
    private Integer status;
    /**
     * No other field here refers to it, and the class only stores it.
     */
    private Integer bookZoneId;

    /**
     * The gift status is a raw Integer code with no meaning fixed here, and it may be null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getGrowthLevel() {
        return growthLevel;
    }

    public void setGrowthLevel(Integer growthLevel) {
        this.growthLevel = growthLevel;
    }

    public Integer getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(Integer growthValue) {
        this.growthValue = growthValue;
    }

    public Integer getTadou() {
        return tadou;
    }

    public void setTadou(Integer tadou) {
        this.tadou = tadou;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Integer getBookZoneId() {
        return bookZoneId;
    }

    public void setBookZoneId(Integer bookZoneId) {
        this.bookZoneId = bookZoneId;
    }
}
