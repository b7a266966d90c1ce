package common.merchant.app.base.foundation.component.bundle;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.global.seller.center.foundation.session.LoginModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.lib.app.base.module.event.SessionChangeNotifier;

/**
 * Holds the app's bundles and tells them when the signed-in account changes. An account is signed
 * in while LoginModule has its user id and a session id: a session change to a new signed-in
 * account is a sign-in, one that leaves no signed-in account is a sign-out.
 */
public class BundleManager {
    private static final BundleManager INSTANCE = new BundleManager();
    /**
     * Copy-on-write, so the loops below can run while another thread registers a bundle.
     */
    public final List<BaseBundle> bundles = new CopyOnWriteArrayList<>();
    public String currentUserId;
    private boolean listening;

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both hooks run before the bundle joins the list, and the lock blocks onSessionChanged
     * meanwhile. A bundle therefore never hears of a session change before onAppCreate.
     */
    public synchronized void register(Application application, BaseBundle bundle) {
        bundle.attachBaseContext();
        bundle.onAppCreate();
        bundles.add(bundle);
        if (!listening) {
            listening = true;
            // Seeds the current account, so a user who is already signed in fires no onLogin at
            // start. Bundles registered later get no onLogin for that account either.
            currentUserId = signedInUserId();
            LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onSessionChanged(signedInUserId());
                }
            }, new IntentFilter(SessionChangeNotifier.ACTION_SESSION_CHANGED));
        }
    }

    private static String signedInUserId() {
        LoginModule login = LoginModule.getInstance();
        // An empty session id means signed out, whatever user id LoginModule still holds.
        return TextUtils.isEmpty(login.getSessionId()) ? null : login.getUserId();
    }

    public synchronized void onSessionChanged(String userId) {
        // The same user again does nothing. A direct switch of accounts fires onLogin for the new
        // one with no onLogout for the old.
        if (!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)) {
            currentUserId = userId;
            for (BaseBundle bundle : bundles) {
                bundle.onLogin(userId);
            }
        } else if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(currentUserId)) {
            // The logout hooks get the account that was signed in, since currentUserId is cleared
            // first.
            String old = currentUserId;
            currentUserId = null;
            for (BaseBundle bundle : bundles) {
                bundle.onLogout(old);
            }
        }
    }
}
