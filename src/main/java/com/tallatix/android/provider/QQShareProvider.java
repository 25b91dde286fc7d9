/*
 * Empty subclass of the AndroidX FileProvider that shares files through content uris.
 */
package com.tallatix.android.provider;

import androidx.core.content.FileProvider;

public class QQShareProvider extends FileProvider {
}
