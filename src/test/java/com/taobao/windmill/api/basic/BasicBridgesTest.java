/*
 * Drives the basic bridges through the web bridge's exCallMethod, as a page's call would arrive,
 * and reads what each answers. The storage test covers a round trip and the failure for a missing
 * key. The connection tests cover the network type and the receiver being dropped when the page is
 * destroyed. Vibration, the saved-file list and compass start/stop are also checked, along with
 * prefetch data taken from the gateway. All calls in a test go through one web view, and its entry
 * manager routes each module name to its bridge.
 */
package com.taobao.windmill.api.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import mtopsdk.mtop.intf.Gateway;

/**
 * The basic mini-app bridges answer a page's call by their registered names (the app's start loads
 * them from the "*windmillapi.json" asset into the web container): storage, connection, device,
 * file, compass and prefetch.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicBridgesTest {

    /**
     * JUnit builds a new instance per test, so each test has its own web view; destroying it in
     * one test leaves the others untouched.
     */
    private final WVUCWebView page = new WVUCWebView(RuntimeEnvironment.getApplication());

    /**
     * Returns a two-slot array: slot 0 takes the success string and slot 1 the failure string, and
     * the unused slot stays null. The callbacks write into the captured array, so an answer that
     * arrives after the call returns still lands there; the prefetch test polls for that.
     */
    private String[] call(String module, String method, String params) {
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = module;
        call.methodName = method;
        call.params = params;
        call.webview = page;
        final String[] answer = new String[2];
        WVJsBridge.getInstance().exCallMethod(page.getEntryManager(), call, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answer[1] = result;
            }
        }, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answer[0] = result;
            }
        });
        return answer;
    }

    @Test
    public void storageKeepsAnItemBetweenCalls() {
        // A successful setItem is shown by the absence of a failure string.
        assertNull(call("StorageBridge", "setItem", "{\"key\":\"k\",\"value\":\"v1\"}")[1]);
        JSONObject got = JSON.parseObject(call("StorageBridge", "getItem", "{\"key\":\"k\"}")[0]);
        assertEquals("v1", got.getString("data"));
        // For a key that was never set, getItem answers through the failure callback with status
        // FAILED and sends no success.
        String[] missing = call("StorageBridge", "getItem", "{\"key\":\"none\"}");
        assertNull(missing[0]);
        assertEquals("FAILED", JSON.parseObject(missing[1]).getString("status"));
    }

    @Test
    public void connectionAnswersTheNetworkType() {
        JSONObject type = JSON.parseObject(call("ConnectionBridge", "getType", "{}")[0]);
        assertEquals("SUCCESS", type.getString("status"));
        // The reply carries the same value under both "type" and "data".
        assertEquals(type.getString("type"), type.getString("data"));
    }

    @Test
    public void connectionStopsHearingTheNetworkWhenItsPageCloses() {
        // Counting receivers for CONNECTIVITY_ACTION before the call makes the check independent
        // of receivers registered elsewhere.
        int before = connectivityReceivers();
        call("ConnectionBridge", "onChange", "{}");
        assertEquals(before + 1, connectivityReceivers());

        // Destroying the page must unregister the receiver that onChange added, bringing the count
        // back to its starting value.
        page.destroy();

        assertEquals(before, connectivityReceivers());
    }

    /**
     * Counts the receivers registered on the shadow application that match the connectivity
     * broadcast.
     */
    private static int connectivityReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    @Test
    public void deviceVibrates() {
        assertEquals("SUCCESS", JSON.parseObject(call("DeviceBridge", "vibrate", "{\"duration\":200}")[0]).getString("status"));
        // The shadow vibrator records the duration of the last vibration in milliseconds, and it
        // must match the 200 passed in the params.
        assertEquals(200L, shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
    }

    @Test
    public void fileListsTheSavedFiles() {
        JSONObject list = JSON.parseObject(call("FileBridge", "getFileList", "{}")[0]);
        assertEquals("SUCCESS", list.getString("status"));
        assertNotNull(list.getJSONArray("fileList"));
    }

    @Test
    public void compassStartsOnTheDevicesSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager starts with no sensors, so the test registers an
        // accelerometer and a magnetic-field sensor before the compass starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        assertEquals("SUCCESS", JSON.parseObject(call("CompassBridge", "startCompass", "{}")[0]).getString("status"));
        assertEquals("SUCCESS", JSON.parseObject(call("CompassBridge", "stopCompass", "{}")[0]).getString("status"));
    }

    @Test
    public void prefetchHandsOutTheDataAskedForAhead() throws Exception {
        // The gateway reads from a temporary directory named by the system property; the finally
        // block clears the property so later tests don't see it.
        java.io.File data = java.nio.file.Files.createTempDirectory("gateway").toFile();
        System.setProperty(Gateway.DIR_PROPERTY, data.getPath());
        try {
            // The file is named after the API given in the request params, and it holds the body
            // the prefetch is expected to return.
            java.nio.file.Files.write(new java.io.File(data, "mtop.shop.items.get.json").toPath(),
                    "{\"data\":{\"items\":[\"a\"]}}".getBytes("UTF-8"));
            call("PrefetchBridge", "requestData", "{\"url\":\"https://m.shop.example/items\","
                    + "\"params\":{\"api\":\"mtop.shop.items.get\",\"v\":\"1.0\"}}");
            String[] answer = call("PrefetchBridge", "getData", "{\"url\":\"https://m.shop.example/items\"}");
            // getData may answer only once the request completes. The loop polls up to 50 times,
            // 20 ms apart, until either slot is filled.
            for (int i = 0; i < 50 && answer[0] == null && answer[1] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // On failure the assertion message shows the failure string, which tells why no items
            // came back.
            assertTrue(String.valueOf(answer[1]), String.valueOf(answer[0]).contains("items"));
        } finally {
            System.clearProperty(Gateway.DIR_PROPERTY);
        }
    }
}
