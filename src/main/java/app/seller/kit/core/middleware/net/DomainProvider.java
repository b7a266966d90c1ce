package app.seller.kit.core.middleware.net;

import android.net.Uri;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * The hosts a request for a country may be sent to, in the order to try them: the host of each
 * environment's configured domain.
 */
public class DomainProvider {

    /**
     * The index picks the environment, and only the host of its configured domain is returned.
     */
    public String getMtopDomain(int index, String countryName) {
        return Uri.parse(RuntimeConfig.getInstance().getH5Domain(index)).getHost();
    }
}
