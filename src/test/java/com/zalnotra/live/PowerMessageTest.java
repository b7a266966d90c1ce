/*
 * Follows one room's power messages to a test listener along two paths. The first path is messages
 * for a subscribed topic; the second is a system message pushed over the ACCS channel and passed
 * on by the receiver service. The listener collects messages in arrival order, so the assertions
 * read them by index. The listener and the subscription live on the shared service singleton and
 * are removed at the end.
 */
package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalnotra.live.common.powermsg.AccsReceiverService;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.utils.MsgUtil;
import com.taobao.accs.ACCSManager;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerMessageTest {

    /**
     * A subscribed room hears its joins and texts; a system message pushed on the channel reaches the
     * room's listeners through the channel's service.
     */
    @Test
    public void roomHearsTopicAndChannelMessages() {
        // Arrival order fixes the indexes: 0 is the join from subscribing, 1 the text, 2 the
        // pushed system message.
        final List<PowerMessage> heard = new ArrayList<>();
        MessageReceiverImpl.OnPowerMessageListener listener = new MessageReceiverImpl.OnPowerMessageListener() {
            @Override
            public void onReceivePowerMessage(PowerMessage powerMessage) {
                heard.add(powerMessage);
            }

            @Override
            public void onMsgError(int code, Object msg) {
            }
        };
        PowerMessageService service = PowerMessageService.getInstance();
        service.getMessageReceiver().registerListener(listener);
        // Subscribing yields the join message at index 0, expected with onlineCount 1.
        service.subscribeTopic("room-7", System.currentTimeMillis(), null);
        TextPowerMessage text = new TextPowerMessage();
        text.topic = "room-7";
        text.text = "hello";
        // 108 is also the bizCode of the payload pushed below.
        c.j(108, text, null);
        // Runs the queued main-thread work so the messages are in heard before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.get(0) instanceof JoinPowerMessage);
        assertEquals(1, ((JoinPowerMessage) heard.get(0)).onlineCount);
        assertEquals("hello", MsgUtil.parseTextMessage((TextPowerMessage) heard.get(1)).mContent);

        Application app = RuntimeEnvironment.getApplication();
        // The data member is itself a JSON string, so the system message's data bytes are
        // {"type":"endLiveVideo"}, which parseLiveSystemMessageType reads back below.
        String pushed = "{\"bizCode\":108,\"topic\":\"room-7\",\"type\":10001,\"data\":\"{\\\"type\\\":\\\"endLiveVideo\\\"}\"}";
        assertTrue(ACCSManager.deliverData(app, "powermsg", "d1", pushed.getBytes(StandardCharsets.UTF_8), null));
        // The delivery may start other services first, so the loop skips them until it reaches the
        // intent aimed at AccsReceiverService.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!AccsReceiverService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records started services, so the service is created by hand and given
        // the recorded intent with start id 1.
        Robolectric.buildService(AccsReceiverService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        PowerMessage system = heard.get(2);
        assertEquals(10001, system.type);
        assertEquals("endLiveVideo", MsgUtil.parseLiveSystemMessageType(new String(system.data, StandardCharsets.UTF_8)));
        // The service is a singleton, so the listener and topic are removed to keep them out of
        // later tests.
        service.getMessageReceiver().unregisterListener(listener);
        service.unsubscribeTopic("room-7", null);
    }
}
