/*
 * Holds a reading reward prompt made of head text, body text, an icon image and an icon type, all
 * plain strings.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 阅读奖励
 */

public class ReadingRewardModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    //正文
    private String bodyText;
    //图标
    private String chipImg;
    //图标类型
    private String chipType;
    //头部文字
    private String headText;


    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getChipImg() {
        return chipImg;
    }

    public void setChipImg(String chipImg) {
        this.chipImg = chipImg;
    }

    /**
     * The icon type is a raw string; this class does not check it against chipImg.
     */
    public String getChipType() {
        return chipType;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public String getHeadText() {
        return headText;
    }

    public void setHeadText(String headText) {
        this.headText = headText;
    }
}
