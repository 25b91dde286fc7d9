package com.tallatix.android.component.ad.gdt;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * An adapter carrying a Boolean; subclasses decide how setValue applies the new value.
 */
public abstract class FlipBooleanObservable extends AdvertAdapter<Boolean> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FlipBooleanObservable(String name) {
        super(name);
    }

    public abstract void setValue(boolean value);
}
