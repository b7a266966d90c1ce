/*
 * Checks the start-up of the two live runtimes and what the second one registers. The anchor
 * runtime must already be set up before any screen opens. Building the first live screen must then
 * set up the live runtime and register its Weex modules, a Weex component and web-container
 * plugins by name. The test looks each of these up in its registry.
 */
package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.common.AnchorLandActivity;
import com.zalnotra.live.weex.component.WXFavorComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveRuntimeTest {

    /**
     * The app's start runs the anchor runtime on the seller's session; the first live screen starts the
     * live runtime, which registers the live handlers by name.
     */
    @Test
    public void firstLiveScreenRegistersLiveHandlers() {
        // Asserted before any activity is built, so only the application's start can have set this
        // runtime up.
        assertTrue(LazLivePushSDKRuntime.getInstance().isHasInit());
        Robolectric.buildActivity(AnchorLandActivity.class).setup();
        assertTrue(com.zalnotra.live.runtime.LazLivePushSDKRuntime.getInstance().isHasInit());
        // Each name is also the assertion message, so a failure names the missing module.
        for (String module : new String[]{"lazHostLive", "lazHostHome", "LazLiveSDKModule", "lazlive", "user"}) {
            assertTrue(module, WXModuleManager.hasModule(module));
        }
        assertEquals(WXFavorComponent.class, WXSDKEngine.getComponentClass("favorLayout"));
        assertNotNull(WVPluginManager.createPlugin("LAWVUserInfo", RuntimeEnvironment.getApplication(), null));
        // handed to the web container through the feature plugins' list (LiveWindvaneRegesterHelper)
        assertEquals(com.zalnotra.live.h5.LazadaHostPlugin.class,
                WVPluginManager.createPlugin("lazHostLive", RuntimeEnvironment.getApplication(), null).getClass());
        // Calls the module method by name, as a page would, with a made-up instance id and no
        // arguments, and expects the session key it returns.
        assertEquals("buyer", WXModuleManager.callModuleMethod("live-1", "LazLiveSDKModule", "getSessionKey", Collections.emptyList()));
    }
}
