// Stand-in for the FBReader SDK's text style collection (not served by any registry).
package org.geometerplus.zlibrary.text.view.style;

public class ZLTextStyleCollection {
    public final String Screen;

    public ZLTextStyleCollection(String screen) {
        Screen = screen;
    }
}
