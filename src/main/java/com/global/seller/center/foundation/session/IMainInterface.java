/*
 * Declares the calls the plugin process makes into the main process, in the shape the AIDL tool
 * produces: registering a login listener, reading the session, starting auto login with a result
 * listener, and forwarding a count, to-do parameters, a typed string and an avatar URL. Stub is
 * the serving side; its onTransact switches on the transaction code, unpacks the arguments in the
 * order Proxy wrote them and calls the matching method. Proxy is the calling side; its start and
 * call helpers share the Parcel setup and the send for all seven methods. The two listener
 * parameters travel as binders, so the main process can call back later.
 */
package com.global.seller.center.foundation.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the plugin process asks of the main process: the session, auto login and the counts and
 * values it forwards (the AIDL interface, written out).
 */
public interface IMainInterface extends IInterface {

    void registerListener(ILoginListener listener) throws RemoteException;

    String getSession() throws RemoteException;

    void doAutoLogin(IMainToPluginListener listener) throws RemoteException;

    void updateQAUnreadCount(int count) throws RemoteException;

    void sendTodoParams(String params) throws RemoteException;

    void postString(int type, String value) throws RemoteException;

    void setAvatarUrl(String url) throws RemoteException;

    abstract class Stub extends Binder implements IMainInterface {
        static final String DESCRIPTOR = "com.global.seller.center.foundation.session.IMainInterface";
        static final int TRANSACTION_registerListener = FIRST_CALL_TRANSACTION;
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, and Stub and Proxy use the
         * same constants, so inserting or reordering a method changes the numbers both processes
         * must share.
         */
        static final int TRANSACTION_getSession = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_doAutoLogin = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_updateQAUnreadCount = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendTodoParams = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_postString = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setAvatarUrl = FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Within the serving process this returns the Stub itself and calls stay direct; from
         * another process it returns a Proxy. Null stays null.
         */
        public static IMainInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMainInterface) {
                return (IMainInterface) local;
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
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder read here belongs to the caller's listener; asInterface wraps it
                    // in ILoginListener's Proxy, so calls on it go back to the process that
                    // registered it. A null binder gives a null listener.
                    registerListener(ILoginListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSession:
                    data.enforceInterface(DESCRIPTOR);
                    String session = getSession();
                    reply.writeNoException();
                    // The reply holds the no-exception marker first and then the string, the order
                    // in which Proxy's call and getSession read them.
                    reply.writeString(session);
                    return true;
                case TRANSACTION_doAutoLogin:
                    data.enforceInterface(DESCRIPTOR);
                    doAutoLogin(IMainToPluginListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateQAUnreadCount:
                    data.enforceInterface(DESCRIPTOR);
                    updateQAUnreadCount(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendTodoParams:
                    data.enforceInterface(DESCRIPTOR);
                    sendTodoParams(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_postString:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them, int then string; swapping
                    // the order on either side would mix them up.
                    postString(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setAvatarUrl:
                    data.enforceInterface(DESCRIPTOR);
                    setAvatarUrl(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IMainInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends the prepared data and returns the reply positioned after the exception header;
             * the caller must recycle it. The data Parcel is always recycled here, and on a
             * failure the reply is recycled before the exception is rethrown, so no Parcel is left
             * unreturned.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the thread wait for onTransact to finish in the main process.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request starts with DESCRIPTOR, which enforceInterface checks on the serving
             * side.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void registerListener(ILoginListener listener) throws RemoteException {
                Parcel data = start();
                // A null listener is sent as a null binder and reaches the main process as null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_registerListener, data).recycle();
            }

            @Override
            public String getSession() throws RemoteException {
                // readString gives null when the main process returned a null session.
                Parcel reply = call(TRANSACTION_getSession, start());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void doAutoLogin(IMainToPluginListener listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_doAutoLogin, data).recycle();
            }

            @Override
            public void updateQAUnreadCount(int count) throws RemoteException {
                Parcel data = start();
                data.writeInt(count);
                call(TRANSACTION_updateQAUnreadCount, data).recycle();
            }

            @Override
            public void sendTodoParams(String params) throws RemoteException {
                Parcel data = start();
                data.writeString(params);
                call(TRANSACTION_sendTodoParams, data).recycle();
            }

            @Override
            public void postString(int type, String value) throws RemoteException {
                Parcel data = start();
                data.writeInt(type);
                data.writeString(value);
                call(TRANSACTION_postString, data).recycle();
            }

            @Override
            public void setAvatarUrl(String url) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                call(TRANSACTION_setAvatarUrl, data).recycle();
            }
        }
    }
}
