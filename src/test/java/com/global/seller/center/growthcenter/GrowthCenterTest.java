/*
 * Drives the growth center from its route to its screen, with the challenge query API answered
 * from a JSON file. The router's intent opens GrowthCenterActivity, whose first fragment lists the
 * challenges and whose header shows coins and levels from the same answer. The Redeem tap opens
 * the answer's link in a web page activity. A RedeemEvent posted on the default EventBus makes the
 * screen send one new challenge query for that event's series.
 */
package com.global.seller.center.growthcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomLoadingActivity;
import com.global.seller.center.growthcenter.beans.SeriesTab;
import com.global.seller.center.growthcenter.fragments.DXChallengeFragment;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.taobao.android.dinamicx.DXRootView;

import org.greenrobot.eventbus.EventBus;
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
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import event.RedeemEvent;
import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class GrowthCenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clearing the property keeps later tests from reading this test's temporary folder, which the
     * rule deletes afterwards.
     */
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * /growthcenter/main shows the challenge tab from the growth API and fills the header (coins, levels) from it;
     * Redeem opens its web link; a series event reloads the challenges for that series.
     */
    @Test
    public void challengesAndHeaderFromTheGrowthApi() throws Exception {
        // Answer files are named by API and version and written into the folder this property
        // names.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), "mtop.global.merchant.platform.growth.challenge.query@1.0.json").toPath(),
                ("{\"data\":{\"coinsCount\":\"120\",\"redeemUrl\":\"https://example.invalid/redeem\","
                        + "\"levels_sec_lazada_seller_SellerGrowthCenter\":[{\"levels\":[{\"title\":\"Silver\",\"status\":\"lock\"}]}],"
                        + "\"challenge_sec\":[{\"title\":\"List 5 products\"}]}}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/growthcenter/main");
        // Building the activity from the router's own intent hands it whatever extras the route
        // set.
        Intent open = shadowOf(app).getNextStartedActivity();
        GrowthCenterActivity activity = Robolectric.buildActivity(GrowthCenterActivity.class, open).setup().get();
        // Idling the main looper lets the queued API answer reach the screen before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        DXChallengeFragment challenges = (DXChallengeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) challenges.engine.getContentView()).getChildAt(0);
        // A RecyclerView creates no child views until it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Two rows are laid out, and the challenge title is in the second one.
        assertEquals(2, list.getChildCount());
        assertTrue(((DXRootView) list.getChildAt(1)).getText().toString().contains("List 5 products"));

        assertEquals("120", activity.coinsText.getText().toString());
        assertEquals(1, activity.levelList.getAdapter().getItemCount());

        // Clearing earlier starts makes the next started activity the one the Redeem tap causes.
        shadowOf(app).clearNextStartedActivities();
        activity.redeemText.performClick();
        Intent web = null;
        // The link opens asynchronously, so this polls every 20 ms for up to about two seconds.
        for (int i = 0; i < 100 && web == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            web = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(QAPCustomLoadingActivity.class.getName(), web.getComponent().getClassName());

        // Requests recorded so far are dropped so that only the reload from the event is counted.
        Gateway.clearRequests();
        SeriesTab tab = new SeriesTab();
        tab.seriesId = "s7";
        EventBus.getDefault().post(new RedeemEvent(1, tab));
        shadowOf(Looper.getMainLooper()).idle();
        List<Gateway.Request> sent = Gateway.requests();
        assertEquals(1, sent.size());
        // The reload carries the event tab's series id and the page key checked next.
        assertEquals("s7", sent.get(0).params.optString("seriesId"));
        assertEquals("home_page_lazada_seller_SellerGrowthCenter", sent.get(0).params.optString("pageKey"));
    }
}
