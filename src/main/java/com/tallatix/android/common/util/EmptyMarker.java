/*
 * Declares a public interface that has no methods or constants.
 */
package com.tallatix.android.common.util;

public interface EmptyMarker {
}
