package com.sc.lazada.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.sc.lazada.R;
import com.sc.lazada.order.reverse.detail.OrderReverseDetailActivity;
import com.sc.lazada.order.reverse.detail.SubOrderReverseDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class OrderReverseDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The folder property and the request list are static, so leaving them set would let the
        // next test read a deleted folder or stale requests.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * /order/reverse_detail shows the return's info groups (order info, then customer) in its header and lists the
     * returned items; a tapped item opens its accept/reject screen.
     */
    @Test
    public void listsReturnedItemsAndOpensOne() throws Exception {
        // The answer has two info groups, Return info then Customer, each with one name and value
        // row, and one item whose reverseOrderItemId 91 must reach the item screen.
        Files.write(new File(folder.getRoot(), "mtop.return.order.detail@1.0.json").toPath(),
                ("{\"data\":{\"model\":{\"title\":\"Return 77\",\"reverseOrderId\":77,"
                        + "\"infoGroups\":[{\"title\":\"Return info\",\"rows\":[{\"name\":\"Reason:\",\"value\":\"Damaged\"}]},"
                        + "{\"title\":\"Customer\",\"rows\":[{\"name\":\"Name:\",\"value\":\"Ana\"}]}],"
                        + "\"items\":[{\"itemName\":\"Shoe\",\"reverseOrderItemId\":91}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        // reverseOrderId travels as a URI query parameter here, while the other two tests pass it
        // as an intent extra.
        Dragon.navigation(app, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost())
                .path("/order/reverse_detail").param("reverseOrderId", "77")).start();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Building from the started intent gives the activity the router's extras; the looper idle
        // then delivers the answer.
        OrderReverseDetailActivity activity = Robolectric.buildActivity(OrderReverseDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.detailModel.items.size());
        // measure with 0 specs (unspecified) and then layout to 1080 by 1920 make the list create
        // its child views; before layout getChildAt(0) would give no header.
        activity.orderListView.measure(0, 0);
        activity.orderListView.layout(0, 0, 1080, 1920);
        View header = activity.orderListView.getChildAt(0);
        assertEquals("Return info", ((TextView) header.findViewById(R.id.tv_order_info_title)).getText().toString());
        LinearLayout orderInfo = header.findViewById(R.id.order_header_order_info_container);
        // A row's name and value are shown with one space between them, so Reason: and Damaged
        // give Reason: Damaged.
        assertEquals("Reason: Damaged", ((TextView) orderInfo.getChildAt(0)).getText().toString());
        assertEquals("Customer", ((TextView) header.findViewById(R.id.tv_order_customer_title)).getText().toString());
        LinearLayout customer = header.findViewById(R.id.order_header_customer_info_container);
        assertEquals("Name: Ana", ((TextView) customer.getChildAt(0)).getText().toString());

        // The adapter's listener is called directly with null parent and view, passing the first
        // item at position 0, as a tap on that row would.
        activity.orderReverseDetailAdapter.itemClickListener.onItemClick(null, null, activity.detailModel.items.get(0), 0);
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubOrderReverseDetailActivity.class.getName(), sub.getComponent().getClassName());
        // The answer gives reverseOrderId as the number 77, but the item screen receives it as the
        // string "77".
        assertEquals("77", sub.getStringExtra("key_order_reverse_id"));

        // Building the item screen from the started intent shows that the item (id 91) and the
        // return title travel through that intent.
        SubOrderReverseDetailActivity subActivity = Robolectric.buildActivity(SubOrderReverseDetailActivity.class, sub).setup().get();
        assertEquals(91, subActivity.orderItem.reverseOrderItemId);
        assertEquals("Return 77", subActivity.reverseOrderTitle);
    }

    /** A refresh that fails after the return was shown (from the cache) keeps the return on screen. */
    @Test
    public void failedRefreshKeepsShownReturn() throws Exception {
        // The handle is kept because the same file is rewritten into a failure before the refresh.
        File answer = new File(folder.getRoot(), "mtop.return.order.detail@1.0.json");
        Files.write(answer.toPath(), ("{\"data\":{\"model\":{\"title\":\"Return 78\",\"reverseOrderId\":78,"
                + "\"items\":[{\"itemName\":\"Bag\",\"reverseOrderItemId\":92}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // This intent targets the activity directly, skipping the router, and carries the id as a
        // plain extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderReverseDetailActivity.class).putExtra("reverseOrderId", "78");
        OrderReverseDetailActivity activity = Robolectric.buildActivity(OrderReverseDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A visible refresh view is how this test tells that the return is on screen after the
        // first load.
        assertEquals(View.VISIBLE, activity.swipeRefreshView.getVisibility());

        // Overwriting the file makes the next detail request come back with a ret failure code
        // instead of a model.
        Files.write(answer.toPath(), "{\"ret\":[\"FAIL_SYS_SERVICE_UNAVAILABLE::service unavailable\"]}".getBytes(StandardCharsets.UTF_8));
        // onPullDown is called on the listener as a pull on the list would, starting the refresh
        // that now fails.
        activity.refreshListener.onPullDown();
        shadowOf(Looper.getMainLooper()).idle();

        // Item Bag from the first answer is still in detailModel, so the failed answer did not
        // clear it.
        assertEquals("Bag", activity.detailModel.items.get(0).itemName);
        assertEquals(View.VISIBLE, activity.swipeRefreshView.getVisibility());
    }

    /** An answer without the return's model ends the loading: the progress goes and the empty page shows. */
    @Test
    public void answerWithoutModelEndsLoading() throws Exception {
        // data is present but has no model field, unlike the failed ret answer above.
        Files.write(new File(folder.getRoot(), "mtop.return.order.detail@1.0.json").toPath(), "{\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderReverseDetailActivity.class).putExtra("reverseOrderId", "79");
        OrderReverseDetailActivity activity = Robolectric.buildActivity(OrderReverseDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog returns null if no dialog was ever shown, so this line also needs
        // loading to have shown one; isShowing false means it was dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }
}
