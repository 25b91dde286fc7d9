package com.tallatix.android.common.util;

/** Folder names of the older screens, under the app's storage path. */
public class Constants {
    public static final String LOADING_LOGO_DIR = "/loadinglogo/";
}
