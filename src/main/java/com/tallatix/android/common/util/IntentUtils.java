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

    /** Some installed app can handle the intent. */
    public static boolean isIntentAvailable(Intent intent) {
        Context context = ApplicationData.appContext != null ? ApplicationData.appContext : ApplicationData.instance;
        return intent != null && context != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isIntentResolvable(Intent intent) {
        return isIntentAvailable(intent);
    }
}
