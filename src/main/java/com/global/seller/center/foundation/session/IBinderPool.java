/*
 * Declares a single cross-process call that returns the main process's binder, in the shape the
 * AIDL tool produces. Stub is the serving side: a subclass implements getMainBinder, and
 * onTransact unpacks each incoming call into it. Proxy is the calling side: it packs the call into
 * a Parcel and sends it through the remote binder. asInterface chooses between the two, so callers
 * use the same interface in either process.
 */
package com.global.seller.center.foundation.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The main process's binder pool: hands out the binder of IMainInterface (the AIDL interface,
 * written out).
 */
public interface IBinderPool extends IInterface {

    IBinder getMainBinder() throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        static final String DESCRIPTOR = "com.global.seller.center.foundation.session.IBinderPool";
        static final int TRANSACTION_getMainBinder = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when the binder lives in this process, so no Parcel is
         * used; otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBinderPool) {
                return (IBinderPool) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getMainBinder) {
                // Rejects with SecurityException a call whose token, written first by Proxy, is
                // not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                IBinder result = getMainBinder();
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IBinderPool {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getMainBinder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that returns once onTransact has written
                    // the reply.
                    remote.transact(TRANSACTION_getMainBinder, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
