package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.weex.component.WXFavorComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveRuntimeTest {

    /** The app's start runs both live runtimes on the seller's session and registers the live handlers by name. */
    @Test
    public void appStartRegistersLiveHandlers() {
        assertTrue(com.zalnotra.live.runtime.LazLivePushSDKRuntime.getInstance().isHasInit());
        assertTrue(LazLivePushSDKRuntime.getInstance().isHasInit());
        for (String module : new String[]{"lazHostLive", "lazHostHome", "LazLiveSDKModule", "lazlive", "user"}) {
            assertTrue(module, WXModuleManager.hasModule(module));
        }
        assertEquals(WXFavorComponent.class, WXSDKEngine.getComponentClass("favorLayout"));
        assertNotNull(WVPluginManager.createPlugin("LAWVUserInfo", RuntimeEnvironment.getApplication(), null));
        assertEquals("buyer", WXModuleManager.callModuleMethod("live-1", "LazLiveSDKModule", "getSessionKey", Collections.emptyList()));
    }
}
