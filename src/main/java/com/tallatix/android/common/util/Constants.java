package com.tallatix.android.common.util;

/** Folder names of the older screens, under the app's storage path. */
public class Constants {
    /** The folder AccountRequest.fetchLoadingLogos fills. */
    public static final String LOADING_LOGO_DIR = com.tallatix.android.config.StoragePaths.logoDir;
    /** The folder the speech plugin unpacks into (TtsPluginManager's jets). */
    public static final String SPEAKER_PLUGIN_PATH = com.tallatix.android.config.StoragePaths.readPlugDir;
}
