/*
 * Robolectric tests of the free-shipping campaign screen, fed by JSON reply files and checked
 * through the gateway's request log. Each test points Gateway.DIR_PROPERTY at its temporary folder
 * before opening the screen, writes its replies with answer, and opens the screen through the
 * router. The screen holds one fragment per campaign status. Every status tab reads the same QUERY
 * reply file, so all tabs get the same campaigns, and the tests tell the tabs' requests apart by
 * their "status" parameter. Rows are driven by laying the first fragment's RecyclerView out by
 * hand and touching its switch, edit and save views.
 */
package com.global.seller.center.business.freeshipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.freeshipping.freeshipping.FreeShippingActivity;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.ui.view.CommonSwitchButton;
import com.sc.lazada.R;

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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class FreeShippingTest {
    /**
     * Every list request goes to this one API; only its status parameter differs, "1", "0" and
     * "-4" for the three tabs.
     */
    private static final String QUERY = "mtop.lazada.lsms.campaign.freeshipping.query";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each test sets the property itself, so clearing it here along with the request log keeps the
     * tests apart.
     */
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Replaces any earlier reply for the API, since Files.write truncates an existing file.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Up to 150 rounds of a 20 ms sleep and 50 ms of main-looper time, about 3 s real; it returns
     * without failing if done never holds, leaving the check to the next assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts requests to api whose parameter text contains part; an empty part counts them all.
     */
    private static int requests(String api, String part) {
        int count = 0;
        for (Gateway.Request request : Gateway.requests()) {
            if (request.api.equals(api) && request.params.toString().contains(part)) {
                count++;
            }
        }
        return count;
    }

    /** The three status tabs load their campaigns; turning one off moves it (both lists reload); an edited name is saved; turning one on asks first. */
    @Test
    public void campaignsToggleAndUpdate() throws Exception {
        // Set before the activity is built, since the three status queries go out during setup.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Two campaigns: 77 active with condition type 1 and amount 50, and 78 inactive with
        // amount 80.
        answer(QUERY, "{\"data\":{\"pageEnd\":true,\"model\":[{\"active\":true,\"conditionAmount\":50,\"conditionType\":1,"
                + "\"promotionId\":77,\"promotionName\":\"March free shipping\"},{\"active\":false,\"conditionAmount\":80,\"conditionType\":1,"
                + "\"promotionId\":78,\"promotionName\":\"May free shipping\"}]}}");
        answer("mtop.lazada.lsms.campaign.freeshipping.active", "{}");
        answer("mtop.lazada.lsms.campaign.freeshipping.update", "{}");
        Application app = RuntimeEnvironment.getApplication();
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/freeshipping", Intent.FLAG_ACTIVITY_NEW_TASK);
        FreeShippingActivity screen = Robolectric.buildActivity(FreeShippingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for at least three queries, one per tab, and for rows in the first tab; the
        // requests alone could all be sent before any row is bound.
        waitFor(() -> requests(QUERY, "") >= 3 && !screen.fragments[0].dataList.isEmpty());
        // Each status is queried exactly once on opening.
        assertEquals(1, requests(QUERY, "\"status\":\"1\""));
        assertEquals(1, requests(QUERY, "\"status\":\"0\""));
        assertEquals(1, requests(QUERY, "\"status\":\"-4\""));

        RecyclerView list = screen.fragments[0].recyclerView;
        // Laid out at 480 by 1200 pixels so RecyclerView binds its first rows as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        View row = list.getChildAt(0);
        // Condition type 1 shows as "Order value above".
        assertEquals("Order value above", ((TextView) row.findViewById(R.id.condition_name)).getText().toString());
        ((CommonSwitchButton) row.findViewById(R.id.is_active)).setChecked(false);
        // Turning campaign 77 off sends the active call with status "0", after which both the
        // active and the inactive lists are asked for again, bringing each count from 1 to 2.
        waitFor(() -> requests(QUERY, "\"status\":\"1\"") == 2);
        assertEquals(1, requests("mtop.lazada.lsms.campaign.freeshipping.active", "\"status\":\"0\""));
        assertEquals(2, requests(QUERY, "\"status\":\"0\""));

        // The row is fetched again after the reload, because the list may have rebound or replaced
        // its views.
        row = list.getChildAt(0);
        // Edit opens the name field inside the row; save then sends update with the new name.
        row.findViewById(R.id.edit).performClick();
        ((EditText) row.findViewById(R.id.edit_promotion_name)).setText("April free shipping");
        row.findViewById(R.id.save).performClick();
        waitFor(() -> requests("mtop.lazada.lsms.campaign.freeshipping.update", "April") > 0);
        // Exactly one update carries the full new name.
        assertTrue(requests("mtop.lazada.lsms.campaign.freeshipping.update", "\"promotionName\":\"April free shipping\"") == 1);

        ((CommonSwitchButton) list.getChildAt(1).findViewById(R.id.is_active)).setChecked(true);
        ((DialogImp) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Switching row 1 (campaign 78, inactive) on first showed a confirm dialog; only after its
        // confirm button does the active call go out with status "1" and the id as the string
        // "78".
        waitFor(() -> requests("mtop.lazada.lsms.campaign.freeshipping.active", "\"status\":\"1\"") > 0);
        assertEquals(1, requests("mtop.lazada.lsms.campaign.freeshipping.active", "\"promotionId\":\"78\""));
    }

    /** Recreated (e.g. turned), the screen still reloads both lists when a campaign is turned off. */
    @Test
    public void campaignsReloadAfterRecreate() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // One active campaign, so after recreation row 0 is campaign 77 again.
        answer(QUERY, "{\"data\":{\"pageEnd\":true,\"model\":[{\"active\":true,\"conditionAmount\":50,\"conditionType\":1,"
                + "\"promotionId\":77,\"promotionName\":\"March free shipping\"}]}}");
        answer("mtop.lazada.lsms.campaign.freeshipping.active", "{}");
        Application app = RuntimeEnvironment.getApplication();
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/freeshipping", Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<FreeShippingActivity> controller = Robolectric.buildActivity(FreeShippingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Lets the first instance finish its three status queries before it is torn down.
        waitFor(() -> requests(QUERY, "") >= 3);
        // recreate destroys this instance and builds a new one from its saved state, as after a
        // rotation; controller.get then returns the new activity.
        controller.recreate();
        FreeShippingActivity screen = controller.get();
        // The new fragment's list may not exist yet, hence the null check before its rows are
        // read.
        waitFor(() -> screen.fragments[0].recyclerView != null && !screen.fragments[0].dataList.isEmpty());
        // Counts are taken after recreation as the baseline, since the new instance may query
        // again while it loads.
        int active = requests(QUERY, "\"status\":\"1\"");
        int inactive = requests(QUERY, "\"status\":\"0\"");

        RecyclerView list = screen.fragments[0].recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        ((CommonSwitchButton) list.getChildAt(0).findViewById(R.id.is_active)).setChecked(false);
        // Turning the campaign off must add exactly one query to each of the active and inactive
        // lists, e.g. from 2 to 3 if both instances loaded each list once.
        waitFor(() -> requests(QUERY, "\"status\":\"1\"") > active);
        assertEquals(1, requests("mtop.lazada.lsms.campaign.freeshipping.active", "\"status\":\"0\""));
        assertEquals(active + 1, requests(QUERY, "\"status\":\"1\""));
        assertEquals(inactive + 1, requests(QUERY, "\"status\":\"0\""));
    }

    /** With two rows open for editing, the first one saved keeps its own condition. */
    @Test
    public void savedRowKeepsItsCondition() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Campaign 77 has condition type 1 and amount 50, campaign 79 has type 2 and amount 3, so
        // a save that took the other row's condition would send type "2".
        answer(QUERY, "{\"data\":{\"pageEnd\":true,\"model\":[{\"active\":true,\"conditionAmount\":50,\"conditionType\":1,"
                + "\"promotionId\":77,\"promotionName\":\"March free shipping\"},{\"active\":true,\"conditionAmount\":3,\"conditionType\":2,"
                + "\"promotionId\":79,\"promotionName\":\"June free shipping\"}]}}");
        answer("mtop.lazada.lsms.campaign.freeshipping.update", "{}");
        Application app = RuntimeEnvironment.getApplication();
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/freeshipping", Intent.FLAG_ACTIVITY_NEW_TASK);
        FreeShippingActivity screen = Robolectric.buildActivity(FreeShippingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.fragments[0].dataList.size() == 2);
        RecyclerView list = screen.fragments[0].recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);

        View first = list.getChildAt(0);
        // Both rows are in edit mode before the first one is saved.
        first.findViewById(R.id.edit).performClick();
        list.getChildAt(1).findViewById(R.id.edit).performClick();
        ((EditText) first.findViewById(R.id.edit_promotion_name)).setText("April free shipping");
        first.findViewById(R.id.save).performClick();
        waitFor(() -> requests("mtop.lazada.lsms.campaign.freeshipping.update", "April") > 0);
        // The single update carries type "1", and no update carries type "2".
        assertEquals(1, requests("mtop.lazada.lsms.campaign.freeshipping.update", "\"conditionType\":\"1\""));
        assertEquals(0, requests("mtop.lazada.lsms.campaign.freeshipping.update", "\"conditionType\":\"2\""));
    }

    /** A campaign the server fails to turn off keeps its switch on. */
    @Test
    public void failedToggleTurnsTheSwitchBack() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        answer(QUERY, "{\"data\":{\"pageEnd\":true,\"model\":[{\"active\":true,\"conditionAmount\":50,\"conditionType\":1,"
                + "\"promotionId\":77,\"promotionName\":\"March free shipping\"}]}}");
        // A ret entry with a FAIL_ code as the active reply makes the toggle call fail.
        answer("mtop.lazada.lsms.campaign.freeshipping.active", "{\"ret\":[\"FAIL_BIZ_PROMOTION_LOCKED::Locked\"]}");
        Application app = RuntimeEnvironment.getApplication();
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/freeshipping", Intent.FLAG_ACTIVITY_NEW_TASK);
        FreeShippingActivity screen = Robolectric.buildActivity(FreeShippingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> !screen.fragments[0].dataList.isEmpty());
        RecyclerView list = screen.fragments[0].recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        ((CommonSwitchButton) list.getChildAt(0).findViewById(R.id.is_active)).setChecked(false);
        // Waits until the failing call has been sent.
        waitFor(() -> requests("mtop.lazada.lsms.campaign.freeshipping.active", "\"status\":\"0\"") > 0);
        // Lays the list out again so row 0 reflects any rebinding after the failure.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        // The switch reads on again after the failed call.
        assertTrue(((CommonSwitchButton) list.getChildAt(0).findViewById(R.id.is_active)).isChecked());
    }
}
