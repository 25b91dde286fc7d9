// Stand-in for the FBReader SDK's image (not served by any registry).
package org.geometerplus.zlibrary.core.image;

public interface ZLImage {
}
