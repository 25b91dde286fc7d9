/*
 * Shared settings for reward video ads: the log tag and per-network prefixes, two key strings,
 * network type codes, cache time limits in milliseconds, and the fixed list of ad slots.
 */
package com.tallatix.android.component.ad.reward.constant;

import com.tallatix.android.model.json.RewardVideoAdvertInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public interface RewardAdConstants {
    String TAG = "incentiveVideo";
    String CSJ_LOG_PREFIX = "CSJ-Reward-Vedio ";
    String GDT_LOG_PREFIX = "GDT-Reward-Vedio ";

    String KEY_NET_TIP_REMEMBER_ME = "key_net_tip_remember_me";
    String KEY_LAST_WATCH_TIME = "key_lastest_watch_reward_video_time";

    int MAX_CACHE_SIZE = 20;

    int AD_TYPE_NONE = 0;

    int AD_TYPE_CSJ = 1;

    int AD_TYPE_GDT = 2;

    int REWARD_TYPE = 2;

    String CSJ_APP_ID = "YOUR_APP_ID_1";
    String CSJ_POS_ID = "YOUR_POS_ID_1";

    /**
     * Despite the name this holds milliseconds: 25 minutes is 1,500,000.
     */
    long CACHE_EXPIRE_MINUTES = TimeUnit.MINUTES.toMillis(25);
    /**
     * 广告缓存有效时间
     */
    long CACHE_VALID_MINUTES = TimeUnit.MINUTES.toMillis(55);

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws. Entries 1 to 4 alternate GDT
     * and CSJ, each network's two slots sharing one app id.
     */
    List<RewardVideoAdvertInfo> ADVERT_LIST = Arrays.asList(
            new RewardVideoAdvertInfo(1, AD_TYPE_GDT, "YOUR_APP_ID_1", "YOUR_POS_ID_1"),
            new RewardVideoAdvertInfo(2, AD_TYPE_CSJ, "YOUR_APP_ID_2", "YOUR_POS_ID_2"),
            new RewardVideoAdvertInfo(3, AD_TYPE_GDT, "YOUR_APP_ID_1", "YOUR_POS_ID_3"),
            new RewardVideoAdvertInfo(4, AD_TYPE_CSJ, "YOUR_APP_ID_2", "YOUR_POS_ID_4")
    );

    List<RewardVideoAdvertInfo> EMPTY_ADVERT_LIST = Arrays.asList();
}
