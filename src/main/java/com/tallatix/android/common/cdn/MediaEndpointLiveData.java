package com.tallatix.android.common.cdn;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/** Holds the latest media endpoint and tells its observers when it changes. */
public class MediaEndpointLiveData<T> extends DataSetObservable {
    private volatile T value;

    public T getValue() { return value; }

    public void setValue(T value) {
        this.value = value;
        notifyChanged();
    }

    public void addObserver(DataSetObserver observer) { registerObserver(observer); }

    public void removeObserver(DataSetObserver observer) { unregisterObserver(observer); }
}
