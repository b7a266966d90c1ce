/*
 * Holds one shared runtime that sets up the live-push SDK and keeps a buyer session tied to the
 * seller's login. init checks the biz type and provider. Outside buyer mode it also sets up global
 * state, locale, Weex and WindVane, and registers modules, plugins and a component. buyerLogin
 * asks the network service for a buyer session, stores it in mBuyerUserInfo, copies it into the
 * provider's mtop session and the WebView cookie store, then tells the per-call and global
 * listeners. init must run first: notifyLogin, notifyLogout, updateI18N, buyerLogin and
 * buyerLogout each log and return while hasInit is false.
 */
package com.zalnotra.live.runtime;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import c.q.f.g.NavCountry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.livestream.jsbridge.LazLivePushSDKWVPlugin;
import com.global.seller.center.livestream.jsbridge.SellerNavigationWVPlugin;
import com.global.seller.center.livestream.module.SellerNavigatorModule;
import com.zalnotra.android.ConfigEnv;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.i18n.Country;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.i18n.Language;
import com.zalnotra.android.weex.LazadaWeexAndWindVaneInit;
import com.zalnotra.core.Config;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.web.LazadaUserWVPlugin;
import com.zalnotra.live.weex.component.WXFavorComponent;
import com.zalnotra.live.weex.module.LazLivePushSDKModule;
import com.zalnotra.live.weex.module.LazadaHostHomeModule;
import com.zalnotra.live.weex.module.LazadaHostModule;
import com.zalnotra.live.weex.module.LazadaLiveModule;
import com.zalnotra.live.weex.module.LazadaUserModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LazLivePushSDKRuntime {

    /**
     * Login result callbacks. Each result goes first to the listener passed to buyerLogin, if any,
     * and then to the global one set with setIBuyerLoginListener.
     */
    public interface IBuyerLoginListener {
        void buyerLoginSucc();

        void buyerLoginFail();
    }

    /**
     * Logout result callbacks, called the same way as the login ones: per-call listener first,
     * then the global one.
     */
    public interface IBuyerLogoutListener {
        void buyerLogoutSucc();

        void buyerLogoutFail();
    }

    public static final String TAG = LazLivePushSDKRuntime.class.getSimpleName();
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    public static volatile LazLivePushSDKRuntime INSTANCE;
    /**
     * Once true, a repeat init only logs and returns. Only release sets it back to false.
     */
    public boolean hasInit = false;
    /**
     * Read by isInLazadaBuyer and isInLazadaSeller. It decides whether init does the Weex setup
     * and whether it logs the buyer in on its own.
     */
    public BizType mbizType;
    public Context mContext;
    public ILivePushProvider mILivePushProvider;

    /**
     * Non-null means a buyer is logged in. buyerLogin success sets it; buyerLogout success,
     * notifyLogout and release clear it.
     */
    public BuyerUserInfo mBuyerUserInfo;
    public IBuyerLoginListener mIBuyerLoginListener;
    public IBuyerLogoutListener mIBuyerLogoutListener;

    /**
     * instance the class
     */
    public static LazLivePushSDKRuntime getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each making an instance.
        if (INSTANCE == null) {
            synchronized (LazLivePushSDKRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LazLivePushSDKRuntime();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Session key passed to setLoginSession on login and to clearLoginSession in notifyLogout.
     */
    public static final String SESSION_USER_INFO = "buyer";

    /**
     * Resolves the codes to a Country and a Language tag. For example, country "id" with language
     * "ID" gives tag "id-ID". I18NMgt is updated only when both resolve. Any exception, such as
     * from a null code, is printed and leaves the locale unchanged.
     */
    private void initI18N(String countryCode, String lang) {
        try{
            Country _country = Country.valueOfCode(countryCode.toLowerCase());
            // Rewrites "in" to "id" before the tag is built, so both inputs give the same tag,
            // e.g. "id-ID".
            if (TextUtils.equals(lang.toLowerCase(), "in")) {
                lang = "id";
            }
            Language _language = Language.valueOfTag(lang.toLowerCase() + "-" + countryCode.toUpperCase());
            if (_country != null && _language != null) {
                Log.d(TAG, "i18n.base.setCountry [" + countryCode + "][" + lang + "] successfully");
                I18NMgt.getInstance(mContext).set(_country, _language);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * init sdk
     */
    public void init(Application application, BizType mbizType, ILivePushProvider mILivePushProvider) {

        if (!hasInit) {
            Log.i(TAG, "livestream sdk start init");
            // These checks run before hasInit is set. A call that throws here leaves the runtime
            // uninitialised, and a later valid init can still succeed.
            if (mbizType == null) {
                throw new IllegalArgumentException("bizCode must be not null");
            }

            if (mILivePushProvider == null) {
                throw new IllegalArgumentException("livePushProvider must be not null");
            }

            hasInit = true;
            this.mbizType = mbizType;
            mContext = application.getApplicationContext();
            this.mILivePushProvider = mILivePushProvider;

            // With BizType.BUYER this whole block is skipped. The login check below also fails in
            // that mode, so buyer-mode init only stores the fields.
            if (!isInLazadaBuyer()) {
                LazGlobal.init(application);

                // Must come before NavCountry.setCountry, which reads its country back from
                // I18NMgt.
                initI18N(mILivePushProvider.getCountryCode(), mILivePushProvider.getLanguageCode());

                NavCountry.setCountry(I18NMgt.getInstance(mContext).getENVCountry().getCode(),true);
                //init UA and TTID at Config
                Config.WEEX_UA = mILivePushProvider.getWeexUA();
                // UA and TTID are assigned before the Weex and WindVane init calls below.
                ConfigEnv.TTID = mILivePushProvider.getTTID();
                //init weex and windvane
                LazadaWeexAndWindVaneInit.initWeex(application);
                LazadaWeexAndWindVaneInit.initWindane(application);

                try {
                    // hasModule checks let a second init after release skip these four names.
                    // "user", the three WindVane plugins, "sellerNavigator" and "favorLayout" are
                    // registered every time. A WXException stops the rest of this block but not
                    // init.
                    if (!WXModuleManager.hasModule("lazHostLive"))
                        WXSDKEngine.registerModule("lazHostLive", LazadaHostModule.class);
                    if (!WXModuleManager.hasModule("lazHostHome"))
                        WXSDKEngine.registerModule("lazHostHome", LazadaHostHomeModule.class);
                    if (!WXModuleManager.hasModule("LazLiveSDKModule"))
                        WXSDKEngine.registerModule("LazLiveSDKModule", LazLivePushSDKModule.class);
                    if (!WXModuleManager.hasModule("lazlive"))
                        WXSDKEngine.registerModule("lazlive", LazadaLiveModule.class);
                    WXSDKEngine.registerModule("user",LazadaUserModule.class);

                    WVPluginManager.registerPlugin("LAWVUserInfo", LazadaUserWVPlugin.class);
                    // The seller app's own: its navigation (seller routes) and the push SDK for H5 pages.
                    WXSDKEngine.registerModule("sellerNavigator", SellerNavigatorModule.class);
                    WVPluginManager.registerPlugin("SellerNavigator", SellerNavigationWVPlugin.class);
                    WVPluginManager.registerPlugin("LazLiveSDKModule", LazLivePushSDKWVPlugin.class);

                    WXSDKEngine.registerComponent("favorLayout",WXFavorComponent.class);
                } catch (WXException e) {
                    e.printStackTrace();
                }

            }

            // Only in SELLER mode with the provider already logged in. No listener is passed, so
            // only the global login listener hears the result.
            if (mILivePushProvider.isLogin() && isInLazadaSeller()) {
                //seller already logged in when the sdk inits, so log the buyer in
                buyerLogin(null);
            }
            Log.i(TAG, "livestream sdk finish init");
        } else {
            Log.i(TAG, "livestream sdk has been inited");
        }

    }

    /**
     * notify login by seller
     */
    public void notifyLogin() {
        // Sends no request before init or while a buyer session is already held.
        if (!hasInit) {
            Log.i(TAG, "SDK must init first");
            return;
        }

        if (mBuyerUserInfo != null) {
            Log.i(TAG, "Buyer has been logined");
            return;
        }

        buyerLogin(null);
    }

    /**
     * notify logout by seller
     */
    public void notifyLogout() {
        if (!hasInit) {
            Log.i(TAG, "SDK must init first");
            return;
        }

        // Nothing to log out unless a buyer session is held.
        if (mBuyerUserInfo == null) {
            Log.i(TAG, "Buyer has not been logined");
            return;
        }

        // The logout request is only sent; the mtop session and mBuyerUserInfo are cleared right
        // after it, without waiting. Local state is therefore cleared even if the request fails.
        buyerLogout(null);

        mILivePushProvider.getMtopInstance().clearLoginSession(SESSION_USER_INFO);

        mBuyerUserInfo = null;

    }

    /**
     * notify country and language change
     */
    public void notifyCountryAndLangChange(String countryCode, String language) {
        updateI18N(countryCode, language);
    }


    /**
     * Re-runs initI18N with the new codes, then passes the change to the Weex and WindVane layer.
     */
    public void updateI18N(String countryCode, String language) {
        if (!hasInit) {
            Log.i(TAG, "SDK must init first");
            return;
        }

        initI18N(countryCode, language);
        LazadaWeexAndWindVaneInit.updateI18n(mContext, true);
    }

    /**
     * Sends the login request and returns at once; all results arrive through the NetworkListener
     * below.
     */
    public void buyerLogin(final IBuyerLoginListener listener) {
        if (!hasInit) {
            Log.i(TAG, "SDK must init first");
            return;
        }

        //buyer login
        LiveNetService.buyerLogin(new Request.NetworkListener() {
            @Override
            public void onFailure() {
                // release sets the provider to null, so the null check here also guards the
                // getUserId call below.
                if (mILivePushProvider == null) {
                    return;
                }
                Log.i(TAG, "Buyer login failed by seller id " + mILivePushProvider.getUserId());
                if (listener != null) {
                    listener.buyerLoginFail();
                }
                if (mIBuyerLoginListener != null) {
                    mIBuyerLoginListener.buyerLoginFail();
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (mILivePushProvider == null) {
                    return;
                }
                Log.i(TAG, "Buyer login successfull by seller id " + mILivePushProvider.getUserId());

                // The response's "data" object is serialised back to a string and parsed by
                // fastjson into BuyerUserInfo.
                JSONObject data = object.getJSONObject("data");

                BuyerUserInfo buyerUserInfo = JSON.parseObject(data.toJSONString(), BuyerUserInfo.class);
                // mBuyerUserInfo is assigned before the session and cookie steps, so the listeners
                // called at the end read the new buyer.
                mBuyerUserInfo = buyerUserInfo;

                // set mtop session
                mILivePushProvider.getMtopInstance().setLoginSession(SESSION_USER_INFO, buyerUserInfo.getLoginSession().getSid()
                        , buyerUserInfo.getLoginSession().getUserId());

                //set cookie
                List<String> cookies = buyerUserInfo.getLoginSession().getCookies();
                // A null or empty cookie list skips the cookie step; the listeners are still
                // called.
                if (cookies != null && cookies.size() > 0) {
                    for (String cookieStr : cookies) {
                        List<HttpCookie> httpCookies = HttpCookie.parse(cookieStr);
                        for (HttpCookie httpCookie : httpCookies) {
                            try {
                                // HttpCookie.parse returns one entry per cookie in a
                                // Set-Cookie-style header, and each entry's domain becomes the URL
                                // passed to CookieManager. The whole original header string is
                                // written, not only the parsed cookie. A domain that is not a
                                // valid URI is skipped with only a stack trace, and the remaining
                                // cookies are still set. A cookie without a domain is skipped too.
                                if (httpCookie.getDomain() == null) {
                                    continue;
                                }
                                URI uri = new URI(httpCookie.getDomain());
                                CookieManager.getInstance().setCookie(uri.toString(), cookieStr);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Runs only after the session and cookie steps. The per-call listener is called
                // first, then the global one.
                if (listener != null) {
                    listener.buyerLoginSucc();
                }
                if (mIBuyerLoginListener != null) {
                    mIBuyerLoginListener.buyerLoginSucc();
                }
            }
        });
    }


    /**
     * live sdk switch exist buyer account
     */
    public void buyerChoose(final String buyerId, final JSCallback jsCallback) {

        // Sends the switch request without checking hasInit. On failure the JS side gets a map
        // with result "fail" and no data.
        LiveNetService.buyerChoose(buyerId, new Request.NetworkListener() {
            @Override
            public void onFailure() {
                Log.i(TAG, "Switch buyer accout failed by buyer id " + buyerId);
                if (jsCallback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", "fail");
                    jsCallback.invoke(result);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {

                Log.i(TAG, "Switch buyer accout successfull by buyer id " + buyerId);

                // After switching buyers, a second login fetches the new buyer's session, so the
                // JS callback reports mBuyerUserInfo from that second call. If that login fails,
                // the callback reports a fail result.
                buyerLogin(new IBuyerLoginListener() {
                    @Override
                    public void buyerLoginSucc() {
                        if (jsCallback != null) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("result", "success");
                            // JSON.toJSON turns the stored BuyerUserInfo into a fastjson object so
                            // it can go back across the JS bridge.
                            result.put("data", JSON.toJSON(mBuyerUserInfo));
                            jsCallback.invoke(result);
                        }
                    }

                    @Override
                    public void buyerLoginFail() {
                        if (jsCallback != null) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("result", "fail");
                            jsCallback.invoke(result);
                        }
                    }
                });


            }
        });
    }

    /**
     * live sdk user logout
     */
    public void buyerLogout(final IBuyerLogoutListener listener) {
        // On success this clears only mBuyerUserInfo. The mtop session key is cleared only by
        // notifyLogout.
        if (!hasInit) {
            Log.i(TAG, "SDK must init first");
            return;
        }

        LiveNetService.buyerLogout(new Request.NetworkListener() {
            @Override
            public void onFailure() {
                if (mILivePushProvider == null) {
                    return;
                }
                Log.i(TAG, "Buyer logout failed by seller id " + mILivePushProvider.getUserId());
                if (listener != null) {
                    listener.buyerLogoutFail();
                }
                if (mIBuyerLogoutListener != null) {
                    mIBuyerLogoutListener.buyerLogoutFail();
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (mILivePushProvider == null) {
                    return;
                }
                Log.i(TAG, "Buyer logout successfull by seller id " + mILivePushProvider.getUserId());
                // Cleared before the listeners run, so isBuyerLogined is already false inside
                // them.
                mBuyerUserInfo = null;
                if (listener != null) {
                    listener.buyerLogoutSucc();
                }
                if (mIBuyerLogoutListener != null) {
                    mIBuyerLogoutListener.buyerLogoutSucc();
                }
            }
        });

    }

    /**
     * Clears hasInit so init can run again. mContext and Weex registrations are kept. Callbacks
     * from requests still in flight return without effect.
     */
    public void release() {
        hasInit = false;
        mbizType = null;
        mBuyerUserInfo = null;
        mILivePushProvider = null;
        mIBuyerLoginListener = null;
        mIBuyerLogoutListener = null;
    }


    public boolean isInLazadaBuyer() {
        // False before init and after release, when mbizType is null.
        return mbizType != null && mbizType == BizType.BUYER;
    }

    public boolean isInLazadaSeller() {
        // Used by init to decide whether to log the buyer in on its own.
        return mbizType != null && mbizType == BizType.SELLER;
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null when there is no buyer info or it has no login session.
     */
    public String getBuyUserId() {
        if (mBuyerUserInfo != null && mBuyerUserInfo.getLoginSession() != null) {
            return mBuyerUserInfo.getLoginSession().getUserId();
        }
        return null;
    }

    public String getBuyerNickName() {
        // Returns an empty string, not null, when there is no buyer info or user DTO.
        if (mBuyerUserInfo != null && mBuyerUserInfo.getGlobalUserDTO() != null) {
            return mBuyerUserInfo.getGlobalUserDTO().getFullName();
        }
        return "";
    }

    public boolean isBuyerLogined() {
        return mBuyerUserInfo != null;
    }

    public BuyerUserInfo getBuyerUserInfo() {
        return mBuyerUserInfo;
    }

    public ILivePushProvider getILivePushProvider() {
        return mILivePushProvider;
    }

    /**
     * Replaces any earlier global listener. It is called in addition to any listener passed to
     * buyerLogin.
     */
    public void setIBuyerLoginListener(IBuyerLoginListener listener) {
        mIBuyerLoginListener = listener;
    }

    /**
     * Replaces any earlier global logout listener. It is called after the per-call listener passed
     * to buyerLogout.
     */
    public void setIBuyerLogoutListener(IBuyerLogoutListener listener) {
        mIBuyerLogoutListener = listener;
    }


    public IBuyerLoginListener getIBuyerLoginListener() {
        return mIBuyerLoginListener;
    }
}
