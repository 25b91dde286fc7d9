/*
 * Models the reply of the "/ci/user/vip/vipGrowth" request: the constructor hands that path to the
 * inherited setUrl, and the parsed RankVipFourValueResult is kept in data, which is null until
 * set.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.result.RankVipFourValueResult;

public class RankVipFourValue extends BaseBeen {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RankVipFourValueResult data;

    public RankVipFourValue() {
        setUrl("/ci/user/vip/vipGrowth");
    }

    public RankVipFourValueResult getData() {
        return data;
    }

    public void setData(RankVipFourValueResult data) {
        this.data = data;
    }
}
