/*
 * Single-method callback that hands an untyped result object back to its caller.
 */
package com.tallatix.android.common.communication;

public interface ResultCallback {
    void callBack(Object data);
}
