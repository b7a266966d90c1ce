/*
 * Drives the anchor's AnchorLiveActivity and AnchorLiveCheckActivity in Robolectric. A room whose
 * live pushes from the device fails in setup with a LinkageError raised from the engine's initSDK
 * or initLiveController. The tests catch that error and then check that the controls were still
 * built. Rooms whose features carry push_mode 2 set up fully. Gateway answers come from JSON files
 * named after each API, written into a temporary folder that Gateway.DIR_PROPERTY points at.
 * Gateway also records every request, which the tests read for the API name and params sent.
 * tearDown clears both, so no test sees another's answers or requests.
 */
package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.AnchorLiveCheckActivity;
import com.zalnotra.live.anchor.ProductBaseActivity;
import com.zalnotra.live.anchor.ProductSelectorActivity;
import com.zalnotra.live.anchor.fragment.live.BasketViewFragment;
import com.zalnotra.live.anchor.fragment.live.LiveControllerFragment;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.presenter.live.AnchorBasketPresenterImpl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;

import mtopsdk.mtop.intf.Gateway;

/**
 * The anchor's room, as the live list's "Continue" opens it, shows its controls and pushes the live
 * through its service to the media engine, which stops at its native library here: a live with no
 * room page gets the native controller, a live whose room is a page the newer one.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorRoomTest {
    /**
     * A fresh folder for each test, which JUnit deletes afterwards, holds the gateway answer
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Both the answer directory and the recorded requests are global, so they are reset after
        // every test.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Builds the room's launch intent with navigation and checks that it resolves to
     * AnchorLiveActivity. It then expects setup to fail with a LinkageError whose message names
     * the engine library and whose stack passes through the given service's initSDK. This lets the
     * callers tell which of two service classes started the engine. The activity is returned
     * partly set up.
     */
    private static AnchorLiveActivity openRoomUpToTheEngine(String liveJson, String service) {
        Application app = RuntimeEnvironment.getApplication();
        AnchorLiveActivity.navigation(app, JSON.parseObject(liveJson, LiveItem.class), false);
        // navigation only starts the intent from the application, so the room is built from the
        // recorded intent.
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(AnchorLiveActivity.class.getName(),
                app.getPackageManager().resolveActivity(room, 0).activityInfo.name);
        ActivityController<AnchorLiveActivity> controller = Robolectric.buildActivity(AnchorLiveActivity.class, room);
        try {
            controller.setup();
            // fail throws an AssertionError, which is not a LinkageError, so it escapes the catch
            // below and fails the test if setup succeeds.
            fail("the push engine started without its library");
        } catch (LinkageError e) { // the library's load error, or the class it left uninitialized for later loads
            assertTrue(e.getMessage(), e.getMessage().contains("TaoLive"));
            assertTrue(Arrays.toString(e.getStackTrace()), Arrays.toString(e.getStackTrace()).contains(service + ".initSDK"));
        }
        // The start button and video layout exist even though setup stopped at the engine, so the
        // layout was built before the engine started.
        assertNotNull(controller.get().findViewById(R.id.startButton));
        assertNotNull(controller.get().findViewById(R.id.local_video_layout));
        return controller.get();
    }

    /** The list's network pre-check makes a trial push to the test stream as the buyer, up to the engine. */
    @Test
    public void preCheckPushesUpToTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // The check activity gets a push URL and an id. Its setup is expected to reach the engine
        // through the check presenter's initLiveController and fail there the same way.
        Intent check = AnchorLiveCheckActivity.newIntent(app, "rtmp://push.example.com/live/test-7077", 7077L);
        try {
            Robolectric.buildActivity(AnchorLiveCheckActivity.class, check).setup();
            fail("the push engine started without its library");
        } catch (LinkageError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("TaoLive"));
            assertTrue(Arrays.toString(e.getStackTrace()), Arrays.toString(e.getStackTrace()).contains("AnchorLiveCheckPresenterImpl.initLiveController"));
        }
    }

    /**
     * A live pushed from a PC needs no push engine; in its page room the start button starts the live (after the
     * no-Wi-Fi question) and then reads as the end button.
     */
    @Test
    public void pcPushedPageRoomsStartButtonStartsTheLive() throws Exception {
        // The start API's answer file holds only an empty data object, and it is written before
        // the room opens.
        Files.write(new File(folder.getRoot(), "mtop.lazada.live.start.json").toPath(), "{\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        AnchorLiveActivity.navigation(app, JSON.parseObject("{\"uuid\":\"u-4\",\"roomStatus\":\"Online\",\"userId\":42,"
                + "\"features\":{\"push_mode\":2},"
                + "\"extInfo\":{\"host_weex_dynamic_config\":{\"weex_load_url\":\"https://pages.example.com/live/host.js\"}}}", LiveItem.class), false);
        // This room has push_mode 2, so setup completes without reaching the engine, and the
        // looper is drained for its posted work.
        AnchorLiveActivity room = Robolectric.buildActivity(AnchorLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Button start = room.findViewById(R.id.startButton);
        // Clicking start brings up a confirmation dialog, and its positive button confirms before
        // the looper drains.
        start.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Gateway.Request sent = null;
        // Keeps the last recorded request to the start API among everything sent so far.
        for (Gateway.Request request : Gateway.requests()) {
            if ("mtop.lazada.live.start".equals(request.api)) {
                sent = request;
            }
        }
        assertEquals("u-4", sent.params.getString("liveUuid"));
        // The selected state and the end-button label show that the start button switched over to
        // ending the live.
        assertTrue(start.isSelected());
        assertEquals(app.getString(R.string.live_anchor_controller_end_button), start.getText().toString());
    }

    /** A PC-pushed live's room (no push engine) with that many products, its basket opened by the basket button: the product page's list. */
    private static RecyclerView openBasketsProductList(int productCount) {
        Application app = RuntimeEnvironment.getApplication();
        // productCount is taken from the argument, so a test can make the live hold more products
        // than one page of answers shows.
        AnchorLiveActivity.navigation(app, JSON.parseObject("{\"uuid\":\"u-5\",\"roomStatus\":\"Online\",\"userId\":42,\"startTime\":\"1767000000000\","
                + "\"productCount\":" + productCount + ",\"features\":{\"push_mode\":2}}", LiveItem.class), false);
        AnchorLiveActivity room = Robolectric.buildActivity(AnchorLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each click is followed by draining the looper so the basket's fragments are attached
        // before they are looked up.
        room.findViewById(R.id.liveBasketButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LiveControllerFragment controls = (LiveControllerFragment) room.getSupportFragmentManager().findFragmentByTag(LiveControllerFragment.TAG);
        BasketViewFragment basket = (BasketViewFragment) controls.getChildFragmentManager().findFragmentByTag(LiveControllerFragment.BasketView.BASKET_FRAGMENT);
        // The product page is the basket adapter's first fragment, and its list is the
        // RecyclerView returned.
        return ((Fragment) basket.adapter.fragments.get(0)).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Builds a gateway answer with count products, numbered first to first + count - 1 and titled
     * "Bag " plus the number, with a comma before every product but the first. products(901, 2)
     * gives {"data":{"data":[{"auctionId":901,"title":"Bag 901"},{"auctionId":902,"title":"Bag
     * 902"}]}}.
     */
    private static String products(int first, int count) {
        StringBuilder products = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            products.append(i > first ? "," : "").append("{\"auctionId\":").append(i).append(",\"title\":\"Bag ").append(i).append("\"}");
        }
        return "{\"data\":{\"data\":[" + products + "]}}";
    }

    /** The room's basket button opens the basket, whose product page lists the live's products from the gateway. */
    @Test
    public void basketListsTheLivesProducts() throws Exception {
        // The first page's answer must exist before the basket opens, because the list loads when
        // the product page appears.
        Files.write(new File(folder.getRoot(), "mtop.lazada.live.interactive.product.query.json").toPath(), products(901, 2).getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        RecyclerView list = openBasketsProductList(2);
        assertEquals("Bag 901", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void roomPushesThroughItsServiceUpToTheEngine() {
        AnchorLiveActivity room = openRoomUpToTheEngine("{\"uuid\":\"u-1\",\"roomStatus\":\"Online\",\"userId\":42,"
                + "\"streamInfo\":{\"inputStreamUrl\":\"rtmp://push.example.com/live/u-1\"}}",
                "com.zalnotra.live.anchor.presenter.live.AnchorLiveService");
        // The basket presenter the engine's error kept from being made (injectPresenter's next line) gets the picked products.
        LiveControllerFragment controls = (LiveControllerFragment) room.getSupportFragmentManager().findFragmentByTag(LiveControllerFragment.TAG);
        // Dropping the requests made during setup makes the last recorded request, after the pick,
        // the product add.
        controls.basketPresenter = new AnchorBasketPresenterImpl(controls.new BasketView(), "u-1", null);
        Gateway.clearRequests();
        room.findViewById(R.id.selectProductButton).performClick();
        Intent pick = shadowOf(room).getNextStartedActivity();
        // The select button must start ProductSelectorActivity. Its result, delivered with
        // receiveResult, carries one selected product with auctionId 901.
        assertEquals(ProductSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ProductItem bag = new ProductItem();
        bag.auctionId = 901;
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ProductBaseActivity.KEY_PRODUCT_SELECTED_SET, new ArrayList<>(Arrays.asList(bag))));
        // The add request must name the picked product, so productIds reads "901".
        Gateway.Request added = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.lazada.live.product.add", added.api);
        assertEquals("901", added.params.optString("productIds"));
        // A live whose extInfo names a host page URL is expected to reach the engine through the
        // other AnchorLiveService, the one in anchorfeature.controller.
        openRoomUpToTheEngine("{\"uuid\":\"u-3\",\"roomStatus\":\"Online\",\"userId\":42,"
                + "\"streamInfo\":{\"inputStreamUrl\":\"rtmp://push.example.com/live/u-3\"},"
                + "\"extInfo\":{\"host_weex_dynamic_config\":{\"weex_load_url\":\"https://pages.example.com/live/host.js\"}}}",
                "com.zalnotra.live.anchor.anchorfeature.controller.AnchorLiveService");
    }

    /** A later page of the basket that fails while the list is scrolled to its end is asked again when the end is scrolled to again. */
    @Test
    public void basketsFailedLaterPageIsAskedAgain() throws Exception {
        File answer = new File(folder.getRoot(), "mtop.lazada.live.interactive.product.query.json");
        // The first answer holds 20 products while the live reports 45, so more pages remain after
        // the first load.
        Files.write(answer.toPath(), products(901, 20).getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        RecyclerView list = openBasketsProductList(45);
        // The answer file is replaced with a failure before scrolling to the end, so the next page
        // request fails.
        Files.write(answer.toPath(), "{\"ret\":[\"FAIL_SYS_SERVICE_UNAVAILABLE::busy\"]}".getBytes(StandardCharsets.UTF_8));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // shown is the item count right after the failed load, the baseline for the retry.
        int shown = list.getAdapter().getItemCount();

        // The next page, products 921 to 940, is put in place before the list scrolls away to the
        // top and back to the end to ask again.
        Files.write(answer.toPath(), products(921, 20).getBytes(StandardCharsets.UTF_8));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(shown - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // If the failed load left n items, the retry must add exactly the 20 new products, giving
        // n + 20.
        assertEquals(shown + 20, list.getAdapter().getItemCount());
    }
}
