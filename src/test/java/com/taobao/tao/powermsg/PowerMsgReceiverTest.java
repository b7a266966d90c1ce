/*
 * Sends the receiver an explicit broadcast whose "key" extra is "init", runs the main looper, and
 * checks what followed. The message router must be started and connections 0 and 1 must be the two
 * channel types. "powermsg" must be registered both as a Weex module and as a WindVane plugin.
 */
package com.taobao.tao.powermsg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.tao.messagekit.base.MsgRouter;
import com.taobao.tao.messagekit.base.network.ConnectionRegistry;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.taobao.windvane.jsbridge.WVPluginManager;

import channel.ChannelOneConnection;
import channel.ChannelZeroConnection;

@RunWith(RobolectricTestRunner.class)
public class PowerMsgReceiverTest {

    @Test
    public void initBroadcastStartsMessagingAndRegistersTheJsBridges() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, PowerMsgReceiver.class).putExtra("key", "init"));
        // Robolectric delivers broadcasts on the main looper, so nothing is received until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MsgRouter.getInstance().isStarted());
        assertTrue(ConnectionRegistry.getConnection(0) instanceof ChannelZeroConnection);
        assertTrue(ConnectionRegistry.getConnection(1) instanceof ChannelOneConnection);
        assertTrue(WXModuleManager.hasModule("powermsg"));
        assertTrue(WVPluginManager.createPlugin("powermsg", context, null) != null);
    }
}
