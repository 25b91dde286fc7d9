/*
 * Annotation with no elements and source retention, so it never reaches class files or reflection.
 */
package com.tallatix.android.component.syncshelf.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OptType {
}
