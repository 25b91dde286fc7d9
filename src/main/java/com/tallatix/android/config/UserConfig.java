package com.tallatix.android.config;

import com.tallatix.android.common.util.SharedPrefsHelper;

import java.lang.reflect.Method;

/** Switches and numbers that the server hands the client, kept in preferences. */
public class UserConfig {
    public static final String KEY_CHIP_ACTION = "switch_chip_action";
    public static final String KEY_CHIP_DRAW_TIME = "chip_draw_time";
    public static final String KEY_CHIP_RECORD_NUM = "chip_reading_record_num";
    public static final String KEY_MEMBER_TAB = "switch_is_show_member_tab";
    public static final String KEY_FAST_LOGIN_SDK = "fast_login_sdk_key";

    public static boolean isChipActionEnabled() { return SharedPrefsHelper.INSTANCE.getInt(KEY_CHIP_ACTION, 0) == 1; }

    /** Minutes between two uploads of reading time; never below one. */
    public static int getChipDrawTime() { return Math.max(1, SharedPrefsHelper.INSTANCE.getInt(KEY_CHIP_DRAW_TIME, 10)); }

    /** How many reading records are kept and sent. */
    public static long getChipReadingRecordNum() { return SharedPrefsHelper.INSTANCE.getLong(KEY_CHIP_RECORD_NUM, 100L); }

    public static String getFastLoginSdkKey() { return SharedPrefsHelper.INSTANCE.getString(KEY_FAST_LOGIN_SDK, ""); }

    /** Stores the switches that the answer carries (getters switchChipAction, chipDrawTime, chipReadingRecordNum, switchIsShowMemberTab, fastLoginSdkKey). */
    public static void saveSwitches(Object result) {
        if (result == null) return;
        save(result, "getSwitchChipAction", KEY_CHIP_ACTION);
        save(result, "getChipDrawTime", KEY_CHIP_DRAW_TIME);
        save(result, "getChipReadingRecordNum", KEY_CHIP_RECORD_NUM);
        save(result, "getSwitchIsShowMemberTab", KEY_MEMBER_TAB);
        save(result, "getFastLoginSdkKey", KEY_FAST_LOGIN_SDK);
    }

    private static void save(Object result, String getter, String key) {
        try {
            Method m = result.getClass().getMethod(getter);
            Object v = m.invoke(result);
            if (v == null) return;
            if (key.equals(KEY_CHIP_RECORD_NUM)) v = ((Number) v).longValue();
            SharedPrefsHelper.INSTANCE.put(key, v);
        } catch (NoSuchMethodException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
