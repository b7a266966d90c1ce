/*
 * Tests GMVChartView against answers for one dashboard API, whose calls are told apart by a
 * servicePath parameter and answered from files named API#servicePath.json. Built with only an
 * activity, the view reads the promotion id from the static PromotionDataFragment.activityId. It
 * asks for country and item rankings and the hourly trend, fills two ranking lists, and derives
 * the latest hour's cumulative and per-hour pay from the trend.
 */
package com.global.seller.center.home.promodata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import common.kit.app.base.res.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class GMVChartViewTest {
    /**
     * Every request this view makes goes to this API name; servicePath tells the calls apart.
     */
    private static final String API = "mtop.ae.seller.app.dashboard";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Requests left by earlier tests would otherwise show up in the list checked below.
     */
    @Before
    public void setUp() {
        Gateway.clearRequests();
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String name, String json) throws Exception {
        Files.write(new File(folder.getRoot(), name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The promotion's GMV view asks the dashboard API for the country and product rankings and the
     * hourly trend of PromotionDataFragment's activity, lists the rankings and shows the latest hour's
     * totals (a missing hour filled in between).
     */
    @Test
    public void rankingsAndLatestHourOfTheActivity() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The same ranking answer serves both the country and the item request, so each list gets
        // Spain and France.
        answer(API + "#marketingGetActivityGmvRank4Hsf",
                "{\"data\":{\"data\":{\"data\":[{\"name\":\"Spain\",\"imageUrl\":\"\",\"payAmt\":1500.5},"
                        + "{\"name\":\"France\",\"imageUrl\":\"\",\"payAmt\":900}]}}}");
        // Hours 0 and 2 are sent with cumulative amounts, and hour 1 is missing; the cent list is
        // sent alongside.
        answer(API + "#marketingActivityIndexHourTrend4Hsf",
                "{\"data\":{\"data\":{\"updateTime\":\"11-11 03:00\",\"data\":{\"activityHourPayAmt\":[100.5,250.75],"
                        + "\"activityHourPayAmtCent\":[10050,15025],\"displayHour\":[\"0\",\"2\"]}}}}");
        PromotionDataFragment.activityId = "act-11";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GMVChartView view = new GMVChartView(activity);
        // Polls until the total text is set, up to 50 rounds of a 20 ms sleep plus 50 ms of looper
        // time; the final idle drains anything still queued.
        for (int i = 0; i < 50 && view.mTotalPayNumTv.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = new ArrayList<>();
        // Only requests to this API are kept, in sending order, each with a JSON-string "params"
        // holding the activity id.
        for (Gateway.Request request : Gateway.requests()) {
            if (API.equals(request.api)) {
                JSONObject params = new JSONObject(request.params.getString("params"));
                assertEquals("act-11", params.getString("activityId"));
                sent.add(request.params.getString("servicePath") + "/" + params.optString("rankType"));
            }
        }
        // The trend request sends no rankType, which leaves an empty part after the slash.
        assertEquals("[marketingGetActivityGmvRank4Hsf/country, marketingGetActivityGmvRank4Hsf/item, "
                + "marketingActivityIndexHourTrend4Hsf/]", sent.toString());

        assertEquals(2, view.mCountryList.getChildCount());
        assertEquals("Spain", ((TextView) view.mCountryList.getChildAt(0).findViewById(R.id.country_name_cn)).getText().toString());
        assertEquals(2, view.mProductList.getChildCount());
        // France's 900 is shown with two decimals after a dollar sign and a space.
        assertEquals("$ 900.00", ((TextView) view.mProductList.getChildAt(1).findViewById(R.id.list_item_gmv)).getText().toString());

        // The label's time comes from the hour part of updateTime.
        assertEquals("截止03:00累计支付金额(当日)", view.mTotalPayLabel.getText().toString());
        // The total is the last cumulative amount, 250.75.
        assertEquals("$250.75", view.mTotalPayNumTv.getText().toString());
        assertEquals("02:00 - 03:00支付金额", view.mHourPayLabel.getText().toString());
        // The hour's pay is the last cent value divided by 100: 15025 becomes $150.25.
        assertEquals("$150.25", view.mHourPayNumTv.getText().toString());
        assertEquals(4, view.mGmvChart.getLineData().getDataSetByIndex(0).getEntryCount());
    }

    /** An hourly total sent as a whole number (zero at the activity's start) still fills the later hours. */
    @Test
    public void wholeNumberTotalKeepsTheLaterHours() throws Exception {
        // Hour 0 is sent as the whole number 0 and hour 1 as 250.75, with 25075 as its cent value.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        answer(API + "#marketingActivityIndexHourTrend4Hsf",
                "{\"data\":{\"data\":{\"updateTime\":\"11-11 02:00\",\"data\":{\"activityHourPayAmt\":[0,250.75],"
                        + "\"activityHourPayAmtCent\":[0,25075],\"displayHour\":[\"0\",\"1\"]}}}}");
        PromotionDataFragment.activityId = "act-11";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GMVChartView view = new GMVChartView(activity);
        for (int i = 0; i < 50 && view.mTotalPayNumTv.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("$250.75", view.mTotalPayNumTv.getText().toString());
        // The last cent value is 25075, so the hour's pay equals the total.
        assertEquals("$250.75", view.mHourPayNumTv.getText().toString());
        assertEquals(3, view.mGmvChart.getLineData().getDataSetByIndex(0).getEntryCount());
    }
}
