/*
 * Shows a debug panel describing the current mini app and offers three actions: clear its caches,
 * open the log viewer, or launch an Appx proxy test page. onCreateView binds every text view and
 * wires the click listener, then calls loadAppInfo. loadAppInfo fetches a metadata map off the
 * main thread through PlayerHelper.getAppInfo and fills the views when it returns. That callback
 * also stores appId and zCachePackageName in fields, and the cache-clearing branch of onClick
 * reads them. Clearing therefore only proceeds after a load has returned a map with a non-empty
 * app id.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.tools.debug.TriverDebugActivity;
import com.alibaba.triver.utils.CommonUtils;
import com.sc.lazada.R;

import java.util.HashMap;

import appx.AppxResourcePackage;
import helpers.NetworkUtils;
import com.global.seller.center.globalui.toast.ToastUtils;
import managers.AppCacheManager;
import managers.ProxyManager;

public class AppInfoFragment extends Fragment implements View.OnClickListener{

    public TextView appNameText;
    public TextView appDescText;
    public TextView appVersionText;
    public TextView appDeveloperVersionText;
    public TextView packageVersionText;
    public TextView greyPackageText;
    public TextView appInfoStrategyText;
    public TextView appxStrategyText;
    public TextView loginStatusText;
    public TextView titleView;
    public TextView templateIdText;
    public TextView logViewButton;
    public TextView removeCacheButton;
    public TextView pluginInfoText;
    public TextView proxyInfoText;
    public TextView appIdText;
    /**
     * Set only by the load callback, and null until then or when the map lacks the key; a null
     * value makes cache clearing skip the ZCache removal step.
     */
    public String zCachePackageName;

    /**
     * Holds the value copied from the metadata map with no fallback, so it stays null or empty
     * when the load fails; onClick treats that as "info not loaded" and refuses to clear.
     */
    public String appId;

    /**
     * Attaches an empty argument Bundle; nothing is passed in, because all displayed data comes
     * from loadAppInfo.
     */
    public static AppInfoFragment newInstance() {
        AppInfoFragment fragment = new AppInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The lint warning is suppressed because the anonymous AsyncTask keeps a reference to this
     * fragment while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadAppInfo() {
        // Runs on THREAD_POOL_EXECUTOR, so the lookup does not wait in the default serial
        // AsyncTask queue behind other tasks.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // getActivity is read on the worker thread and handed to PlayerHelper to resolve
                // the app's metadata.
                Activity activity = AppInfoFragment.this.getActivity();
                return PlayerHelper.getAppInfo(activity);
            }

            @Override
            protected void onPostExecute(Object o) {
                String appName;
                String appDesc;
                String appVersion;
                String appDeveloperVersion;
                String appInfoStrategy;
                String appxStrategy;
                String packageVersion;
                String IsGrey;
                String templateId;
                String pluginInfo;
                boolean isLogin;
                // A null result takes the else branch, which writes the placeholder into every
                // field except the proxy line.
                HashMap meta = (HashMap) o;

                if (meta != null) {
                    appId = (String) meta.get("appId");
                    // Each required string falls back to the same placeholder when its key is
                    // absent; for example, a map without "appDesc" shows the placeholder in
                    // appDescText.
                    if (meta.get("appName") != null) {
                        appName = (String) meta.get("appName");
                    } else {
                        appName = "未知";
                    }
                    if (meta.get("appDesc") != null) {
                        appDesc = (String) meta.get("appDesc");
                    } else {
                        appDesc = "未知";
                    }
                    if (meta.get("appVersion") != null) {
                        appVersion = (String) meta.get("appVersion");
                    } else {
                        appVersion = "未知";
                    }
                    if( meta.get("appDeveloperVersion") != null )
                    {
                        appDeveloperVersion = (String) meta.get("appDeveloperVersion");
                    }else {
                        appDeveloperVersion = "未知";
                    }


                    if (meta.get("appInfoStrategy") != null) {
                        appInfoStrategy = (String) meta.get("appInfoStrategy");
                    } else {
                        appInfoStrategy = "未知";
                    }
                    if (meta.get("appxStrategy") != null) {
                        appxStrategy = (String) meta.get("appxStrategy");
                    } else {
                        appxStrategy = "未知";
                    }

                    // templateId and pluginInfo keep null here; they get a separate "not used"
                    // text below instead of the generic placeholder.
                    templateId = (String) meta.get("templateId");
                    pluginInfo = (String) meta.get("pluginInfo");
                    zCachePackageName = (String) meta.get("zCachePackageName");

                    if (meta.get("packageVersion") != null) {
                        packageVersion = (String) meta.get("packageVersion");
                    } else {
                        packageVersion = "未知";
                    }

                    // A missing grey-package flag is shown below as the literal "false" rather
                    // than as unknown.
                    IsGrey = (String) meta.get("appGreyPackage");

                    // Login state is queried on the main thread when the result is displayed, not
                    // during the background load.
                    RVAccountService accountService = RVProxy.get(RVAccountService.class);
                    isLogin = accountService.isLogin(null);
                    appIdText.setText(appId);
                    appNameText.setText(appName);
                    appDescText.setText(appDesc);
                    appVersionText.setText(appVersion);
                    appDeveloperVersionText.setText(appDeveloperVersion);
                    appInfoStrategyText.setText(appInfoStrategy);
                    appxStrategyText.setText(appxStrategy);
                    loginStatusText.setText(isLogin ? "已登录" : "未登录");

                    if (templateId != null) {
                        templateIdText.setText(templateId);
                    } else {
                        templateIdText.setText("未使用");
                    }
                    if (pluginInfo != null) {
                        pluginInfoText.setText(pluginInfo);
                    } else {
                        pluginInfoText.setText("未使用");
                    }

                    packageVersionText.setText(packageVersion);
                    if (IsGrey != null) {
                        greyPackageText.setText(IsGrey);
                    } else {
                        greyPackageText.setText("false");
                    }
                    // The proxy line is shown only when all six checks pass: the pooled package
                    // for that id is an AppxResourcePackage with proxyEnabled set, debug mode is
                    // on, proxy is open, and ProxyManager is enabled with a non-empty IP.
                    // Otherwise the view's visibility is left as the layout set it.
                    ResourcePackage appxRenderPackage = GlobalPackagePool.getInstance().getPackage("66666692");
                    if (appxRenderPackage instanceof AppxResourcePackage
                            && CommonUtils.isDebugMode()
                            && ((AppxResourcePackage) appxRenderPackage).proxyEnabled
                            && CommonUtils.isProxyOpen()
                            && !(TextUtils.isEmpty(ProxyManager.getInstance().getIp()))
                            && ProxyManager.getInstance().isEnabled()) {
                        proxyInfoText.setText("Appx代理已开启，对应IP地址为：" + ProxyManager.getInstance().getIp());
                        proxyInfoText.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Without metadata, appId stays unset, so a later remove_cache click shows the
                    // failure toast.
                    appIdText.setText("未知");
                    appNameText.setText("未知");
                    appDescText.setText("未知");
                    appVersionText.setText("未知");
                    appDeveloperVersionText.setText("未知");
                    packageVersionText.setText("未知");
                    greyPackageText.setText("未知");
                    appInfoStrategyText.setText("未知");
                    appxStrategyText.setText("未知");
                    loginStatusText.setText("未知");
                    templateIdText.setText("未知");
                    pluginInfoText.setText("未知");
                }

                super.onPostExecute(o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // The tracking counter fires before the appId check, so failed clear attempts are counted
        // too.
        if (v.getId() == R.id.remove_cache) {
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "remove_cache", 1, "");
            if (!TextUtils.isEmpty(appId)) {
                // Removal runs on the scheduled executor from RVExecutorService so the cache work
                // stays off the main thread.
                RVProxy.get(RVExecutorService.class).getScheduledExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Steps run in this order: the stored app package, then the remote ZCache
                        // entry when a package name was loaded, then the network cache keyed by
                        // appId.
                        AppCacheManager.getInstance().removePackage(appId);
                        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        if (zCachePackageName != null) {
                            RVProxy.get(IZCacheProxy.class).removeAZCacheRemote(zCachePackageName);
                        }
                        NetworkUtils.clearCache(context, appId);
                        // The success toast is posted back through the fragment's view. getView()
                        // returns null once the view is destroyed, so leaving the screen before
                        // the task ends skips the toast.
                        final View view = AppInfoFragment.this.getView();
                        if (view == null) {
                            return;
                        }
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AppInfoFragment.this.getContext(), "清除缓存成功~");
                            }
                        });
                    }
                });
            } else {
                // Runs on the click thread directly, since no background work was started.
                ToastUtils.show(AppInfoFragment.this.getContext(), "小程序信息未获取成功，清理失败");
            }
        } else if (v.getId() == R.id.log_view) {
            Intent intent = new Intent(getActivity(), LogcatListActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.proxyInfo) {
            // Builds the test URL with query parameters that name the same app id the proxy check
            // above looks up, and flag hot change and proxy use.
            final String testUrl = "https://m.miniapp.example";
            Uri testUri = Uri.parse(testUrl).buildUpon()
                    .appendQueryParameter("_ariver_appid", "66666692")
                    .appendQueryParameter("_hot_change", "true")
                    .appendQueryParameter("_use_proxy", "true")
                    .build();
            // Any failure while building or starting the debug activity is caught and printed, so
            // a click on the proxy line cannot crash the panel.
            try {
                Intent intent = new Intent(getActivity(), TriverDebugActivity.class);
                intent.putExtra("url", testUri.toString());
                intent.putExtra("type", "hotChange");
                intent.putExtra("appId", "66666692");
                // The intent carries the url, the "hotChange" type and the app id as extras, plus
                // this category.
                intent.addCategory("com.alibaba.triver.category.DEBUG_NAVIGATION");
                getActivity().startActivity(intent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts one "info" event each time the fragment is created, including re-creation after a
        // configuration change.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "info", 1, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // root itself.
        View root = inflater.inflate(R.layout.fragment_app_info, container, false);
        logViewButton = root.findViewById(R.id.log_view);
        removeCacheButton = root.findViewById(R.id.remove_cache);
        logViewButton.setOnClickListener(this);
        removeCacheButton.setOnClickListener(this);
        appIdText = root.findViewById(R.id.id);
        appNameText = root.findViewById(R.id.name);
        appDescText = root.findViewById(R.id.desc);
        appVersionText = root.findViewById(R.id.deployversion);
        appDeveloperVersionText = root.findViewById(R.id.developversion);
        packageVersionText = root.findViewById(R.id.packageVersion);
        greyPackageText = root.findViewById(R.id.isGrey);
        appInfoStrategyText = root.findViewById(R.id.appInfoStrategy);
        appxStrategyText = root.findViewById(R.id.appXStrategy);
        loginStatusText = root.findViewById(R.id.isLogin);
        templateIdText = root.findViewById(R.id.templateinfo);
        pluginInfoText = root.findViewById(R.id.pluginInfo);
        // Lets the plugin info scroll inside its bounds when the text is longer than the view.
        pluginInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        proxyInfoText = root.findViewById(R.id.proxyInfo);
        proxyInfoText.setOnClickListener(this);
        // Called last because onPostExecute writes into every view bound above; calling it earlier
        // could reach unassigned fields.
        loadAppInfo();
        return root;
    }

}
