/*
 * Robolectric test of AppInfoCenterInternal's cache and important-app config, with the gateway
 * answering from JSON files in a temporary folder. One appinfo request fills the cache. Two
 * important configs with rising timeStamps then make the app need a synchronous load.
 * syncExpiredImportantApps refetches it, after which its strategy is back to NONE.
 */
package com.alibaba.triver.center;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

/**
 * The app-info center's cache: a fetched info is used while fresh; an important app whose info changed on the server
 * is fetched again at once, and the upkeep refreshes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoCenterInternalTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Builds an important-app entry with the syncLoad strategy. The center compares the timeStamp
     * between successive configs.
     */
    private static AcceleratorConfig.ConfigItem important(String appId, long timeStamp) {
        AcceleratorConfig.ConfigItem item = new AcceleratorConfig.ConfigItem();
        item.appId = appId;
        item.timeStamp = timeStamp;
        item.strategy = "syncLoad";
        return item;
    }

    @Test
    public void importantAppChangedOnTheServerIsFetchedAgain() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The response lists one app, 3000011 at version 1.0.0, so the first request caches
        // exactly one model.
        Files.write(new File(folder.getRoot(), "mtop.global.platform.miniapp.appinfo.get.json").toPath(),
                ("{\"data\":{\"result\":[{\"appInfoModel\":{\"appId\":\"3000011\",\"version\":\"1.0.0\","
                        + "\"packageUrl\":\"https://m.miniapp.example/3000011/index.html\"}}]}}").getBytes(StandardCharsets.UTF_8));
        AppInfoCenterInternal center = new AppInfoCenterInternal();
        AppRequestParams request = new AppRequestParams();
        // The main request asks for app 3000011 with version "*".
        request.mainRequest = new Pair<>("3000011", "*");
        final List<?>[] fetched = new List<?>[1];
        AppInfoCenterInternal.dispatchRequest(center, request, new AppInfoCallBack() {
            @Override
            public void onSuccess(List<AppModel> appInfoList) {
                fetched[0] = appInfoList;
            }

            @Override
            public void onError(String errorCode, String errorMsg, JSONObject extra) {
            }
        });
        // The result is read right after dispatchRequest returns, so the test depends on the
        // callback having run by then.
        assertEquals(1, fetched[0].size());
        // A freshly fetched info needs no special load strategy.
        assertEquals(AppInfoStrategy.NONE, center.getLoadStrategy("3000011", null));

        center.setImportantConfig(Collections.singletonList(important("3000011", 1)));
        // The first config records timeStamp 1. The second, with 2, signals that the app changed
        // on the server, so the cached info is stale and the strategy becomes SYNC_LOAD.
        center.setImportantConfig(Collections.singletonList(important("3000011", 2)));
        assertEquals(AppInfoStrategy.SYNC_LOAD, center.getLoadStrategy("3000011", null));

        // Clearing the log makes index 0 the upkeep's own request.
        Gateway.clearRequests();
        center.syncExpiredImportantApps();
        // The upkeep asks for the stale app by id alone in the apps parameter. Once the app is
        // refreshed, its strategy returns to NONE.
        assertEquals("[{\"appId\":\"3000011\"}]", Gateway.requests().get(0).params.getString("apps"));
        assertEquals(AppInfoStrategy.NONE, center.getLoadStrategy("3000011", null));
    }
}
