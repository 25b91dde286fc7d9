// Stand-in for the QQ wallet SDK (not served by any registry).
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(BaseApi api);
}
