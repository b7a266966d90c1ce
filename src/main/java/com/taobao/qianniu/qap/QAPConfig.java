/*
 * Holds the QAP container settings built through Builder. Callers chain setters on a Builder and
 * then call build(), whose constructor copies each builder field into the matching field here. The
 * config holds the container Activity and Fragment classes, an Options record of runtime values,
 * the app id list, and the adapters the host supplies for security, push, logging, updates, login
 * and web views. Nothing is validated, so any field left unset stays null. All fields are public,
 * so they can also be changed after build.
 */
package com.taobao.qianniu.qap;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.config.EnvEnum;

import androidx.fragment.app.Fragment;

import com.taobao.qianniu.qap.adapter.IQAPAppPushAdapter;
import com.taobao.qianniu.qap.adapter.IQAPAppUpdateAdapter;
import com.taobao.qianniu.qap.adapter.IQAPLogAdapter;
import com.taobao.qianniu.qap.adapter.IQAPLoginInfoAdapter;
import com.taobao.qianniu.qap.adapter.IQAPSecurityGuardAdapter;
import com.taobao.qianniu.qap.adapter.IQAPWebResourceAdapter;
import com.taobao.qianniu.qap.adapter.IQAPWebViewAdapter;

public class QAPConfig {

    /**
     * Groups the web view adapter and the web resource adapter behind one object, described by the
     * nested WebviewAdapter interface.
     */
    public WebviewAdapter webviewAdapter;
    public Class<? extends Activity> containerClass;
    public Class<? extends Fragment> fragmentClass;
    public Options options;
    public String[] appIds;
    public IQAPSecurityGuardAdapter securityGuardAdapter;
    public IQAPAppPushAdapter appPushAdapter;
    public IQAPLogAdapter logAdapter;
    public IQAPAppUpdateAdapter appUpdateAdapter;
    public IQAPLoginInfoAdapter loginInfoAdapter;
    /**
     * Returns a raw Class, so callers lose the Activity bound and must cast when they need it.
     */
    public Class getContainerClass() {
        return containerClass;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Mutable record of runtime values. extraParams and extra start as empty strings, every other
     * reference field starts null, and both booleans start false.
     */
    public static class Options {
        public Env        env;
        public String     appId; // 默认绑定的appId
        public String     ttid; // 渠道
        public String     appVersion; // app版本号
        public String     deviceId; // 设备ID
        public String     userId;

        public String extraParams = ""; // url额外的参数
        public String     extra   = ""; //UT埋点用
        public String bizCode;
        public String     sessionId;
        public boolean    preload;
        public String     token;
        public boolean    debug;

        public Env getEnv() {
            return env;
        }

        public boolean isPreload() {
            return preload;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getExtra() {
            return extra;
        }

        public String getBizCode() {
            return bizCode;
        }

        public String getExtraParams() {
            return extraParams;
        }

        public String getAppId() {
            return appId;
        }

        public String getTtid() {
            return ttid;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getUserId() {
            return userId;
        }

        public void setEnv(Env env) {
            this.env = env;
        }

        public void setPreload(boolean preload) {
            this.preload = preload;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setBizCode(String bizCode) {
            this.bizCode = bizCode;
        }

        public void setExtraParams(String extraParams) {
            this.extraParams = extraParams;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setTtid(String ttid) {
            this.ttid = ttid;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getToken() {
            return token;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public boolean isDebug() {
            return debug;
        }
    }

    /**
     * Each constant wraps the matching EnvEnum: DAILY maps to EnvEnum.DAILY, PREPUB to EnvEnum.PRE
     * and PRODUCT to EnvEnum.ONLINE. getEnvEnum returns that wrapped value.
     */
    public enum Env {
        DAILY(EnvEnum.DAILY), PREPUB(EnvEnum.PRE), PRODUCT(EnvEnum.ONLINE);
        public EnvEnum mEnvEnum;

        Env(EnvEnum env) {
            this.mEnvEnum = env;
        }

        public EnvEnum getEnvEnum() {
            return mEnvEnum;
        }
    }

    /**
     * Returns the stored array itself, so a change to its elements is seen by every holder of this
     * config.
     */
    public String[] getAppIds() {
        return appIds;
    }

    /**
     * The Context goes to the Builder constructor, which keeps no reference to it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Each setter stores its argument and returns this, so calls chain. Setting a field twice
     * keeps the last value. build() can be called repeatedly, and each QAPConfig it creates shares
     * the same Options object and appIds array.
     */
    public static class Builder {
        public WebviewAdapter webviewAdapter;
        public Class<? extends Activity> containerClass;
        public Class<? extends Fragment> fragmentClass;
        public Options options;
        public String[] appIds;
        public IQAPSecurityGuardAdapter securityGuardAdapter;
        public IQAPAppPushAdapter appPushAdapter;
        public IQAPLogAdapter logAdapter;
        public IQAPAppUpdateAdapter appUpdateAdapter;
        public IQAPLoginInfoAdapter loginInfoAdapter;

        public Builder(Context context) {
        }

        /**
         * Accepts a raw Class, which is assigned to the Activity-bounded field through an
         * unchecked conversion.
         */
        public Builder setContainerClass(Class cls) {
            containerClass = cls;
            return this;
        }

        public Builder setFragmentClass(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAppIds(String[] appIds) {
            this.appIds = appIds;
            return this;
        }

        public Builder setLoginInfoAdapter(IQAPLoginInfoAdapter loginInfoAdapter) {
            this.loginInfoAdapter = loginInfoAdapter;
            return this;
        }

        public Builder setSecurityGuardAdapter(IQAPSecurityGuardAdapter securityGuardAdapter) {
            this.securityGuardAdapter = securityGuardAdapter;
            return this;
        }

        public Builder setAppPushAdapter(IQAPAppPushAdapter appPushAdapter) {
            this.appPushAdapter = appPushAdapter;
            return this;
        }

        public Builder setLogAdapter(IQAPLogAdapter logAdapter) {
            this.logAdapter = logAdapter;
            return this;
        }

        public Builder setAppUpdateAdapter(IQAPAppUpdateAdapter appUpdateAdapter) {
            this.appUpdateAdapter = appUpdateAdapter;
            return this;
        }

        public Builder setWebviewAdapter(WebviewAdapter webviewAdapter) {
            this.webviewAdapter = webviewAdapter;
            return this;
        }

        public QAPConfig build() {
            return new QAPConfig(this);
        }

        /**
         * Static readers that the QAPConfig constructor uses to take each field out of a builder.
         * There is none for loginInfoAdapter, which the constructor reads from the field directly.
         */
        public static Class containerClassOf(Builder builder) {
            return builder.containerClass;
        }

        public static Class fragmentClassOf(Builder builder) {
            return builder.fragmentClass;
        }

        public static Options optionsOf(Builder builder) {
            return builder.options;
        }

        public static String[] appIdsOf(Builder builder) {
            return builder.appIds;
        }

        public static IQAPSecurityGuardAdapter securityGuardAdapterOf(Builder builder) {
            return builder.securityGuardAdapter;
        }

        public static IQAPAppPushAdapter appPushAdapterOf(Builder builder) {
            return builder.appPushAdapter;
        }

        public static IQAPLogAdapter logAdapterOf(Builder builder) {
            return builder.logAdapter;
        }

        public static IQAPAppUpdateAdapter appUpdateAdapterOf(Builder builder) {
            return builder.appUpdateAdapter;
        }

        public static WebviewAdapter webviewAdapterOf(Builder builder) {
            return builder.webviewAdapter;
        }
    }

    /**
     * Copies references, not contents. Later changes to the builder's Options object or appIds
     * array show through this config, but reassigning a builder field after build() does not. A
     * null builder throws NullPointerException at the first accessor call.
     */
    public QAPConfig(Builder builder) {
        containerClass = Builder.containerClassOf(builder);
        fragmentClass = Builder.fragmentClassOf(builder);
        options = Builder.optionsOf(builder);
        appIds = Builder.appIdsOf(builder);
        securityGuardAdapter = Builder.securityGuardAdapterOf(builder);
        appPushAdapter = Builder.appPushAdapterOf(builder);
        logAdapter = Builder.logAdapterOf(builder);
        appUpdateAdapter = Builder.appUpdateAdapterOf(builder);
        webviewAdapter = Builder.webviewAdapterOf(builder);
        loginInfoAdapter = builder.loginInfoAdapter;
    }

    public IQAPSecurityGuardAdapter getSecurityGuardAdapter() {
        return securityGuardAdapter;
    }

    public IQAPAppPushAdapter getAppPushAdapter() {
        return appPushAdapter;
    }

    public IQAPLogAdapter getLogAdapter() {
        return logAdapter;
    }

    public IQAPAppUpdateAdapter getAppUpdateAdapter() {
        return appUpdateAdapter;
    }

    public WebviewAdapter getWebviewAdapter() {
        return webviewAdapter;
    }

    public Class<? extends Fragment> getFragmentClass(){
        return fragmentClass;
    }

    /**
     * Lets the host supply both web adapters through a single object held in webviewAdapter.
     */
    public static interface WebviewAdapter{
        IQAPWebViewAdapter getWebviewAdapater();
        IQAPWebResourceAdapter getWebResourceAdapter();
    }

    public IQAPLoginInfoAdapter getLoginInfoAdapter() {
        return loginInfoAdapter;
    }
}
