/*
 * Wraps another Disposable with a string tag and a key built from System.nanoTime() followed by
 * the tag, and forwards dispose and isDisposed to the wrapped instance. Equality and hashing use
 * the tag and the key, never the wrapped disposable, so two wrappers with the same tag created at
 * different times compare unequal. Each overridden method first gives PatchProxy a chance to
 * supply its result.
 */
package com.tallatix.android.network;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.disposables.Disposable;

/**
 * 带标签和唯一键的 Disposable 包装，销毁操作委托给内部的 Disposable
 */
public class TimestampedDisposable implements Disposable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String tag;
    public Disposable disposable;
    public String uniqueKey;

    public TimestampedDisposable(String tag, Disposable disposable) {
        this.tag = tag;
        this.disposable = disposable;
        // Example: nanoTime 123456789 and tag "feed" give "123456789feed"; a null tag gives
        // "123456789null" through string concatenation.
        this.uniqueKey = System.nanoTime() + tag;
    }

    @Override
    public void dispose() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3901, new Class[0], Void.TYPE).isSupported) {
            // The wrapped disposable must be non-null; it is dereferenced without a check here and
            // in isDisposed.
            this.disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3902, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return this.disposable.isDisposed();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 3903, new Class[]{Object.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TimestampedDisposable timestampedDisposable = (TimestampedDisposable) obj;
        String tag = this.tag;
        // Null-safe tag comparison: two null tags match, and a null tag never matches a non-null
        // one.
        if (tag != null ? !tag.equals(timestampedDisposable.tag) : timestampedDisposable.tag != null) {
            return false;
        }
        String key = this.uniqueKey;
        String otherKey = timestampedDisposable.uniqueKey;
        if (key != null) {
            return key.equals(otherKey);
        }
        return otherKey == null;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3904, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        String tag = this.tag;
        int keyHash = 0;
        // Hash is hash(tag) * 31 + hash(key), with 0 standing in for a null field, which keeps it
        // consistent with equals.
        int hashCode = (tag != null ? tag.hashCode() : 0) * 31;
        String key = this.uniqueKey;
        if (key != null) {
            keyHash = key.hashCode();
        }
        return hashCode + keyHash;
    }
}
