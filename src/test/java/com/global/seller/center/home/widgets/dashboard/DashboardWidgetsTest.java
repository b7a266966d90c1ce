/*
 * Drives the home tab end to end: the mtop gateway is pointed at a temporary folder, and each api
 * gets its JSON answer as a file there. An account is registered with the login module, and
 * MainActivity is built. The test then waits on the main looper until HomeFragmentV2's widget
 * manager holds both widgets the protocol answer lists. The key_data and ae_dashboard widgets are
 * then laid out and checked for grid cells, chart entries, line colour and the screen a cell click
 * opens. The teardown clears the folder property and the recorded requests, so no other test sees
 * this gateway state.
 */
package com.global.seller.center.home.widgets.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.home.HomeFragmentV2;
import com.global.seller.center.home.R;
import com.global.seller.center.home.ae_dashboard.AEDashboardWidget;
import com.global.seller.center.home.widgets.key_data.KeyDataWidget;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.sc.lazada.app.MainActivity;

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
import java.time.Duration;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class DashboardWidgetsTest {
    /**
     * Holds the answer files; a fresh folder for each test keeps one test's answers out of
     * another's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Writes the answer for one api as "<api>.json" in the folder the gateway property points to;
     * the api string may carry its version, as the protocol api does here.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Measures at exactly 1080 px wide and at most 1920 px tall, then lays out at the measured
     * height; a RecyclerView has no child views before layout, so the child counts read later
     * would be zero without this.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * Reads the title text of the grid cell at the given child index; the index is the adapter
     * position only while every cell fits on screen, as the two-cell grids here do.
     */
    private static String cellTitle(RecyclerView grid, int index) {
        return ((TextView) grid.getChildAt(index).findViewById(R.id.tv_grid_title)).getText().toString();
    }

    /**
     * The home tab's dashboard widgets as HomeFragmentV2 builds them: key_data shows the week as a
     * line chart in its colour and the key figures in a grid whose cells open their url; ae_dashboard
     * shows the common dashboard's figures in its grid.
     */
    @Test
    public void keyFiguresAndWeekChartAndCommonDashboardGrid() throws Exception {
        // Must be set before MainActivity is built, because the home page requests its protocol
        // and widget data while it starts.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The protocol answer decides which widgets the home page creates, in this order: key_data
        // first, then ae_dashboard.
        answer("mtop.global.merchant.mobile.homepage.protocol@1.0",
                "{\"data\":{\"model\":{\"widgets\":[{\"name\":\"key_data\"},{\"name\":\"ae_dashboard\"}]}}}");
        // Three week points (10, 30, 20) and two grid cells; only the first cell has a url, so
        // only it is clicked below.
        answer("mtop.global.merchant.mobile.homepage.dashboard",
                "{\"data\":{\"model\":{\"today\":{\"value\":\"RM 120\"},"
                        + "\"week\":{\"values\":[{\"time\":\"Mon\",\"value\":10},{\"time\":\"Tue\",\"value\":30},{\"time\":\"Wed\",\"value\":20}]},"
                        + "\"grid\":[{\"text\":\"Orders\",\"value\":\"12\",\"url\":\"lazadaseller://com.sc.lazada/order/old\"},{\"text\":\"Visitors\",\"value\":\"300\"}]}}}");
        // The two items feed the ae_dashboard grid in order, so "To ship" lands at index 1.
        answer("mtop.ae.seller.lsms.index.order.widgets",
                "{\"data\":{\"model\":{\"title\":\"Order figures\",\"items\":[{\"text\":\"To pay\",\"value\":\"4\"},{\"text\":\"To ship\",\"value\":\"7\"}]}}}");

        // The application context holder is filled before any login or activity call that reads
        // it.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid-1";
        account.refreshToken = "token-1";
        // Sets the token to expire one day from now (86400000 ms = 24 h), so the account is not
        // yet expired when the home page loads.
        LoginModule.updateTokenExpireTime(account, System.currentTimeMillis() + 86400000L, 0);
        LoginModule.getInstance().switchEmail("SG@u1", account);
        // setup() runs create, start and resume, so the home fragment exists by tag right after
        // this call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragmentV2 home = (HomeFragmentV2) activity.getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.class.getName());
        // Polls at most 50 rounds; each sleeps 20 ms of real time for background work and advances
        // the looper 50 ms. It stops once the widget manager exists and holds at least two
        // widgets, so the worst case is about one second of waiting.
        for (int i = 0; i < 50 && (home.widgetManager == null || home.widgetManager.getWidgets().size() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Drains whatever the last round posted, such as adapter updates that follow the widgets'
        // creation.
        shadowOf(Looper.getMainLooper()).idle();

        KeyDataWidget keyData = (KeyDataWidget) home.widgetManager.findWidgets("key_data").get(0);
        layOut(keyData.gridList);
        assertEquals(2, keyData.gridList.getChildCount());
        assertEquals("Orders", cellTitle(keyData.gridList, 0));
        // All three week values become entries of the first data set.
        assertEquals(3, keyData.weekChart.getData().getDataSetByIndex(0).getEntryCount());
        layOut(keyData.weekChart);
        // Drawing into a 1080×300 bitmap runs the chart's rendering path; the colour is then read
        // back from the same data set.
        keyData.weekChart.draw(new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(KeyDataWidget.WEEK_LINE_COLOR, keyData.weekChart.getData().getDataSetByIndex(0).getColor());

        // Clicks the "Orders" cell, whose url carries the order path.
        keyData.gridList.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent's text is the failure message, so a wrong target shows the full intent.
        assertTrue(opened.toString(), opened.getComponent().getClassName().endsWith("OrderListActivity"));

        AEDashboardWidget aeDashboard = (AEDashboardWidget) home.widgetManager.findWidgets("ae_dashboard").get(0);
        layOut(aeDashboard.gridList);
        assertEquals(2, aeDashboard.gridList.getChildCount());
        assertEquals("To ship", cellTitle(aeDashboard.gridList, 1));
    }
}
