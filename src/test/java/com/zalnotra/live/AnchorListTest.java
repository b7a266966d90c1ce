/*
 * Opens the anchor's live list through its route, with the gateway answering the list query from a
 * canned file. The test then checks the request, the seller header and the rows, and that "Go
 * live" starts the create screen with the seller's rights. The answer helper wraps the given data
 * in an outer "data" object, and each test sets Gateway.DIR_PROPERTY itself. The recorded requests
 * and the property are both cleared after each test.
 */
package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.live.anchor.CreateActivity;
import com.zalnotra.live.common.AnchorLandActivity;
import com.zalnotra.nav.Nav;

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

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AnchorListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        // Recorded requests would otherwise carry over, and the last-request checks could see an
        // earlier test's call.
        Gateway.clearRequests();
    }

    private void answer(String api, String data) throws Exception {
        // Wraps the payload as {"data": ...}. With the nested data already in the argument, the
        // file holds data.data.liveList and the other fields.
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The anchor's route lists their lives from the gateway; "Go live" opens the create screen with the seller's rights. */
    @Test
    public void routeListsLivesAndCreatesOne() throws Exception {
        // Two lives in different room states, "Notice" and "History", with start times as
        // millisecond strings. canUsePCStream true is what the create intent is expected to carry
        // on.
        answer("mtop.lazada.live.query.mylist", "{\"data\":{\"liveList\":[{\"uuid\":\"u-1\",\"title\":\"Summer sale live\",\"roomStatus\":\"Notice\","
                + "\"startTime\":\"1767000000000\",\"userId\":42},{\"uuid\":\"u-2\",\"title\":\"New arrivals\",\"roomStatus\":\"History\",\"startTime\":\"1766000000000\",\"userId\":42}],"
                + "\"sellerInfo\":{\"shopName\":\"Ana's Shop\",\"followersNumber\":1200},\"canUsePCStream\":true,\"canUseLuckyPrice\":false}}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        Nav.from(app, "http://native.m.zalnotra.com/live/anchor_mgr").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AnchorLandActivity.class.getName(), started.getComponent().getClassName());
        AnchorLandActivity activity = Robolectric.buildActivity(AnchorLandActivity.class, started).setup().get();
        // The list query is sent and answered through posted work, so the looper is idled before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("mtop.lazada.live.query.mylist", Gateway.requests().get(Gateway.requests().size() - 1).api);
        assertEquals("Ana's Shop", ((TextView) activity.findViewById(R.id.nameTextView)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.my_live_list);
        // The adapter counts one row beyond the two lives, so subtracting 1 leaves the live count
        // of 2.
        assertEquals(2, list.getAdapter().getItemCount() - 1);
        assertEquals("Summer sale live", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());

        activity.findViewById(R.id.laz_create_live).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(CreateActivity.ACTION_CREATE_LIVE, create.getAction());
        // The extra's default is false, so this passes only if the create intent carries
        // canUsePCStream through as true.
        assertTrue(create.getBooleanExtra("CAN_USE_PC_STREAMING", false));
    }

    /** A live the gateway sends without a start time is still listed. */
    @Test
    public void liveWithoutStartTimeIsListed() throws Exception {
        // This answer has no startTime and no followersNumber, so the list must bind a row with
        // those fields missing.
        answer("mtop.lazada.live.query.mylist", "{\"data\":{\"liveList\":[{\"uuid\":\"u-3\",\"title\":\"Flash deals\",\"roomStatus\":\"History\",\"userId\":42}],"
                + "\"sellerInfo\":{\"shopName\":\"Ana's Shop\"}}}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        Nav.from(app, "http://native.m.zalnotra.com/live/anchor_mgr").start();
        AnchorLandActivity activity = Robolectric.buildActivity(AnchorLandActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.my_live_list);
        assertEquals("Flash deals", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
    }
}
