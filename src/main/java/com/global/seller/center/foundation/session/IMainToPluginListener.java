/*
 * Declares the two callbacks that report how a request ended, in the shape the AIDL tool produces.
 * A Stub subclass is passed to IMainInterface.doAutoLogin. The main process receives a Proxy and
 * calls onSuccess or onError; their arguments are packed into a Parcel and unpacked by the Stub's
 * onTransact on the side that passed the listener.
 */
package com.global.seller.center.foundation.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the main process how a request from the plugin process ended (the AIDL interface,
 * written out).
 */
public interface IMainToPluginListener extends IInterface {

    void onSuccess() throws RemoteException;

    void onError(String code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IMainToPluginListener {
        static final String DESCRIPTOR = "com.global.seller.center.foundation.session.IMainToPluginListener";
        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;
        /**
         * Codes are fixed by declaration order, and both processes must use the same numbering.
         */
        static final int TRANSACTION_onError = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder is in this process, a Proxy otherwise, and null
         * for null.
         */
        public static IMainToPluginListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMainToPluginListener) {
                return (IMainToPluginListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first string read is code and
                    // the second is msg, matching the order Proxy writes them.
                    onError(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IMainToPluginListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call block until onSuccess has run in the other process, so
                    // the sender's thread waits on the listener.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as code then msg; either may be null, which writeString encodes and
                    // readString gives back as null.
                    data.writeString(code);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
