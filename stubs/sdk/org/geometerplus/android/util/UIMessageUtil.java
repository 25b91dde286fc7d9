// Stand-in for the FBReader SDK's message helper (not served by any registry): shows an error text by its resource key.
package org.geometerplus.android.util;

import android.app.Activity;
import android.widget.Toast;

import org.geometerplus.zlibrary.core.resources.ZLResource;

public abstract class UIMessageUtil {
    public static void showErrorMessage(Activity activity, String key) {
        if (activity == null) return;
        String text = ZLResource.resource("errorMessage").getResource(key).getValue();
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
