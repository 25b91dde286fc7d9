/*
 * Returns the Application kept in ApplicationData.instance, or null while that field is unset.
 */
package com.tallatix.android.common.util;

import android.app.Application;

import com.tallatix.android.common.application.ApplicationData;

/** The running Application. */
public class Utils {
    public static Application getApp() {
        return ApplicationData.instance;
    }
}
