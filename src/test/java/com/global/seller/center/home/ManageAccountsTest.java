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
import com.global.seller.center.router.api.IServiceResultListener;
import com.sc.lazada.R;
import com.sc.lazada.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountsTest {

    private static Account account(String userId) {
        Account account = new Account();
        account.userId = userId;
        account.shopName = "Shop " + userId;
        account.sid = "sid-" + userId;
        account.refreshToken = "token-" + userId;
        return account;
    }

    /** Tapping another account switches to it through the login service, then relaunches the main screen. */
    @Test
    public void tappingAnotherAccountSwitchesAndRelaunchesMain() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        LoginModule.getInstance().switchEmail("SG@u1", account("u1"));
        List<AccountInfo> accounts = new ArrayList<>(Arrays.asList(
                new AccountInfo(account("u1"), "SG@u1", "SG", "en"), new AccountInfo(account("u2"), "MY@u2", "MY", "en")));
        List<String> switched = new ArrayList<>();
        // the login part's service, as it answers ManageAccountsActivity
        ServiceManager.getInstance().register(ILoginService.class, (ILoginService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILoginService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAllAccountInfos")) {
                        return accounts;
                    }
                    if (method.getName().equals("switchAccount")) {
                        switched.add((String) args[0]);
                        ((IServiceResultListener) args[2]).onSuccess(null);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));

        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/home/manage_accounts");
        Intent open = shadowOf(app).getNextStartedActivity();
        ManageAccountsActivity activity = Robolectric.buildActivity(ManageAccountsActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_accounts);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("u2"), switched);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
