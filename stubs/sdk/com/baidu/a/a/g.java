// Stand-in for the Baidu ad SDK, shrunk name: the error of a failed native request.
package com.baidu.a.a;

public class g {
    private final int code;
    private final String message;

    public g(int code, String message) { this.code = code; this.message = message; }

    public int a() { return code; }

    @Override public String toString() { return code + ": " + message; }
}
