/*
 * Drives the create-live screen end to end under Robolectric with canned gateway replies. The
 * latest-live reply fills the form, and a click on submit sends the create request. The test then
 * checks that request's parameters and the room intent the screen starts. Replies are files in a
 * temporary folder, and recorded gateway requests are read back newest first.
 */
package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.CreateActivity;
import com.zalnotra.live.anchor.model.LiveItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class CreateLiveTest {
    /**
     * A fresh folder for each test holds the reply files and is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The directory property and the recorded request list are process-wide, so both are reset
        // after each test; otherwise a later test could read this test's replies or calls.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String data) throws Exception {
        // Wraps the reply in a data member: answer("x", "{\"uuid\":1}") writes x.json holding
        // {"data":{"uuid":1}}. The replies below pass their own data member, so their files nest
        // data two levels deep.
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static Gateway.Request last(String api) {
        List<Gateway.Request> requests = Gateway.requests();
        // Walks backwards so the newest call to the api wins. With calls [create, query, create]
        // it returns the third; with no call to the api it fails the test.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).api.equals(api)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no call to " + api);
    }

    /**
     * The create screen as the anchor list opens it fills the form from the anchor's last live;
     * submitting creates the live with those covers and products and opens its room.
     */
    @Test
    public void createLiveSubmitsTheFormAndOpensTheRoom() throws Exception {
        // The submitted form is expected to carry this reply's first cover (ratio_1_1) and its one
        // bound product, 901.
        answer("mtop.lazada.live.query.latest", "{\"data\":{\"liveDetail\":{\"uuid\":\"u-old\",\"title\":\"Last show\",\"intro\":\"Deals\","
                + "\"ratio_1_1\":\"https://img.example/c1.jpg\",\"ratio_16_9\":\"https://img.example/c2.jpg\",\"startTime\":\"1767000000000\",\"userId\":42},"
                + "\"liveBindProducts\":[{\"auctionId\":901,\"title\":\"Leather bag\"}]}}");
        answer("mtop.lazada.live.create", "{\"data\":{\"uuid\":\"u-new\",\"title\":\"Last show\",\"userId\":42}}");
        // Set after the reply files exist and before the activity is built, because the screen's
        // setup may already ask for the latest live.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        Intent started = CreateActivity.newCreateLiveIntent(app, true, false);
        Activity activity = Robolectric.buildActivity(CreateActivity.class, started).setup().get();
        // Runs the queued main-thread work so the latest-live reply reaches the form before submit
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = last("mtop.lazada.live.create").params;
        assertEquals("Last show", sent.getString("title"));
        assertEquals("https://img.example/c1.jpg", sent.getString("coverImg"));
        // Product ids are sent as one string; a single bound product gives just "901".
        assertEquals("901", sent.getString("itemIds"));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnchorLiveActivity.ACTION_NAVIGATION, room.getAction());
        assertEquals("u-new", room.getData().getQueryParameter("liveUuid"));
        assertEquals("u-new", ((LiveItem) room.getParcelableExtra("KEY_LIVE_ITEM")).uuid);
        // The screen closes itself once it has opened the room.
        assertTrue(activity.isFinishing());
    }
}
