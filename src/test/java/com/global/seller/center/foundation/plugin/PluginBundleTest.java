package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.global.seller.center.foundation.plugin.offline.OfflinePackageManager;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class PluginBundleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** A sign-in sets the web cookies and asks for the account's plugin packages; a sign-out clears the cookies. */
    @Test
    public void signInSetsTheWebCookiesAndSignOutClearsThem() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
        OfflinePackageManager.getInstance().isLoading.set(false); // an earlier test's request may have gone unanswered
        Account account = new Account();
        account.userId = "u-bundle";
        account.sid = "sid-1";
        LoginModule.getInstance().switchEmail("SG@u-bundle", account);
        LoginModule.getInstance().setCookies(Collections.singletonList(
                "{\"name\":\"sgcookie\",\"value\":\"abc\",\"path\":\"/\",\"domain\":\"shop.example\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        String cookie = CookieManager.getInstance().getCookie("shop.example");
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("sgcookie=abc"));
        boolean asked = false;
        for (int i = 0; i < 100 && !asked; i++) { // the request is sent off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            asked = Gateway.requests().stream().anyMatch(r -> "mtop.lazada.program.package.get".equals(r.api));
        }
        assertTrue(asked);

        LoginModule.getInstance().clearSessionID();
        LoginModule.getInstance().setCookies(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie("shop.example"));
    }
}
