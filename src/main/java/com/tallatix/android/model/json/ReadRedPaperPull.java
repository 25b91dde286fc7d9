/*
 * Holds the outcome of a pull as a status code, a receive_num count and a type string, with
 * setters that store any value.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class ReadRedPaperPull {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Codes to compare with status; an object whose status was never set reads 0, which matches
     * none of the four.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_AGAIN = 3;
    public static final int STATUS_TIMEOUT = -1;
    private int status;
    private int receive_num;
    private String type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(int receive_num) {
        this.receive_num = receive_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
