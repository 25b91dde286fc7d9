package com.tallatix.android.component.router;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Hands the generated route tables to ARouter where no dex scan finds them (no register plugin):
 * fills ARouter's own router-map cache, which LogisticsCenter reads when the version is unchanged
 * and debug mode is off. Call before ARouter.init(application).
 */
public class RouteTables {
    private static final String PKG = "com.alibaba.android.arouter.routes.ARouter$$";
    public static final String[] TABLES = {PKG + "Root$$app", PKG + "Interceptors$$app", PKG + "Providers$$app",
            PKG + "Root$$arouterapi", PKG + "Providers$$arouterapi"};

    public static void install(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences.Editor editor = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit();
            editor.putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(TABLES)));
            editor.putString("LAST_VERSION_NAME", info.versionName == null ? "" : info.versionName);
            editor.putInt("LAST_VERSION_CODE", info.versionCode);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
