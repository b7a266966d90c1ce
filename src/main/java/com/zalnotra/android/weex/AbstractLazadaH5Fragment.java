/*
 * Shows a web page in a fragment through a WVUCWebView. onCreate picks the web core and the
 * package-app status from the original URL argument. onCreateView inflates the layout only once,
 * attaches the chrome and view clients, and calls load; onResume and onPause pass lifecycle events
 * to the web view, cookie sync and the UT tracker. The nested view client sends navigation,
 * URL-override, error and page-start callbacks to the fragment's overridable methods. After each
 * page finishes it runs a script, and the result reaches onReceiveValue, which removes duplicate
 * pages from the host activity's PageStackManager. A main-looper Handler shows and then hides a
 * banner for hosts that UrlUtil flags.
 */
package com.zalnotra.android.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.compat.navigation.LazToolbarDefaultListener;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.android.weex.adapter.DomainRedirectUtils;
import com.zalnotra.android.weex.constant.UrlUtil;
import com.zalnotra.android.weex.navigationbar.BackEventUtils;
import com.zalnotra.android.weex.pageunique.PageStackManager;
import com.zalnotra.android.weex.pageunique.PageUniqueConfig;
import com.zalnotra.android.weex.ui.SearchViewContainer;
import com.zalnotra.android.weex.utils.AppOpenUtils;
import com.zalnotra.android.weex.utils.Utils;
import com.zalnotra.android.weex.web.LazadaWVUCWebChromeClient;
import com.ta.utdid2.device.UTDevice;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCCore;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Implements H5JSCallback to receive spm values sent from page scripts, Handler.Callback to run
 * the banner timers, and ValueCallback<String> to receive the unique-bizid script result.
 */
public abstract class AbstractLazadaH5Fragment extends LazBaseFragment
        implements LazadaToolbar, UTTeamWork.H5JSCallback, Handler.Callback, ValueCallback<String> {

    private static final String TAG = "lzd.h5";

    /**
     * Assigned in onCreateView and set to null in release, so every method that uses it checks for
     * null first.
     */
    private WVUCWebView mWvucWebView = null;
    private Activity mCurrentActivity;
    private String mCurrentUrl;
    protected View mRootView;
    private ProgressBar mProgress;
    private LazToolbar mToolbar;
    private AppBarLayout app_bar_layout;
    /**
     * Starts false on attach and on the first view creation; it becomes true when onCreateView
     * returns the cached root view, and pageAppear then reports the visit as a return (isbk=1).
     */
    private boolean mComplete = false;
    private Button mErrorButton;
    private TextView mErrorDescVeiw;
    private ImageView mErrorImageView;
    private View mErrorVeiw;

    /**
     * Only looked up for pay fragments, so it stays null when isPayFragment returns false.
     */
    private RelativeLayout mContainerView = null;

    /**
     * Set by the page through setActionBarEvent and cleared in onPageStarted, so a handler never
     * outlives the page that registered it; the toolbar's back click checks it.
     */
    protected LazadaNavigationHandler mLazadaNavigationHandler;
    /**
     * Makes updateAppbarTransState run only on the first onActivityCreated of this instance.
     */
    private volatile boolean mCreated = false;

    /**
     * Message codes that handleMessage uses; checkNonTrusted posts both, one after the other, with
     * different delays.
     */
    private static final int MSG_HIDE_NON_TRUSTED_REMIND = 0x01;
    private static final int MSG_SHOW_NON_TRUSTED_REMIND = 0x02;
    private View mNonTrustedRemind;

    private String mHost;

    private String mPageName;

    /**
     * Bound to the main looper with this fragment as its callback, so handleMessage always
     * animates views on the UI thread.
     */
    private Handler mTimeOutHandler;
    /**
     * While this is true, every onResume reloads the current URL.
     */
    private boolean mNeedRefresh = false;

    private String mDomain;
    /**
     * Holds the first non-empty spm value that onH5JSCall receives; later calls do not replace it.
     */
    private String mSpmcnt;

    private SearchViewContainer mSearchContainer;

    public abstract boolean hideToolar();

    @Nullable
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns "" when there are no arguments; when the key is missing from the arguments, the
     * Bundle lookup can return null instead.
     */
    private String getOriUrl() {
        Bundle args = getArguments();
        String oriUrl = "";
        if (args != null) {
            oriUrl = args.getString("__original_url__");
        }

        return oriUrl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mComplete = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = getActivity();
        LazadaWeexAndWindVaneInit.initWindane(LazGlobal.sApplication);
        String oriUrl = getOriUrl();
        // The web core is chosen here, before onCreateView inflates the web view: the system web
        // view for pay fragments or when a UrlUtil blacklist check matches the URL, the UC core
        // otherwise.
        if (!isPayFragment() && !UrlUtil.checkUCCore4Blacklist() && !UrlUtil.checkBlackSubUrlForU4(oriUrl)) {
            WVUCWebView.setUseSystemWebView(false);
        } else {
            WVUCWebView.setUseSystemWebView(true);
        }
        // Sets the global package-app status to 0 only when the web view exists, has no UC
        // extension and the URL is on the disable list; in every other case it sets 2.
        if (mWvucWebView != null && mWvucWebView.getUCExtension() == null && UrlUtil.checkDisbleZCacheUrls(oriUrl)) {
            WVCommonConfig.commonConfig.packageAppStatus = 0;
        } else {
            WVCommonConfig.commonConfig.packageAppStatus = 2;
        }
        mTimeOutHandler = new Handler(Looper.getMainLooper(), this);
        UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(mCurrentActivity, UTPageStatus.UT_H5_IN_WebView);
        // Lets onH5JSCall receive spm values; release unregisters it.
        UTTeamWork.getInstance().registerH5JSCallback(this);
        mDomain = I18NMgt.getInstance(mCurrentActivity).getENVCountry().getDomain("pages.lazada");
        // Creates the CookieSyncManager that onPageFinished, onResume and onPause later get
        // through getInstance.
        CookieSyncManager.createInstance(mCurrentActivity);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built only once; when the fragment's view is created again, the
        // cached root is returned and mComplete is set to true.
        if (mRootView == null) {
            mRootView = inflater.inflate(viewId(), container, false);

            mNonTrustedRemind = mRootView.findViewById(R.id.non_trusted_remind);
            mProgress = mRootView.findViewById(R.id.lazada_web_loading_progress);
            mWvucWebView = mRootView.findViewById(R.id.lazada_windvane_webview);
            if (isPayFragment())
                mContainerView = mRootView.findViewById(R.id.lazada_temp_windvane_fragmnet_container);

            mToolbar = (LazToolbar) mRootView.findViewById(R.id.tool_bar);
            app_bar_layout = (AppBarLayout) mRootView.findViewById(R.id.app_bar_layout);

            mSearchContainer = new SearchViewContainer(mRootView);
            
            mErrorVeiw = mRootView.findViewById(R.id.lazada_error_page);
            mErrorDescVeiw = mRootView.findViewById(R.id.lazada_error_desc);
            mErrorImageView = mRootView.findViewById(R.id.lazada_error_image);
            mErrorButton = mRootView.findViewById(R.id.lazada_error_button);
            // The clients are attached before load so that the first navigation already goes
            // through them.
            setWebViewClient();

            showProgress();
            // Sends the app version and device id to the UC core before the first load.
            AbstractLazadaH5Fragment.initUcTrackProperties(getContext());

            load(getArguments());
            // Runs after load because it reads the web view's title and URLs to decide the title
            // and whether the toolbar is visible.
            initToolbar(mToolbar, mCurrentActivity);
            mComplete = false;
        } else {
            mComplete = true;
        }
        return mRootView;
    }

    private void setWebViewClient() {
        mWvucWebView.setWebChromeClient(getWebChromeClient());
        mWvucWebView.setWebViewClient(getWebViewClient());
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_NON_TRUSTED_REMIND:
                showNonTrustedRemind();
                break;
            case MSG_HIDE_NON_TRUSTED_REMIND:
                hidNonTrustedRemind();
                break;
        }
        return true;
    }


    /**
     * Shows the banner only for a URL that parses with a non-empty host, outside pay fragments,
     * and only when UrlUtil flags that host. It posts show after 100 ms and hide after 3000 ms, so
     * the banner stays up for about 2.9 s. Any exception is ignored.
     */
    private void checkNonTrusted(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (null == uri || TextUtils.isEmpty(uri.getHost())) {
                return;
            }

            //pay fragment should not show this remind
            if (isPayFragment()) {
                return;
            }

            if (!UrlUtil.checkNonTrusted(uri.getHost())) {
                return;
            }
            if (mTimeOutHandler != null) {
                mTimeOutHandler.sendEmptyMessageDelayed(MSG_SHOW_NON_TRUSTED_REMIND, 100);
            }

            if (mTimeOutHandler != null) {
                mTimeOutHandler.sendEmptyMessageDelayed(MSG_HIDE_NON_TRUSTED_REMIND, 3000);
            }
        } catch (Throwable e) {
            //IGNORE
        }
    }

    private void hidNonTrustedRemind() {
        // Slides the banner from its own position to one full height above it over 1000 ms, then
        // sets it to GONE; showNonTrustedRemind runs the opposite slide, from -1 height to 0.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(1000);
        mNonTrustedRemind.setAnimation(mHiddenAction);
        mNonTrustedRemind.setVisibility(View.GONE);
    }

    private void showNonTrustedRemind() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(1000);
        mNonTrustedRemind.setAnimation(mHiddenAction);
        mNonTrustedRemind.setVisibility(View.VISIBLE);
    }

    public void initToolbar(final LazToolbar toolbar, Context context) {
        if (toolbar != null) {
            // When hideToolar returns true, the toolbar is hidden and none of the title or
            // back-button setup below runs.
            if (!hideToolar()) {

                LazToolbarDefaultListener listener = new LazToolbarDefaultListener(context)
                {
                    @Override
                    public void onNavigationClick(View v)
                    {
                        // When the current page has registered a navigation handler, the back
                        // click is posted to the page as an event and the default back action is
                        // skipped.
                        if (mLazadaNavigationHandler != null)
                        {
                            // --inner push--
                            BackEventUtils.postBackEvent(mLazadaNavigationHandler);
                            return;
                        }
                        super.onNavigationClick(v);
                    }
                };

                // add back button
                Bundle args_tmp = getArguments();
                toolbar.initToolbar(listener);

                toolbar.updateNavStyle();
                if( mWvucWebView != null) {
                    String webTitle  = mWvucWebView.getTitle();
                    String webViewUrl = mWvucWebView.getOriginalUrl();
                    String currentUrl = mWvucWebView.getCurrentUrl();

                    // needToHideTitle starts true, and while it is true the web page title is
                    // applied; titleHidden=1 on the original URL turns it off. needToHideNav comes
                    // from the original URL, or from the current URL only when the original URL is
                    // empty.
                    boolean needToHideTitle = true;
                    boolean needToHideNav = false;
                    try {

                        if(!TextUtils.isEmpty(webViewUrl)){
                            Uri uri = Uri.parse(webViewUrl);
                            if(TextUtils.equals("1", uri.getQueryParameter("titleHidden"))){
                                needToHideTitle = false;
                            }
                            needToHideNav = getNavHide(webViewUrl);
                        }else if(!TextUtils.isEmpty(currentUrl)){

                            needToHideNav = getNavHide(currentUrl);
                        }
                    }catch (Throwable e){

                    }

                    if(needToHideTitle && !TextUtils.isEmpty(webTitle))
                        toolbar.setTitle(webTitle);

                    // Uses the URL flags read above: lzd_navbar_hidden hides the toolbar, and
                    // otherwise the toolbar is made visible again if it was hidden.
                    if(needToHideNav){
                        toolbar.setVisibility(View.GONE);
                    }else {
                        if(toolbar.getVisibility() != View.VISIBLE)
                            toolbar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                toolbar.setVisibility(View.GONE);
            }

            // Menus are cleared from arguments even when the toolbar has been hidden above.
            updateToolbarMenus(toolbar);
        }

    }

    /**
     * Matches only "1" or "true" exactly; for example, lzd_navbar_hidden=TRUE or a missing
     * parameter leaves the nav bar shown.
     */
    private boolean getNavHide(String url) {
        Uri u = Uri.parse(url);
        String lzd_navbar_hidden = u.getQueryParameter("lzd_navbar_hidden");
        return TextUtils.equals("1", lzd_navbar_hidden) || TextUtils.equals("true", lzd_navbar_hidden);
    }

    public void needRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    /**
     * When a subclass returns true, onCreate forces the system web view, the container view is
     * looked up, and the banner is never shown.
     */
    public boolean isPayFragment() {
        return false;
    }

    public class LazadaWVUCWebViewClient extends AbstractLazadaWVUCWebViewClient {


        public LazadaWVUCWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            try {
                super.onPageFinished(webView, url);
                // Cookies are written to storage after every finished page.
                CookieSyncManager.getInstance().sync();

                //把unique的支持开关放在这
                if (PageUniqueConfig.uniqueEnable()) {
                    //注入js
                    mWvucWebView.evaluateJavascript("javascript:(function() {\n" +
                                    "      var metas = document.getElementsByTagName('meta');\n" +
                                    "      for (var i = 0; i < metas.length; i++) {\n" +
                                    "        if (metas[i].getAttribute('name') == 'unique-bizid') {\n" +
                                    "          var content = metas[i].getAttribute('content');\n" +
                                    "            return content;\n" +
                                    "        }\n" +
                                    "      }\n" +
                                    "return '';    })()",
                            AbstractLazadaH5Fragment.this);
                }

            } catch (Throwable e) {
                LLog.e(TAG, "onpagefinished error:", e);
            }
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Every request URL is first rewritten by DomainRedirectUtils.redirect and then handed
            // to the base client.
            return super.shouldInterceptRequest(webView, DomainRedirectUtils.redirect(url));
        }

        @Override
        public final boolean onNavigation(WebView webview, String url) {
            return navigation(webview, url);
        }

        @Override
        public final boolean onInterceptShouldOverrideUrlLoading(WebView view, String url) {
            return interceptShouldOverrideUrlLoading(view, url);
        }

        @Override
        public final void onErrorView(String code, String message, String failingUrl) {
            showErrorView(code, message);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // drop the navigation handler set by the previous page
            mLazadaNavigationHandler = null;
        }

    }

    /**
     * At progress 100 the bar is hidden and the final URL is checked for the banner; below 100 the
     * bar is made visible and updated.
     */
    public WVUCWebChromeClient getWebChromeClient() {
        return new LazadaWVUCWebChromeClient(mToolbar, getContext()) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    hideProgress();
                    checkNonTrusted(view.getUrl());
                } else {
                    if (mProgress != null) {
                        mProgress.setVisibility(View.VISIBLE);
                        mProgress.setProgress(progress);
                    }
                }
            }
        };
    }

    public void hideProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        showProgress(false);
    }

    /**
     * Only makes the web view visible, and only when isError is false; it never changes the
     * progress bar.
     */
    public void showProgress(boolean isError) {
        if (mWvucWebView != null && !isError) {
            mWvucWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error page with the code as the toolbar title and the message as its description.
     * Tapping the page or its button reloads the current URL. The web view is hidden in all cases,
     * even when there is no error layout.
     */
    public void showErrorView(String errorTitle, String errorMessage) {
        if (mErrorVeiw != null) {
            mErrorVeiw.setClickable(true);
            mErrorVeiw.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(errorTitle))
                mToolbar.setTitle(errorTitle);

            // errorMessage: 错误的描述
            if (!TextUtils.isEmpty(errorMessage)) {
                mErrorDescVeiw.setVisibility(View.VISIBLE);
                mErrorDescVeiw.setText(errorMessage);
            }
            mErrorImageView.setVisibility(View.VISIBLE);

            mErrorVeiw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });

            mErrorButton.setVisibility(View.VISIBLE);
            mErrorButton.setClickable(true);
            mErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }
        if (mWvucWebView != null) {
            mWvucWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showErrorView and clears the toolbar title; the web view is shown again only when
     * isError is false.
     */
    private void hideErrorView(boolean isError) {
        if (mErrorVeiw != null) {
            mErrorVeiw.setVisibility(View.GONE);
            mErrorVeiw.setClickable(false);
            mErrorDescVeiw.setVisibility(View.GONE);
            mErrorImageView.setVisibility(View.GONE);
            mErrorButton.setVisibility(View.GONE);
        }
        if (mToolbar != null) {

            mToolbar.setTitle("");
        }

        if (mWvucWebView != null && !isError) {
            mWvucWebView.setVisibility(View.VISIBLE);
        }
    }

    public abstract boolean navigation(WebView webView, String url);

    /**
     * By default, UrlLoading is intercepted when AppOpenUtils decides the URL should open an app.
     */
    public boolean interceptShouldOverrideUrlLoading(WebView webView, String url) {
        return AppOpenUtils.instance().interceptOpenApp(getContext(), url);
    }

    public WebViewClient getWebViewClient() {
        return new LazadaWVUCWebViewClient(mCurrentActivity);
    }

    public int viewId() {
        return R.layout.lazada_windvane_fragment;
    }


    /**
     * Sends the app version always and the device utdid only when it is non-empty; the core event
     * is only fired in that case. Any failure is printed and ignored.
     */
    public static void initUcTrackProperties(Context context) {
        // pass app version and utdid to the UC core for its monitoring
        try {
            HashMap<String, Object> mHashMap = new HashMap<String, Object>();
            mHashMap.put("bver", GlobalConfig.getInstance().getAppVersion());
            if (!TextUtils.isEmpty(UTDevice.getUtdid(context))) {
                mHashMap.put("uid", UTDevice.getUtdid(context));
                UCCore.notifyCoreEvent(15, mHashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public RelativeLayout getContainerView() {
        return mContainerView;
    }

    public WVUCWebView getWvucWebView() {
        return mWvucWebView;
    }

    /**
     * Returns "" once release has cleared the web view.
     */
    public String getTopUrl() {
        if (mWvucWebView != null) {
            return mWvucWebView.getCurrentUrl();
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Web view and toolbar resources are freed before the base class handles destruction.
        release();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reads the URL from __original_url__. An empty URL shows the error view titled "url_null",
     * with the message "<general error text>[url_null]". The URL is UTF-8 decoded unless the
     * _from_web_activity_ byte equals 49; a missing byte reads as 0, so decoding is the default.
     * Any failure is logged and no error view is shown.
     */
    private void load(Bundle args) {
        try {
            if (args != null) {
                mCurrentUrl = args.getString("__original_url__");
                if (TextUtils.isEmpty(mCurrentUrl)) {
                    String error_url_null = "url_null";
                    showErrorView(error_url_null, String.format("%s[%s]", mCurrentActivity.getString(R.string.system_general_error), error_url_null));
                    return;
                }
                byte bNoDecode = args.getByte("_from_web_activity_");
                // --Use decode by default--
                if (bNoDecode != 49) {
                    try {
                        mCurrentUrl = NavUtils.utf8Decode(mCurrentUrl);
                    } catch (Throwable e) {
                        // --Ignore--
                    }
                }

                //White list for JsBridge
                if (!Utils.setWVJsBridgeEnable(mCurrentUrl, mCurrentActivity)) {
                    Utils.createNoInWhiteListDialog(mCurrentActivity, mCurrentUrl);
                } else {
                    Uri uri = Uri.parse(mCurrentUrl);
                    String downgrade = uri.getQueryParameter("downgrade");
                    // downgrade=1 in the URL switches the static setting to the system web view.
                    if (!TextUtils.isEmpty(downgrade) && TextUtils.equals(downgrade, "1") )   {
                        WVUCWebView.setUseSystemWebView(true) ;
                    }

                    mHost = uri.getHost();
                    mPageName = uri.buildUpon().clearQuery().build().toString();

                    // The request method defaults to "get"; only an exact "post" sends the
                    // postData bytes through postUrl.
                    String method = args.getString("method", "get");
                    if (TextUtils.equals(method, "post")) {
                        byte[] postDatas = args.getByteArray("postData");
                        mWvucWebView.postUrl(mCurrentUrl, postDatas);
                    } else {
                        mWvucWebView.loadUrl(mCurrentUrl);
                    }
                }
            }
        } catch (Throwable e) {
            LLog.e(TAG, "load url error, url:===" + (mCurrentUrl == null ? "" : mCurrentUrl), e);
        }
    }

    /**
     * Reloads mCurrentUrl as it was decoded in load, then hides the error view and shows the web
     * view again.
     */
    private void reload() {
        if(mWvucWebView != null) {
            mWvucWebView.loadUrl(mCurrentUrl);
        }

        // The error view is hidden and the web view is made visible again so the reloaded page
        // can be seen.
        hideErrorView(false);
        showProgress(true);
    }

    /**
     * Hides the web view, removes its children, detaches it from its parent, destroys it unless it
     * is already destroyed, and drops the reference. Because each step checks for null, a second
     * call, such as onDestroy after onReceiveValue already released this fragment, only
     * unregisters the callback and resets the page status again.
     */
    public void release() {
        try {

            if (mWvucWebView != null) {
                mWvucWebView.setVisibility(View.GONE);
                mWvucWebView.removeAllViews();
                ViewParent viewParent = mWvucWebView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(mWvucWebView);
                }

                if (!mWvucWebView.isDestroied()) {
                    mWvucWebView.destroy();
                }

                mWvucWebView = null;
            }

            if (mToolbar != null) {
                mToolbar.onDestroy();
                mToolbar = null;
            }

            UTTeamWork.getInstance().unRegisterH5JSCallback(this);

            if (mRootView != null) {
                mRootView = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Runs outside the try so that the tracker page status is reset even when cleanup throws.
        UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(mCurrentActivity, null);
    }


    @Nullable
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mCreated) {
            mCreated = true;

            updateAppbarTransState();
        }
    }

    //修改Toolbar透明度
    private void updateAppbarTransState() {
        // The app bar becomes transparent only when the wx_navbar_transparent argument is true and
        // onAppBarTranslate returns true; both default to false.
        Bundle bundle = getArguments();
        boolean wxNavBarTransparent =
                bundle != null ? bundle.getBoolean("wx_navbar_transparent", false) : false;

        if (!(wxNavBarTransparent) || !onAppBarTranslate()) {
            return;
        }

        if (mToolbar != null) {
            mToolbar.setBackgroundColor(Color.TRANSPARENT);
            ((View) mToolbar).setElevation(0.0f);
        }
        if (app_bar_layout != null) {
            app_bar_layout.setBackgroundColor(Color.TRANSPARENT);
            // Setting elevation to zero and removing the state list animator clears the shadow,
            // because that animator would otherwise apply the elevation again.
            app_bar_layout.setElevation(0.0f);
            ((View) app_bar_layout).setStateListAnimator(null);
        }
    }

    /**
     * Acts only on callbacks for this fragment's own activity. It takes "spm-cnt", or "spmcnt" if
     * that is missing, and keeps the first non-empty value. It passes the stored value to
     * setH5SpmCnt on every matching call.
     */
    public void onH5JSCall(Object page, Map<String, String> properties) {
        if (page instanceof Activity && page == mCurrentActivity) {
            Objects.toString(properties);
            if (TextUtils.isEmpty(mSpmcnt)) {
                mSpmcnt = properties.get("spm-cnt");
                if (TextUtils.isEmpty(mSpmcnt)) {
                    mSpmcnt = properties.get("spmcnt");
                }
            }
            if (!TextUtils.isEmpty(mSpmcnt)) {
                setH5SpmCnt(mSpmcnt);
            }
        }
    }

    @Override
    public final void setActionBarEvent(LazadaNavigationHandler handler) {
        mLazadaNavigationHandler = handler;
    }


    public boolean onAppBarTranslate() {
        return false;
    }

    /**
     * Reports the page as shown with mPageName and the full URL. Page properties get scm when the
     * URL has it; when mComplete is true they also get isbk=1 and spm-cnt. For example, returning
     * to a cached view of "?scm=x" sends {scm:x, isbk:1}. Tracker exceptions are swallowed.
     */
    private final void pageAppear() {
        try {
            if (mCurrentActivity != null) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(mCurrentActivity, mPageName);

                if (!TextUtils.isEmpty(mCurrentUrl)) {
                    Uri uri = Uri.parse(mCurrentUrl);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .updatePageUrl(mCurrentActivity, uri);
                    Map<String, String> params = new HashMap<String, String>(5);

                    if (uri.getQueryParameter("scm") != null) {
                        params.put("scm", uri.getQueryParameter("scm"));
                    }
                    if (mComplete) {
                        params.put("isbk", "1");//标识为backward
                        if (!TextUtils.isEmpty(mSpmcnt)) {
                            params.put("spm-cnt", mSpmcnt);
                        }
                    }

                    if (params.size() > 0) {
                        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mCurrentActivity,
                                params);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Paired with pageAppear from onResume; it also clears the page status set in onCreate.
     */
    private final void pageDisappear() {
        if (mCurrentActivity != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(mCurrentActivity);
            UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(mCurrentActivity, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWvucWebView != null) {
            mWvucWebView.getCurrentViewCoreType();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mToolbar != null && !TextUtils.isEmpty(mToolbar.getTitle())){
            String str = mToolbar.getTitle().toString();
        }
        // Hands the toolbar, this fragment and the search container to the navigation bar manager;
        // onPause resets it.
        LazadaNavigationBarMgt.getInstance().onResume(mToolbar, this,mSearchContainer);

        try {
            // Reloads on resume when the URL has downgrade=1 or a refresh was requested. A null
            // URL makes parsing throw; that is caught so the rest of onResume still runs.
            String downgrade = Uri.parse(mCurrentUrl).getQueryParameter("downgrade");
            if ((!TextUtils.isEmpty(downgrade) && TextUtils.equals(downgrade, "1")) || mNeedRefresh) {
                reload();
            }
        } catch (Throwable e) {
            // do not report crash here
        }

        // Starts cookie sync here; onPause stops it, so syncing runs only while the fragment is
        // resumed.
        CookieSyncManager.getInstance().startSync();

        pageAppear();

        if (mWvucWebView != null) {
            mWvucWebView.onResume();
        }


    }

    @Override
    public void onPause() {
        //natviation bar reset
        LazadaNavigationBarMgt.getInstance().onPause();
        super.onPause();

        pageDisappear();

        CookieSyncManager.getInstance().stopSync();

        if (mWvucWebView != null) {
            mWvucWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public LazToolbar getToolbar() {
        return mToolbar;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateToolbarMenus(LazToolbar toolbar) {
        Bundle arguments = getArguments();
        if (arguments != null && toolbar != null) {

            if (arguments.getBoolean("hideRMenus", false)) {
                toolbar.clearMenu();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWvucWebView != null) {
            mWvucWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceiveValue(String value) {
        LLog.i(TAG, "value:" + value);

        String uniqueValue = value.replace("\"", "");
        LLog.i(TAG, "onEvent unique-bizid:" + uniqueValue);
        if (!TextUtils.isEmpty(uniqueValue)) {
            if (mCurrentActivity instanceof LazadaWebActivity) {
                PageStackManager stackManager = ((LazadaWebActivity)mCurrentActivity).getStackManager();

                //检查是否命中新栈上的fragment
                int checkedIndex = stackManager.find(uniqueValue);
                int size = stackManager.getSize();
                if (0 <= checkedIndex && checkedIndex < size - 1) {

                    //上报打点
                    PageStackManager.commitCustomEvent("lazada_webview_page", 19999, "lazada.lazadaWebView.pageUnique",
                            uniqueValue, "hit", null);

                    final Fragment fragment = stackManager.get(checkedIndex);
                    if (fragment instanceof AbstractLazadaH5Fragment) {
                        mCurrentActivity .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((AbstractLazadaH5Fragment) fragment).release();
                            }
                        });
                    }
                }


                //添加fragment到stack
                stackManager.update(this, uniqueValue);
            }
        }
    }
}
