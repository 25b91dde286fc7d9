/*
 * DataSetObserver that also receives a typed value and can attach itself to an AdvertAdapter for
 * notifications.
 */
package com.tallatix.android.component.ad.gdt;

import android.database.DataSetObserver;

/**
 * 更新观察接口，用于传递变化
*/

public abstract class AdDataObserver<T> extends DataSetObserver {

    public abstract void onValueChanged(T data);

    public abstract void attach(AdvertAdapter observable);
}
