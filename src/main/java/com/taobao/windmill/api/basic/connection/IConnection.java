package com.taobao.windmill.api.basic.connection;

/**
 * The device's network connection as the connection bridge reports it.
 */
public interface IConnection {

    interface OnNetworkChangeListener {
        void onNetworkChange();
    }

    /** Type of the active network: wifi, 2g, 3g, 4g, cellular, ethernet, none or unknown. */
    String getType();

    /** Highest downlink speed of the type, in Mbit/s (0 with no network). */
    double getDownlinkMax();

    void addNetworkChangeListener(OnNetworkChangeListener listener);

    /** Drops every listener and stops hearing the system's connectivity broadcasts. */
    void removeNetworkChangeListeners();
}
