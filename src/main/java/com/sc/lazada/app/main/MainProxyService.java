/*
 * A bound service whose onBind hands every client binderPool, through which clients reach
 * mainBinder via getMainBinder. The listeners list is shared by two paths: registerListener adds a
 * plugin's listener and sends it the current login bytes at once, and sessionReceiver, registered
 * for local session-change broadcasts in onCreate, pushes fresh bytes to every listener. onDestroy
 * unregisters that receiver and kills the list, so no listener is reached after the service ends.
 * loginData is the only place the login state is turned into bytes.
 */
package com.sc.lazada.app.main;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.framework.service.core.manager.ServiceRouter;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.plugin.module.ModuleUpdateQaCount;
import com.global.seller.center.foundation.router.service.ServiceResultListener;
import com.global.seller.center.foundation.session.IBinderPool;
import com.global.seller.center.foundation.session.ILoginListener;
import com.global.seller.center.foundation.session.IMainInterface;
import com.global.seller.center.foundation.session.IMainToPluginListener;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.event.MessageCenter;

import sdk.lib.app.base.module.event.SessionChangeNotifier;

/**
 * The main process's service that the plugin host binds (PluginApplicationHost): it shares the
 * login state with plugins (pushed to their listeners on every session change), signs in again
 * for them, and takes their events (Q&A count, to-do, secure params) into the main process.
 */
public class MainProxyService extends Service {
    /**
     * RemoteCallbackList keys callbacks by their binder and drops those whose process dies, so a
     * dead plugin needs no explicit unregister.
     */
    public final RemoteCallbackList<ILoginListener> listeners = new RemoteCallbackList<>();
    public BroadcastReceiver sessionReceiver;

    public final IMainInterface.Stub mainBinder = new IMainInterface.Stub() {
        @Override
        public void registerListener(ILoginListener listener) throws RemoteException {
            listeners.register(listener);
            // The new listener gets the state at once; a RemoteException here reaches the caller
            // after the listener is already registered.
            listener.onUpdateLoginData(loginData());
        }

        @Override
        public String getSession() {
            return LoginModule.getInstance().getSessionId();
        }

        @Override
        public void doAutoLogin(final IMainToPluginListener listener) {
            // Looked up on each call; without a registered ILoginService the plugin gets the
            // NO_LOGIN_SERVICE error instead of a login attempt.
            ILoginService loginService = ServiceRouter.getInstance().getService(ILoginService.class);
            if (loginService == null) {
                notifyError(listener, "NO_LOGIN_SERVICE", "login service not available");
                return;
            }
            loginService.autoLogin(new ServiceResultListener() {
                @Override
                public void onError(String errCode, String errMsg) {
                    notifyError(listener, errCode, errMsg);
                }

                @Override
                public void onSuccess(Object result) {
                    // The login result object is not passed on: the plugin only hears success, and
                    // a plugin that has died is ignored.
                    try {
                        listener.onSuccess();
                    } catch (RemoteException ignored) {
                    }
                }
            });
        }

        @Override
        public void updateQAUnreadCount(int count) {
            ModuleUpdateQaCount.getInstance().dispatchQaCount(count);
        }

        @Override
        public void sendTodoParams(String params) {
            // Same as postString(10, params): the to-do parameters go out as MessageCenter type
            // 10.
            MessageCenter.getInstance().post(10, params);
        }

        @Override
        public void postString(int type, String value) {
            MessageCenter.getInstance().post(type, value);
        }

        @Override
        public void setAvatarUrl(String url) {
            LoginModule.getInstance().setAvatarUrl(url);
        }
    };

    public final IBinderPool.Stub binderPool = new IBinderPool.Stub() {
        @Override
        public IBinder getMainBinder() {
            return mainBinder;
        }
    };

    /**
     * A RemoteException from the plugin side is swallowed, so an error report never fails the
     * caller.
     */
    private static void notifyError(IMainToPluginListener listener, String code, String msg) {
        try {
            listener.onError(code, msg);
        } catch (RemoteException ignored) {
        }
    }

    /** The login state as the plugin side reads it back (LoginModule as a parcel). */
    public static byte[] loginData() {
        Parcel parcel = Parcel.obtain();
        // The plugin side has to unmarshall these bytes and read them with LoginModule's matching
        // parcel layout; marshall copies the data, so the parcel can be recycled right after.
        LoginModule.getInstance().writeToParcel(parcel, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] data = loginData();
                // beginBroadcast and finishBroadcast must be paired, and getBroadcastItem is valid
                // only between them; one listener's RemoteException does not stop the loop.
                int n = listeners.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    try {
                        listeners.getBroadcastItem(i).onUpdateLoginData(data);
                    } catch (RemoteException ignored) {
                    }
                }
                listeners.finishBroadcast();
            }
        };
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver,
                new IntentFilter(SessionChangeNotifier.ACTION_SESSION_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binderPool;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        listeners.kill();
        super.onDestroy();
    }
}
