/*
 * Checks how routes become started activities. A Dragon route built with NavUri opens the activity
 * the manifest declares for it, with its extras. An unknown route starts nothing and returns
 * false. A NavigatorService registered with ServiceManager is found through ServiceRouter and
 * opens urls. Navigator adds the app's scheme and host to a bare path.
 */
package com.global.seller.center.middleware.core.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.framework.service.core.manager.ServiceManager;
import com.framework.service.core.manager.ServiceRouter;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.global.seller.center.router.api.NavigatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DragonTest {

    /**
     * Starts are made from the application context, and Robolectric records them on this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routeOpensTheActivityTheManifestDeclares() {
        // as ManageAccountsActivity opens login for a new account
        Dragon.navigation(app, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("login"))
                .thenExtra().putBoolean("add_new_account", true).start();
        // getNextStartedActivity takes the oldest recorded start off the queue, so each test reads
        // the start that its own call caused.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.global.seller.center.foundation.login.LoginActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("add_new_account", false));
        // Starting from an application context, not an activity, needs FLAG_ACTIVITY_NEW_TASK, so
        // the route must add it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unknownRouteStartsNothing() {
        // start() returns false when no activity matches, and nothing is recorded.
        assertFalse(Dragon.navigation(app, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("no_such_page")).start());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registeredNavigatorServiceOpensUrl() {
        NavigatorService service = new NavigatorService();
        ServiceManager.getInstance().register(INavigatorService.class, service);
        INavigatorService found = ServiceRouter.getInstance().getService(INavigatorService.class);
        // The router hands back the same instance the manager registered.
        assertSame(service, found);
        found.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/wallet/entry");
        assertEquals("com.global.seller.center.business.wallet.entry.WalletEntryActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void barePathGetsTheAppSchemeAndHost() {
        // as ChatSettingActivity passes "message/..." paths
        assertTrue(Navigator.navigate(app, "wallet/entry?from=me", 0));
        assertEquals("com.global.seller.center.business.wallet.entry.WalletEntryActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
