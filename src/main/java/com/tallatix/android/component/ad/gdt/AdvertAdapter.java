package com.tallatix.android.component.ad.gdt;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Observable state of one ad view, named for logs. Observers (AdDataObserver) read getValue()
 * when notifyChanged() runs; a subclass supplies the value through getState(), create() or
 * initialValue(), or one is set with setValue.
 */
public class AdvertAdapter<T> extends DataSetObservable {
    private final String name;
    private T value;

    public AdvertAdapter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getState() {
        return null;
    }

    public T create() {
        return null;
    }

    public Object initialValue() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        if (value != null) return value;
        Object state = getState();
        if (state == null) state = create();
        if (state == null) state = initialValue();
        return (T) state;
    }

    public void setValue(T value) {
        this.value = value;
        notifyChanged();
    }

    public void register(DataSetObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) registerObserver(observer);
        }
    }

    public void unregister(DataSetObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) unregisterObserver(observer);
        }
    }
}
