/*
 * Checks the stats screen of a past live, reached by tapping its row in the anchor list, with both
 * the list and the stats APIs answered from canned files. The test expects the stats request to
 * carry the row's uuid as liveUuid. It expects each value formatted as shown, a stat missing from
 * the answer shown as "--", and the stream time drawn from the list entry's start and end times.
 */
package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.live.anchor.AnchorLiveInfoActivity;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AnchorStatsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String data) throws Exception {
        // Same wrapping as the list test: the payload is placed under an outer "data" key.
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads a TextView's text as a String. A ClassCastException is thrown if the id belongs to
     * another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A past live tapped in the anchor's list opens its stats, loaded from the gateway, with each change against the last live,
     * over the live's time.
     */
    @Test
    public void pastLiveShowsItsStats() throws Exception {
        // The start and end are 3,600,000 ms apart, one hour, and they reach the stats screen
        // through the tapped row.
        answer("mtop.lazada.live.query.mylist", "{\"data\":{\"liveList\":[{\"uuid\":\"u-2\",\"title\":\"New arrivals\",\"roomStatus\":\"History\","
                + "\"startTime\":\"1766000000000\",\"endTime\":\"1766003600000\",\"userId\":42}],\"sellerInfo\":{\"shopName\":\"Ana's Shop\",\"followersNumber\":1200}}}");
        // totalViewNum 5400 is expected as "5,400"; maxViewNumRatio -4 is expected as "4%",
        // without its sign. No reply rate is given, which the test expects shown as "--".
        answer("mtop.lazada.live.stat.record.query", "{\"data\":{\"liveUuid\":\"u-2\",\"totalViewNum\":5400,\"totalViewNumRatio\":12,"
                + "\"maxViewNum\":830,\"maxViewNumRatio\":-4,\"textMsgNum\":96,\"extInfo\":{\"addFollowNum\":44,\"commentRate\":\"1.8%\"}}}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        Nav.from(app, "http://native.m.zalnotra.com/live/anchor_mgr").start();
        AnchorLandActivity list = Robolectric.buildActivity(AnchorLandActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((RecyclerView) list.findViewById(R.id.my_live_list)).getChildAt(0).findViewById(R.id.item).performClick();
        Intent stats = shadowOf(list).getNextStartedActivity();
        assertEquals(AnchorLiveInfoActivity.class.getName(), stats.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AnchorLiveInfoActivity.class, stats).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The stats request is the last one recorded, after the list query, and must name the
        // tapped live "u-2".
        assertEquals("u-2", Gateway.requests().get(Gateway.requests().size() - 1).params.getString("liveUuid"));
        assertEquals("5,400", text(activity, R.id.totalAudiencesTextView));
        assertEquals("12%", text(activity, R.id.totalAudiencesRateTextView));
        assertEquals("4%", text(activity, R.id.peakRateTextView));
        assertEquals("44", text(activity, R.id.newFollowersTextView));
        assertEquals("1.8%", text(activity, R.id.commentRateTextView));
        assertEquals("--", text(activity, R.id.repliesRateTextView));
        // The expected text is built with the same pattern and default time zone that the check
        // runs in, so the result does not depend on the zone of the machine.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        assertEquals(format.format(new Date(1766000000000L)) + "-" + format.format(new Date(1766003600000L)), text(activity, R.id.streamTimeTextView));
    }
}
