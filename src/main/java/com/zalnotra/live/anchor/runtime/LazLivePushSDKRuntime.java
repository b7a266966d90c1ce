/*
 * Process-wide singleton that holds the live push SDK's runtime state: the business type, the
 * application context, the host provider, the logged-in buyer and optional listeners. init must
 * run first. Until it does, and after release, the login, logout, notify and i18n update calls
 * return without effect. A buyer login goes through LiveNetService and stores the parsed
 * BuyerUserInfo. It then passes the session to the provider's Mtop instance, copies its cookies
 * into the WebView CookieManager and notifies the per-call listener and then the registered one.
 * notifyLogin and notifyLogout act only when the stored buyer state says a change is needed.
 */
package com.zalnotra.live.anchor.runtime;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.ConfigEnv;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.i18n.Country;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.i18n.Language;
import com.zalnotra.android.weex.LazadaWeexAndWindVaneInit;
import com.zalnotra.core.Config;
import com.zalnotra.live.anchor.common.LiveNetService;
import com.zalnotra.live.anchor.common.Request;
import com.zalnotra.live.anchor.interfaces.EventBusAdapter;
import com.zalnotra.live.runtime.BizType;
import com.taobao.weex.bridge.JSCallback;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class LazLivePushSDKRuntime {

    private static final String TAG = "LazLivePushSDKRuntime";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile LazLivePushSDKRuntime INSTANCE;
    public static final String SESSION_USER_INFO = "buyer";
    /**
     * Set by init and cleared by release; buyerLogin, buyerLogout, notifyLogin, notifyLogout and
     * updateI18N all return early while it is false.
     */
    private boolean hasInit = false;

    private BizType mbizType;

    /**
     * Non-null while a buyer counts as logged in; isBuyerLogined, getBuyUserId and
     * getBuyerNickName all read it.
     */
    private BuyerUserInfo mBuyerUserInfo;

    private Context mContext;

    /**
     * Supplied by the host in init and nulled by release, so network callbacks that arrive after
     * release return early.
     */
    private ILivePushProvider mILivePushProvider;

    private EventBusAdapter mEventBusAdapter;

    private IBuyerLoginListener mIBuyerLoginListener;

    private IBuyerLogoutListener mIBuyerLogoutListener;

    private LazLivePushSDKRuntime() {
    }

    /**
     * The unsynchronized check skips locking once the instance exists, and the second check inside
     * the lock stops two racing threads from creating two instances.
     */
    public static LazLivePushSDKRuntime getInstance() {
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
     * The language tag is the lowercased language, a "-", then the uppercased country, and "in" is
     * rewritten to "id". For example, country "ID" with language "in" gives the country code "id"
     * and the tag "id-ID". The settings apply only when both lookups match, and any exception,
     * including one from a null code, is printed and ignored.
     */
    private void initI18N(String countryCode, String languageCode){
        try{
            Country country = Country.valueOfCode(countryCode.toLowerCase());
            Language language = Language.valueOfTag((TextUtils.equals(languageCode.toLowerCase(), "in") ? "id" : languageCode.toLowerCase()) +"-"+ countryCode.toUpperCase());
            if (country != null && language != null) {
                I18NMgt.getInstance(mContext).set(country, language);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Selects the buyer account for dpn, then logs in as buyer. The callback gets "success" plus
     * the buyer info only after login succeeds; a failed choose or a failed login returns "fail".
     */
    public void buyerChoose(final String dpn, final JSCallback jsCallback) {
        // If the choose call fails, login is never attempted and the callback gets "fail" at once.
        LiveNetService.buyerChoose(dpn, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                buyerLogin(new IBuyerLoginListener() {
                    @Override
                    public void buyerLoginSucc() {

                        if (jsCallback != null) {
                            HashMap<String, Object> result = new HashMap<>();
                            result.put("result", "success");
                            // buyerLogin stores mBuyerUserInfo before it calls buyerLoginSucc, so
                            // the data here is the buyer just logged in.
                            result.put("data", JSON.toJSON(mBuyerUserInfo));
                            jsCallback.invoke(result);
                        }
                    }

                    @Override
                    public void buyerLoginFail() {
                        if (jsCallback != null) {
                            HashMap<String, Object> result = new HashMap<>();
                            result.put("result", "fail");
                            jsCallback.invoke(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(MtopResponse mtopResponse) {
                if (jsCallback != null) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("result", "fail");
                    jsCallback.invoke(result);
                }
            }
        });

    }

    /**
     * Before init this returns without calling the listener, so a caller waiting on it never gets
     * an answer.
     */
    public void buyerLogin(final IBuyerLoginListener listener) {
        if (!hasInit) {
            return;
        }
        LiveNetService.buyerLogin(new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null provider means release ran while the request was in flight, so the
                // response is dropped and no listener is told.
                if (mILivePushProvider == null) {
                    return;
                }
                mILivePushProvider.getUserId();
                BuyerUserInfo buyerUserInfo = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), BuyerUserInfo.class);
                // The buyer is stored before the session is handed on and the cookies are copied,
                // so the listeners called at the end can read it through getBuyerUserInfo.
                mBuyerUserInfo = buyerUserInfo;
                mILivePushProvider.getMtopInstance().y(SESSION_USER_INFO, buyerUserInfo.getLoginSession().getSid(), buyerUserInfo.getLoginSession().getUserId());

                List<String> cookies = buyerUserInfo.getLoginSession().getCookies();

                // One raw cookie string may parse into several HttpCookie objects. For each one
                // that has a domain, the domain becomes a URI and the whole original string, not
                // the parsed cookie, is set in CookieManager for it. Cookies without a domain are
                // skipped, and a domain that fails URI parsing is printed and skipped.
                if(cookies != null && cookies.size() > 0){
                    for(String cookie : cookies){
                        List<HttpCookie> cookieArray = HttpCookie.parse(cookie);
                        for(HttpCookie httpCookie : cookieArray){
                            if (httpCookie.getDomain() == null) {
                                continue;
                            }
                            try{
                                URI uri  = new URI(httpCookie.getDomain());
                                CookieManager.getInstance().setCookie(uri.toString(), cookie);
                            }catch (URISyntaxException exception){
                                exception.printStackTrace();
                            }
                        }
                    }
                }

                // The per-call listener is notified before the registered one, and both can fire
                // for a single login.
                if (listener != null) {
                    listener.buyerLoginSucc();
                }
                if (mIBuyerLoginListener != null) {
                    mIBuyerLoginListener.buyerLoginSucc();
                }
            }

            @Override
            public void onFailure(MtopResponse mtopResponse) {
                if (mILivePushProvider == null) {
                    return;
                }
                mILivePushProvider.getUserId();
                if (listener != null) {
                    listener.buyerLoginFail();
                }
                if (mIBuyerLoginListener != null) {
                    mIBuyerLoginListener.buyerLoginFail();
                }
            }
        });
    }

    /**
     * Before init this returns without calling the listener.
     */
    public void buyerLogout(final IBuyerLogoutListener listener) {
        if (!hasInit) {
            return;
        }
        LiveNetService.buyerLogout(new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (mILivePushProvider == null) {
                    return;
                }
                mILivePushProvider.getUserId();
                // The stored buyer is cleared only on success; after a failure it stays, and
                // isBuyerLogined still returns true.
                mBuyerUserInfo = null;

                if (listener != null) {
                    listener.buyerLogoutSucc();
                }
                if (mIBuyerLogoutListener != null) {
                    mIBuyerLogoutListener.buyerLogoutSucc();
                }
            }

            @Override
            public void onFailure(MtopResponse mtopResponse) {
                if (mILivePushProvider == null) {
                    return;
                }
                mILivePushProvider.getUserId();
                if (listener != null) {
                    listener.buyerLogoutFail();
                }
                if (mIBuyerLogoutListener != null) {
                    mIBuyerLogoutListener.buyerLogoutFail();
                }
            }
        });
    }

    public String getBuyUserId(){
        if(mBuyerUserInfo != null && mBuyerUserInfo.getLoginSession() != null){
            return  mBuyerUserInfo.getLoginSession().getUserId();
        }else{
            return null;
        }
    }

    public String getBuyerNickName(){
        return mBuyerUserInfo != null && mBuyerUserInfo.getGlobalUserDTO() != null ? mBuyerUserInfo.getGlobalUserDTO().getFullName() : "";
    }

    public BuyerUserInfo getBuyerUserInfo(){
        return mBuyerUserInfo;
    }

    public Context getContext() {
        return mContext;
    }

    public EventBusAdapter getEventBusAdapter() {
        return mEventBusAdapter;
    }

    public IBuyerLoginListener getIBuyerLoginListener() {
        return mIBuyerLoginListener;
    }

    public ILivePushProvider getILivePushProvider() {
        return mILivePushProvider;
    }

    /**
     * A second call while initialized is ignored, even with different arguments; release must run
     * before init can take effect again.
     */
    public void init(Application application, BizType bizType, ILivePushProvider iLivePushProvider) {
        if (hasInit) {
            return;
        }
        if (bizType == null) {
            throw new IllegalArgumentException("bizCode must be not null");
        }
        if (iLivePushProvider == null) {
            throw new IllegalArgumentException("livePushProvider must be not null");
        }

        hasInit = true;
        mbizType = bizType;
        mContext = application.getApplicationContext();
        mILivePushProvider = iLivePushProvider;
        // The global init, i18n, Weex UA and TTID are set only when the business type is not
        // BUYER.
        if(!isInLazadaBuyer()){
            LazGlobal.init(application);
            initI18N(mILivePushProvider.getCountryCode(), mILivePushProvider.getLanguageCode());
            Config.WEEX_UA = iLivePushProvider.getWeexUA();
            ConfigEnv.TTID = iLivePushProvider.getTTID();
        }

        // In SELLER mode with a host user already logged in, a buyer login starts at once with no
        // per-call listener, so only the registered login listener hears the result.
        if (mILivePushProvider.isLogin() && isInLazadaSeller()) {
            buyerLogin(null);
        }
    }

    public boolean isBuyerLogined(){
        return mBuyerUserInfo != null;
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public boolean isInLazadaBuyer() {
        return mbizType != null && mbizType == BizType.BUYER;
    }

    public boolean isInLazadaSeller() {
        return mbizType != null && mbizType == BizType.SELLER;
    }

    public void notifyCountryAndLangChange(String countryCode, String languageCode){
        updateI18N(countryCode, languageCode);
    }

    /**
     * The request is skipped when a buyer is already stored, so repeated login notices do not
     * start duplicate logins.
     */
    public void notifyLogin() {
        if (!hasInit) {
            return;
        }
        if (mBuyerUserInfo != null) {
            return;
        }
        buyerLogin(null);
    }

    /**
     * Unlike a direct buyerLogout call, this clears the local buyer right away without waiting for
     * the server. The result of the request reaches only the registered logout listener.
     */
    public void notifyLogout() {
        if (!hasInit) {
            return;
        }
        if (mBuyerUserInfo == null) {
            return;
        }
        buyerLogout(null);
        mILivePushProvider.getMtopInstance().w(SESSION_USER_INFO);
        mBuyerUserInfo = null;
    }

    /**
     * Makes init usable again. mContext and mEventBusAdapter are kept, and callbacks still pending
     * return without effect.
     */
    public void release() {
        hasInit = false;
        mbizType = null;
        mBuyerUserInfo = null;
        mILivePushProvider = null;
        mIBuyerLoginListener = null;
        mIBuyerLogoutListener = null;
    }

    public void setEventBusAdapter(EventBusAdapter eventBusAdapter) {
        mEventBusAdapter = eventBusAdapter;
    }

    public void setIBuyerLoginListener(IBuyerLoginListener iBuyerLoginListener) {
        mIBuyerLoginListener = iBuyerLoginListener;
    }

    public void setIBuyerLogoutListener(IBuyerLogoutListener iBuyerLogoutListener) {
        this.mIBuyerLogoutListener = iBuyerLogoutListener;
    }

    /**
     * Ignored before init. Otherwise the codes are applied to I18NMgt first, and then Weex and
     * WindVane i18n is refreshed with the application context.
     */
    public void updateI18N(String countryCode, String languageCode){
        if(!hasInit){
            return;
        }

        initI18N(countryCode, languageCode);
        LazadaWeexAndWindVaneInit.updateI18n(mContext, true);
    }

    /**
     * Reports a buyer login outcome, either to a listener passed to one call or to the globally
     * registered listener.
     */
    public interface IBuyerLoginListener {
        void buyerLoginSucc();

        void buyerLoginFail();
    }

    public interface IBuyerLogoutListener {
        void buyerLogoutSucc();

        void buyerLogoutFail();
    }

}
