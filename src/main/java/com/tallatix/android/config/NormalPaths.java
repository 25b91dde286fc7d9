package com.tallatix.android.config;

/** Older name of the data folder; same place as StoragePaths.DATA_DIR. */
public class NormalPaths {
    public static final String DATA_DIR = StoragePaths.DATA_DIR;
}
