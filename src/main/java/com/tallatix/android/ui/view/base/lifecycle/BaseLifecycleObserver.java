/*
 * Base observer that maps each of the six lifecycle events to an empty hook through
 * OnLifecycleEvent, so a subclass overrides only the events it cares about.
 */
package com.tallatix.android.ui.view.base.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/** Lifecycle observer whose subclasses override the hooks they need; add it with getLifecycle().addObserver. */
public abstract class BaseLifecycleObserver implements LifecycleObserver {

    /**
     * Every hook is empty, so an event that a subclass does not override does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
