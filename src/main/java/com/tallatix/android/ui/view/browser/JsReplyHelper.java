/*
 * Delivers strings to the page of a context that implements BrowserHost by calling its
 * executeScript; for any other context each method does nothing. openUrl passes its text through
 * unchanged, while the two reply methods build javascript: calls to the page functions replySuc
 * and shareFinish.
 */
package com.tallatix.android.ui.view.browser;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class JsReplyHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void openUrl(Context context, String url) {
        if (PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 5693, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context instanceof com.tallatix.android.ui.view.browser.BrowserHost) {
            BrowserHost host = (com.tallatix.android.ui.view.browser.BrowserHost) context;
            host.executeScript(url);
        }
    }

    /**
     * Example: index 2 with param a"b becomes javascript:replySuc(2,"a\"b"); a null param is
     * concatenated as the text null, giving replySuc(2,"null").
     */
    public static void replySuccess(Context context, int index, String param) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(index), param}, null, changeQuickRedirect, true, 5694, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            if (context instanceof com.tallatix.android.ui.view.browser.BrowserHost) {
                BrowserHost host = (com.tallatix.android.ui.view.browser.BrowserHost) context;
                // escape the value so it stays inside the JS string literal
                String safeParam = param == null ? null : param.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
                host.executeScript("javascript:replySuc(" + index + ",\"" + safeParam + "\");");
                return;
            }
            return;
        }
    }

    /**
     * financeType goes in unquoted as a number, so 3 gives javascript:shareFinish(3);.
     */
    public static void notifyShareFinish(Context context, int financeType) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(financeType)}, null, changeQuickRedirect, true, 5695, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (context instanceof com.tallatix.android.ui.view.browser.BrowserHost) {
                ((BrowserHost) context).executeScript("javascript:shareFinish(" + financeType + ");");
                return;
            }
            return;
        }
    }
}
