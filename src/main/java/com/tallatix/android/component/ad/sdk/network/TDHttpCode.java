/*
 * Holds the advert server's integer status codes; BaseAdvertObserver compares a failed response's
 * code against TOKEN_EXPIRED to refresh the token.
 */
package com.tallatix.android.component.ad.sdk.network;

public class TDHttpCode {
    /**
     * 返回请求成功
     */
    public static final int SUCCESS = 200;
    /**
     * 广告策略：返回Token失效
     */
    public static final int TOKEN_EXPIRED = 401;
    /**
     * 广告策略：Token不存在
     */
    public static final int TOKEN_DISMISS = 400;
    /**
     * 广告策略：服务端错误
     */
    public static final int SERVER_ERROR = 500;
}
