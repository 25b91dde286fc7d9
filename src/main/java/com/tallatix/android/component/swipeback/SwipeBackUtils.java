/*
 * Switches the activity's window into and out of translucent mode by calling Activity's hidden
 * methods through reflection. Each call does nothing when its method can't be found or invoked,
 * since every Throwable is swallowed.
 */
package com.tallatix.android.component.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/** Makes a screen's window translucent while it is swiped, so the screen below shows through. */
public class SwipeBackUtils {

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listener = null;
            // The method's signature needs the listener type, so that type is looked up by name
            // among Activity's nested classes; if no name matches, it stays null.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) listener = c;
            }
            Method m = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            m.setAccessible(true);
            // Both arguments are null: no conversion listener and no options.
            m.invoke(activity, null, null);
        } catch (Throwable ignored) {
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
            m.setAccessible(true);
            m.invoke(activity);
        } catch (Throwable ignored) {
        }
    }
}
