/*
 * Binder plumbing in the usual AIDL Stub/Proxy layout for a one-method callback that reports a
 * speech index across processes. asInterface returns the local object when the binder lives in
 * this process; otherwise it wraps the binder in Proxy2. Proxy2.onSpeakIndex writes the token and
 * the index into a Parcel and calls transact, and on the receiving side Stub.onTransact checks the
 * token, reads the int and calls onSpeakIndex on the implementation.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public interface ITtsCallback extends IInterface {
	public void onSpeakIndex(int index) throws RemoteException;

	public abstract class Stub extends Binder implements ITtsCallback {

		/**
		 * Both ends must use the same descriptor: writeInterfaceToken and enforceInterface compare
		 * it, and queryLocalInterface looks it up.
		 */
		private static final String DESCRIPTOR = "com.tallatix.android.ui.view.reader.upanddown.ITtsCallback";

		/**
		 * The only call code, so Proxy2 and onTransact must agree on it.
		 */
		static final int TRANSACTION_speakIndex = IBinder.FIRST_CALL_TRANSACTION;

		public static ChangeQuickRedirect changeQuickRedirect;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ITtsCallback asInterface(IBinder obj) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 6986, new Class[]{IBinder.class}, ITtsCallback.class);
			if (proxyResult.isSupported) {
				return (ITtsCallback) proxyResult.result;
			}
			// A null binder yields null rather than a proxy.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ITtsCallback))) {
				return ((ITtsCallback) iin);
			}
			return new ITtsCallback.Stub.Proxy2(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), data, reply, new Integer(flags)}, this, changeQuickRedirect, false, 6987, new Class[]{Integer.TYPE, Parcel.class, Parcel.class, Integer.TYPE}, Boolean.TYPE);
			if (proxyResult.isSupported) {
				return ((Boolean)proxyResult.result).booleanValue();
			}
			switch (code) {
				// INTERFACE_TRANSACTION answers descriptor queries, and unknown codes fall through
				// to Binder's default handling.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_speakIndex:
					data.enforceInterface(DESCRIPTOR);
					int index = data.readInt();
					this.onSpeakIndex(index);
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy2 implements ITtsCallback {

			public static ChangeQuickRedirect changeQuickRedirect;

			private IBinder remote;

			Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onSpeakIndex(int index) throws RemoteException {
				if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 6988, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				// Both parcels are recycled in finally, even if transact or readException throws;
				// readException rethrows any exception the remote side wrote into the reply.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					remote.transact(TRANSACTION_speakIndex, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}
}
