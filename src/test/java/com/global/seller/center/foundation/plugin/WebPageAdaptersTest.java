/*
 * Tests of how an H5 plugin page's web view client handles a redirect to the sign-in page.
 * openSignedInPage signs in a stored account, gives the auto-login API a canned answer with a new
 * session, opens a page and builds the host activity from the started intent. It then returns the
 * UC web view found in the host's view tree. The tests feed the client a sign-in url that names a
 * redirectUrl, then check the new session, which url loads, the error page on a second redirect,
 * and that a page on an untrusted host does not load.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.foundation.login.LoginEnviroment;
import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.plugin.bridge.LazadaWVUIModel;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomActivity;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.taobao.qianniu.qap.container.h5.QAPUCWebView;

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
import java.util.Collections;
import java.util.Map;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class WebPageAdaptersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Both are process-wide; they are cleared so the next test's gateway starts empty.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Depth-first search through the view tree. It returns the first web view in child order, or
     * null if there is none.
     */
    private static QAPUCWebView findWebView(View view) {
        if (view instanceof QAPUCWebView) {
            return (QAPUCWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QAPUCWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The client is given a main-frame GET with a gesture and no headers; only the url varies
     * between calls.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Waits until the web view's last loaded url equals url, for at most 100 rounds of 20 ms. It
     * returns quietly on timeout, so the caller's own assertion decides the result.
     */
    private static void idleUntil(QAPUCWebView web, String url) throws InterruptedException {
        for (int i = 0; i < 100 && !url.equals(shadowOf(web).getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the H5 plugin page of a signed-in user whose sign-in is answered with a new session. */
    private QAPUCWebView openSignedInPage(String url) throws Exception {
        // Set before the sign-in below, so every gateway call reads from this folder.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
        // The auto-login answer carries the new session "sid2", which replaces the account's
        // "sid1" once sign-in runs again.
        Files.write(new File(folder.getRoot(), LoginEnviroment.MTOP_AUTO_LOGIN + ".json").toPath(),
                "{\"data\":{\"sid\":\"sid2\",\"module\":[\"c=1\"],\"sessionExpireTime\":82800000}}".getBytes(StandardCharsets.UTF_8));
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid1";
        account.refreshToken = "t1";
        // Signing the account in first makes later page opens belong to a signed-in user.
        ServiceManager.getInstance().getService(ILoginService.class)
                .dispatchLoginSuccess("MY@u1", new AccountInfo(account, "MY@u1", "", ""));
        Application app = RuntimeEnvironment.getApplication();
        QAPInstance.getInstance().openCommonUrlPageWithTitle(app, url, "Orders");
        Intent page = null;
        // At most 100 rounds of about 20 ms; page stays null if nothing starts.
        for (int i = 0; i < 100 && page == null; i++) { // the page opens once the runtime is ready
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        QAPCustomActivity host = Robolectric.buildActivity(QAPCustomActivity.class,
                new Intent(app, QAPCustomActivity.class).putExtras(page.getExtras())).setup().get();
        QAPUCWebView web = findWebView(host.getWindow().getDecorView());
        assertNotNull(web);
        Gateway.clearRequests(); // what the sign-in above asked for (e.g. plugin packages) is not the page's
        return web;
    }

    /**
     * An H5 plugin page runs in the UC web view with the host's adapters: a redirect to the sign-in
     * page signs in again and loads the page it names; a second one shows the host's error page.
     */
    @Test
    public void signInRedirectSignsInAgainThenShowsTheErrorPage() throws Exception {
        QAPUCWebView web = openSignedInPage("https://sellercenter.lazada.com.my/orders.html");
        WebViewClient client = shadowOf(web).getWebViewClient();
        String login = "https://sellercenter.lazada.com.my/m/seller/login?redirectUrl=" + Uri.encode("https://sellercenter.lazada.com.my/orders.html?from=login");

        // A true result means the client takes over this load rather than letting the web view
        // follow the sign-in url.
        assertTrue(client.shouldOverrideUrlLoading(web, request(login)));
        // The page named in redirectUrl loads only after the new sign-in finishes.
        idleUntil(web, "https://sellercenter.lazada.com.my/orders.html?from=login");
        assertEquals("https://sellercenter.lazada.com.my/orders.html?from=login", shadowOf(web).getLastLoadedUrl());
        assertEquals("sid2", LoginModule.getInstance().getSessionId());
        // The first request after the clear is the auto-login, which shows that the new session
        // came from the gateway.
        assertEquals(LoginEnviroment.MTOP_AUTO_LOGIN, Gateway.requests().get(0).api);

        // The same redirect again does not sign in again; it ends on the host's error view.
        assertTrue(client.shouldOverrideUrlLoading(web, request(login)));
        shadowOf(Looper.getMainLooper()).idle();
        // The error view comes from the host's own UI model.
        assertTrue(web.getWvUIModel() instanceof LazadaWVUIModel);
        View error = web.getWvUIModel().getErrorView();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Reload", ((TextView) error.findViewById(com.sc.lazada.R.id.btn_action)).getText().toString());
    }

    /** After signing in again, a page the sign-in page names on a host the app does not trust is not loaded. */
    @Test
    public void signInRedirectToAnUntrustedHostIsNotLoaded() throws Exception {
        QAPUCWebView web = openSignedInPage("https://sellercenter.lazada.com.my/orders.html");
        // The redirectUrl names a host other than the seller center.
        String login = "https://sellercenter.lazada.com.my/m/seller/login?redirectUrl=" + Uri.encode("https://m.shop.example/orders.html");

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(login)));
        // Since this url should never load, the wait usually runs its full budget of about 2 s.
        idleUntil(web, "https://m.shop.example/orders.html");
        // The new sign-in still happens even though the redirect target is refused.
        assertEquals("sid2", LoginModule.getInstance().getSessionId());
        assertNotEquals("https://m.shop.example/orders.html", shadowOf(web).getLastLoadedUrl());
    }
}
