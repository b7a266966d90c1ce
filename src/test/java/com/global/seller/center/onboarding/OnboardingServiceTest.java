/*
 * Checks two ways into the registered onboarding service: a tap on the home tab's notification
 * bar, and a direct to-do request. Gateway.DIR_PROPERTY points the network gateway at a temporary
 * folder. The JSON files written there, named after each API, stand in for the server's answers.
 * The first test also signs in an account and starts MainActivity, then drives the main looper
 * until the home widgets exist before it clicks. tearDown clears the property and the gateway's
 * recorded requests, so neither carries into the next test.
 */
package com.global.seller.center.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.home.HomeFragmentV2;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.onboarding.service.IOnboardingCallback;
import com.global.seller.center.onboarding.service.IOnboardingService;
import com.sc.lazada.app.MainActivity;
import com.sc.lazada.fulltodo.old.TodoActivity;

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
import java.time.Duration;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class OnboardingServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after each test whether it passed or not. The system property is process-wide and the
     * gateway's request list is shared, so both are reset here.
     */
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * An onboarding notice on the home tab's floating bar runs its action through the registered
     * IOnboardingService: its href opens with the notice's data.
     */
    @Test
    public void onboardingNoticeOpensItsActionWithItsData() throws Exception {
        // Set before any screen is built, so the first homepage request already reads from the
        // folder.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The homepage layout names one widget, notification_bar. The file name carries the "@1.0"
        // version suffix and the notification list file does not.
        Files.write(new File(folder.getRoot(), "mtop.global.merchant.mobile.homepage.protocol@1.0.json").toPath(),
                "{\"data\":{\"model\":{\"widgets\":[{\"name\":\"notification_bar\"}]}}}".getBytes(StandardCharsets.UTF_8));
        // One onboarding notice whose href is the to-do route and whose data object is
        // {"step":"2"}. The test checks that this object reaches the opened screen.
        Files.write(new File(folder.getRoot(), "mtop.global.merchant.homepage.notification.list.json").toPath(),
                ("{\"data\":{\"model\":[{\"msgId\":\"m1\",\"type\":\"onboarding\",\"title\":\"Finish your shop\","
                        + "\"href\":\"lazadaseller://com.sc.lazada/todo\",\"data\":{\"step\":\"2\"}}]}}").getBytes(StandardCharsets.UTF_8));

        // The application context is registered before the login and activity code below runs.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid-1";
        account.refreshToken = "token-1";
        // 86400000 ms is 24 hours, so the token expires a day from now and the session counts as
        // valid for the whole test.
        LoginModule.updateTokenExpireTime(account, System.currentTimeMillis() + 86400000L, 0);
        // Makes this account the signed-in one before MainActivity starts, so the home tab loads
        // as a logged-in user.
        LoginModule.getInstance().switchEmail("SG@u1", account);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragmentV2 home = (HomeFragmentV2) activity.getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.class.getName());
        // Polls at most 50 times. Each round sleeps 20 ms of real time and advances the main
        // looper 50 ms. The loop stops once the widget manager exists and has widgets. If that
        // never happens the loop simply ends and the click below fails instead.
        for (int i = 0; i < 50 && (home.widgetManager == null || home.widgetManager.getWidgets().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Runs anything still queued so that the notification bar's content is in place.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started during setup, so the next started activity can only come from
        // the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A click on the floating bar goes through IOnboardingService and opens the notice's href.
        home.notificationFloatLayout.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sc.lazada.fulltodo.old.TodoActivity", opened.getComponent().getClassName());
        // The notice's data object arrives as the "data" query parameter of the opened URI,
        // serialized back to the same JSON text.
        assertEquals("{\"step\":\"2\"}", opened.getData().getQueryParameter("data"));
    }

    /** An onboarding to-do request opens the onboarding task screen and reports success. */
    @Test
    public void todoTaskOpensTheTaskScreen() {
        // A one-element array lets the anonymous callback set a flag that the test can read, since
        // it can only capture effectively final locals.
        final boolean[] succeeded = new boolean[1];
        ServiceManager.getInstance().getService(IOnboardingService.class).requestTodoTask(RuntimeEnvironment.getApplication(), "shop",
                new IOnboardingCallback() {
                    @Override
                    public void onSuccess() {
                        succeeded[0] = true;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Nothing idles the main looper before these checks, so they pass only if the screen is
        // started and onSuccess is called during requestTodoTask.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TodoActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(succeeded[0]);
    }
}
