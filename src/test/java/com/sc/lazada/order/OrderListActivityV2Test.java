/*
 * Runs the order list screen under Robolectric with the mtop gateway pointed at a temporary
 * folder, where each gateway answer is written as a JSON file named after its API. The first test
 * opens the screen through the router with an extra tab, then follows the page query, the list
 * request, a tap on a return order and the search button. The second leaves the folder empty, so
 * the page request fails. The folder property and the recorded requests are static Gateway state,
 * so tearDown resets both after each test.
 */
package com.sc.lazada.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.global.seller.center.globalui.statelayout.MultipleStatusView;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.sc.lazada.R;
import com.sc.lazada.order.list.OrderListActivityV2;
import com.sc.lazada.order.reverse.detail.OrderReverseDetailActivity;
import com.sc.lazada.order.search.OrderSearchActivity;
import com.sc.lazada.order.widgets.orderlist.OrdersWidget;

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

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityV2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Both are reset after every test: a property left set would point a later test at a
        // deleted folder, and leftover requests would shift the request indexes the next test
        // reads.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * The file is named <api>.json at the folder root and written in UTF-8, so one call per API
     * gives the gateway its answer for that API once DIR_PROPERTY names the folder.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /order/old/v2 with extra tab: the page's widgets come from the order query, the order list
     * loads that tab, a tapped return order opens its reverse detail, and search opens with the orders API.
     */
    @Test
    public void routeShowsTabOrdersAndOpensReturnOrder() throws Exception {
        // The page query nests an Orders widget that holds a tabs widget, whose activeKey is all,
        // and an OrderList widget whose apiName names the list request answered below.
        answer("mtop.global.merchant.mobile.order.query", "{\"data\":{\"model\":{\"widgets\":[{\"name\":\"Orders\",\"data\":{\"model\":{\"widgets\":["
                + "{\"name\":\"tabs\",\"data\":{\"model\":{\"activeKey\":\"all\",\"dataSource\":[{\"key\":\"all\",\"text\":\"All\"},{\"key\":\"toShip\",\"text\":\"To ship\"}]}}},"
                + "{\"name\":\"OrderList\",\"data\":{\"api\":{\"apiName\":\"mtop.lazada.lsms.order.list.widgets\",\"apiParams\":\"{}\"}}}]}}}]}}}");
        // The list answer has pageEnd true and one RETURN item carrying reverseOrderId r77, which
        // the tap below must hand on to the reverse detail screen.
        answer("mtop.lazada.lsms.order.list.widgets", "{\"data\":{\"pageEnd\":true,\"model\":{\"widgets\":["
                + "{\"name\":\"OrderListItem\",\"data\":{\"model\":{\"orderId\":\"1002\",\"reverseOrderId\":\"r77\",\"orderName\":\"Leather wallet\",\"orderType\":\"RETURN\"}}}]}}}");
        // The property is set after the answers are written and before the screen is built,
        // because the test reads requests right after setup and one looper idle.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        // The extra tab toShip differs from the page's activeKey all, so the asserts below show
        // that the extra, not the page default, reaches both the list request and curTabStatus.
        Dragon.navigation(app, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("/order/old/v2"))
                .thenExtra().putString("tab", "toShip").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Navigation only records the intent it starts, so the activity is built from that intent
        // and sees the same tab extra.
        assertEquals(OrderListActivityV2.class.getName(), started.getComponent().getClassName());
        OrderListActivityV2 activity = Robolectric.buildActivity(OrderListActivityV2.class, started).setup().get();
        // Idling the main looper runs the posted work, such as delivered answers and list binding,
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // The list request is the last one sent, after the page query; its params field is itself
        // a JSON string, hence the second JSONObject parse to read tab.
        Gateway.Request last = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.lazada.lsms.order.list.widgets", last.api);
        assertEquals("toShip", new JSONObject(last.params.getString("params")).getString("tab"));
        assertEquals("toShip", activity.curTabStatus);

        // The Orders widget is the first widget of the page answer, so it is at index 0 of the
        // host.
        OrdersWidget orders = (OrdersWidget) activity.widgetHost.getWidgets().get(0);
        // Child 0 of the recycler is a ViewGroup wrapping the item view, and that inner view holds
        // tv_order_name.
        View item = ((ViewGroup) orders.getOrderList().recyclerView.getChildAt(0)).getChildAt(0);
        assertEquals("Leather wallet", ((android.widget.TextView) item.findViewById(R.id.tv_order_name)).getText().toString());
        item.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderReverseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r77", detail.getStringExtra("reverseOrderId"));

        // The search action's view is clicked directly, as a toolbar tap would, and its next
        // started intent is checked for the API it is handed.
        activity.searchAction.view.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("mtop.lazada.lsms.order.query", search.getStringExtra("mtop_api"));
    }

    /** A failed page request shows the error state, whose tap loads the page again. */
    @Test
    public void failedRequestShowsErrorState() throws Exception {
        // Nothing is written to the folder, so the page query finds no answer file and fails.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        OrderListActivityV2 activity = Robolectric.buildActivity(OrderListActivityV2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MultipleStatusView.STATUS_ERROR, activity.statusView.getViewStatus());
        // The count is taken before the tap, so exactly one more request proves that tapping the
        // error view loads the page again.
        int sent = Gateway.requests().size();
        activity.statusView.errorView.performClick();
        assertEquals(sent + 1, Gateway.requests().size());
    }
}
