/*
 * Calls the H5 page's bridge plugins through WebTestSupport.call, on a LazadaWebActivity opened on
 * the H5 route before each test, and checks each plugin's answer or effect. WebTestSupport.call
 * returns a two-element array. The tests read index 0 as the success answer and index 1 as the
 * error, expecting index 1 null for an accepted call and non-null for a rejected one. Plugins that
 * broadcast are observed through listen, whose local receiver keeps the last intent in received.
 * The others are checked through started activities, the toolbar and its menu, dialogs or the
 * answer text.
 */
package com.zalnotra.android.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnotra.android.provider.cart.LazCartProviderUtils;
import com.zalnotra.nav.Nav;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The H5 page's bridge plugins, each called by the name the web container's start registered it under.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgePluginsTest {

    private LazadaWebActivity activity;
    /**
     * A single slot overwritten by each broadcast the receiver gets, read after the plugin call.
     */
    private final Intent[] received = new Intent[1];

    @Before
    public void openPage() {
        activity = WebTestSupport.open("_lzd_h5_", "https://pages.lazada.sg/help");
    }

    private void listen(String action) {
        // The receiver is registered on LocalBroadcastManager, so only broadcasts sent through
        // that manager for this action reach it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter(action));
    }

    @Test
    public void navigatorPushOpensTheUrl() {
        String[] answer = WebTestSupport.call(activity, "LANavigator", "push",
                "{\"url\":\"http://native.m.zalnotra.com/_lzd_h5_?__original_url__=https%3A%2F%2Fpages.lazada.sg%2Fnext\"}");
        assertNull(answer[1]);
        assertEquals("https://pages.lazada.sg/next",
                shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("__original_url__"));
    }

    @Test
    public void navigationBarSetsTheTitle() {
        WebTestSupport.call(activity, "LANavigationBar", "setTitle", "{\"title\":\"Orders\"}");
        assertEquals("Orders", ((LazadaH5Fragment) WebTestSupport.page(activity)).getToolbar().getTitle().toString());
    }

    /** Right items asked for by the share icon and by a title both show on the title bar. */
    @Test
    public void navigationBarRightItemsShowTheShareIcon() {
        // One item asks for the share icon and the other has a title and link. Both must become
        // menu entries, giving a size of 2, with the share entry under its widget id.
        WebTestSupport.call(activity, "LANavigationBar", "setRightItem",
                "{\"items\":[{\"icon\":\"share\"},{\"title\":\"Help\",\"link\":\"https://pages.lazada.sg/help\"}]}");
        android.view.Menu menu = ((LazadaH5Fragment) WebTestSupport.page(activity)).getToolbar().getMenu();
        assertEquals(2, menu.size());
        assertNotNull(menu.findItem(com.zalnotra.android.widgets.R.id.laz_ui_item_share));
    }

    @Test
    public void tradeEventReloadsTheCart() {
        listen(LazCartProviderUtils.ACTION_CART_FORCE_REFRESH);
        // reloadCart must answer success and broadcast the cart's force-refresh action, carrying
        // the scrollTo value from the params.
        String[] answer = WebTestSupport.call(activity, "LAWVTradeEventHandler", "reloadCart", "{\"scrollTo\":\"top\"}");
        assertNotNull(answer[0]);
        assertEquals("top", received[0].getStringExtra("scrollTo"));
    }

    @Test
    public void trackerTakesOpenScreen() {
        String[] answer = WebTestSupport.call(activity, "LAAjustTrack", "openScreen", "{\"screen\":\"help\"}");
        // Only the absence of an error is checked, because the tracker's effect is not observable
        // here.
        assertNull(answer[1]);
    }

    @Test
    public void prefetchAnswersTheKeyOfAPageOpenedWithItsId() {
        // Opening a page through Nav with prefetch_id=p1 is what makes p1 known. Asking for p1
        // returns text containing the opened URL, while p2, never opened, fills the error slot.
        Nav.from(activity, "http://native.m.zalnotra.com/_lzd_h5_?__original_url__=x&prefetch_id=p1").start();
        String[] answer = WebTestSupport.call(activity, "LAPrefetchWVPlugin", "getPrefetchValue", "{\"prefetch_id\":\"p1\"}");
        assertTrue(answer[0], answer[0].contains("http://native.m.zalnotra.com/_lzd_h5_?__original_url__=x"));
        assertNotNull(WebTestSupport.call(activity, "LAPrefetchWVPlugin", "getPrefetchValue", "{\"prefetch_id\":\"p2\"}")[1]);
    }

    @Test
    public void fireEventBroadcastsItsValues() {
        // Each parameter of fireEvent is expected as a string extra on the broadcast, so "event"
        // reads back as "paid".
        listen("com.zalnotra.android.wv.FIRE_EVENT");
        WebTestSupport.call(activity, "LAWVEvent", "fireEvent", "{\"event\":\"paid\"}");
        assertEquals("paid", received[0].getStringExtra("event"));
    }

    @Test
    public void dialogShowsTheRatingDialog() throws Exception {
        WebTestSupport.call(activity, "LADialog", "appstoreGrade", "{}");
        Dialog dialog = null;
        // The dialog appears only after work off the test thread, so this polls up to 50 times, 20
        // ms apart, draining with idle(10) until a dialog exists.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(20);
            WebTestSupport.idle(10);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void screenRecorderAnswersPermissionsAndVersion() {
        // With CAMERA granted, queryPermission's answer must contain "result":"1", and
        // getVersion's answer must contain "version":0.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(WebTestSupport.call(activity, "WVScreenRecorder", "queryPermission",
                "{\"permission_type\":\"CAMERA\"}")[0].contains("\"result\":\"1\""));
        assertTrue(WebTestSupport.call(activity, "WVScreenRecorder", "getVersion", "{}")[0].contains("\"version\":0"));
    }

    @Test
    public void systemBrowserOpensTheUrlOutsideTheApp() {
        // a browser is installed
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // The browser is registered for a view intent on the exact URL with the browsable category
        // added. The started intent is then checked for ACTION_VIEW and the same data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://www.example.com/")).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        WebTestSupport.call(activity, "LAMSWebviewJSServices", "openSystemBrowser", "{\"url\":\"https://www.example.com/\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.example.com/", started.getDataString());
    }

    @Test
    public void shareOpensTheShareSheet() {
        // The share text is expected as the title, a newline, then the URL. Empty params "{}" must
        // fill the error slot instead.
        String[] answer = WebTestSupport.call(activity, "LAWVShareModule", "share",
                "{\"url\":\"https://pages.lazada.sg/p\",\"title\":\"Sale\"}");
        assertNotNull(answer[0]);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sale\nhttps://pages.lazada.sg/p", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(WebTestSupport.call(activity, "LAWVShareModule", "share", "{}")[1]);
    }
}
