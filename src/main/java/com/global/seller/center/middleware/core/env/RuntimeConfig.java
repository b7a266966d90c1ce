/*
 * Singleton with a fixed map from order API constant names to gateway API names, three H5 domains
 * indexed by environment type, and two boolean flags. getLazadaDomain reads EnvConfig's current
 * environment type on each call, so a later setEnvType switches the domain without touching this
 * object.
 */
package com.global.seller.center.middleware.core.env;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The one config object behind the app's config holders: the order API names, the H5 domain of
 * each environment type and the setting-page variant.
 */
public class RuntimeConfig {

    private static final RuntimeConfig sInstance = new RuntimeConfig();

    /**
     * Built once in the static block and wrapped unmodifiable; any put through getOrderMtopApi
     * throws UnsupportedOperationException.
     */
    private static final Map<String, String> ORDER_MTOP_API;

    static {
        Map<String, String> apis = new HashMap<>();
        apis.put("MTOP_LAZADA_LSMS_ORDER_QUERY", "mtop.lazada.lsms.order.query");
        apis.put("MTOP_LAZADA_LSMS_REVERSE_ORDER_QUERY", "mtop.lazada.lsms.reverse.order.query");
        apis.put("MTOP_LAZADA_LSMS_ORDER_SEARCH", "mtop.lazada.lsms.order.search");
        apis.put("MTOP_LAZADA_ORDER_DETAIL_INFO", "mtop.lazada.order.detail.info");
        apis.put("MTOP_LAZADA_ORDER_DETAIL_VALIDATE", "mtop.lazada.order.detail.validate");
        apis.put("MTOP_RETURN_ORDER_DETAIL", "mtop.return.order.detail");
        ORDER_MTOP_API = Collections.unmodifiableMap(apis);
    }

    /**
     * Exactly three slots, indices 0 to 2, with ENV_ONLINE at 0. setH5Domain or getH5Domain with
     * any other envType throws ArrayIndexOutOfBoundsException.
     */
    private final String[] h5Domains = {"http://localhost", "http://localhost", "http://localhost"};
    private boolean taiwanSettingPage;
    private boolean useLoginSdk;

    public static RuntimeConfig getInstance() {
        return sInstance;
    }

    /**
     * The return type is a raw Map, though every key and value in it is a String.
     */
    public Map getOrderMtopApi() {
        return ORDER_MTOP_API;
    }

    public void setH5Domain(int envType, String domain) {
        h5Domains[envType] = domain;
    }

    public String getH5Domain(int envType) {
        return h5Domains[envType];
    }

    public String getLazadaDomain() {
        return h5Domains[EnvConfig.getEnvType()];
    }

    public void setTaiwanSettingPage(boolean taiwan) {
        taiwanSettingPage = taiwan;
    }

    public boolean isTaiwanSettingPage() {
        return taiwanSettingPage;
    }

    /**
     * Always the opposite of the Taiwan flag, so exactly one variant is active. The default false
     * selects the Lazada page.
     */
    public boolean isLazadaSettingPage() {
        return !taiwanSettingPage;
    }

    public void setUseLoginSdk(boolean useLoginSdk) {
        this.useLoginSdk = useLoginSdk;
    }

    public boolean isUseLoginSdk() {
        return useLoginSdk;
    }
}
