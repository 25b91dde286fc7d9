/*
 * Turns any object into JSON text through one Gson instance shared by all calls.
 */
package com.tallatix.android.common.util;

import com.google.gson.Gson;

/** JSON text of objects. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
