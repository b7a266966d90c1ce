/*
 * Opens the add-data screen through its route, with the metrics status API answered from a JSON
 * file, then checks which metric groups reach the list adapter. The answer holds two groups. Only
 * the one with an "array" of items is kept, and each of its items keeps the text and switch state
 * it was sent with.
 */
package com.global.seller.center.home;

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
public class AddDataListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Both the folder property and the recorded requests are reset, so the next test starts
        // with neither.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** /dashboard/add_data lists the metric groups with their switches; a group without "array" is dropped. */
    @Test
    public void metricGroupsFromTheServerAreListed() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The "sales" group has two items: GMV switched on, and Orders with no "on" value. The
        // "empty" group has no "array".
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.metrics.getStatus@1.0.json").toPath(),
                ("{\"data\":{\"model\":[{\"name\":\"sales\",\"text\":\"Sales\",\"array\":[{\"name\":\"gmv\",\"text\":\"GMV\",\"on\":true},"
                        + "{\"name\":\"orders\",\"text\":\"Orders\"}]},{\"name\":\"empty\",\"text\":\"No array\"}]}}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/dashboard/add_data");
        Intent open = shadowOf(app).getNextStartedActivity();
        AddDataListActivity activity = Robolectric.buildActivity(AddDataListActivity.class, open).setup().get();
        // Idling delivers the API answer before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Of the two groups sent, only "sales" is left.
        assertEquals(1, activity.adapter.groups.size());
        assertEquals("GMV", activity.adapter.groups.get(0).array.get(0).text);
        assertEquals(true, activity.adapter.groups.get(0).array.get(0).on);
    }
}
