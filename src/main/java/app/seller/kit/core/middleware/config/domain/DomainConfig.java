package app.seller.kit.core.middleware.config.domain;

import com.global.seller.center.middleware.core.env.MtopConfig;

/**
 * The gateway country of the app's requests; refresh takes the country now stored.
 */
public class DomainConfig {

    /**
     * Call after the stored country changes so that requests follow it.
     */
    public static void refresh() {
        MtopConfig.getInstance().switchMtopCountry();
    }
}
