/*
 * Shows a settings page that lists an app's permission scopes as on/off switches, refreshes remote
 * scope states from the server and saves the user's changes back. onCreateView builds the page
 * inside a navigation bar, and onViewCreated wires the bar and calls loadScopeSwitches. That
 * method reads each scope's stored value from preferences, queries the server for non-local scopes
 * stored as "true", builds one row per stored scope and sets their states through
 * applySwitchStates. Taps flip entries in scopeValues and set settingsChanged. commitSettings, run
 * from onStop and from the back button, sends changed values to the server, writes the results to
 * preferences, then either redraws the switches or broadcasts the stored states locally.
 */
package com.taobao.windmill.bundle.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wml.core.res.R;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import com.wml.core.bundle.common.utils.PreferenceUtils;
import com.wml.core.bundle.auth.AuthorizeHelper;
import lib.wml.core.bundle.wopc.cache.LicenseCache;
import com.wml.core.bundle.auth.cache.TokenCache;
import com.wml.core.bundle.auth.error.AuthErrorHandler;
import com.wml.core.bundle.auth.request.AuthorizeRequest;
import com.wml.core.bundle.auth.request.CheckTokenRequest;
import com.wml.core.bundle.auth.request.QueryScopeRequest;
import com.wml.core.bundle.auth.request.SetScopeRequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLNavBarService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for the native authorization settings page; it is its own click listener, and
 * applySwitchStates attaches it to every switch view.
 */
public class WMLAuthorizeSettingsFragment extends WMLBaseFragment implements View.OnClickListener {

    public static final String LOG_TAG = "WMLAuthorizeSettingsFra";

    // 权限页面地址
    public static final String PAGE_URL = "native://wml/authorizeSettings";

    /**
     * Holds the scope rows; the layout must place exactly one child before the rows, because
     * applySwitchStates reads only odd child indices.
     */
    public ViewGroup scopeContainer;

    /**
     * Text view whose top margin onViewCreated sets from the navigation bar's translucency.
     */
    public TextView contentText;

    /**
     * Read from the container context in onCreateView; every scope operation is skipped when it or
     * its appInfo is null.
     */
    public AppInfoModel appInfoModel;
    public IWMLNavBarService navBarService;
    public INavBarBridge navBarBridge;

    /**
     * Maps scope name to its current string state, normally "true" or "false" but possibly
     * "expired"; filled when rows are built, changed by taps and read by commitSettings.
     */
    public Map<String, String> scopeValues = new HashMap<>();
    /**
     * Set by any tap on a switch and cleared by commitSettings before its upload starts, so a
     * second commit with no new taps only broadcasts or returns.
     */
    public boolean settingsChanged;
    /**
     * Assigned only in loadScopeSwitches, and only when licensing is enabled; the preference reads
     * and writes in the other methods use this field.
     */
    public Context context;

    /**
     * Local broadcast action sent by broadcastScopeSettings with the extras "scope" and "appkey".
     */
    public static final String OPEN_SETTINGS_ACTION = "ACTION_OPEN_SETTINGS";

    /**
     * Reports the stored state of every scope to local receivers; scopes with no stored value are
     * left out, and any stored value other than "true", "expired" included, is sent as false.
     */
    private void broadcastScopeSettings() {
        if (appInfoModel != null
                && appInfoModel.appInfo != null
                && appInfoModel.appInfo.licenseEnable) {
            // Reads the cached license list rather than the one from AuthorizeHelper; if it is
            // null, an empty JSON object is still broadcast.
            LicenseList allScopes = LicenseCache.getLicenseList(appInfoModel.appInfo.appKey);
            JSONObject scopeJsonObject = new JSONObject();
            if (allScopes != null) {
                Collection<Scope> scopes = allScopes.getScopes();
                if (scopes != null) {
                    for (Scope scope : scopes) {
                        // The preference key combines scope name, app key and the local flag, so
                        // local and remote scopes with the same name are stored apart.
                        String value = PreferenceUtils.getString(context,
                                AuthorizeHelper.getScopeKey(scope.scopeName, appInfoModel.appInfo.appKey, scope.isLocal()),
                                "");
                        if (!TextUtils.isEmpty(value)) {
                            if ("true".equals(value)) {
                                scopeJsonObject.put(scope.scopeName, true);
                            } else {
                                scopeJsonObject.put(scope.scopeName, false);
                            }
                        }
                    }
                }
            }
            // For example, with A stored as "true" and B as "expired", the "scope" extra is
            // {"A":true,"B":false}.
            Intent intent = new Intent(OPEN_SETTINGS_ACTION);
            intent.putExtra("scope", scopeJsonObject.toJSONString());
            intent.putExtra("appkey", appInfoModel.appInfo.appKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Returns false for every back press, with no page-specific handling here.
     */
    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public INavBarBridge getNavBar() {
        return navBarBridge;
    }

    @Override
    public void onClick(View v) {
        // Only the switch views carry this listener, through applySwitchStates.
        if (v.getId() == R.id.wml_switch_view) {
            // The tag is the Scope that onPostExecute of loadScopeSwitches set on the switch.
            Scope scope = (Scope) v.getTag();
            if (scope != null) {
                // Anything other than "true", including "expired" or no entry, turns on; so
                // "expired" becomes "true" after one tap.
                if ("true".equals(scopeValues.get(scope.scopeName))) {
                    v.setBackgroundResource(R.drawable.wml_authorize_set_off);
                    scopeValues.put(scope.scopeName, "false");
                } else {
                    v.setBackgroundResource(R.drawable.wml_authorize_set_on);
                    scopeValues.put(scope.scopeName, "true");
                }
            }
            // Set even when the tag is null, so commitSettings will still run its upload.
            settingsChanged = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appInfoModel = getWMContainerContext().getAppInfo();
        View authorizeLayout = inflater.inflate(R.layout.wml_authorize_activity_layout, container, false);
        scopeContainer = (ViewGroup)authorizeLayout.findViewById(R.id.container);
        contentText = (TextView)authorizeLayout.findViewById(R.id.wml_content);

        // mPageModel comes from the base fragment; the window model is copied so forcing the
        // navigation bar on does not change the page model's own window.
        AppConfigModel.WindowModel windowModel = mPageModel.getWindow();
        AppConfigModel.WindowModel newWindowModel = null;
        if (windowModel != null) {
            newWindowModel = new AppConfigModel.WindowModel();
            copyWindowModel(windowModel, newWindowModel);
            // Forced on for the copy only, so this page shows a navigation bar whatever the app
            // configuration says.
            newWindowModel.navigationBarForceEnable = true;
        }
        navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
        // 外层容器
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
        // NavBar容器
        navBarBridge = navBarService.getNavBar(getContext(), (IWMLContext) getWMContainerContext(), newWindowModel, mPageModel, authorizeLayout);

        // The page content goes in first and the navigation bar's view second, each filling the
        // width.
        contentView.addView(authorizeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (windowModel != null) {
            if (!windowModel.translucent) {
                // wml_content lives inside the scope container; its layout params must be
                // LinearLayout params, or the cast fails.
                View wmlContentRoot = scopeContainer.findViewById(R.id.wml_content);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wmlContentRoot.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
        contentView.addView(navBarBridge.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return contentView;
    }

    /**
     * Saves pending changes without broadcasting whenever the fragment stops; after a successful
     * upload the switches are redrawn from the server's values.
     */
    @Override
    public void onStop() {
        commitSettings(false);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a container context none of the navigation bar wiring or scope loading takes
        // place.
        if (getWMContainerContext() == null)
            return;
        navBarService.onPageShown(navBarBridge, (IWMLContext) getWMContainerContext());
        // Back either pops the router or finishes the activity when no router exists, then commits
        // with a broadcast so receivers learn the final states.
        navBarBridge.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getWMContainerContext() && null != getWMContainerContext().getRouter())
                    getWMContainerContext().getRouter().pop();
                else
                    getActivity().finish();

                commitSettings(true);
            }
        });
        // Close finishes the activity directly without calling commitSettings here; onStop still
        // commits later as the fragment stops.
        navBarBridge.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // A translucent bar overlaps the page, so the text is pushed down by the bar height; for
        // example, a 48px bar gives dpToPx(10) + 48 pixels.
        if (!navBarBridge.isTranslucent()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentText.getLayoutParams();
            layoutParams.topMargin = WindmillConfig.dpToPx(10.0F);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentText.getLayoutParams();
            layoutParams.topMargin = WindmillConfig.dpToPx(10.0F) + navBarBridge.getBarHeight();
        }
        WMLServiceManager.getService(IWMLNavBarService.class).setTitle(navBarBridge,"授权设置");
        WMLServiceManager.getService(IWMLNavBarService.class).setNavBarTextStyle(navBarBridge,"dark");

        // Runs last, once the listeners and margins are in place.
        loadScopeSwitches();
    }

    /**
     * Does nothing unless licensing is enabled for the app; the async task does network and
     * preference work in the background and builds the rows on the UI thread.
     */
    private void loadScopeSwitches() {
        if (appInfoModel != null
                && appInfoModel.appInfo != null
                && appInfoModel.appInfo.licenseEnable) {
            context = getContext();
            new AsyncTask<Void, Void, Collection<Scope>>() {
                // Set only when the scope query fails; onPostExecute then applies these expired
                // markers instead of the freshly read settings.
                JSONObject expiredStates;

                @Override
                public Collection<Scope> doInBackground(Void... voids) {
                    // Gets the app's scope list; when it is null, onPostExecute receives null and
                    // builds no rows.
                    LicenseList allScopes = AuthorizeHelper.getLicenseList(appInfoModel.appInfo.appKey);
                    if (allScopes != null) {
                        JSONArray needRequestScopes = new JSONArray();
                        Collection<Scope> scopes = allScopes.getScopes();
                        final JSONObject scopeJsonObject = new JSONObject();
                        if (scopes != null) {
                            for (final Scope scope : scopes) {
                                String value = PreferenceUtils.getString(context,
                                        AuthorizeHelper.getScopeKey(scope.scopeName, appInfoModel.appInfo.appKey, scope.isLocal()),
                                        "");
                                if (!TextUtils.isEmpty(value)) {
                                    // Local scopes are never queried; only remote scopes the user
                                    // had granted ("true") are checked again with the server.
                                    if (!scope.isLocal()) {
                                        if ("true".equals(value)) {
                                            needRequestScopes.add(scope.scopeName);
                                        }
                                    }
                                    // Every stored value, local or remote, is kept as the starting
                                    // state.
                                    scopeJsonObject.put(scope.scopeName, value);
                                }
                            }
                        }
                        // When no remote scope is stored as "true", no request is made and the
                        // stored values stand.
                        if (!needRequestScopes.isEmpty()) {
                            WopcAccessToken wopcAccessToken = TokenCache.getToken(appInfoModel.appInfo.appKey);
                            QueryScopeRequest.Params param = new QueryScopeRequest.Params(appInfoModel.appInfo.appKey,
                                    needRequestScopes.toJSONString(),
                                    wopcAccessToken != null ? wopcAccessToken.accessToken : "");
                            QueryScopeRequest request = new QueryScopeRequest(param);
                            final IWMLAppService.AppResult result = request.execute();
                            if (result != null && result.success) {
                                // The merge, preference writes and switch update are posted to the
                                // scope container's UI thread.
                                scopeContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != result.data) {
                                            // Server values override the stored ones for the
                                            // scopes it returned, and each returned value is saved
                                            // under its scope key.
                                            scopeJsonObject.putAll((Map<String, String>) result.data);
                                            for (String key : ((JSONObject) result.data).keySet()) {
                                                PreferenceUtils.putString(context,
                                                        AuthorizeHelper.getScopeKey(key, appInfoModel.appInfo.appKey, AuthorizeHelper.isLocalScope(key, appInfoModel.appInfo.appKey)),
                                                        ((JSONObject) result.data).getString(key));
                                            }
                                        }
                                        applySwitchStates(scopeJsonObject);
                                    }
                                });
                            } else {
                                // With a failed non-null result the error handler gets the error
                                // code and, when data exists, its "api" field; a null result skips
                                // the handler.
                                if (result != null) {
                                    AuthErrorHandler.handle(getContext(),
                                            appInfoModel.appInfo.appKey,
                                            result.errorCode,
                                            result.data != null ? ((JSONObject) result.data).getString("api") : "");
                                }
                                // Each queried scope is marked "expired"; applySwitchStates shows
                                // this as off, since Boolean.valueOf("expired") is false.
                                for (Object key : needRequestScopes) {
                                    scopeJsonObject.put((String) key, "expired");
                                }
                                expiredStates = scopeJsonObject;
                                scopeContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        applySwitchStates(scopeJsonObject);
                                    }
                                });
                            }
                        }
                        return scopes;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Collection<Scope> scopes) {
                    super.onPostExecute(scopes);
                    JSONObject settings = new JSONObject();
                    if (scopes != null) {
                        for (final Scope scope : scopes) {
                            String value = PreferenceUtils.getString(context,
                                    AuthorizeHelper.getScopeKey(scope.scopeName, appInfoModel.appInfo.appKey, scope.isLocal()),
                                    "");
                            if (!TextUtils.isEmpty(value)) {
                                // Seeds scopeValues so a tap toggles from the value shown.
                                scopeValues.put(scope.scopeName, value);
                                View itemView= View.inflate(context, R.layout.wml_authorize_item,null);
                                ImageView bt = (ImageView)itemView.findViewById(R.id.wml_switch_view);
                                if ("true".equals(value)) {
                                    bt.setBackgroundResource(R.drawable.wml_authorize_set_on);
                                } else {
                                    bt.setBackgroundResource(R.drawable.wml_authorize_set_off);
                                }
                                TextView textView = (TextView)itemView.findViewById(R.id.wml_scope_name);
                                textView.setText(scope.displayName);
                                itemView.setPadding(WindmillConfig.dpToPx(12),0, WindmillConfig.dpToPx(12),0);
                                // The tag links the switch back to its scope for onClick and
                                // applySwitchStates.
                                bt.setTag(scope);
                                scopeContainer.addView(itemView);
                                settings.put(scope.scopeName, value);
                                View split = new View(context);
                                // A full-width divider one pixel high; it occupies the even index
                                // after each row, which the odd-index loop in applySwitchStates
                                // relies on.
                                split.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                                split.setBackgroundColor(Color.parseColor("#D8D8D8"));
                                scopeContainer.addView(split);
                            }
                        }
                    }
                    // Reapplies the states now that rows exist, preferring the expired markers
                    // when the query failed.
                    applySwitchStates(expiredStates != null ? expiredStates : settings);
                }
            }.execute();
        }
    }

    /**
     * Sets each switch's drawable and scopeValues entry from the given JSON and attaches the click
     * listener; a null object leaves drawables and values unchanged but still attaches listeners.
     */
    private void applySwitchStates(JSONObject scopeJsonObject) {
        // Skipped once the fragment is detached, since posted runnables and task callbacks can
        // arrive after that.
        if (isDetached()) {
            return;
        }
        int scopeCount = scopeContainer.getChildCount();

        // Rows sit at odd indices; for example, with three rows the container holds seven children
        // and the loop visits 1, 3 and 5.
        for (int i = 1; i < scopeCount; i += 2) {
            View switchView = scopeContainer.getChildAt(i).findViewById(R.id.wml_switch_view);
            Scope scope = (Scope) switchView.getTag();
            if (null != scopeJsonObject) {
                // Only the exact text "true", ignoring case, turns a switch on; missing, "false"
                // or "expired" turn it off.
                if (Boolean.valueOf(scopeJsonObject.getString(scope.scopeName)).booleanValue()) {
                    switchView.setBackgroundResource(R.drawable.wml_authorize_set_on);
                } else {
                    switchView.setBackgroundResource(R.drawable.wml_authorize_set_off);
                }
                // A scope absent from the JSON gets a null entry here.
                scopeValues.put(scope.scopeName, scopeJsonObject.getString(scope.scopeName));
            }
            switchView.setOnClickListener(this);
        }
    }

    /**
     * 重新赋值WindowModel
     */
    private void copyWindowModel(AppConfigModel.WindowModel windowModel, AppConfigModel.WindowModel newWindowModel) {
        newWindowModel.titleBarColor = windowModel.titleBarColor;
        newWindowModel.navigationBarBackgroundBg = windowModel.navigationBarBackgroundBg;
        newWindowModel.navigationBarLogo = windowModel.navigationBarLogo;
        newWindowModel.navigationBarTag = windowModel.navigationBarTag;
        newWindowModel.backgroundTextStyle = windowModel.backgroundTextStyle;
        newWindowModel.navigationBarTextStyle = windowModel.navigationBarTextStyle;
        newWindowModel.defaultTitle = windowModel.defaultTitle;
        newWindowModel.navigationBarTitleBg = windowModel.navigationBarTitleBg;
        // Copied here but overwritten to true by onCreateView right afterwards.
        newWindowModel.navigationBarForceEnable = windowModel.navigationBarForceEnable;
        newWindowModel.translucent = windowModel.translucent;
        newWindowModel.showNavigationBar = windowModel.showNavigationBar;
        newWindowModel.pullInterceptDistance = windowModel.pullInterceptDistance;
        newWindowModel.backgroundImageUrl = windowModel.backgroundImageUrl;
        newWindowModel.backgroundImageColor = windowModel.backgroundImageColor;
        newWindowModel.backgroundImageResize = windowModel.backgroundImageResize;
    }

    /**
     * 提交是否修改权限项
     * @param broadcast 是否发送设置广播
     */
    private void commitSettings(final boolean broadcast) {
        // With no taps since the last commit, only the broadcast is sent, when requested.
        if (!settingsChanged) {
            if (broadcast)
                broadcastScopeSettings();
            return;
        }

        // Cleared before the task starts, so the same changes are not uploaded again by a later
        // call.
        settingsChanged = false;
        if (appInfoModel != null
                && appInfoModel.appInfo != null) {
            new AsyncTask<Void, Void, JSONObject>() {

                @Override
                public JSONObject doInBackground(Void... voids) {
                    LicenseList allScopes = AuthorizeHelper.getLicenseList(appInfoModel.appInfo.appKey);
                    if (allScopes != null) {
                        JSONObject requestJsonObject = new JSONObject();
                        JSONObject returnAllJsonObject = new JSONObject();
                        boolean haveUnauthorized = false;
                        for (Map.Entry<String, String> entry : scopeValues.entrySet()) {
                            // Set when any remote scope is on; for example {A:"true" remote,
                            // B:"false" remote, C:"true" local} sets it, sends {A:true, B:false}
                            // and returns all three values.
                            if ("true".equals(entry.getValue()) && !AuthorizeHelper.isLocalScope(entry.getKey(), appInfoModel.appInfo.appKey)) {
                                haveUnauthorized = true;
                            }
                            // Only remote scopes go into the request, as booleans; local scopes
                            // are returned as they are.
                            if (!allScopes.getScope(entry.getKey()).isLocal())
                                requestJsonObject.put(entry.getKey(), "true".equals(entry.getValue()));
                            returnAllJsonObject.put(entry.getKey(), entry.getValue());
                        }
                        // With every remote scope off, no scope request is made; the token is
                        // checked instead and the user's values are returned for saving.
                        if (!haveUnauthorized) {
                            checkAuthorization();
                            return returnAllJsonObject;
                        }
                        WopcAccessToken accessToken = TokenCache.getToken(appInfoModel.appInfo.appKey);
                        // A usable cached token lets the states be set directly; otherwise the
                        // remote scopes are sent in a fresh authorization request.
                        if (accessToken != null && !accessToken.isFailure()) {
                            SetScopeRequest.Params param = new SetScopeRequest.Params(requestJsonObject.toJSONString(), accessToken.accessToken);
                            SetScopeRequest task = new SetScopeRequest(param);
                            final IWMLAppService.AppResult result = task.execute();
                            if (result != null && result.success) {
                                // 设置权限成功
                                if (result.data != null) {
                                    // Server values override the user's values for the keys it
                                    // returns; a successful result with no data ends up returning
                                    // null.
                                    returnAllJsonObject.putAll((Map<String, String>) result.data);
                                    return returnAllJsonObject;
                                }
                            }
                        } else {
                            JSONArray needRequestScopes = new JSONArray();
                            for (String key : requestJsonObject.keySet()) {
                                needRequestScopes.add(key);
                            }
                            AuthorizeRequest.Params param = new AuthorizeRequest.Params(appInfoModel.appInfo.appKey,
                                    needRequestScopes.toJSONString());
                            AuthorizeRequest request = new AuthorizeRequest(param);
                            final IWMLAppService.AppResult result = request.execute();
                            if (result != null && result.success) {
                                WopcAccessToken wopcAccessToken = (WopcAccessToken) result.data;
                                // The token from the authorization result is cached for later
                                // requests, and the user's values are returned.
                                TokenCache.saveToken(appInfoModel.appInfo.appKey, wopcAccessToken);
                                return returnAllJsonObject;
                            }
                        }
                    }
                    // Null means nothing is saved; onPostExecute still broadcasts or reapplies
                    // listeners.
                    return null;
                }

                @Override
                public void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);

                    if (result != null) {
                        for (String key : result.keySet()) {
                            PreferenceUtils.putString(context,
                                    AuthorizeHelper.getScopeKey(key, appInfoModel.appInfo.appKey, AuthorizeHelper.isLocalScope(key, appInfoModel.appInfo.appKey)),
                                    result.getString(key));
                        }
                    }
                    // When broadcasting, the stored values are sent and the switches are left as
                    // they are.
                    if (broadcast) {
                        broadcastScopeSettings();
                    } else {
                        applySwitchStates(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * 校验授权
     */
    private void checkAuthorization() {
        if (appInfoModel != null
                && appInfoModel.appInfo != null
                && appInfoModel.appInfo.licenseEnable) {
            WopcAccessToken accessToken = TokenCache.getToken(appInfoModel.appInfo.appKey);
            if (accessToken != null) {
                new AsyncTask<Void, Void, Object>() {
                    @Override
                    public Object doInBackground(Void... voids) {
                        Boolean result;
                        try {
                            result = isTokenValid(appInfoModel.appInfo.appKey);
                            TokenCache.clearToken(appInfoModel.appInfo.appKey);
                            return result;
                        } catch (Exception e) {
                            // Exceptions from the check are logged and the task returns null.
                            Log.e(LOG_TAG, "doInBackground: ", e);
                        }
                        return null;
                    }

                    // The task's result is passed to the default handler and nothing more is done
                    // with it here.
                    @Override
                    public void onPostExecute(Object result) {
                        super.onPostExecute(result);
                    }
                }.execute();
            }
        }
    }

    /**
     * token是否有效
     */
    private boolean isTokenValid(String appKey) {
        if (appKey == null) {
            return false;
        }
        WopcAccessToken accessToken = TokenCache.getToken(appKey);
        if (accessToken != null) {
            CheckTokenRequest.Params param = new CheckTokenRequest.Params(appKey, accessToken.accessToken);
            CheckTokenRequest query = new CheckTokenRequest(param);
            IWMLAppService.AppResult result = query.execute();
            return ((Boolean) result.data).booleanValue();
        }
        return false;
    }
}
