/*
 * Runs MainActivity's home tab as a signed-in user and checks how HomeFragmentV2 builds its widget
 * list from the homepage protocol API. When no answer exists for that API, the fragment falls back
 * to its default widgets. When one exists, the named widgets are built and unknown names are
 * dropped; a card whose own API gets no answer is hidden with zero height; and the notice banner,
 * unread bell and scan button are wired. Each test points the gateway at its own temporary folder
 * before openHomeTab, because the home tab starts its requests while the activity is being set up.
 */
package com.global.seller.center.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.seller.center.foundation.plugin.ui.activity.QapCaptureActivity;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.home.widgets.HomeCardWidget;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.sc.lazada.R;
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
public class HomeTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** Signs in, opens the main screen and waits for its home tab to render widgets. */
    private static HomeFragmentV2 openHomeTab() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid-1";
        account.refreshToken = "token-1";
        // Expiry is a day away, so after LoginModule takes its hour off, the sid stays valid for
        // the whole test.
        LoginModule.updateTokenExpireTime(account, System.currentTimeMillis() + 86400000L, 0);
        LoginModule.getInstance().switchEmail("SG@u1", account);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up by the tag that equals its class name.
        HomeFragmentV2 home = (HomeFragmentV2) activity.getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.class.getName());
        // Up to 50 rounds of a 20 ms sleep plus 50 ms of main-looper time wait for the widget
        // manager to exist and hold widgets; the fragment is returned even if that never happens.
        for (int i = 0; i < 50 && (home.widgetManager == null || home.widgetManager.getWidgets().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return home;
    }

    /**
     * When the page protocol cannot be had, the built-in list is shown (unknown names such as title_bar are skipped);
     * its cards that have no model stay hidden.
     */
    @Test
    public void failedProtocolFallsBackToTheDefaultWidgets() throws Exception {
        // No answer file is written, so the protocol request fails and the default list is used.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        HomeFragmentV2 home = openHomeTab();

        // Six default widgets are built, with account_info first.
        assertEquals(6, home.widgetManager.getWidgets().size());
        assertEquals("account_info", home.widgetManager.getWidgets().get(0).getWidgetEntity().name);
        assertEquals(1, home.widgetManager.findWidgets("growth_center_v3").size());
        // These cards got no model, so their root views are gone.
        assertEquals(View.GONE, home.widgetManager.findWidgets("home_order").get(0).getRootView().getVisibility());
        assertEquals(View.GONE, home.widgetManager.findWidgets("lazada_university_card").get(0).getRootView().getVisibility());
    }

    /**
     * The main screen's first tab loads the page protocol: its widgets (a card whose API fails stays hidden and takes
     * no room in the list) and its notice banner; unread notifications turn the bell red; the scan button opens the scanner.
     */
    @Test
    public void homeTabRendersTheProtocolWidgetsAndNotice() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The protocol names a notice and three widgets; unknown_card is dropped, leaving two.
        Files.write(new File(folder.getRoot(), "mtop.global.merchant.mobile.homepage.protocol@1.0.json").toPath(),
                ("{\"data\":{\"model\":{\"notice\":{\"msg\":\"Maintenance tonight\",\"url\":\"\"},\"widgets\":["
                        + "{\"name\":\"home_order\",\"data\":{\"model\":{\"title\":\"Orders\",\"items\":[{\"title\":\"To ship\",\"desc\":\"3\"}]}}},"
                        + "{\"name\":\"home_product\",\"data\":{\"api\":{\"apiName\":\"mtop.lazada.lsms.home.products\"}}},"
                        + "{\"name\":\"unknown_card\"}]}}}").getBytes(StandardCharsets.UTF_8));
        // This answer file has no version suffix in its name.
        Files.write(new File(folder.getRoot(), "mtop.global.merchant.notification.unread.count.json").toPath(),
                "{\"data\":{\"model\":{\"count\":3}}}".getBytes(StandardCharsets.UTF_8));
        HomeFragmentV2 home = openHomeTab();

        assertEquals(2, home.widgetManager.getWidgets().size());
        // No answer exists for home_product's own API, so that card stays hidden.
        assertEquals(View.GONE, home.widgetManager.findWidgets("home_product").get(0).getRootView().getVisibility());
        home.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        home.recyclerView.layout(0, 0, 480, 2000);
        // Position 1 is home_product; it is laid out with zero height, so it takes no room.
        assertEquals(0, home.recyclerView.getLayoutManager().findViewByPosition(1).getHeight());
        HomeCardWidget orders = (HomeCardWidget) home.widgetManager.findWidgets("home_order").get(0);
        assertEquals("Orders", orders.titleView.getText().toString());
        assertEquals("To ship", ((TextView) orders.itemsLayout.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
        ViewGroup notice = home.rootView.findViewById(R.id.flyt_notice);
        assertNotNull(notice.getChildAt(0));
        // The unread check is called directly and the looper is idled, so its answer of 3 reaches
        // the bell.
        home.checkUnreadNotification();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_home_notification_unread, shadowOf(home.notificationBtn.getDrawable()).getCreatedFromResId());

        home.scanBtn.performClick();
        assertEquals(QapCaptureActivity.class.getName(), shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
