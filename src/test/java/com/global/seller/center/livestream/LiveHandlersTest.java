/*
 * Checks that starting the live runtime registers the seller's handlers: a push SDK plugin, a
 * navigation plugin for the web container, and a "sellerNavigator" module for the page engine.
 * Both navigation handlers finish their page and start the screen in the payload. The live runtime
 * replaces the page engine's process-wide "navigator" and "location" modules and sets the web
 * start state. So @Before saves those three values, and @After registers and writes them back
 * after the test.
 */
package com.global.seller.center.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.global.seller.center.business.wallet.entry.WalletEntryActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXModule;
import com.zalnotra.android.weex.LazadaWeexAndWindVaneInit;
import com.zalnotra.live.common.AnchorLandActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveHandlersTest {

    /**
     * Module class registered under "navigator" before the test, put back afterwards.
     */
    private Class<? extends WXModule> navigator;
    private Class<? extends WXModule> location;
    /**
     * Static value of the web container's start-state field, read and restored through reflection.
     */
    private Object webStartState;

    /**
     * The live runtime starts the web container, whose start takes over the page-engine "navigator" and "location" of the
     * plugin container for the rest of the process (see the README): the test leaves the process as it found it.
     */
    @Before
    public void rememberPageEngineState() throws Exception {
        navigator = WXModuleManager.getModuleClass("navigator");
        location = WXModuleManager.getModuleClass("location");
        // Passing null as the target reads the static field.
        webStartState = webStartState().get(null);
    }

    @After
    public void putBackPageEngineState() throws Exception {
        WXSDKEngine.registerModule("navigator", navigator);
        WXSDKEngine.registerModule("location", location);
        webStartState().set(null, webStartState);
    }

    /**
     * Looks up the declared field and makes it accessible, so the static value can be read and
     * written from outside the class.
     */
    private static Field webStartState() throws Exception {
        Field state = LazadaWeexAndWindVaneInit.class.getDeclaredField("weexInitState");
        state.setAccessible(true);
        return state;
    }

    /**
     * The live runtime, started by the first live screen, registers the seller's handlers: the push SDK plugin for H5
     * pages, and the navigation plugin and page-engine navigator that close the page and open a seller screen.
     */
    @Test
    public void liveRuntimeRegistersTheSellersPluginsAndNavigator() {
        // Building the first live screen is what starts the live runtime and registers the plugins
        // used below.
        Activity live = Robolectric.buildActivity(AnchorLandActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        WVApiPlugin sdk = WVPluginManager.createPlugin("LazLiveSDKModule", live, null);
        // Success and failure both append to the same list, so answers.get(0) holds the reply
        // either way, and the assertion message shows it.
        assertTrue(sdk.execute("getSessionKey", "{}", new WVCallBackContext(null, "t1", "LazLiveSDKModule", "getSessionKey", answers::add, answers::add)));
        assertTrue(answers.get(0), answers.get(0).contains("\"result\":\"buyer\""));

        // Payload for "pop": ifNeedClear set to true, and the wallet entry url as the screen to
        // open after closing.
        String toWallet = "{\"ifNeedClear\":true,\"url\":\"lazadaseller://com.sc.lazada/wallet/entry\"}";
        WVApiPlugin navigation = WVPluginManager.createPlugin("SellerNavigator", live, null);
        // Popping finishes the live screen and starts the wallet entry screen from it.
        navigation.execute("pop", toWallet, new WVCallBackContext(null, "t2", "SellerNavigator", "pop", answers::add, answers::add));
        assertTrue(live.isFinishing());
        assertEquals(WalletEntryActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        // A second live screen is used, since the first is already finishing.
        Activity other = Robolectric.buildActivity(AnchorLandActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(other);
        // Calls the page-engine module by the registered name, with the same payload and a
        // callback that records what it receives.
        WXModuleManager.callModuleMethod(page.getInstanceId(), "sellerNavigator", "pop", Arrays.asList(toWallet, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(String.valueOf(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        }));
        // The list holds the earlier plugin replies too, so only its last element is this module's
        // reply.
        assertEquals("WX_SUCCESS", answers.get(answers.size() - 1));
        assertTrue(other.isFinishing());
        assertEquals(WalletEntryActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
