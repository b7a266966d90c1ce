/*
 * Checks the app holders. After init, AppEnv holds the same application and the process counts as
 * the main one. A country stored with SpKeyStore reaches the mtop config and the venture checks
 * once switchMtopCountry runs. The two config holders hand out one order api map.
 */
package com.global.seller.center.middleware.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.env.MtopConfig;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.kit.app.base.middleware.core.env.AppEnv;
import config.ConfigHolder;
import mtopconfig.MtopConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class HoldersTest {

    @Test
    public void initFillsTheHoldersAndTheCountryReachesTheGateway() {
        // Init must come first; the context and process checks read what it stores.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), AppEnv.getContext());
        assertTrue(AppContextHolder.isMainProcess());

        SpKeyStore.setCountry("VN");
        // The switch reads the stored country, so setCountry has to come before it.
        AppContextHolder.getInstance().switchMtopCountry();
        assertEquals("VN", MtopConfig.getInstance().getCountry());
        assertTrue(AppContextHolder.isVietnamVenture());
        assertEquals("VN", EnvConfig.getVenture());
    }

    @Test
    public void orderApiPathsShareOneMap() {
        // assertSame proves both holders return the very same map object, so a change through one
        // is seen through the other.
        assertSame(ConfigHolder.get().getConfig().getOrderMtopApi(),
                MtopConfigHolder.getInstance().getConfig().getOrderMtopApi());
        // The map is keyed by constant-style names and gives the api string.
        assertEquals("mtop.lazada.lsms.reverse.order.query",
                ConfigHolder.get().getConfig().getOrderMtopApi().get("MTOP_LAZADA_LSMS_REVERSE_ORDER_QUERY"));
    }
}
