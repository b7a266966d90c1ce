/*
 * Checks how LoginModule times a session id: an account stored through switchEmail becomes the
 * logged-in account and can be read back by its key, and isSidExpired compares the current time
 * with the expiry that updateTokenExpireTime writes into the account.
 */
package com.global.seller.center.foundation.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.core.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

    @Test
    public void sidOlderThanItsLifetimeIsNotValid() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid-1";
        account.refreshToken = "token-1";
        // All expiry times are set relative to this one reading, so later checks measure offsets
        // from it.
        long now = System.currentTimeMillis();
        // The server's expiry is taken one hour early: here that leaves 300 ms.
        LoginModule.updateTokenExpireTime(account, now + 3600000L + 300, 0);
        LoginModule.getInstance().switchEmail("SG@u1", account);
        assertFalse(LoginModule.getInstance().isSidExpired());
        assertTrue(AppContextHolder.isLogin());
        assertEquals("sid-1", ((Account) LoginModule.getEmailData("SG@u1")).sid);

        // 400 ms outlasts the 300 ms window, so the sid must now count as expired.
        Thread.sleep(400);
        assertTrue(LoginModule.getInstance().isSidExpired());

        // An expiry less than an hour away falls back to 23 hours from now.
        LoginModule.updateTokenExpireTime(account, now + 1000, 0);
        // The 5000 ms tolerance covers the time spent between reading now and the update call.
        assertEquals(LoginModule.SID_EXPIRED_TIME, account.sidExpireTime - now, 5000);
        assertFalse(LoginModule.getInstance().isSidExpired());
    }
}
