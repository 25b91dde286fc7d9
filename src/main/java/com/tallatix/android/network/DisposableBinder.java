/*
 * Keeps one shared, lock-guarded list of tagged subscriptions. bind adds one under the owner's
 * tag, and release or unbind disposes and removes every entry with that tag.
 */
package com.tallatix.android.network;

import android.content.Context;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Keeps subscriptions under their owner's tag, so a page disposes its own when it goes away. */
public class DisposableBinder {
    private static final List<TimestampedDisposable> bound = new ArrayList<>();

    public static String getTag(Object owner) {
        // Class name plus identity hash, so two live pages of one class get different tags. A null
        // owner gets the empty tag.
        return owner == null ? "" : owner.getClass().getName() + "@" + System.identityHashCode(owner);
    }

    public static String from(Context context) { return getTag(context); }

    public static void bind(Object owner, Disposable d) { bind(new TimestampedDisposable(getTag(owner), d)); }

    public static synchronized void bind(TimestampedDisposable d) {
        // Each bind first drops entries that are already disposed, so finished calls do not pile
        // up in the list.
        for (Iterator<TimestampedDisposable> it = bound.iterator(); it.hasNext(); ) {
            if (it.next().isDisposed()) it.remove();
        }
        bound.add(d);
    }

    public static void unbind(Object owner) { release(getTag(owner)); }

    /** Disposes and forgets every subscription bound under the tag. */
    public static synchronized void release(String tag) {
        for (Iterator<TimestampedDisposable> it = bound.iterator(); it.hasNext(); ) {
            TimestampedDisposable d = it.next();
            // Entries with a null tag never match, and an entry that is already disposed is
            // removed without a second dispose.
            if (d.tag != null && d.tag.equals(tag)) {
                if (!d.isDisposed()) d.dispose();
                it.remove();
            }
        }
    }

    public static synchronized int size() { return bound.size(); }
}
