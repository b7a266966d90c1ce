/*
 * Adds a Wi-Fi check to the connection helpers it extends.
 */
package common.kit.app.base.middleware.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.global.seller.center.middleware.net.NetworkUtils;

/**
 * The device's current connection (whether it is connected: see NetworkUtils).
 */
public class NetworkStatus extends NetworkUtils {
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give null here, so the check
        // returns false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network of Wi-Fi type counts; mobile data, or Wi-Fi that is still
        // connecting, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
