package com.tallatix.android.model;

/** Answer of a Retrofit call: the backend's status (code 100 is success), message and data. */
public class RetrofitResult<T> {
    public static final int SUCCESS = 100;
    private int code;
    private String message;
    private T data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
    public boolean isSuccess() { return code == SUCCESS; }
}
