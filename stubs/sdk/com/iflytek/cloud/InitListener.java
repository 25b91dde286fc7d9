// Stand-in for the iFlytek speech SDK (not served by any registry): init result, 0 is success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
