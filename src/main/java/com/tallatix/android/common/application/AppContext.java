package com.tallatix.android.common.application;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

/** The reader's application object (FBReader's, which its menus and catalogue read): its display options (title, system bar, status bar, screen-off time). */
public class AppContext extends FBReaderApp {
    public final ZLBooleanOption fullTitleOption = new ZLBooleanOption("Options", "FullTitle", false);
    public final ZLBooleanOption systemBarSetting = new ZLBooleanOption("Options", "SystemBar", false);
    public final ZLBooleanOption showStatusBarOption = new ZLBooleanOption("Options", "ShowStatusBar", true);
    /** Minutes before the screen goes off while reading. */
    public final ZLIntegerRangeOption screenOffTimeOption = new ZLIntegerRangeOption("Options", "ScreenOffTime", 0, 100, 5);

    /** The reader's application object, made on first use. */
    public static synchronized AppContext get() {
        ZLApplication app = ZLApplication.Instance();
        return app instanceof AppContext ? (AppContext) app : new AppContext();
    }
}
