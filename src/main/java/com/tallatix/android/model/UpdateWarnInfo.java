/*
 * Tracks which books have update reminders and pushes itself to registered observers whenever it
 * is marked changed. Callers set the public maps and flag directly, then call setChanged to
 * notify. clear drops the flag and all observers.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.Observable;

/**
 * 书籍更新提醒的状态，变化时通知观察者
 */
public class UpdateWarnInfo extends Observable {
	
	public static ChangeQuickRedirect changeQuickRedirect;

	public Map<String,BookInfo> updateBookInfo;
	public boolean isUpdate;
	public Map<String,Boolean> isUpdateList;
	
	public void clear(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3763, new Class[]{}, Void.TYPE); if (patchProxyResult.isSupported) {
			return;
		}
		// The two maps are left untouched.
		isUpdate = false;
		deleteObservers();
	}
	
	/**
	 * Marks the object changed and notifies at once, passing itself, so one setChanged call is
	 * enough. Observable clears the changed mark after notifying.
	 */
	@Override
	public void setChanged() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3764, new Class[]{}, Void.TYPE); if (patchProxyResult.isSupported) {
			return;
		}
		super.setChanged();
		notifyObservers(this);
	}
	
	/**
	 * isUpdateList must be assigned first; it is never created in this class.
	 */
	public int size(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3765, new Class[]{}, Integer.TYPE); if (patchProxyResult.isSupported) {
			return (Integer) patchProxyResult.result;
		}
		return isUpdateList.size();
	}
}
