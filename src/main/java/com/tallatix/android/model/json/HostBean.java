/*
 * Holds a host name from the backend together with the answer's code.
 */
package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class HostBean {
    private String host;
    /**
     * Stays 0 when the answer omits it.
     */
    private int code;

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}
