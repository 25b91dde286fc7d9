package com.tallatix.android.model;

/** The status and message of a server answer (the "responseInfo"/"respInfo" object); 100 is success. */
public class ResponseInfo {
    private int status;
    private String message;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
