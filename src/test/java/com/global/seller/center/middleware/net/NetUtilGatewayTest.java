/*
 * Checks NetUtil against the file-backed mtop gateway. Each test points the gateway at a temporary
 * folder and clears its recorded requests. The listener appends each callback to the calls list as
 * a short string, so one list comparison checks which callbacks ran, with what values and in what
 * order. The three cases are: a found answer with its recorded request, missing and error answers,
 * and a cached request whose fresh data equals the cache.
 */
package com.global.seller.center.middleware.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.storage.cache.LazadaStringCacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class NetUtilGatewayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Callback log in arrival order; a new list is made for each test, since JUnit creates a new
     * instance per test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
        // The file name carries version 1.0, which the request below does not pass, so the test
        // also shows the default version.
        write("mtop.test.order.get@1.0.json", "{\"data\":{\"model\":{\"id\":\"o1\"}}}");
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each entry is "cache <id>", "hit", "<retCode> <id>" or "<retCode> <retMsg>", depending on
     * the callback.
     */
    private AbsMtopCacheResultListener listener() {
        return new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject data) {
                calls.add("cache " + data.optJSONObject("model").optString("id"));
            }

            @Override
            public void onCacheHit() {
                calls.add("hit");
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                calls.add(retCode + " " + data.optJSONObject("model").optString("id"));
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                calls.add(retCode + " " + retMsg);
            }
        };
    }

    @Test
    public void answersFromDataFolderAndRecordsTheRequest() throws Exception {
        NetUtil.request("mtop.test.order.get", Collections.singletonMap("orderId", "o1"), listener());
        // Nothing is delivered during request(); the answer arrives only when the main looper
        // runs.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("SUCCESS o1"), calls);
        Gateway.Request sent = Gateway.requests().get(0);
        assertEquals("mtop.test.order.get", sent.api);
        // Version "1.0" was not passed, so it is the default that NetUtil sends.
        assertEquals("1.0", sent.version);
        assertEquals("o1", sent.params.getString("orderId"));
        // The gateway also appends each request to requests.jsonl in the data folder, one JSON
        // line per request.
        String log = new String(Files.readAllBytes(new File(folder.getRoot(), "requests.jsonl").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("\"orderId\":\"o1\""));
    }

    @Test
    public void unknownApiAndErrorFileAnswerErrors() throws Exception {
        // The ret entry "FAIL_BIZ_NO_BALANCE::no balance" is split at "::" into retCode and
        // retMsg.
        write("mtop.test.pay.json", "{\"ret\":[\"FAIL_BIZ_NO_BALANCE::no balance\"]}");
        // With no file for this api, the answer is FAIL_SYS_API_NOT_FOUNDED with the message "API
        // not found".
        NetUtil.request("mtop.test.missing", null, listener());
        NetUtil.requestPost("mtop.test.pay", null, listener());
        shadowOf(Looper.getMainLooper()).idle();

        // The errors arrive in the order the requests were made: missing api first, then the post.
        assertEquals(java.util.Arrays.asList("FAIL_SYS_API_NOT_FOUNDED API not found",
                "FAIL_BIZ_NO_BALANCE no balance"), calls);
    }

    @Test
    public void cachedRequestGivesCacheThenHitWhenDataIsUnchanged() {
        // The key is built from api, version and params JSON. The cached value equals the "data"
        // part of the file answer, so the fresh data matches it.
        LazadaStringCacheManager.getInstance().put(NetUtil.cacheKey("mtop.test.order.get", "1.0", "{\"orderId\":\"o2\"}"),
                "{\"model\":{\"id\":\"o1\"}}");
        // Passing true asks for the cache. Its entry is given first as "cache o1", and since the
        // fetched data is the same, onCacheHit follows instead of onResponseSuccess.
        NetUtil.request("mtop.test.order.get", Collections.singletonMap("orderId", "o2"), true, listener());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList("cache o1", "hit"), calls);
    }
}
