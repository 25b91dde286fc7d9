/*
 * Binder interface for the download service in the AIDL stub and proxy pattern. The service side
 * extends RemoteDownloadServiceStub and implements the three methods, and clients obtain an
 * instance through asInterface. The proxy writes the interface token and arguments into a Parcel
 * and transacts with a numeric code; the stub's onTransact checks the token, reads the arguments
 * in the same order, calls the implementation and writes an exception-free reply. Callbacks travel
 * as binders and are rebuilt with DownloadCallback's stub on the receiving side. Both ends must
 * agree on the descriptor, the codes and the argument order.
 */
package com.tallatix.android.common.download;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemoteDownloadService extends IInterface {

    void registerCallback(DownloadCallback downloadCallback, int flag)
            throws RemoteException;

    void unregisterCallback(DownloadCallback downloadCallback)
            throws RemoteException;

    void execute(Bundle extras) throws RemoteException;

    abstract class RemoteDownloadServiceStub extends Binder implements RemoteDownloadService {
        /**
         * Written as the token by the proxy and checked by enforceInterface in onTransact; both
         * sides use this constant.
         */
        private static final String DESCRIPTOR = "com.tallatix.android.common.download.IRemoteService";

        /**
         * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and must match between proxy
         * and stub.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_execute = 3;

        public RemoteDownloadServiceStub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a same-process binder gives the implementation with direct calls, and
         * any other binder is wrapped in a proxy that transacts.
         */
        public static RemoteDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof RemoteDownloadService) {
                return (RemoteDownloadService) iin;
            }
            return new RemoteDownloadServiceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the system's interface query with the descriptor, without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadCallback callback;
                    callback = DownloadCallback.RemoteServiceCallbackStub.asInterface(data.readStrongBinder());
                    // Read in the proxy's write order: the callback binder first, then the int.
                    int status = data.readInt();
                    registerCallback(callback, status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadCallback callback;
                    callback = DownloadCallback.RemoteServiceCallbackStub.asInterface(data.readStrongBinder());
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_execute:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle extras;
                    // A leading int marks whether a Bundle follows: 1 when present, 0 for null.
                    if (0 != data.readInt()) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }
                    execute(extras);
                    reply.writeNoException();
                    // The Bundle is written back after execute, and the proxy reads it into the
                    // caller's Bundle, so changes the service makes reach the caller.
                    if (null != extras) {
                        reply.writeInt(1);
                        extras.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class RemoteDownloadServiceProxy implements RemoteDownloadService {
            private IBinder remote;

            RemoteDownloadServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public void registerCallback(DownloadCallback downloadCallback, int status)
                    throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((downloadCallback != null ? downloadCallback
                            .asBinder() : null));
                    _data.writeInt(status);
                    // Flag 0 makes this a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply; a normal return
                    // has no exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(DownloadCallback downloadCallback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((downloadCallback != null ? downloadCallback
                            .asBinder() : null));
                    remote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void execute(Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_execute, _data, _reply, 0);
                    _reply.readException();
                    // The stub writes 1 only when it received a non-null Bundle, which happens
                    // only when the caller passed one, so extras is not null here.
                    if (0 != _reply.readInt()) {
                        extras.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
