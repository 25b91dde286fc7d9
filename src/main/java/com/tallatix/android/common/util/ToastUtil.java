package com.tallatix.android.common.util;

/** Older name of AppUtils, kept for the callers that use it. */
public class ToastUtil extends AppUtils {
}
