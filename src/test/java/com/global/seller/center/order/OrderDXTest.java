/*
 * Drives the order screens end to end under Robolectric: the list and its tabs, search, detail,
 * cancel, the ready-to-ship chain and printing. Each test starts from a canned order query. Later
 * answers are written with answer() just before the step that sends them. Screens are reached
 * through started intents and rebuilt by next(). Checks count the gateway's recorded requests
 * whose parameters contain a given text. waitFor() alternates real sleeps with looper time until a
 * condition holds. Request counts are compared to exact numbers, so a step that sends twice fails
 * its test.
 */
package com.global.seller.center.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.order.event.DXGmPopMenuEventHandler;
import com.global.seller.center.order.event.DXGmReadyToShipEventHandler;
import com.global.seller.center.order.event.DXOrderClickEventHandler;
import com.global.seller.center.order.list.OrderListActivity;
import com.global.seller.center.order.operation.cancel.OrderCancelActivity;
import com.global.seller.center.order.operation.print.ActionSheet;
import com.global.seller.center.order.operation.print.CommonPrint;
import com.global.seller.center.order.pack.CreatePackageActivity;
import com.global.seller.center.order.pack.ItemSelectionActivity;
import com.global.seller.center.order.pack.LogisticsProviderSelectionActivity;
import com.global.seller.center.order.search.OrderSearchActivity;
import com.global.seller.center.order.search.widget.searchheader.DXOrderSearchHeaderLayout;
import com.sc.lazada.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Gateway;

/**
 * Registers PrintWebView in place of the standard WebView shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrderDXTest.PrintWebView.class)
public class OrderDXTest {
    /**
     * One order, 1001, on the topack tab, with two items, 11 and 12. It has cancel and print
     * sub-operations, and the print one offers the single print type "awb". Reused as the list row
     * and as the event argument.
     */
    private static final String ORDER = "{\"orderId\":1001,\"tab\":\"topack\",\"commodities\":{\"orderFee\":\"25.00\","
            + "\"toShipItems\":[{\"orderItemId\":11,\"skuTitle\":\"Red shirt\"},{\"orderItemId\":12,\"skuTitle\":\"Blue cap\"}]},"
            + "\"subOperations\":[{\"action\":\"cancel\",\"title\":\"Cancel\"},{\"action\":\"print\",\"title\":\"Print\","
            + "\"printType\":[{\"value\":\"awb\",\"title\":\"AWB\"}]}]}";
    /**
     * Cancel, pack and print all go to this one API. Each step rewrites its answer file before the
     * request is made.
     */
    private static final String OPERATION = "mtop.global.merchant.platform.order.operation";

    /** Keeps the web view that last loaded a page, so a test can finish its page load. */
    @Implements(WebView.class)
    public static class PrintWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView in the process and keeps its value across
         * tests.
         */
        static WebView last;
        @RealObject
        WebView realWebView;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The normal shadow load runs first, so getLastLoadedUrl is already set when a test
            // sees the view in last.
            super.loadUrl(url);
            // Assigned after the load, so a non-null value means a load has happened.
            last = realWebView;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The same application instance receives every activity start the tests inspect.
        app = RuntimeEnvironment.getApplication();
        // Set before the order list is first opened, so its first query reads the file below.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Two tabs, topack with count 1 and all with no count, and one row. This gives the "To
        // pack (1)" label and the non-empty rows that openList waits for.
        answer("mtop.global.merchant.platform.order.query", "{\"data\":{\"tabs\":[{\"key\":\"topack\",\"title\":\"To pack\",\"count\":1},"
                + "{\"key\":\"all\",\"title\":\"All\"}],\"hasMore\":false,\"list\":[" + ORDER + "]}}");
    }

    @After
    public void tearDown() {
        // Resets the process-wide property and the shared request list so no test sees another's
        // requests.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Writes to "<api>.json" and overwrites any earlier file, so only the latest answer for an API
     * is served.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs at most 150 rounds of a 20 ms sleep plus 50 ms of looper time, up to 7.5 s of looper
     * time. It returns quietly if the condition never holds, leaving the next assertion to fail.
     * The final idle runs whatever the last round queued.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches by substring on the printed parameters. An empty part therefore counts every request
     * to the API, and the cancel test uses that to count list reloads.
     */
    private int requests(String api, String part) {
        int count = 0;
        for (Gateway.Request request : Gateway.requests()) {
            if (request.api.equals(api) && request.params.toString().contains(part)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Handles both explicit intents and route intents without a component; the latter are resolved
     * through the package manager to find the target activity. setup() then takes the screen
     * through create, start and resume with the same intent, as the app would.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds a full deep link from the configured scheme and host plus the route, and opens it as
     * a new task. It returns only once the first query has filled the rows.
     */
    private OrderListActivity openList(String route) throws Exception {
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + route, Intent.FLAG_ACTIVITY_NEW_TASK);
        OrderListActivity list = next(OrderListActivity.class);
        waitFor(() -> !list.rows.isEmpty());
        return list;
    }

    /** A row event, as its template fires it: the handler gets the order and the view it came from. */
    private void fire(OrderListActivity list, long eventId, Object... args) {
        // Posts through the list's template engine, so the registered handler for eventId gets
        // these arguments. The idle lets any screen, menu or dialog it opens appear.
        list.dxEngine.postEvent(eventId, args, list, list.tabLayout, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at direct TextView children of the popup's content, and clicks every one whose
     * text equals title.
     */
    private static void tapItem(PopupWindow popup, String title) {
        ViewGroup menu = (ViewGroup) popup.getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof TextView && title.equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }
    }

    /**
     * The list opens on its route with the tab asked for ("pending" is the to-pack tab) under a whole title bar,
     * switches tabs, searches and opens a detail.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void listTabsSearchAndDetail() throws Exception {
        // "pending" in the route has to map to the topack tab, which the request check below
        // confirms.
        OrderListActivity list = openList("/order/list?tab=pending");
        TitleBar bar = list.findViewById(R.id.title_bar);
        // The bar is as tall as its top padding plus the title view and no taller.
        assertEquals(bar.getPaddingTop() + bar.titleView.getHeight(), bar.getHeight());
        assertTrue(bar.titleView.getRight() <= bar.rightContainer.getLeft()); // "Orders" clear of the search action
        // Opening the list sends exactly one query, for topack, not one per tab.
        assertEquals(1, requests("mtop.global.merchant.platform.order.query", "tab=topack"));
        assertEquals(2, list.tabLayout.getTabCount());
        assertEquals("To pack (1)", list.tabLayout.getTabAt(0).getText().toString());

        // Selecting the second tab triggers a new query with tab=all.
        list.tabLayout.getTabAt(1).select();
        waitFor(() -> requests("mtop.global.merchant.platform.order.query", "tab=all") > 0);
        assertEquals(1, requests("mtop.global.merchant.platform.order.query", "tab=all"));

        OrderSearchActivity.start(list);
        OrderSearchActivity search = next(OrderSearchActivity.class);
        DXOrderSearchHeaderLayout header = search.findViewById(R.id.header_layout);
        header.mEditTextView.setText("1001");
        // A key-up of Enter submits the typed number as a search.
        header.mEditTextView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> requests("mtop.global.merchant.platform.order.query", "orderNumber") > 0);
        // Only the search request carries 1001; the list queries before it do not.
        assertEquals(1, requests("mtop.global.merchant.platform.order.query", "1001"));

        // Written before the click, because the detail screen requests its page as soon as it is
        // built.
        answer("mtop.global.merchant.platform.dx.page.query", "{\"data\":{\"list\":[{\"orderNumber\":\"1001\",\"status\":\"To pack\"}]}}");
        // The same order object a row would pass; the click handler opens the detail for its
        // orderId.
        fire(list, DXOrderClickEventHandler.EVENT_ID, JSON.parseObject(ORDER));
        NewOrderDetailActivity detail = next(NewOrderDetailActivity.class);
        waitFor(() -> !detail.rows.isEmpty());
        assertEquals(1, requests("mtop.global.merchant.platform.dx.page.query", "orderId=1001"));
        // The first detail row takes its status field from the canned page answer.
        assertEquals("To pack", detail.rows.get(0).getFields().getString("status"));
    }

    /** Cancel from the order's menu: a reason is picked, the cancellation is sent and the list reloads. */
    @Test
    public void cancelFromTheMenuRefreshesTheList() throws Exception {
        OrderListActivity list = openList("/order/list");
        // The menu event builds a popup listing the order's sub-operations, here Cancel and Print.
        fire(list, DXGmPopMenuEventHandler.EVENT_ID, JSON.parseObject(ORDER));
        tapItem(shadowOf(app).getLatestPopupWindow(), "Cancel");

        // Written after the tap but before next() builds the cancel screen, which asks for its
        // reasons on creation. The only reason has value 7.
        answer(OPERATION, "{\"data\":{\"model\":{\"model\":{\"confirmCancelTips\":\"Cancel this order?\",\"reasons\":[{\"label\":\"Out of stock\",\"value\":7}]}}}}");
        OrderCancelActivity cancel = next(OrderCancelActivity.class);
        // The reason area turns visible once the reasons have arrived and are shown.
        waitFor(() -> cancel.reasonMoreLayout.getVisibility() == View.VISIBLE);
        ViewGroup reasons = cancel.findViewById(R.id.order_cancel_reason_list);
        ((android.widget.CheckBox) reasons.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        // Checking a reason enables confirm.
        assertTrue(cancel.confirmButton.isEnabled());

        // Replaces the reasons answer with the success reply for the submit that follows.
        answer(OPERATION, "{\"data\":{\"model\":{\"model\":{\"infos\":[{\"message\":\"Cancelled\"}]}}}}");
        // The number of list queries so far, which the reload is measured against.
        int loads = requests("mtop.global.merchant.platform.order.query", "");
        cancel.confirmButton.performClick();
        ((DialogImp) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        waitFor(() -> cancel.isFinishing());
        // The reason sits inside a JSON string in the parameters, so its quotes appear escaped.
        // The pattern is \"reason\":7.
        assertEquals(1, requests(OPERATION, "\\\"reason\\\":7"));
        waitFor(() -> requests("mtop.global.merchant.platform.order.query", "") > loads);
        // Exactly one reload follows the cancellation.
        assertEquals(loads + 1, requests("mtop.global.merchant.platform.order.query", ""));
    }

    /** Ready to ship: items picked, a carrier chosen, the tracking number scanned, the package created. */
    @Test
    public void readyToShipPackChain() throws Exception {
        OrderListActivity list = openList("/order/list");
        // The event arguments are the "rts" key and the order. A confirmation dialog comes first,
        // and accepting it opens item selection.
        fire(list, DXGmReadyToShipEventHandler.EVENT_ID, "rts", JSON.parseObject(ORDER));
        ((DialogImp) ShadowDialog.getLatestDialog()).confirmButton.performClick();

        ItemSelectionActivity items = next(ItemSelectionActivity.class);
        // Served when items are confirmed. nextAction "shipmentProvider" with one carrier, value
        // 3, sends the flow to carrier choice.
        answer(OPERATION, "{\"data\":{\"model\":{\"model\":{\"nextAction\":\"shipmentProvider\","
                + "\"shipmentProviders\":[{\"label\":\"Fast post\",\"value\":3}]}}}}");
        items.confirmButton.performClick();
        waitFor(() -> items.isFinishing());
        // Both of the order's items, 11 and 12, are sent as one list text inside the escaped JSON.
        assertEquals(1, requests(OPERATION, "\\\"orderItemIds\\\":\\\"[11, 12]\\\""));

        LogisticsProviderSelectionActivity providers = next(LogisticsProviderSelectionActivity.class);
        // The RecyclerView is given a 480 by 800 size and laid out, so its first row has a view
        // holder to click.
        providers.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        providers.listView.layout(0, 0, 480, 800);
        // Served when the carrier is picked. nextAction "trackingNumber" with one package holding
        // both items sends the flow to package creation.
        answer(OPERATION, "{\"data\":{\"model\":{\"model\":{\"nextAction\":\"trackingNumber\","
                + "\"packagesInfoForRender\":[{\"packageId\":\"P1\",\"title\":\"Package 1\",\"invoiceNumber\":\"INV1\",\"items\":[\"11\",\"12\"]}]}}}}");
        providers.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> providers.isFinishing());

        CreatePackageActivity create = next(CreatePackageActivity.class);
        TextView createButton = create.findViewById(R.id.create_button);
        android.widget.ListView packages = create.findViewById(R.id.list_view);
        // Create stays disabled while the package has no tracking number.
        assertTrue(!createButton.isEnabled());
        // Builds the package row straight from the adapter, outside any layout pass, so its scan
        // button can be clicked.
        View row = packages.getAdapter().getView(0, null, packages);
        row.findViewById(R.id.scan_btn).performClick();
        // The scan is started for a result with the ZXing SCAN action.
        Intent scan = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A scanned value returned as SCAN_RESULT fills the package's tracking number, which
        // enables create.
        shadowOf(create).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "TRK123"));
        assertTrue(createButton.isEnabled());

        // confirmRts is the reply to the create request; the screen finishes after it.
        answer(OPERATION, "{\"data\":{\"model\":{\"model\":{\"nextAction\":\"confirmRts\"}}}}");
        createButton.performClick();
        waitFor(() -> create.isFinishing());
        assertEquals(1, requests(OPERATION, "TRK123"));
    }

    /** With several packages, a number typed into a row is saved to that row's package. */
    @Test
    public void trackingNumbersTypedIntoTheirOwnRows() throws Exception {
        // Opens the create screen directly with two packages, P1 with item 11 and P2 with item 12,
        // skipping the steps before it.
        Intent intent = new Intent(app, CreatePackageActivity.class).putExtra("orderId", 1001L).putExtra("nextAction", "trackingNumber")
                .putExtra("items", "[]").putExtra("packagesInfoForRender", "[{\"packageId\":\"P1\",\"invoiceNumber\":\"INV1\",\"items\":[\"11\"]},"
                        + "{\"packageId\":\"P2\",\"invoiceNumber\":\"INV2\",\"items\":[\"12\"]}]");
        CreatePackageActivity create = Robolectric.buildActivity(CreatePackageActivity.class, intent).setup().get();
        android.widget.ListView packages = create.findViewById(R.id.list_view);
        // 1600 pixels of height gives room for both rows, so the ListView makes two child views to
        // type into.
        packages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        packages.layout(0, 0, 480, 1600);
        assertEquals(2, packages.getChildCount());
        ((TextView) packages.getChildAt(0).findViewById(R.id.tracking_number_et)).setText("TRK-A");
        ((TextView) packages.getChildAt(1).findViewById(R.id.tracking_number_et)).setText("TRK-B");
        TextView createButton = create.findViewById(R.id.create_button);
        // Create is enabled once both packages have a tracking number.
        assertTrue(createButton.isEnabled());

        answer(OPERATION, "{\"data\":{\"model\":{\"model\":{\"nextAction\":\"confirmRts\"}}}}");
        createButton.performClick();
        waitFor(() -> create.isFinishing());
        // TRK-A, typed into the first row, is sent in one request.
        assertEquals(1, requests(OPERATION, "TRK-A"));
    }

    /** Print from the menu: a print type is picked, the documents come back and go to the print manager through the template page. */
    @Test
    public void printTheOrderDocuments() throws Exception {
        OrderListActivity list = openList("/order/list");
        // Opens the same order menu as the cancel test, this time to print.
        fire(list, DXGmPopMenuEventHandler.EVENT_ID, JSON.parseObject(ORDER));
        tapItem(shadowOf(app).getLatestPopupWindow(), "Print");
        // Lets the action sheet fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ActionSheet sheet = (ActionSheet) list.getSupportFragmentManager().findFragmentByTag("action_sheet");
        assertNotNull(sheet);

        // One HTML document is returned for the chosen print type.
        answer(OPERATION, "{\"data\":{\"model\":{\"model\":{\"documents\":[\"<b>AWB 1001</b>\"]}}}}");
        ViewGroup buttons = (ViewGroup) sheet.getDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(0).performClick();
        // The printer loads its page into a WebView, and PrintWebView records that view.
        waitFor(() -> PrintWebView.last != null);
        assertEquals(1, requests(OPERATION, "\\\"printType\\\":\\\"awb\\\""));
        ShadowWebView web = shadowOf(PrintWebView.last);
        // The page is the bundled template asset, not the document itself.
        assertEquals("file:///android_asset/order-print/template.html", web.getLastLoadedUrl());
        // The template reaches the print type and the document through the JavaScript interface
        // named "print".
        CommonPrint.PrintJsBridge bridge = (CommonPrint.PrintJsBridge) web.getJavascriptInterface("print");
        assertEquals("awb", bridge.getType());
        assertEquals("<b>AWB 1001</b>", bridge.getContent());
        // read() gives -1 at end of file, so a positive first byte shows the asset exists and is
        // not empty.
        assertTrue(list.getAssets().open("order-print/template.html").read() > 0);

        // ShadowWebView renders nothing, so the test calls onPageFinished itself to let the
        // printer go on to printing.
        web.getWebViewClient().onPageFinished(PrintWebView.last, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // Any progress dialog shown while loading is gone once the page has finished.
        assertTrue(list.progressDialog == null || !list.progressDialog.isShowing());
        // the host has no print spooler: the print manager hands back no job, which the printer reports
        assertTrue(com.ut.mini.UTAnalytics.getInstance().getDefaultTracker().sentHits.toString().contains("retMsg=print job is null"));
    }
}
