/*
 * Tests the legacy order list screen in Robolectric. Answers are JSON files named <api>@1.0.json
 * in a temporary folder that Gateway.DIR_PROPERTY names. Opening with type=reverse should query
 * return orders, build one sub tab per server tab, select the active one, and draw rows through a
 * DinamicX template. Switching to the Orders tab swaps in the order query's answer and page count.
 * A failed load should show the empty view below the tabs. lastRow lays out a tab's list and reads
 * the text of its last drawn row.
 */
package com.sc.lazada.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.global.seller.center.home.widgets.eticket.DinamicXView;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.sc.lazada.R;
import com.sc.lazada.order.list.OrderListActivity;
import com.sc.lazada.order.list.OrderListFragment;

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
public class OrderListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * /order/old?type=reverse queries the return orders, builds a sub tab per server tab and draws the tab's
     * orders through the order row template; the title bar sits on top, whole.
     */
    @Test
    public void reverseTypeQueriesReturnOrdersWithServerTabs() throws Exception {
        // Return orders answer with two server tabs, where toReview is active, and one RETURN
        // order whose reverse id r9 should show in its row.
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.reverse.order.query@1.0.json").toPath(),
                ("{\"data\":{\"pageEnd\":true,\"model\":{\"tabs\":{\"activeKey\":\"toReview\",\"dataSource\":["
                        + "{\"key\":\"all\",\"text\":\"All\"},{\"key\":\"toReview\",\"text\":\"To review\"}]},"
                        + "\"orders\":[{\"orderId\":\"9\",\"reverseOrderId\":\"r9\",\"orderType\":\"RETURN\"}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        // The route with type=reverse must resolve to OrderListActivity, whose started intent is
        // then built for real below.
        Dragon.navigation(app, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost())
                .path("/order/old").param("type", "reverse")).start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), started.getComponent().getClassName());

        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // type=reverse selects the return order API instead of the plain order query.
        assertEquals("mtop.lazada.lsms.reverse.order.query", activity.getMtopApi());
        TitleBar bar = activity.findViewById(R.id.title_bar);
        assertEquals(0, ((ViewGroup) bar.getParent()).indexOfChild(bar));
        // The bar's height must equal its top padding plus the title's height, so the title is
        // neither clipped nor padded further.
        assertEquals(bar.getPaddingTop() + bar.titleView.getHeight(), bar.getHeight());
        assertEquals(2, activity.fragments.size());
        // activeKey toReview is the second entry in dataSource, so the selected index is 1.
        assertEquals(1, activity.curTabIndex);
        OrderListFragment tab = (OrderListFragment) activity.fragments.get(1);
        assertEquals("toReview", tab.getCurrentTab());
        assertTrue(lastRow(tab).contains("r9"));

        // a second answer (the Orders tab's) rebuilds the pages over the same fragments: they are shown again
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.order.query@1.0.json").toPath(),
                "{\"data\":{\"model\":{\"tabs\":{\"activeKey\":\"all\",\"dataSource\":[{\"key\":\"all\",\"text\":\"All\"}]},\"orders\":[{\"orderId\":\"f5\"}]}}}"
                        .getBytes(StandardCharsets.UTF_8));
        // Tab 0 is Orders; clicking it issues the order query, whose answer was written just
        // above.
        activity.tabLayout.tabs.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab = (OrderListFragment) activity.fragments.get(0);
        // The reused fragment must be attached again and draw the new answer's order f5.
        assertTrue(tab.isAdded());
        assertTrue(lastRow(tab).contains("f5"));
    }

    /** An answer with fewer sub tabs than the one before leaves one page per tab it lists. */
    @Test
    public void answerWithFewerTabsLeavesNoExtraPages() throws Exception {
        // Both answers are written before the activity starts: two sub tabs for returns and one
        // for orders.
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.reverse.order.query@1.0.json").toPath(),
                ("{\"data\":{\"pageEnd\":true,\"model\":{\"tabs\":{\"activeKey\":\"all\",\"dataSource\":["
                        + "{\"key\":\"all\",\"text\":\"All\"},{\"key\":\"toReview\",\"text\":\"To review\"}]},"
                        + "\"orders\":[{\"orderId\":\"9\",\"reverseOrderId\":\"r9\",\"orderType\":\"RETURN\"}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.order.query@1.0.json").toPath(),
                "{\"data\":{\"model\":{\"tabs\":{\"activeKey\":\"all\",\"dataSource\":[{\"key\":\"all\",\"text\":\"All\"}]},\"orders\":[{\"orderId\":\"f5\"}]}}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Built straight from the deep-link intent, without the router.
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/order/old?type=reverse"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.viewPager.getAdapter().getCount());

        activity.tabLayout.tabs.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The order answer lists one tab, so the pager shrinks from 2 pages to 1 instead of
        // keeping a stale second page.
        assertEquals(1, activity.viewPager.getAdapter().getCount());
    }

    /** A failed load shows "No data" below the Orders/Returns tabs. */
    @Test
    public void failedLoadShowsEmptyViewBelowTheTabs() {
        // The folder is set but left empty, so the request gets no answer and the load fails.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // a tab no answer was cached for; the API has no answer here
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/order/old?tab=unanswered"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int[] empty = new int[2];
        int[] tabs = new int[2];
        activity.emptyView.getLocationInWindow(empty);
        activity.tabLayout.getLocationInWindow(tabs);
        assertTrue(activity.emptyView.isShown());
        // Comparing window positions: the empty view's top must be at or below the tabs' bottom
        // edge, tabs top plus their height.
        assertTrue(empty[1] >= tabs[1] + activity.tabLayout.getHeight());
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so it creates row views, then returns the
     * text of the last row's DinamicX root. It expects at least one row and a DinamicXView as that
     * row.
     */
    private static String lastRow(OrderListFragment tab) {
        tab.recyclerView.measure(0, 0);
        tab.recyclerView.layout(0, 0, 1080, 1920);
        View row = tab.recyclerView.getChildAt(tab.recyclerView.getChildCount() - 1);
        return ((DinamicXView) row).dxRootView.getText().toString();
    }
}
