/*
 * Checks the seller login screens against the gateway stub, which serves canned answers from
 * per-API files in a temporary folder and logs every request. answer() writes one such file, and
 * tearDown clears the folder property and the request log. The tests cover the forgot-password
 * page, a session failure, the country picker, a full email sign-in that opens main and requests
 * plugin packages, the sign-in web page, and the Facebook button. Some tests reset shared
 * singletons (country list, login state, package loading flag, SDK event thread) that outlive a
 * single test.
 */
package com.global.seller.center.foundation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.facebook.FacebookActivity;
import com.global.seller.center.foundation.plugin.offline.OfflinePackageManager;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;
import com.sellerapp.core.shared.feature.login.country.CountryManager;
import com.sellerapp.core.shared.middleware.config.PrefsManager;
import com.sc.lazada.app.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String json) throws Exception {
        // The folder is set on each call, so several calls in one test add files to the same
        // folder.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** "Forgot password?" shows the login_forget page; its reset request goes out and success is shown. */
    @Test
    public void forgotPasswordSendsReset() throws Exception {
        answer("mtop.lazada.lsms.user.password.reset", "{}");
        // SG is stored before the activity starts, so the forget page shows Singapore.
        SpKeyStore.setCountry("SG");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_forget).performClick();
        // Tapping the link replaces the shown fragment, which is kept in currentFragment.
        assertTrue(activity.currentFragment instanceof LoginForgetFragment);
        assertEquals("Singapore", ((LoginForgetFragment) activity.currentFragment).countryText.getText().toString());
        ((EditText) activity.findViewById(R.id.et_email)).setText("s@shop.my");
        activity.findViewById(R.id.next_btn).performClick();
        // Idling runs the reset call's answer from the empty JSON file, so the success dialog
        // shows.
        shadowOf(Looper.getMainLooper()).idle();

        // The last logged request is the reset call, and the email typed above is its email param.
        Gateway.Request sent = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("s@shop.my", sent.params.getString("email"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** session_fail with a stored session: the session is dropped and the kicked-out dialog shows. */
    @Test
    public void sessionFailSignsOutAndTellsTheUser() {
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid1";
        account.refreshToken = "t1";
        // Stores a session for the email so that session_fail has one to drop.
        LoginModule.getInstance().switchEmail("s@shop.my", account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("session_fail", true);
        // setup runs the activity's creation with session_fail set, before any of the checks
        // below.
        Robolectric.buildActivity(LoginActivity.class, intent).setup();

        // The dropped session leaves an empty token rather than null.
        assertEquals("", LoginModule.getInstance().getToken());
        assertTrue(!AppContextHolder.isLogin());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server's country list, answered after the login page first shows, is what its country picker offers. */
    @Test
    public void countryPickerOffersTheServersCountries() throws Exception {
        // The server offers only TH.
        answer("mtop.lazada.lsms.user.countries", "{\"data\":{\"module\":[\"TH\"]}}");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The countries answer comes after the first show; idling delivers it before the picker
        // opens.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.country_container).performClick();
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Done before the asserts, so a failing assert cannot leave the singleton holding the
        // one-country list.
        CountryManager.getInstance().setCountries(Arrays.asList("MY", "SG", "TH", "ID", "PH", "VN")); // the built-in list, for later tests
        assertEquals(1, countries.getCount());
        assertEquals("Thailand", countries.getAdapter().getItem(0));
    }

    /** The login route, email and password, the sign-in API answered by the gateway: session stored, main opens. */
    @Test
    public void signInStoresSessionAndOpensMain() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.user.login.json").toPath(),
                ("{\"data\":{\"userId\":\"u1\",\"email\":\"s@shop.my\",\"sid\":\"sid1\",\"refreshToken\":\"t1\","
                        + "\"shopName\":\"Shop\",\"sessionExpireTime\":82800000,\"tokenExpireTime\":2419200000}}")
                        .getBytes(StandardCharsets.UTF_8));
        // Country and sign-in answers are set up before the route starts the activity.
        Application app = RuntimeEnvironment.getApplication();
        SpKeyStore.setCountry("MY");
        LoginModule.getInstance().logout(); // an earlier test may have left its account signed in,
        OfflinePackageManager.getInstance().isLoading.set(false); // and its package request unanswered
        shadowOf(Looper.getMainLooper()).idle();

        // The route is resolved through the app's intent filters; the assert shows the login url
        // maps to LoginActivity before the route is used to start it.
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/login")).setPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, route).setup().get();
        // The plain login route opens the email and password fragment.
        assertTrue(activity.currentFragment instanceof LoginFragment);
        ((EditText) activity.findViewById(R.id.login_email_et)).setText("s@shop.my");
        ((EditText) activity.findViewById(R.id.login_password_et)).setText("secret");
        activity.findViewById(R.id.sign_in_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Other requests, such as the package request, are logged too, so this filters by API
        // rather than taking the last one.
        Gateway.Request sent = Gateway.requests().stream().filter(r -> "mtop.lazada.lsms.user.login".equals(r.api)).findFirst().get();
        assertEquals("secret", sent.params.getString("password"));
        assertEquals("sid1", LoginModule.getInstance().getSessionId());
        assertEquals("u1", LoginModule.getInstance().getUserId());
        assertTrue(AppContextHolder.isLogin());
        // The next activity the login activity started must be main.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        boolean packagesAsked = false; // the sign-in asks for the account's plugin packages, off the main thread
        // Up to 100 rounds of a 20 ms sleep plus a main-looper idle, about two seconds.
        for (int i = 0; i < 100 && !packagesAsked; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            packagesAsked = Gateway.requests().stream().anyMatch(r -> "mtop.lazada.program.package.get".equals(r.api));
        }
        assertTrue(packagesAsked);
    }

    /** The sign-in web page: start(ctx, url) opens WebViewActivity on the url. */
    @Test
    public void webPageOpensTheUrl() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // start only builds and starts the intent; the activity is then built from it to check
        // what its web view loads.
        WebViewActivity.start(login, "http://localhost/m/secure/captcha");
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://localhost/m/secure/captcha", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The Facebook button opens the SDK's login screen; its answer (here: the user closed it) reaches the login page's callbacks. */
    @Test
    public void facebookSignInReachesTheSdkAndItsAnswerTheLoginPage() throws Exception {
        SpKeyStore.setCountry("MY");
        // The country and the confirmation flag are set before the activity starts, so the
        // fragment reads them when it is created.
        PrefsManager.getInstance().putBoolean(LoginFragment.FIRST_CONFIRM_COUNTRY_KEY, true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.facebook_btn).performClick();

        ShadowActivity.IntentForResult sdkLogin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), sdkLogin.intent.getComponent().getClassName());
        // Feeds RESULT_CANCELED back with no data; the page's callback records it as a failed
        // alarm ending in onCancel.
        shadowOf(activity).receiveResult(sdkLogin.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(AppMonitor.RECORDS.contains("alarm.fail Page_login_new/fblogin 0 onCancel"));
        awaitSdkEventThread();
    }

    /**
     * The SDK logs the login on its own event thread, whose first event binds a service. Left running into the next
     * test's start, that bind and the start's own bindService lock each other under Robolectric: let it end here.
     */
    private static void awaitSdkEventThread() throws Exception {
        // The SDK's single-thread executor is read by reflection from its private static field.
        java.lang.reflect.Field field = Class.forName("com.facebook.appevents.AppEventQueue").getDeclaredField("singleThreadExecutor");
        field.setAccessible(true);
        // An empty task queued behind any pending events; once it completes, the earlier events
        // have run.
        java.util.concurrent.Future<?> done = ((java.util.concurrent.ExecutorService) field.get(null)).submit(() -> { });
        // Idles the main looper between checks so main-thread work the events wait on can run;
        // gives up after 500 rounds of 10 ms.
        for (int i = 0; i < 500 && !done.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
