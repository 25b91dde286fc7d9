/*
 * Plain code-and-message holder. The no-argument constructor suits filling by setters, and the
 * two-argument one builds a result directly in code.
 */
package com.tallatix.android.model;

/** Result code and message of a server call (100 = success). */
public class ApiResult {
    private int code;
    private String message;

    public ApiResult() {}
    public ApiResult(int code, String message) { this.code = code; this.message = message; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
