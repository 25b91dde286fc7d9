package com.tallatix.android.common.util;

import android.content.Context;
import android.content.Intent;

import com.tallatix.android.common.application.ApplicationData;

/** Intents of the app's own screens. */
public class IntentUtils {

    /** The launcher screen's intent, as the launcher would start the app. */
    public static Intent getStartIntent() {
        Context context = ApplicationData.appContext != null ? ApplicationData.appContext : ApplicationData.instance;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
