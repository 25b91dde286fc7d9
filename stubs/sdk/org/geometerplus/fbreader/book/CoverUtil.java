// Stand-in for the FBReader SDK's cover lookup (not served by any registry).
package org.geometerplus.fbreader.book;

import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLFileImageProxy;
import org.geometerplus.zlibrary.core.image.ZLImage;

public abstract class CoverUtil {
    public static ZLImage getCover(ZLFile file, PluginCollection plugins) {
        return new ZLFileImageProxy(file == null ? null : file.getPath());
    }
}
