/*
 * Checks that a template app's home page is handed its saved template snapshot once the renderer
 * reports ready, and gets nothing once the worker has started. The page helper builds a running
 * app whose app info carries a template id and version, attaches launch-monitor data, creates the
 * home page node on a live activity and saves a snapshot for it. Each test then creates the
 * snapshot extension point bound to that page node, calls its callbacks in order, and idles the
 * main looper so posted work runs before the assertions.
 */
package com.alibaba.triver.kit.alibaba.templatesnapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.RunningApp;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.snapshot.RVTemplateSnapshotUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.point.TemplateSnapshotPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A template app's first page shows the template snapshot saved for it: the snapshot point the runtime's start
 * registers hands it to the page's script once the renderer is ready (the snapshot proxy the start sets keeps the file),
 * but not after the app's worker has started.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateSnapshotPointTest {
    /**
     * Used both for the page node and for the saved snapshot, so the two refer to the same page.
     */
    private static final String HOME = "https://3000201.miniapp.example/index.html#pages/index/index";
    /**
     * Collects every script the point hands to the page through the renderReady callback.
     */
    private final List<String> scripts = new ArrayList<>();

    private PageNode page(String appId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppModel model = new AppModel();
        model.setAppId(appId);
        model.setAppInfoModel(JSON.parseObject("{\"appId\":\"" + appId + "\",\"version\":\"1.2.0\","
                + "\"templateConfig\":{\"templateId\":\"tpl-shop\",\"templateVersion\":\"3\"}}", AppInfoModel.class));
        RunningApp app = new RunningApp(appId, null, null);
        app.setData(AppModel.class, model);
        // The launch-monitor data gives the point a place to record its hit, which the first test
        // reads.
        app.setData(LaunchMonitorData.class, new LaunchMonitorData());
        PageNode page = new PageNode(app, HOME, null);
        page.setPageContext(new PageContext(activity));
        // Saved after the app model carries the template config; the file checked below lies under
        // the template id and version from that config.
        RVTemplateSnapshotUtils.saveTemplateSnapshot(app, "{\"title\":\"Today's deals\"}", HOME);
        return page;
    }

    @Test
    public void readyRendererShowsTheSavedSnapshot() {
        PageNode page = page("3000201");
        // The path holds templateId tpl-shop and version 3, both set in page().
        File saved = new File(page.getPageContext().getActivity().getFilesDir(),
                "triver_template_snapshot/templateId/tpl-shop/3/default_index.templateSnapshot.html");
        assertTrue(saved.isFile());

        // Each create() makes a fresh point bound to this page node; scripts::add receives each
        // script the point would run in the page.
        ExtensionPoint.as(TemplateSnapshotPoint.class).node(page).create().renderReady(scripts::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, scripts.size());
        // The snapshot data is embedded as a single-quoted string, so its inner quotes are
        // backslash-escaped, and the system info follows it.
        assertTrue(scripts.get(0), scripts.get(0).contains("window.renderTemplateSnapshot({data:'{\\\"title\\\":\\\"Today\\'s deals\\\"}',systemInfo:'{"));
        assertTrue(page.getApp().getData(LaunchMonitorData.class).containsKey("templateSnapshotRenderHit"));
    }

    @Test
    public void noSnapshotOnceTheWorkerStarted() {
        PageNode page = page("3000202");
        TemplateSnapshotPoint point = ExtensionPoint.as(TemplateSnapshotPoint.class).node(page).create();
        // One point instance takes both calls; workerStart comes first, so renderReady already
        // sees a running worker.
        point.workerStart();
        point.renderReady(scripts::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scripts.isEmpty());
    }
}
