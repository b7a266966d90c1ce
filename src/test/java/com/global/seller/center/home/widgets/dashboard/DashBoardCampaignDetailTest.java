/*
 * Opens the campaign detail screen through its route with two API answers. The dashboard target
 * answer names the data API to read, through refreshAPI, and that API's answer gives each metric a
 * total and hourly values. The test waits for the screen's main info, then checks how totals and
 * the largest hourly value are formatted, including a metric the answer leaves out.
 */
package com.global.seller.center.home.widgets.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;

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

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class DashBoardCampaignDetailTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /** /dashboard/campaign_detail reads the data API the target answer names; each row shows the total and the peak hour. */
    @Test
    public void campaignTotalsAndPeakHours() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // userLocalCache is false, and the answer file for the API that refreshAPI names is
        // written next.
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.dashboard.target.get@1.0.json").toPath(),
                "{\"data\":{\"model\":{\"refreshAPI\":\"mtop.lazada.lsms.campaign.data.read\",\"userLocalCache\":false}}}".getBytes(StandardCharsets.UTF_8));
        // The hourly orders include an empty string among the numeric strings.
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.campaign.data.read@1.0.json").toPath(),
                ("{\"data\":{\"data\":{\"data\":{\"gmvData\":{\"orders\":{\"value\":12345}},"
                        + "\"hourlyData\":{\"orders\":[\"3\",\"\",\"1200.5\",\"7\"]}}}}}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/dashboard/campaign_detail");
        Intent open = shadowOf(app).getNextStartedActivity();
        DashBoardCampaignDetailActivity activity = Robolectric.buildActivity(DashBoardCampaignDetailActivity.class, open).setup().get();
        // Polls up to 100 times, 20 ms apart, until mainInfo is set; one more idle then flushes
        // the views.
        for (int i = 0; i < 100 && activity.mainInfo == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // 12345 is shown with a thousands separator.
        assertEquals("12,345", activity.ordersItemView.tvLeftValue.getText().toString());
        // The peak of 3, empty, 1200.5 and 7 is 1200.5.
        assertEquals("1,200.5", activity.ordersItemView.tvRightValue.getText().toString());
        // Visitors are absent from the answer and show 0.
        assertEquals("0", activity.visitorItemView.tvRightValue.getText().toString());
    }
}
