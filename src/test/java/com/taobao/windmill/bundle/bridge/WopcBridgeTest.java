/*
 * Drives the wopc bridge of an opened mini app through one flow whose steps depend on one another:
 * the authorize call waits for the user's dialog, then the server grant, then getSetting reads the
 * granted scope, and openSetting shows it on the settings page. Gateway answers are queued on the
 * run before open() so the app info, the grant and the scope query all find a canned reply. Each
 * bridge call fills a two-slot answer array, success first and failure second, which await polls.
 */
package com.taobao.windmill.bundle.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taobao.windmill.bundle.MiniAppRun;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.settings.WMLAuthorizeSettingsFragment;
import com.wml.core.bundle.auth.request.AuthorizeRequest;
import com.wml.core.bundle.auth.request.QueryScopeRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mtopsdk.mtop.intf.Gateway;

/**
 * The authorization bridge ("wopc") answers a licensed mini app's page: the user is asked for a
 * scope and the server grants it, the settings page lists it, and the app's session key is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WopcBridgeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // System properties are JVM-wide, so a gateway directory set during this test is cleared
        // here to keep it out of the next test.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Idles the main loop one step at a time, up to 100 times, until either slot is filled;
     * returns the success text, else the failure text, else null if neither came.
     */
    private static String await(String[] answer) throws Exception {
        for (int i = 0; i < 100 && answer[0] == null && answer[1] == null; i++) {
            MiniAppRun.idle(1);
        }
        return answer[0] != null ? answer[0] : answer[1];
    }

    @Test
    public void authorizeAsksGrantsAndShowsInSettings() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        // The app info carries a licence listing scope.userInfo, which is what lets the authorize
        // call below ask for that scope; packageUrl points at the run's own pkg folder.
        run.answer("mtop.global.platform.miniapp.appinfo.get", "{\"data\":{\"result\":[{\"appInfoModel\":"
                + "{\"appId\":\"3000001\",\"name\":\"Demo\",\"version\":\"1.0.0\",\"appKey\":\"k3000001\","
                + "\"packageUrl\":\"" + run.root.getPath() + "/pkg\",\"licenses\":{\"scopes\":[{\"scopeName\":"
                + "\"scope.userInfo\",\"displayName\":\"Your profile\"}]}}}]}}");
        run.answer(AuthorizeRequest.API, "{\"data\":{\"accessToken\":\"tok-1\",\"expiresIn\":3600}}");
        run.answer(QueryScopeRequest.API, "{\"data\":{\"scope.userInfo\":true}}");
        WMLActivity activity = run.open();

        // Not awaited yet: the answer only comes after the user accepts the dialog.
        String[] asked = run.call("wopc", "authorize", "{\"scope\":\"scope.userInfo\"}");
        AlertDialog dialog = null;
        // The dialog is shown asynchronously, so the main loop is idled until Robolectric reports
        // one, for at most 100 steps.
        for (int i = 0; i < 100 && dialog == null; i++) {
            MiniAppRun.idle(1);
            dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The returned text doubles as the failure message, so a failure answer is shown if the
        // success slot stays empty.
        assertTrue(await(asked), asked[0] != null);
        // The grant is the last gateway request made, sent only after the positive button.
        Gateway.Request grant = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals(AuthorizeRequest.API, grant.api);

        String setting = await(run.call("wopc", "getSetting", "{}"));
        assertTrue(setting, setting.contains("\"scope.userInfo\":true"));

        // Not awaited; the getSessionKey call that follows must still see the stored key.
        run.call("wopc", "setSessionKey", "{\"skey\":\"s-1\"}");
        String session = await(run.call("wopc", "getSessionKey", "{}"));
        assertTrue(session, session.contains("s-1"));

        run.call("wopc", "openSetting", "{}");
        // Idling lets the router finish swapping in the settings fragment before it is read.
        MiniAppRun.idle(20);
        WMLAuthorizeSettingsFragment settings = (WMLAuthorizeSettingsFragment) activity.getRouter().getCurrentFragment();
        assertEquals(3, settings.scopeContainer.getChildCount());
        assertEquals("true", settings.scopeValues.get("scope.userInfo"));
    }
}
