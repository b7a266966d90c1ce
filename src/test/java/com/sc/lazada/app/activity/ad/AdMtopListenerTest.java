/*
 * Checks that AdMtopListener turns a gateway answer into ad entries for the success callback, and
 * hands a failed request's error code to the failure callback. Each API's answer is a JSON file
 * named after it, in a temporary folder whose path is set as the gateway's directory property.
 * Both callbacks append to one list, so the assertion checks the order of the two results as well
 * as their contents.
 */
package com.sc.lazada.app.activity.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.OnLazadaMtopCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AdMtopListenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is process-wide, so clearing it keeps later tests from reading this test's
        // folder, which the TemporaryFolder rule deletes.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /** The ad list answer is parsed into entries; an error answer reaches the failure callback. */
    @Test
    public void parsesTheAdListAndPassesErrorsOn() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), "mtop.test.ad.list.json").toPath(),
                "{\"data\":{\"result\":[{\"id\":\"a1\",\"srcUrl\":\"file:///ad.png\",\"duration\":\"3\"}]}}".getBytes(StandardCharsets.UTF_8));
        List<String> got = new ArrayList<>();
        OnLazadaMtopCallback<List<AdEntity>> callback = new OnLazadaMtopCallback<List<AdEntity>>() {
            @Override
            public void onResponseSuccess(List<AdEntity> result) {
                // Size, first id and duration go into one string so that a single assertion checks
                // all three; the JSON's "3" is expected as the duration.
                got.add(result.size() + " " + result.get(0).id + " " + result.get(0).duration);
            }

            @Override
            public void onResponseFailure(String errorCode, String errorMsg) {
                got.add(errorCode);
            }
        };
        NetUtil.request("mtop.test.ad.list", new HashMap<>(), new AdMtopListener(callback));
        // No file answers this API, so the test expects FAIL_SYS_API_NOT_FOUNDED here.
        NetUtil.request("mtop.test.ad.missing", new HashMap<>(), new AdMtopListener(callback));
        // Runs the tasks queued on the main looper, where both callbacks are expected to arrive
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1 a1 3, FAIL_SYS_API_NOT_FOUNDED]", got.toString());
    }
}
