// Stand-in for the FBReader SDK's view helper (not served by any registry): typed child look-ups.
package org.geometerplus.android.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewUtil {
    public static TextView findTextView(View container, int id) { return (TextView) container.findViewById(id); }

    public static ImageView findImageView(View container, int id) { return (ImageView) container.findViewById(id); }
}
