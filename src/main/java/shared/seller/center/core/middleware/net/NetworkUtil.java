package shared.seller.center.core.middleware.net;

import com.global.seller.center.middleware.net.NetworkUtils;

/**
 * Network state helpers under this name (see NetworkUtils).
 */
public class NetworkUtil extends NetworkUtils {
}
