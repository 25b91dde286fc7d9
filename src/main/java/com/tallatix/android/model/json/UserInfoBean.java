/*
 * Request bean for the path /ci/space/userSpace. It fills weekday from CommonUtil.getWeekday() at
 * construction and holds the UserInfoResult in data.
 */
package com.tallatix.android.model.json;

import android.text.TextUtils;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.UserInfoResult;

public class UserInfoBean  extends BaseBeen {
    /**
     * Starts at -1, and nothing in this class changes it.
     */
    public int stat = -1;
    private String weekday;
    private UserInfoResult data;

    public UserInfoBean() {
        setUrl("/ci/space/userSpace");
        // If getWeekday returns null or an empty string, weekday stays null.
        if(!TextUtils.isEmpty(CommonUtil.getWeekday())) {
            setWeekday(CommonUtil.getWeekday());
        }
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public boolean isLogin() {
        return true;
    }

    public void setData(UserInfoResult data) {
        this.data = data;
    }

    public UserInfoResult getData() {
        return data;
    }
}
