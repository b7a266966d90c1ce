/*
 * Drives DashBoardMainActivity, which is opened through its route. It reads the target API and
 * then the realtime data API, and fills the revenue tab, its hourly chart, and the selected hour's
 * title and value; a chart highlight changes that hour. Two tests cover a normal answer and one
 * with no hours yet. A third checks that Share saves a snapshot of the layout to a file and opens
 * TextureActivity on it, where picking the first material adds a sticker.
 */
package com.global.seller.center.home.widgets.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.framework.service.core.manager.ServiceManager;
import com.github.mikephil.charting.highlight.Highlight;
import com.global.seller.center.home.sticker.StickerView;
import com.global.seller.center.home.sticker.TextureActivity;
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
public class DashBoardMainTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Answer files are named by API with version 1.0 and placed in the folder the gateway reads.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + "@1.0.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /dashboard/main asks for the target, then the realtime data; the revenue tab shows the
     * accumulated total and the last hour, and a chart selection shows that hour's revenue.
     */
    @Test
    public void revenueTabFromTheDashboardApis() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        answer("mtop.lazada.lsms.dashboard.target.get",
                "{\"data\":{\"model\":{\"target\":\"500\",\"refreshFrequency\":30,\"userLocalCache\":false}}}");
        // Revenue is 100 in the first hour and 1250 in the second, so the 1350 accumulated matches
        // the total.
        answer("mtop.lazada.lsms.dashboard.data.read", "{\"data\":{\"data\":{\"timestamp\":\"1585300000000\",\"data\":{"
                + "\"gmvData\":{\"revenue\":{\"value\":1350}},\"hourlyData\":{\"revenue\":[\"100\",\"1250\"]},"
                + "\"accumulatedHourlyData\":{\"revenue\":[\"100\",\"1350\"]}}}}}");
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/dashboard/main");
        Intent open = shadowOf(app).getNextStartedActivity();
        DashBoardMainActivity activity = Robolectric.buildActivity(DashBoardMainActivity.class, open).setup().get();
        // Polls up to 100 times, 20 ms apart, until the tab name has been filled.
        for (int i = 0; i < 100 && activity.tabNameText.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Revenue", activity.tabNameText.getText().toString());
        // Only the end is checked, so whatever precedes the grouped number is left open.
        assertTrue(activity.totalValueText.getText().toString().endsWith("1,350"));
        // The last hour's revenue is 1250.
        assertTrue(activity.hourValueText.getText().toString().endsWith("1,250"));
        // Six tabs are built even though the answer fills only revenue.
        assertEquals(6, activity.tabList.size());
        assertEquals(3, activity.combinedChart.getLineData().getDataSets().get(0).getValues().size());

        // Highlighting the point at x 1 in the first data set, with the listener called, selects
        // the first hour. Its title reads 0:00 - 1:00 and its value is the 100 from hourlyData.
        activity.combinedChart.highlightValue(new Highlight(1, 100, 0), true);
        assertTrue(activity.hourTitleText.getText().toString().startsWith("0:00 - 1:00"));
        assertTrue(activity.hourValueText.getText().toString().endsWith("100"));
    }

    /** Before the first hour is in (an empty accumulated list), the revenue tab still shows its name and a zero total. */
    @Test
    public void revenueTabWithNoHoursYet() throws Exception {
        // Both hour lists are empty and the total is 0.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        answer("mtop.lazada.lsms.dashboard.target.get",
                "{\"data\":{\"model\":{\"target\":\"500\",\"refreshFrequency\":30,\"userLocalCache\":false}}}");
        answer("mtop.lazada.lsms.dashboard.data.read", "{\"data\":{\"data\":{\"timestamp\":\"1585300000000\",\"data\":{"
                + "\"gmvData\":{\"revenue\":{\"value\":0}},\"hourlyData\":{\"revenue\":[]},"
                + "\"accumulatedHourlyData\":{\"revenue\":[]}}}}}");
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/dashboard/main");
        Intent open = shadowOf(app).getNextStartedActivity();
        DashBoardMainActivity activity = Robolectric.buildActivity(DashBoardMainActivity.class, open).setup().get();
        for (int i = 0; i < 100 && activity.tabNameText.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Revenue", activity.tabNameText.getText().toString());
        // With no hours, the total still ends in the 0 that was sent.
        assertTrue(activity.totalValueText.getText().toString().endsWith("0"));
    }

    /** Share saves a picture of the dashboard and opens the sticker editor on it; a picked sticker lands on it. */
    @Test
    public void shareOpensTheStickerEditor() {
        // No answer files are set; this test needs only the layout and the share button.
        DashBoardMainActivity activity = Robolectric.buildActivity(DashBoardMainActivity.class).setup().get();
        // The container is given a 720 by 1280 size so there is something to draw into the
        // picture.
        activity.containerLayout.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        activity.containerLayout.layout(0, 0, 720, 1280);
        activity.shareButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextureActivity.class.getName(), share.getComponent().getClassName());
        // The path of the saved picture travels as the intent's action.
        assertTrue(new File(share.getAction()).isFile());

        // The editor is built from the same intent, so it loads that picture.
        TextureActivity editor = Robolectric.buildActivity(TextureActivity.class, share).setup().get();
        assertTrue(editor.imageView.getDrawable() != null);
        // Tapping the texture layout and then the first material item adds one sticker.
        editor.textureLayout.performClick();
        editor.materialList.performItemClick(null, 0, 0);
        assertEquals(1, editor.stickerLayout.getStickerViewList().size());
        assertTrue(editor.stickerLayout.getStickerViewList().get(0) instanceof StickerView);
    }
}
