// Stand-in for the FBReader SDK's lazily loaded image (not served by any registry).
package org.geometerplus.zlibrary.core.image;

public abstract class ZLImageProxy implements ZLImage {
    public abstract ZLImage getRealImage();
}
