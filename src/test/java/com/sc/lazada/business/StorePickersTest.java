/*
 * Drives the product picker and the voucher picker through Robolectric. Gateway answers are JSON
 * files in a temporary folder. Each test checks the mode rows' labels and indicator colours, the
 * list the screen returns as its result, and the moduleData of the last gateway request. Before
 * each screen is built, setUp clears the recorded requests, gives the module save API an empty
 * answer and puts a page with id p1 on the shared StorePageData.
 */
package com.sc.lazada.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.middleware.ui.view.TitleBar;
import com.sc.lazada.R;
import com.sc.lazada.bean.GlobalDataBean;
import com.sc.lazada.bean.ItemBean;
import com.sc.lazada.bean.VoucherItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;
import shared.store.builder.page.StorePageData;

@RunWith(RobolectricTestRunner.class)
public class StorePickersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Requests recorded by earlier tests would otherwise be in the list, whose last entry the
        // tests read as the save.
        Gateway.clearRequests();
        // Both screens save through this API when the title bar's button is clicked, so it needs
        // an answer even though its data is empty.
        answer("mtop.lazada.shop.dec.module.save", "{}");
        GlobalDataBean page = new GlobalDataBean();
        page.pageId = "p1";
        StorePageData.getInstance().setGlobalData(page);
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Wraps data under a "data" key and writes it to the API's file; for example, answer("x",
     * "{}") writes {"data":{}} to x.json.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A fixed 480 by 2000 pixel layout makes the RecyclerView bind its rows, because
     * findViewHolderForAdapterPosition only returns holders that have been laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** The colour a mode row's indicator shows: blue when its mode is active, grey when not. */
    private static int mark(RelativeLayout row) {
        // The row's second child is the indicator image. getCurrent() picks the drawable shown for
        // its present state, and the colour of that shape is what the test reads.
        return ((GradientDrawable) ((ImageView) row.getChildAt(1)).getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /**
     * Clicks the first view in the title bar's right container, then idles the main looper so the
     * save request's answer is handled.
     */
    private static void save(Activity screen) {
        ((ViewGroup) ((TitleBar) screen.findViewById(R.id.title_bar)).rightContainer).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Three products picked in the item dialog fill the three columns and are saved to the module. */
    @Test
    public void pickedProductsSavedToModule() throws Exception {
        // Four products are answered while the module has three columns; the test clicks all four.
        answer("mtop.lazada.shop.smart.products.query", "{\"result\":{\"data\":[{\"auctionId\":\"a1\",\"skuId\":\"s1\"},"
                + "{\"auctionId\":\"a2\",\"skuId\":\"s2\"},{\"auctionId\":\"a3\",\"skuId\":\"s3\"},{\"auctionId\":\"a4\",\"skuId\":\"s4\"}]}}");
        Intent intent = new Intent().putExtra("type", "ThreeColumnProductsComponent").putExtra("widgetId", "w3");
        ProductSelectedActivity screen = Robolectric.buildActivity(ProductSelectedActivity.class, intent).setup().get();
        assertEquals("Show products automatically", ((TextView) screen.mLayoutAuto.getChildAt(0)).getText().toString());
        assertEquals("Pick products yourself", ((TextView) screen.mLayoutManual.getChildAt(0)).getText().toString());
        // Manual mode is the one active when the screen opens: its mark is blue and auto's is
        // grey.
        assertEquals(0xFF1A71FF, mark(screen.mLayoutManual));
        assertEquals(0xFFCCCCCC, mark(screen.mLayoutAuto));
        screen.findViewById(R.id.btn_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // Layout must come before the holders are looked up below.
        layout(list);
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        dialog.findViewById(R.id.btn_submit).performClick();
        // Only three of the four clicked products are expected to be kept.
        assertEquals(3, screen.mSelectedProducts.size());
        save(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(3, ((List<ItemBean>) shadowOf(screen).getResultIntent().getSerializableExtra("RESULT_DATA")).size());
        // The last request recorded is the module save made by save(screen).
        Gateway.Request sent = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("w3", sent.params.getString("widgetId"));
        JSONObject module = new JSONObject(sent.params.getString("moduleData"));
        // The saved list keeps the order of the clicks, so its second entry is s2, from the second
        // row.
        assertEquals("s2", module.getJSONObject("productFilter").getJSONArray("productsList").getJSONObject(1).getString("skuId"));
    }

    /** Auto mode shows the server's vouchers as cards and saves them to the module. */
    @Test
    public void autoVouchersSavedToModule() throws Exception {
        // v2 has no name, yet it is still expected to become a card.
        answer("mtop.lazada.shop.voucher.query", "{\"result\":[{\"voucherId\":\"v1\",\"voucherName\":\"10 off\"},{\"voucherId\":\"v2\"}]}");
        VoucherSelectedActivity screen = Robolectric.buildActivity(VoucherSelectedActivity.class,
                new Intent().putExtra("widgetId", "w5")).setup().get();
        assertEquals("Show vouchers automatically", ((TextView) screen.mLayoutAuto.getChildAt(0)).getText().toString());
        assertEquals("Pick vouchers yourself", ((TextView) screen.mLayoutManual.getChildAt(0)).getText().toString());
        assertEquals("Select vouchers", ((TextView) screen.mSelectionBtn).getText().toString());
        assertEquals(0xFF1A71FF, mark(screen.mLayoutManual));
        // Switching to auto swaps the indicator colours and should fill the container with one
        // card per answered voucher, hiding the empty view.
        screen.findViewById(R.id.layout_auto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF1A71FF, mark(screen.mLayoutAuto));
        assertEquals(0xFFCCCCCC, mark(screen.mLayoutManual));
        assertEquals(2, screen.mVoucherContainer.getChildCount());
        assertEquals(View.GONE, screen.mNoContent.getVisibility());
        save(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<VoucherItem> saved = (List<VoucherItem>) shadowOf(screen).getResultIntent().getSerializableExtra("RESULT_DATA");
        assertEquals("v2", saved.get(1).voucherId);
        // moduleData is JSON text, so the first voucher's id is checked as a substring.
        assertTrue(Gateway.requests().get(Gateway.requests().size() - 1).params.getString("moduleData").contains("\"voucherId\":\"v1\""));
    }
}
