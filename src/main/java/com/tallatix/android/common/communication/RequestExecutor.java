package com.tallatix.android.common.communication;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BaseBeen;

/** Sends a request bean through the legacy client and hands the answer bean to the callback. */
public class RequestExecutor {
    public void execute(CallBackInterface callBack, BaseBeen requestBean, Activity activity, String loadingMsg,
                        boolean showRequesting, boolean cancelable, boolean verbose, boolean isPost, boolean ignoreErrorResponse) {
        new AccountRequest().postBean(callBack, requestBean, activity, loadingMsg, showRequesting, cancelable, verbose, isPost, ignoreErrorResponse);
    }
}
