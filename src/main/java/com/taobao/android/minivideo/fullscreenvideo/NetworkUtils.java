/*
 * Reports true only when the active network's capabilities include the wifi transport.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Whether the device is on wifi now.
 */
public class NetworkUtils {
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Capabilities can be null, for example with no active network, and that counts as not
        // wifi.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
