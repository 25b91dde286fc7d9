/*
 * Carries a community question shown for a book, with its follow and answer counts kept as strings
 * and a jump URL that is stored raw and converted only when read.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

/**
 * 书社信息模型
 */

public class BookEndCommunityInfo {

    public static ChangeQuickRedirect changeQuickRedirect;

    // 问题
    private String communityQuestion;
    // 关注总数
    private String communityFollowCount;
    // 回答数
    private String communityAnswerCount;
    // 跳转URL
    private String communityUrl;

    public String getCommunityQuestion() {
        return communityQuestion;
    }

    public void setCommunityQuestion(String communityQuestion) {
        this.communityQuestion = communityQuestion;
    }

    public String getCommunityFollowCount() {
        return communityFollowCount;
    }

    public void setCommunityFollowCount(String communityFollowCount) {
        this.communityFollowCount = communityFollowCount;
    }

    public String getCommunityAnswerCount() {
        return communityAnswerCount;
    }

    public void setCommunityAnswerCount(String communityAnswerCount) {
        this.communityAnswerCount = communityAnswerCount;
    }

    /**
     * Passes the stored value through AppUtils.toAbsoluteUrlIfNotEmpty on every read, unless
     * PatchProxy supplies a result first. setCommunityUrl keeps whatever string it is given, so
     * the converted form is never saved back.
     */
    public String getCommunityUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3838, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return AppUtils.toAbsoluteUrlIfNotEmpty(communityUrl);
    }

    public void setCommunityUrl(String communityUrl) {
        this.communityUrl = communityUrl;
    }
}
