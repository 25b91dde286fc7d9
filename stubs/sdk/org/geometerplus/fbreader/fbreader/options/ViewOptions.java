// Stand-in for the FBReader SDK's view options (not served by any registry).
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class ViewOptions {
    public final ZLStringOption ColorProfileName = new ZLStringOption("Options", "ColorProfile", "defaultLight");
    private ZLTextStyleCollection textStyles;

    public ZLTextStyleCollection getTextStyleCollection() {
        if (textStyles == null) textStyles = new ZLTextStyleCollection("Base");
        return textStyles;
    }
}
