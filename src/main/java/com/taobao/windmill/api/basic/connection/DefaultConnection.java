/*
 * getType reads the active network on every call and maps it to a type name, and for mobile
 * networks it maps the subtype to a generation. getDownlinkMax turns that name into a fixed speed,
 * so neither method keeps any state. One broadcast receiver serves every listener. It is created
 * with the first listener and unregistered when the listeners are removed. add and remove are
 * synchronized, so that receiver is registered at most once at a time.
 */
package com.taobao.windmill.api.basic.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection read from the system's connectivity service; listeners hear each connectivity
 * broadcast.
 */
public class DefaultConnection implements IConnection {
    private final Context context;
    private final List<OnNetworkChangeListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;

    public DefaultConnection(Context context) {
        // Keeps the application context, so the registered receiver and service lookups do not
        // hold on to a screen.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network or a network that is not connected all give "none"
        // before the type is looked at.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                // For example, LTE gives "4g", while a subtype not listed here, such as HSDPA,
                // falls to "cellular".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    default:
                        return "cellular";
                }
            default:
                return "unknown";
        }
    }

    @Override
    public double getDownlinkMax() {
        // Based on the type name; "cellular" and "unknown" both take the default of 1.
        switch (getType()) {
            case "wifi":
            case "ethernet":
                return 100;
            case "4g":
                return 100;
            case "3g":
                return 2;
            case "2g":
                return 0.384;
            case "none":
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public synchronized void addNetworkChangeListener(OnNetworkChangeListener listener) {
        listeners.add(listener);
        // Only the first listener creates and registers the receiver; later ones just join the
        // list.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Loops over a copy, so a listener that adds another while being told does not
                    // break the loop.
                    for (OnNetworkChangeListener l : new ArrayList<>(listeners)) {
                        l.onNetworkChange();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public synchronized void removeNetworkChangeListeners() {
        listeners.clear();
        // Unregisters only a registered receiver, since the platform throws for one it does not
        // know.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
