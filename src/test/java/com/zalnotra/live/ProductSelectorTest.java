/*
 * Robolectric tests drive the anchor's product selector end to end against a file-backed gateway.
 * Each test writes canned replies into a temporary folder, points Gateway.DIR_PROPERTY at it,
 * builds activities from the intents they start, and idles the main looper so posted work runs.
 * One path goes from the create screen's product slot through the selector and back with a result.
 * The other opens the selector from a live room and checks that the live's uuid reaches the
 * product query. Recorded requests are read through a static call, so tearDown clears them and the
 * property after each test.
 */
package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.CreateActivity;
import com.zalnotra.live.anchor.ProductSelectorActivity;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.ProductItem;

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
import java.util.ArrayList;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ProductSelectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Wraps the payload as {"data": payload} and writes it as <api>.json in the temporary folder;
     * a second call for the same api overwrites the earlier reply.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The create screen's product slot opens the selector, which lists the shop's categories and their products from the
     * gateway; a ticked product is counted and handed back to the create screen, which lists it.
     */
    @Test
    public void createScreenPicksProductsByCategory() throws Exception {
        // Replies for the create screen's latest live, the shop's two categories and one product
        // page; they are all written before the property is set.
        answer("mtop.lazada.live.query.latest", "{\"data\":{\"liveDetail\":{\"uuid\":\"u-old\",\"title\":\"Last show\",\"startTime\":\"1767000000000\",\"userId\":42},\"liveBindProducts\":[]}}");
        answer("mtop.lazada.live.shopcategory", "{\"data\":[{\"categoryId\":11,\"categoryName\":\"Bags\"},{\"categoryId\":12,\"categoryName\":\"Shoes\"}]}");
        answer("mtop.lazada.live.queryproduct", "{\"data\":[{\"auctionId\":901,\"title\":\"Leather bag\",\"discountPriceFormatted\":\"RM 99.00\"},"
                + "{\"auctionId\":902,\"title\":\"Canvas tote\"}]}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        Activity create = Robolectric.buildActivity(CreateActivity.class, CreateActivity.newCreateLiveIntent(app, false, false)).setup().get();
        // Idling runs the gateway replies and other work posted to the main thread before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) create.findViewById(R.id.productRecyclerView)).getChildAt(0).findViewById(R.id.item).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(ProductSelectorActivity.class.getName(), pick.getComponent().getClassName());

        // The selector is built from the exact intent the create screen started, so extras such as
        // KEY_MAX_COUNT reach it.
        Activity selector = Robolectric.buildActivity(ProductSelectorActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView products = selector.findViewById(R.id.recyclerView);
        assertEquals("Leather bag", ((TextView) products.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());
        // Scans every recorded request; the flag turns true if any product query carried
        // categoryId 11, the first category in the reply, showing that the first category's
        // products load on open.
        boolean firstCategoryAsked = false;
        for (Gateway.Request request : Gateway.requests()) {
            firstCategoryAsked |= request.api.equals("mtop.lazada.live.queryproduct") && "11".equals(request.params.optString("categoryId"));
        }
        assertTrue(firstCategoryAsked);
        products.getChildAt(0).findViewById(R.id.checkBox).performClick();
        // The counter reads picked/maximum, so one ticked box with a maximum of 20 reads 1/20; an
        // intent lacking KEY_MAX_COUNT makes the expected text 1/0.
        assertEquals("1/" + pick.getIntExtra("KEY_MAX_COUNT", 0), ((TextView) selector.findViewById(R.id.totalTextView)).getText().toString());

        selector.findViewById(R.id.okButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        ArrayList<ProductItem> picked = shadowOf(selector).getResultIntent().getParcelableArrayListExtra("KEY_PRODUCT_SELECTED_SET");
        assertEquals(901, picked.get(0).auctionId);
        // Shadow activities don't pass results to each other, so the selector's result intent is
        // fed to the create screen by hand under the pick intent it answers.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.productRecyclerView)).getAdapter().getItemCount());
    }

    /** A PC-pushed live's room (no push engine) opens the selector for its live, whose products are then asked for that live. */
    @Test
    public void roomOpensTheSelectorForItsLive() throws Exception {
        answer("mtop.lazada.live.shopcategory", "{\"data\":[{\"categoryId\":11,\"categoryName\":\"Bags\"}]}");
        answer("mtop.lazada.live.queryproduct", "{\"data\":[{\"auctionId\":901,\"title\":\"Leather bag\"}]}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        // navigation starts the room from the application context, so its intent is taken from the
        // application's shadow rather than from an activity's.
        AnchorLiveActivity.navigation(app, JSON.parseObject("{\"uuid\":\"u-7\",\"roomStatus\":\"Online\",\"userId\":42,\"startTime\":\"1767000000000\","
                + "\"features\":{\"push_mode\":2}}", LiveItem.class), false);
        AnchorLiveActivity room = Robolectric.buildActivity(AnchorLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        room.findViewById(R.id.selectProductButton).performClick();
        Intent pick = shadowOf(room).getNextStartedActivity();
        assertEquals(ProductSelectorActivity.class.getName(), pick.getComponent().getClassName());

        Robolectric.buildActivity(ProductSelectorActivity.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last product query seen; when several match, the last one wins.
        Gateway.Request query = null;
        for (Gateway.Request request : Gateway.requests()) {
            if (request.api.equals("mtop.lazada.live.queryproduct")) {
                query = request;
            }
        }
        assertEquals("u-7", query.params.optString("liveUuid"));
    }
}
