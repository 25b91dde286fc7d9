// Stand-in for the FBReader SDK's image proxy that loads on synchronize (not served by any registry).
package org.geometerplus.zlibrary.core.image;

public abstract class ZLImageSimpleProxy extends ZLImageProxy {
    public void synchronize() {
    }
}
