/*
 * Declares one cross-process callback that carries the login state as bytes, in the shape the AIDL
 * tool produces. A Stub subclass is handed over through IMainInterface.registerListener. The
 * receiving side then holds a Proxy and calls onUpdateLoginData, which packs the array into a
 * Parcel; the Stub's onTransact unpacks it on the registering side.
 */
package com.global.seller.center.foundation.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Gets the parcelled login state from the main process when it changes (the AIDL interface,
 * written out).
 */
public interface ILoginListener extends IInterface {

    void onUpdateLoginData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements ILoginListener {
        /**
         * Must be the same on both sides; enforceInterface checks it against the token the Proxy
         * writes first.
         */
        static final String DESCRIPTOR = "com.global.seller.center.foundation.session.ILoginListener";
        static final int TRANSACTION_onUpdateLoginData = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILoginListener) {
                return (ILoginListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onUpdateLoginData) {
                data.enforceInterface(DESCRIPTOR);
                // createByteArray reads back the length-prefixed array Proxy wrote; a null array
                // sent by Proxy arrives as null, and an empty one as an empty array.
                onUpdateLoginData(data.createByteArray());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ILoginListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onUpdateLoginData(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    // Flags 0 make the caller's thread wait until onUpdateLoginData has returned
                    // in the other process.
                    remote.transact(TRANSACTION_onUpdateLoginData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
