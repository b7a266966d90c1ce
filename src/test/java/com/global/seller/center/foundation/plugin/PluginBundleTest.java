/*
 * Checks that cookies given to the login module reach the WebView CookieManager for a signed-in
 * account, and are gone after the session is cleared and the cookie list is set to null. Each
 * cookie is a JSON string with name, value, path and domain. The main looper is idled after each
 * change so work posted to it finishes before the check.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PluginBundleTest {

    @Test
    public void signInSetsTheWebCookiesAndSignOutClearsThem() {
        Account account = new Account();
        account.userId = "u-bundle";
        account.sid = "sid-1";
        LoginModule.getInstance().switchEmail("SG@u-bundle", account);
        LoginModule.getInstance().setCookies(Collections.singletonList(
                "{\"name\":\"sgcookie\",\"value\":\"abc\",\"path\":\"/\",\"domain\":\"shop.example\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        String cookie = CookieManager.getInstance().getCookie("shop.example");
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("sgcookie=abc"));

        // Signing out here means clearing the session id and then passing a null cookie list. The
        // assertion expects no cookie left for the domain.
        LoginModule.getInstance().clearSessionID();
        LoginModule.getInstance().setCookies(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie("shop.example"));
    }
}
