/*
 * Checks two message fragments hosted in a bare activity. The orders panel is made for a buyer and
 * answered from a canned order list file. The test polls until the panel's rows load, lays it out
 * so its list has children, taps a row and sends it, with the listener capturing the cards sent.
 * The conversation list fragment reports its ready event once added and attaches header views it
 * is given afterwards.
 */
package com.global.seller.center.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.business.message.component.messagepanel.dxextend.fragment.ImExtendToolBaseFragment;
import com.global.seller.center.business.message.conversationlist.DarazConversationListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ImExtendToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** The orders tab lists the buyer's orders; a tapped order is the card sent. (The chat screen that hosts the panel is not in the app.) */
    @Test
    public void ordersTabSendsTheSelectedOrder() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // One order, id 1001, with two entries in orderItemList, which the row reports as
        // productsNum 2.
        Files.write(new File(folder.getRoot(), "mtop.global.im.web.card.order.list.get.json").toPath(),
                ("{\"data\":{\"totalPage\":\"1\",\"result\":[{\"id\":\"1001\",\"gmtCreatedTime\":\"0\",\"orderItemList\":[{},{}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImExtendToolBaseFragment panel = ImExtendToolBaseFragment.newInstance(ImExtendToolBaseFragment.TYPE_ORDER, "buyer7");
        final JSONArray[] sent = new JSONArray[1];
        // A one-element array lets the lambda keep the last cards handed to the listener.
        panel.setOnSendListener(cards -> sent[0] = cards);
        // commitNow attaches the fragment at once, so its view exists and its order request has
        // started before polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // Loading completes off the test thread: poll up to 100 rounds until rows fill.
        for (int i = 0; i < 100 && panel.rows.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(1, panel.rows.size());
        assertEquals("2", panel.rows.get(0).getString("productsNum"));
        // The row's detail url is built from the order id.
        assertTrue(panel.rows.get(0).getString("orderDetailUrl").endsWith("/order/new_detail?orderId=1001"));

        // A ListView has no child views until it is measured and laid out; the fixed 480 by 800
        // size gives the first row room to be created.
        panel.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.listView.layout(0, 0, 480, 800);
        panel.listView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting a row enables send; sent[0] then holds the chosen order as its first card.
        assertTrue(panel.sendButton.isEnabled());
        panel.sendButton.performClick();
        assertEquals("1001", sent[0].getJSONObject(0).getString("id"));
    }

    /** The conversation list shell tells its host it is ready once its view exists, and takes the host's header views. (Its host chat screen is not in the app.) */
    @Test
    public void conversationListShellIsReadyAndTakesHeaders() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DarazConversationListFragment list = DarazConversationListFragment.newInstance();
        final String[] event = new String[1];
        // Records the name of the last event the fragment emits.
        list.setEventListener(e -> event[0] = e.name);
        // commitNow runs creation synchronously, so the ready event has already been emitted on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertEquals("component_ready", event[0]);
        View header = new View(host);
        list.addHeaderView(header);
        // A parent shows the header was placed into the fragment's view hierarchy.
        assertTrue(header.getParent() != null);
    }
}
