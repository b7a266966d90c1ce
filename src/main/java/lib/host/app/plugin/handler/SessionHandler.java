/*
 * install does nothing without a runtime config. Otherwise it makes sure the options exist, copies
 * the current user and session ids into them, and registers an in-process receiver that copies
 * them again on each session-changed notice. The login adapter it installs reads LoginModule on
 * every call, so its id and nick are never stored. The receiver reads config.options each time, so
 * it writes to whatever options object the config holds then.
 */
package lib.host.app.plugin.handler;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.global.seller.center.foundation.session.LoginModule;
import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.adapter.IQAPLoginInfoAdapter;

import lib.host.app.plugin.registry.HostPlugin;
import qap.common.runtime.core.QAPGlobalContext;
import sdk.lib.app.base.module.event.SessionChangeNotifier;

/**
 * Tells the plugin runtime who is signed in: the login info adapter and the session options read
 * the app's LoginModule, the options again on each session change.
 */
public class SessionHandler implements HostPlugin {

    @Override
    public void install(Application application) {
        QAPConfig config = QAPGlobalContext.getInstance().getConfig();
        if (config == null) {
            return;
        }
        // Created here so the setters below and the receiver have options to write to.
        if (config.options == null) {
            config.options = new QAPConfig.Options();
        }
        config.options.setUserId(LoginModule.getInstance().getUserId());
        config.options.setSessionId(LoginModule.getInstance().getSessionId());
        // Set again on each sign-in, sign-out or account switch.
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                config.options.setUserId(LoginModule.getInstance().getUserId());
                config.options.setSessionId(LoginModule.getInstance().getSessionId());
            }
        }, new IntentFilter(SessionChangeNotifier.ACTION_SESSION_CHANGED));
        config.loginInfoAdapter = new IQAPLoginInfoAdapter() {
            @Override
            public Long getCurrentLoginId() {
                // An empty id gives null. A non-numeric id such as "abc" also gives null instead
                // of throwing, and "12345" gives 12345L.
                String userId = LoginModule.getInstance().getUserId();
                if (TextUtils.isEmpty(userId)) {
                    return null;
                }
                try {
                    return Long.parseLong(userId);
                } catch (NumberFormatException e) {
                    return null;
                }
            }

            @Override
            public String getCurrentLoginNick() {
                // Read fresh on each call, like the id.
                return LoginModule.getInstance().getUserName();
            }
        };
    }
}
