/*
 * Tests the order detail screen and its follow-up screen against canned gateway answers. A test
 * writes the order info answer, named by api and version, into a temporary folder and points
 * Gateway.DIR_PROPERTY at it; tearDown clears the property and the recorded requests. The detail
 * screen is opened either through a navigation URI or a direct intent with orderId.
 * OrderDetailRtsActivity takes the next action and the order's original JSON as extras. Later
 * checks read the last entry of Gateway.requests() to see which validate api was called and with
 * which item ids.
 */
package com.sc.lazada.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.env.RuntimeConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.OrderDetailActivity;
import com.sc.lazada.order.detail.OrderDetailPresenter;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.detail.rts.OrderDetailRtsActivity;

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
public class OrderDetailActivityTest {
    /**
     * A fresh folder for each test, so a missing answer file really is missing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * /order/detail shows the order's info rows in a visible colour and its items; its ready-to-ship action opens
     * the ready-to-ship screen.
     */
    @Test
    public void showsItemsAndReadyToShipOpensRtsScreen() throws Exception {
        // One info group with one row, one package with one item, and one ready-to-ship
        // sub-action, so each container checked below has a known first child.
        Files.write(new File(folder.getRoot(), "mtop.lazada.order.detail.info@1.0.json").toPath(),
                ("{\"data\":{\"model\":{\"title\":\"Order 5\",\"infoGroups\":[{\"title\":\"Buyer\",\"rows\":[{\"name\":\"Name:\",\"value\":\"Ana\"}]}],"
                        + "\"orderPackages\":[{\"title\":\"Package 1\",\"items\":[{\"itemName\":\"Shoe\",\"orderItemID\":51}]}],"
                        + "\"actions\":{\"subActions\":[{\"text\":\"Ready to ship\",\"action\":\"readyToShip\"}]}}}}")
                        .getBytes(StandardCharsets.UTF_8));
        // Set after the file is written and before the screen requests its data.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        // The navigation only records the start; the activity is built from the recorded intent,
        // so the orderId param must come through as the activity's orderId.
        Dragon.navigation(app, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost())
                .path("/order/detail").param("orderId", "5")).start();
        Intent started = shadowOf(app).getNextStartedActivity();
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
        // Idling the main looper delivers the info answer before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5", activity.orderId);
        LinearLayout groups = activity.findViewById(R.id.order_detail_list_header_container);
        TextView row = (TextView) ((LinearLayout) groups.getChildAt(0).findViewById(R.id.order_detail_info_desc_container)).getChildAt(0);
        // The row shows the name and the value joined by one space.
        assertEquals("Name: Ana", row.getText().toString());
        Spanned text = (Spanned) row.getText();
        // Each span that covers at least one character must have a non-zero alpha; empty spans
        // colour nothing and are skipped.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (text.getSpanStart(span) < text.getSpanEnd(span)) {
                assertNotEquals(0, Color.alpha(span.getForegroundColor()));
            }
        }
        LinearLayout items = activity.findViewById(R.id.order_detail_items_container);
        assertEquals(1, items.getChildCount());
        assertEquals("Shoe", ((TextView) items.getChildAt(0).findViewById(R.id.order_item_title)).getText().toString());

        LinearLayout actions = activity.findViewById(R.id.order_detail_action_container);
        // The first child of the action container is the single ready-to-ship sub-action.
        actions.getChildAt(0).performClick();
        Intent rts = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailRtsActivity.class.getName(), rts.getComponent().getClassName());
        // The action name reaches the next screen as order_next_action.
        assertEquals("readyToShip", rts.getStringExtra("order_next_action"));
    }

    /** The cancel screen opened with the plain cancel action labels its button as cancelling the order. */
    @Test
    public void cancelScreenButtonCancelsTheOrder() throws Exception {
        // The gateway points at an empty folder, so the button is drawn from the intent extras.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailRtsActivity.class)
                .putExtra("orderId", "5")
                .putExtra("order_next_action", "cancel")
                .putExtra("order_original_data", "{\"orderPackages\":[{\"packageID\":\"p1\",\"title\":\"Package 1\","
                        + "\"items\":[{\"itemName\":\"Shoe\",\"orderItemID\":51,\"supportCancel\":true}]}]}");
        OrderDetailRtsActivity activity = Robolectric.buildActivity(OrderDetailRtsActivity.class, intent).setup().get();
        LinearLayout actions = activity.findViewById(R.id.order_detail_action_container);
        // The label is compared with the string resource rather than literal text, so the check
        // holds in any locale.
        assertEquals(activity.getString(R.string.lazada_order_cancel_button), ((TextView) actions.getChildAt(0)).getText().toString());
    }

    /** Validating the ready-to-ship items asks the order detail validate API for them. */
    @Test
    public void rtsItemValidationUsesTheValidateApi() throws Exception {
        // One item, id 51, that supports ready-to-ship; it is the item the validation must ask
        // about.
        Files.write(new File(folder.getRoot(), "mtop.lazada.order.detail.info@1.0.json").toPath(),
                "{\"data\":{\"model\":{\"orderPackages\":[{\"items\":[{\"itemName\":\"Shoe\",\"orderItemID\":51,\"supportRTS\":true}]}]}}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "5");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The detail answer must be loaded before validating, since the item ids come from the
        // loaded order.
        shadowOf(Looper.getMainLooper()).idle();
        OrderDetailModel.Actions action = new OrderDetailModel.Actions();
        action.action = "readyToShip";

        ((OrderDetailPresenter) activity.presenter).validateRtsItems(action);
        shadowOf(Looper.getMainLooper()).idle();

        // The validate call is the last recorded request; orderItemIds is a JSON array of ids as
        // strings, so item 51 appears as "51".
        Gateway.Request last = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.lazada.order.detail.validate", last.api);
        assertEquals("[\"51\"]", last.params.getString("orderItemIds"));
    }

    /**
     * On the Taiwan settings page the tracking number flow's action validates its items (all chosen at first), as
     * elsewhere, and does not go to the ready-to-ship mail info screen.
     */
    @Test
    public void taiwanTrackingFlowValidatesItsAction() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailRtsActivity.class)
                .putExtra("orderId", "5")
                .putExtra("order_next_action", "updateTrackingNumber")
                .putExtra("order_original_data", "{\"orderPackages\":[{\"packageID\":\"p1\",\"title\":\"Package 1\","
                        + "\"items\":[{\"itemName\":\"Shoe\",\"orderItemID\":51,\"shipType\":\"home\",\"supportUpdateTrackingNumber\":true}]}]}");
        // The Taiwan setting flag is global, so the finally block resets it and it does not reach
        // later tests.
        RuntimeConfig.getInstance().setTaiwanSettingPage(true);
        try {
            OrderDetailRtsActivity activity = Robolectric.buildActivity(OrderDetailRtsActivity.class, intent).setup().get();
            LinearLayout actions = activity.findViewById(R.id.order_detail_action_container);
            // Taps the first action, the tracking-number one, with the item already chosen.
            actions.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The screen stays open instead of finishing on its way to another screen.
            assertFalse(activity.isFinishing());
            Gateway.Request last = Gateway.requests().get(Gateway.requests().size() - 1);
            // The last request must go to the tracking validate api.
            assertEquals("mtop.lazada.lsms.order.tracking.validate.rts", last.api);
        } finally {
            RuntimeConfig.getInstance().setTaiwanSettingPage(false);
        }
    }
}
