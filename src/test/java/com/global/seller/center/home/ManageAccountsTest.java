/*
 * Checks account switching from the manage-accounts screen. Two accounts are handed to
 * ILoginService as logged in, and the screen, opened through its route, lists both. Tapping the
 * row for u2 makes LoginModule report u2 as the current user and starts MainActivity again.
 */
package com.global.seller.center.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ManageAccountsTest {

    /**
     * Every field of the built account is derived from userId, so each account has its own shop
     * name, sid and refresh token.
     */
    private static Account account(String userId) {
        Account account = new Account();
        account.userId = userId;
        account.shopName = "Shop " + userId;
        account.sid = "sid-" + userId;
        account.refreshToken = "token-" + userId;
        return account;
    }

    /** Tapping another signed-in account switches to it through the login service, then relaunches the main screen. */
    @Test
    public void tappingAnotherAccountSwitchesAndRelaunchesMain() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // two accounts signed in on this device, as the login screen hands them to the login service
        ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class);
        // u2 is dispatched before u1, so u1 is the account signed in last.
        loginService.dispatchLoginSuccess("MY@u2", new AccountInfo(account("u2"), "MY@u2", "", ""));
        loginService.dispatchLoginSuccess("SG@u1", new AccountInfo(account("u1"), "SG@u1", "", ""));

        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/home/manage_accounts");
        Intent open = shadowOf(app).getNextStartedActivity();
        // The activity is built from the router's intent, so it opens as the route would open it.
        ManageAccountsActivity activity = Robolectric.buildActivity(ManageAccountsActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_accounts);
        // The list must be measured and laid out before there are view holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Both dispatched accounts are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // The row order is not assumed; the position of u2 is looked up in the activity's accounts
        // list.
        int other = "u2".equals(activity.accounts.get(0).getUserId()) ? 0 : 1;
        list.findViewHolderForAdapterPosition(other).itemView.performClick();
        // Idling lets the switch and the relaunch that follows it run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("u2", LoginModule.getInstance().getUserId());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
