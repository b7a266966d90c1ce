/*
 * Robolectric tests that dispatch the sendMtop bridge call as a page would. They check the answer,
 * the request the gateway saw, and the records left in AppMonitor and WMLog. The gateway answers
 * from JSON files named after each API in a temporary folder. setUp clears the gateway's request
 * list and both record lists, so each test sees only its own entries.
 */
package com.alibaba.triver.inside.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.weaver.log.WMLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

/**
 * A mini-app page's "sendMtop" goes through the engine to the send-mtop proxy the app's start sets, and is answered
 * by the gateway; its outcome reaches the app monitor proxy (alarms) and the remote log proxy (flow and error logs).
 */
@RunWith(RobolectricTestRunner.class)
public class SendMtopProxyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
        AppMonitor.RECORDS.clear();
        WMLog.RECORDS.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    private JSONObject send(String request) {
        // Builds a live Activity for the ApiContext, dispatches the call, and collects answers in
        // a list. dispatch must return true.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> answers = new ArrayList<>();
        assertTrue(BridgeDispatcher.dispatch("sendMtop", JSON.parseObject(request), new ApiContext(activity),
                response -> answers.add(response.get())));
        // Idling the main looper delivers the posted answer. Exactly one answer is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private static boolean has(List<String> records, String start) {
        // Iterating over a copy keeps a record added during the scan from breaking the loop.
        // Matching is by prefix because records carry further detail after it.
        for (String record : new ArrayList<>(records)) {
            if (record.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageCallIsAnsweredByTheGatewayAndMonitored() throws Exception {
        // This file makes the gateway answer mtop.shop.item.get with this data.
        Files.write(new File(folder.getRoot(), "mtop.shop.item.get.json").toPath(),
                "{\"data\":{\"title\":\"Blue kettle\"}}".getBytes(StandardCharsets.UTF_8));

        JSONObject answer = send("{\"api\":\"mtop.shop.item.get\",\"v\":\"1.0\",\"data\":{\"itemId\":\"42\"},\"type\":\"POST\"}");

        assertEquals("Blue kettle", answer.getJSONObject("data").getString("title"));
        Gateway.Request sent = Gateway.requests().get(0);
        // The page's "type" of POST becomes the request method, and the page's data fields become
        // the request params, so itemId is "42".
        assertEquals("POST", sent.method);
        assertEquals("42", sent.params.getString("itemId"));
        assertTrue(AppMonitor.RECORDS.toString(), has(AppMonitor.RECORDS, "alarm.success Triver/mtop"));
        assertTrue(WMLog.RECORDS.toString(), has(WMLog.RECORDS, "Triver WMLogLevelInfo event MTOP_REQUEST_SUCCESS Api"));
    }

    @Test
    public void failedCallGivesThePageTheErrorAndIsReported() {
        // No file exists for this API, so the gateway answers FAIL_SYS_API_NOT_FOUNDED, which the
        // page sees in its error field. The failure also leaves an error log and a fail alarm.
        JSONObject answer = send("{\"api\":\"mtop.shop.item.missing\",\"data\":{}}");

        assertEquals("FAIL_SYS_API_NOT_FOUNDED", answer.getString("error"));
        assertTrue(WMLog.RECORDS.toString(), has(WMLog.RECORDS, "Triver WMLogLevelError event Mtop Mtop"));
        assertTrue(AppMonitor.RECORDS.toString(), has(AppMonitor.RECORDS, "alarm.fail Triver/RV_MTOP_ERROR"));
    }
}
