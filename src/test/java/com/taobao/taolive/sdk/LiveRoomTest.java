/*
 * Points the gateway at a temp folder holding a canned answer for the room query, starts the live
 * runtime, and drives TBLiveVideoEngine from room params through startNormal. Status and message
 * listeners record everything the engine reports. The test checks that the room query went out,
 * that the READY status and room uuid arrived, and that a studio message sent afterwards produces
 * the ENDED status and reaches the message listener.
 */
package com.taobao.taolive.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taolive.sdk.business.InteractBusiness;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.zalnotra.live.runtime.LiveRuntimeStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

/**
 * The live room engine (with the live runtime the live screens start) loads the room through the
 * gateway, joins its chat over the push channel, and hands the room's studio messages to its
 * message listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The gateway reads answers from this folder: one file per API, named after it with a
        // .json suffix.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Clears requests left by earlier tests so the anyMatch below sees only this test's calls.
        Gateway.clearRequests();
        Files.write(new File(folder.getRoot(), "mtop.lazada.live.query.latest.json").toPath(),
                "{\"data\":{\"data\":{\"uuid\":\"room-engine-1\",\"roomStatus\":\"Online\",\"title\":\"Spring sale\"}}}"
                        .getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Both the request log and the property are global, so they are reset for other tests.
        Gateway.clearRequests();
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    @Test
    public void roomLoadsJoinsChatAndHearsStudioMessages() {
        LiveRuntimeStarter.start(RuntimeEnvironment.getApplication());
        TBLiveVideoEngine engine = TBLiveVideoEngine.getInstance();
        final List<Object> statuses = new ArrayList<>();
        engine.addStatusListener((status, data) -> statuses.add(status));
        final List<String> messages = new ArrayList<>();
        // The filter accepts every type, so each message is recorded as type:data.
        engine.addMessageListener((type, data) -> messages.add(type + ":" + data), type -> true);
        engine.setRoomParams("live-1", null, null);
        engine.startNormal();
        // Engine callbacks are posted to the main looper and run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Gateway.requests().stream().anyMatch(r -> "mtop.lazada.live.query.latest".equals(r.api)));
        assertTrue(statuses.toString(), statuses.contains(TBLiveVideoEngine.STATUS_READY));
        TBLiveDataModel model = engine.getDataModel();
        assertEquals("room-engine-1", model.mLiveDetail.uuid);
        assertTrue(messages.toString(), messages.contains("1005:0"));

        // Sends the stream-break payload to the room uuid the query returned, with no callbacks;
        // idling again delivers it.
        InteractBusiness.sendStudioMessage("room-engine-1", 10002, "{\"type\":\"liveVideoStreamBreak\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(statuses.toString(), statuses.contains(TBLiveVideoEngine.STATUS_ENDED));
        assertTrue(messages.toString(), messages.toString().contains("101:{\"type\":\"liveVideoStreamBreak\"}"));
        engine.destroyNormal();
    }
}
