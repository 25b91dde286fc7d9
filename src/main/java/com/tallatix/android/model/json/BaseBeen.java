package com.tallatix.android.model.json;

/** Base of the request/answer beans: the request path, and the answer's code and message. */
public class BaseBeen {
    private transient String url;
    private int code;
    private String message;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
