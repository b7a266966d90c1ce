/*
 * Checks the scope-consent flow for a page's bridge call. setUp points the gateway stub at a
 * temporary folder that holds a canned answer for the profile API, then clears its request log.
 * callFromPage builds an app whose licenses map sendMtop to a scope, wraps it in a minimal page on
 * a live activity, dispatches sendMtop through the bridge and idles the main looper so the dialog
 * appears. The tests then press grant or cancel on that dialog and read what the page received in
 * answers and what the gateway logged.
 */
package com.alibaba.triver.kit.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.RunningApp;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sc.lazada.R;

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
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

/**
 * A page's action that the app's licenses tie to a scope: the engine asks the user through the auth dialog the app's
 * start registers; allowed, the action runs (and later calls are not asked again); turned down, the page gets an error.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthDialogExtentionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds every response the bridge hands back to the page, in arrival order, across both calls
     * of a test.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each API's canned answer is the file named after it with a .json suffix in this folder.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), "mtop.shop.profile.get.json").toPath(),
                "{\"data\":{\"shopName\":\"Demo Shop\"}}".getBytes(StandardCharsets.UTF_8));
        // Drops requests logged by earlier tests, so the emptiness checks below see only this
        // test's calls.
        Gateway.clearRequests();
    }

    @After
    public void tearDown() {
        // Cleared after each test so later tests do not read this folder once it is deleted.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    private void callFromPage(String appId) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppModel model = new AppModel();
        model.setAppId(appId);
        // The licenses tie sendMtop to scope.userInfo, whose displayName is the line the dialog
        // shows; the app name supplies the dialog title.
        model.setAppInfoModel(JSON.parseObject("{\"appId\":\"" + appId + "\",\"name\":\"Demo Shop\",\"appKey\":\"k" + appId + "\","
                + "\"licenses\":{\"scopes\":[{\"scopeName\":\"scope.userInfo\",\"displayName\":\"See your shop profile\"}],"
                + "\"licenses\":{\"WINDMILL_API\":[{\"name\":\"sendMtop\",\"scope\":\"scope.userInfo\"}]}}}", AppInfoModel.class));
        final RunningApp app = new RunningApp(appId, null, null);
        app.setData(AppModel.class, model);
        // Minimal page: only the app and a page context on the activity carry data, and the other
        // getters return null or empty values.
        Page page = new Page() {
            public RunningApp getApp() { return app; }
            public PageContext getPageContext() { return new PageContext(activity); }
            public Render getRender() { return null; }
            public android.os.Bundle getStartParams() { return new android.os.Bundle(); }
            public String getPageURI() { return null; }
            public String getOriginalURI() { return null; }
            public <T> T getData(Class<T> type) { return null; }
            public <T> void setData(Class<T> type, T data) { }
        };
        // dispatch returns true when the call is taken; the answer arrives later through the
        // callback.
        assertTrue(BridgeDispatcher.dispatch("sendMtop", JSON.parseObject("{\"api\":\"mtop.shop.profile.get\"}"),
                new ApiContext(activity, page), response -> answers.add(response.get())));
        // Runs posted main-thread work so the consent dialog is showing before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was made and when the latest one is closed, so a call
        // that prompts no one reads as null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void allowedScopeLetsTheActionRunAndIsKept() {
        callFromPage("3000101");
        Dialog dialog = shownDialog();
        assertEquals("Demo Shop would like to", ((TextView) dialog.findViewById(R.id.open_auth_grant_title)).getText().toString());
        assertEquals("See your shop profile", ((TextView) dialog.findViewById(R.id.open_auth_desc)).getText().toString());
        // Nothing is sent before the user answers.
        assertTrue(Gateway.requests().isEmpty());

        // Granting runs the held call, and its answer comes from the canned profile file.
        dialog.findViewById(R.id.open_auth_btn_grant).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("Demo Shop", answers.get(0).getJSONObject("data").getString("shopName"));
        // Forgets the previous dialog, so shownDialog sees only one opened by the second call.
        ShadowDialog.reset();
        // The same app id finds the scope already granted, so no dialog shows and answers grows
        // from one to two.
        callFromPage("3000101");
        assertEquals(null, shownDialog());
        assertEquals(2, answers.size());
    }

    @Test
    public void turnedDownScopeGivesThePageAnError() {
        callFromPage("3000102");
        shownDialog().findViewById(R.id.open_auth_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancel hands the page error 2001, and the request never reaches the gateway.
        assertEquals(2001, answers.get(0).getIntValue("error"));
        assertTrue(Gateway.requests().isEmpty());
    }
}
