/*
 * Defines a binder callback with two calls, onStatusChanged and onProgress, each taking one task
 * id, along with the stub and proxy that carry those calls between processes. A caller gets a
 * DownloadCallback from asInterface. In the same process this is the stub object itself; otherwise
 * it is a proxy that packs the id into a Parcel and transacts it. On the receiving side,
 * onTransact unpacks the id and calls the subclass's method. Both sides must agree on the
 * descriptor string and on the transaction codes.
 */
package com.tallatix.android.common.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public interface DownloadCallback extends IInterface {
    /**
     * Local stub implementation of the callback from the remote service.
     */
    abstract class RemoteServiceCallbackStub extends Binder implements DownloadCallback {
        /**
         * The proxy writes this string as the interface token, and enforceInterface in onTransact
         * checks it, so both ends must use the identical string or enforceInterface throws.
         */
        private static final String DESCRIPTOR = "com.tallatix.android.common.download.IRemoteServiceCallback";
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Construct the stub and attach it to the interface.
         */
        public RemoteServiceCallbackStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can hand it straight to same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an DownloadCallback interface, generating a proxy if
         * needed.
         */
        public static DownloadCallback asInterface(IBinder obj) {
            // When the PatchProxy dispatch reports isSupported, its result is returned and the
            // rest of the method is skipped; the same guard opens the other methods here that have
            // one.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 688, new Class[]{IBinder.class}, DownloadCallback.class);
            if (result.isSupported)
                return (DownloadCallback) result.result;
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object attached in the constructor only when obj lives
            // in this process, so a local caller gets the stub itself and nothing is parceled,
            // while a remote binder is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DownloadCallback))) {
                return ((DownloadCallback) iin);
            }
            return new RemoteServiceCallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{code, data, reply, flags}, this, changeQuickRedirect, false, 689, new Class[]{int.class, Parcel.class, Parcel.class, int.class}, Boolean.TYPE);
            if (result.isSupported)
                return (Boolean) result.result;
            switch (code) {
                // Answers the descriptor query so the other side can check which interface this
                // binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    // Checks the token the proxy wrote first, then reads the task id in the same
                    // order the proxy wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    int down_taskID = data.readInt();
                    this.onStatusChanged(down_taskID);
                    // Writes the success marker that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int down_taskID = data.readInt();
                    this.onProgress(down_taskID);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than these fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are positional and must match the proxy's codes on the other end: onStatusChanged
         * is first, onProgress second.
         */
        static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy class which sends the calls to the remote binder.
         */
        private static class RemoteServiceCallbackProxy implements DownloadCallback {
            public static ChangeQuickRedirect changeQuickRedirect;
            private IBinder remote;

            RemoteServiceCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so handing the callback on
                // passes the underlying binder.
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStatusChanged(int down_taskID) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{down_taskID}, this, changeQuickRedirect, false, 690, new Class[]{int.class}, Void.TYPE).isSupported)
                    return;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(down_taskID);
                    // Flags 0 make this a two-way call: transact waits for the stub's reply, and
                    // readException then rethrows any exception the remote side recorded.
                    remote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the pool via obtain and are returned here even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void onProgress(int down_taskID) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{down_taskID}, this, changeQuickRedirect, false, 691, new Class[]{int.class}, Void.TYPE).isSupported)
                    return;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(down_taskID);
                    // Same round trip as onStatusChanged; only the transaction code differs, and
                    // it selects onProgress in the stub's switch.
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void onStatusChanged(int down_taskID) throws RemoteException;

    public void onProgress(int down_taskID) throws RemoteException;

}
