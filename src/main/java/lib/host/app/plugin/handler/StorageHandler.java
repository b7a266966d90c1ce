package lib.host.app.plugin.handler;

import android.app.Application;
import android.text.TextUtils;

import com.global.seller.center.foundation.plugin.offline.OfflinePackageManager;

import common.merchant.app.base.foundation.component.bundle.BaseBundle;
import common.merchant.app.base.foundation.component.bundle.BundleManager;
import common.merchant.app.base.foundation.session.AccountSession;
import lib.host.app.plugin.registry.HostPlugin;

/**
 * Keeps the plugin packages stored on the device current: with an account signed in at start, and
 * at each sign-in, asks the server for newer packages of its plugins and downloads them.
 */
public class StorageHandler implements HostPlugin {

    @Override
    public void install(Application application) {
        // The bundle's onLogin refreshes the packages at each sign-in after start.
        BundleManager.getInstance().register(application, new BaseBundle() {
            @Override
            public String getName() {
                return "StorageHandler";
            }

            @Override
            public void onLogin(String userId) {
                OfflinePackageManager.getInstance().refresh();
            }
        });
        // An empty space id means no account is signed in at start. Nothing is then loaded until
        // onLogin.
        if (!TextUtils.isEmpty(AccountSession.getSpaceId())) {
            OfflinePackageManager.getInstance().loadOfflinePackage();
        }
    }
}
