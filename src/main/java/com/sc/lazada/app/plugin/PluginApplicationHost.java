/*
 * Plugin host that, at construction, binds to a service in its own package, takes the main
 * interface from that service's binder pool, registers a login listener on it and hands it to
 * QAPInstance. When login data is pushed, the listener loads it into LoginModule and refreshes
 * cookies through LZCookieManager, but only if it differs from the current state. A disconnect
 * clears the main interface in QAPInstance.
 */
package com.sc.lazada.app.plugin;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.global.seller.center.middleware.log.DebugLog;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.log.DebugLogger;
import lib.host.app.plugin.AppHostBase;
import lib.host.app.plugin.registry.PluginRegistry;
import lib.host.app.plugin.handler.NetworkHandler;
import lib.host.app.plugin.handler.SessionHandler;
import lib.host.app.plugin.handler.StorageHandler;
import lib.host.app.plugin.extension.ExtensionHandler;
import lib.host.app.plugin.extension.LogHandler;

import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.foundation.plugin.bridge.LZCookieManager;
import com.global.seller.center.foundation.session.IBinderPool;
import com.global.seller.center.foundation.session.ILoginListener;
import com.global.seller.center.foundation.session.IMainInterface;
import com.global.seller.center.foundation.session.LoginModule;
import com.taobao.qianniu.qap.QAP;

import java.util.Arrays;

public class PluginApplicationHost extends AppHostBase {
    public static final String TAG = "PluginApplicationHost";

    public PluginApplicationHost(Application application) {
        super(application);
        // The service is named by a class string in this app's package, and BIND_AUTO_CREATE
        // starts it if needed; serviceConnection and loginListener are field initializers, which
        // run after super(application) but before this body, so both are set here.
        Intent intent = new Intent();
        intent.setClassName(AppContextHolder.getContext().getPackageName(), "com.sc.lazada.app.main.MainProxyService");
        application.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void setup() {
        super.setup();
    }

    @Override
    public void registerPlugins(PluginRegistry pluginRegistry, PluginRegistry pluginRegistry1) {
        // Only SessionHandler goes to the first registry; the network, extension, storage and log
        // handlers all go to the second.
        QAP.b(AppContextHolder.getAppContext());
        pluginRegistry.add(new SessionHandler());
        pluginRegistry1.add(new NetworkHandler(true));
        pluginRegistry1.add(new ExtensionHandler());
        pluginRegistry1.add(new StorageHandler());
        pluginRegistry1.add(new LogHandler());
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.log("QAPInstance connected" + this + " " + service);
            DebugLog.log("PluginApplicationHost", "card- onServiceConnected: " + this);
            try {
                // The service binder is an IBinderPool; the main binder fetched from it is wrapped
                // as IMainInterface, and the listener is registered before the interface is
                // published to QAPInstance.
                IMainInterface mainInterface = IMainInterface.Stub.asInterface(IBinderPool.Stub.asInterface(service).getMainBinder());
                mainInterface.registerListener(loginListener);
                DebugLog.log("Q---------------" + mainInterface);
                QAPInstance.getInstance().setMainInterface(mainInterface);

            } catch (RemoteException e) {
                // On a RemoteException the listener stays unregistered and QAPInstance keeps its
                // previous main interface.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log("QAPInstance onServiceDisconnected" + this);
            DebugLog.log(TAG, "card- onServiceDisconnected: " + this);
            QAPInstance.getInstance().setMainInterface(null);
        }
    };
    public ILoginListener loginListener = new ILoginListener.Stub() {
        @Override
        public void onUpdateLoginData(byte[] data) {
            Parcel mParcel = Parcel.obtain();
            LoginModule.getInstance().writeToParcel(mParcel, 0);
            byte[] mBuff = mParcel.marshall();
            mParcel.recycle();
            // The current LoginModule is serialized and compared byte for byte, so unchanged data
            // skips the reload and the cookie update.
            if (Arrays.equals(mBuff, data)) {
                DebugLogger.log(TAG, "onUpdateLoginData equal");
                return;
            }
            Parcel localParcel = Parcel.obtain();
            localParcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before readFromParcel.
            localParcel.setDataPosition(0);
            LoginModule.getInstance().readFromParcel(localParcel);
            localParcel.recycle();
            LZCookieManager.setCookies(LoginModule.getInstance().getCookies());
            DebugLogger.log(TAG, "onUpdateLoginData success");
        }
    };
}
