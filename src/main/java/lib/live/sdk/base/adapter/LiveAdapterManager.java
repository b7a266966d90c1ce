/*
 * Holds the live SDK's app-side settings in one process-wide instance, each with a getter and
 * setter. The getters for context, login and room data fall back to defaults when nothing was set:
 * the app context, a login strategy that reads LoginModule, and a fresh TBLiveDataProvider. The
 * background strategy, small-window strategy and business code have no default and stay null until
 * set.
 */
package lib.live.sdk.base.adapter;

import android.content.Context;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.AppConfig;
import com.taobao.taolive.sdk.core.impl.TBLiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;

/**
 * What the live SDK takes from the app: its context, the signed-in user, the room data provider,
 * the background and small-window strategies and the business code. Until the app sets them, the
 * context is the app's, the user is the app's signed-in seller and rooms come from
 * TBLiveDataProvider.
 */
public class LiveAdapterManager {
    private static final LiveAdapterManager sInstance = new LiveAdapterManager();

    private Context context;
    private ILoginStrategy loginStrategy;
    private ILiveDataProvider liveDataProvider;
    private IAppBackgroundStrategy appBackgroundStrategy;
    private ISmallWindowStrategy smallWindowStrategy;
    private String bizCode;

    public static LiveAdapterManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        // The fallback is looked up on every call, so setContext(null) brings the app context
        // back.
        return context != null ? context : AppConfig.getContext();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ILoginStrategy getLoginStrategy() {
        // The default strategy is made once on first use and then kept. setLoginStrategy replaces
        // it, and setting null makes the next call build a new default.
        if (loginStrategy == null) {
            loginStrategy = new ILoginStrategy() {
                @Override
                public String getNickName() {
                    // Each method asks LoginModule at call time, so the answers follow the current
                    // sign-in rather than the one at creation.
                    return LoginModule.getInstance().getShowNick();
                }

                @Override
                public String getSid() {
                    return LoginModule.getInstance().getSessionId();
                }

                @Override
                public String getUserId() {
                    return LoginModule.getInstance().getUserId();
                }
            };
        }
        return loginStrategy;
    }

    public ILoginStrategy getLoginAdapter() {
        // Returns the same object as getLoginStrategy, and also creates the default when none is
        // set.
        return getLoginStrategy();
    }

    public void setLoginStrategy(ILoginStrategy loginStrategy) {
        this.loginStrategy = loginStrategy;
    }

    /**
     * A new TBLiveDataProvider for each room unless the app set one.
     */
    public ILiveDataProvider getLiveDataProvider() {
        // Unlike the login strategy, the default provider is not stored, so two calls return two
        // different instances.
        return liveDataProvider != null ? liveDataProvider : new TBLiveDataProvider();
    }

    public void setLiveDataProvider(ILiveDataProvider liveDataProvider) {
        this.liveDataProvider = liveDataProvider;
    }

    public IAppBackgroundStrategy getAppBackgroundStrategy() {
        return appBackgroundStrategy;
    }

    public void setAppBackgroundStrategy(IAppBackgroundStrategy appBackgroundStrategy) {
        this.appBackgroundStrategy = appBackgroundStrategy;
    }

    public ISmallWindowStrategy getSmallWindowStrategy() {
        return smallWindowStrategy;
    }

    public void setSmallWindowStrategy(ISmallWindowStrategy smallWindowStrategy) {
        this.smallWindowStrategy = smallWindowStrategy;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
