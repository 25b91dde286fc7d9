package com.tallatix.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.Advert;

/**
 * Base for records stored through the provider; also holds the provider authority and base uri.
 */
public abstract class ProviderConfig {

    /**
     * AUTHORITY
     */
    public static String authority;

    /**
     * packageName
     */
    public static String packageName;

    /**
     * baseUri
     */
    public static Uri baseUri;

    /**
     * @param context Context
     */
    public static synchronized void initialize(Context context) {
        // Only the first call fills these fields and runs Advert.initUri; later calls keep the
        // first context's values.
        if (baseUri == null) {
            packageName = context.getPackageName();
            authority = packageName + ".provider";
            baseUri = Uri.parse("content://" + authority);
            Logger.debug("TaduContent", "init for " + authority);

            // Runs after baseUri is set, since the record uris are built on top of it.
            Advert.initUri();
        }
    }

    /**
     * Get inner provider baseUri
     *
     * @param context Context
     * @return baseUri
     */
    public static Uri getBaseUri(Context context) {
        // Before initialize, the uri is rebuilt on every call; authority and packageName are set
        // but baseUri stays null, so Advert.initUri is still pending.
        if (baseUri != null) {
            return baseUri;
        }

        packageName = context.getPackageName();
        authority = packageName + ".provider";
        return Uri.parse("content://" + authority);
    }

    /**
     * toContentValues
     *
     * @return ContentValues
     */
    public abstract ContentValues toContentValues();

    /**
     * @param cursor Cursor
     */
    public abstract void fromCursor(Cursor cursor);


    /**
     * URI
     */
    public Uri uri;
}
