package com.tallatix.android.model;

/** A callback handed between screens and tasks: called with the result, answers a value or null. */
public interface CallBackInterface {
    Object callBack(Object data);
}
