/*
 * Copies the three known entries of a pay result map into fields, and exposes them through getters
 * and toString.
 */
package com.tallatix.android.common.util;

import android.text.TextUtils;

import java.util.Map;

/** Reads the Alipay SDK's answer: resultStatus ("9000" paid, "8000" pending, "6001" cancelled), result, memo. */
public class PayResultParser {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResultParser(Map<String, String> rawResult) {
        // A null map leaves every field null, and so does any key that is absent from the map.
        if (rawResult == null) return;
        for (Map.Entry<String, String> e : rawResult.entrySet()) {
            // Keys must match exactly; any other entry is skipped.
            if (TextUtils.equals(e.getKey(), "resultStatus")) resultStatus = e.getValue();
            else if (TextUtils.equals(e.getKey(), "result")) result = e.getValue();
            else if (TextUtils.equals(e.getKey(), "memo")) memo = e.getValue();
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Null fields print as null inside the braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
