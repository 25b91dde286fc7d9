// Stand-in for the QQ wallet SDK (not served by any registry): base of a request.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String callbackScheme;

    public abstract boolean checkParams();
}
