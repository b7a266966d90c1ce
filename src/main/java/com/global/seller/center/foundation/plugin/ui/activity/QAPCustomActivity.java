/*
 * Hosts a QAP page stack inside an Android activity. onCreate waits on InitWaiter, sets up the
 * title bar unless the page asks for immersive padding, creates a QAPStackInstance on
 * android.R.id.content, and then forwards lifecycle, touch, key, back, result and trim-memory
 * callbacks to that stack. The page is described by the Parcelable extra "qapAppPageRecord": its
 * navbar page parameter controls the title bar, and its URL is checked with WeexUrlValidator, so a
 * Weex-style URL that fails the check closes the activity. On destroy, the top page's URL can ask
 * for a jump to the notice screen, with a category taken from its msgtype query parameter.
 */
package com.global.seller.center.foundation.plugin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import core.seller.app.base.framework.qap.WeexUrlValidator;
import core.seller.app.base.framework.qap.init.InitWaiter;
import core.seller.app.base.framework.qap.session.QapSessionCounter;
import com.global.seller.center.middleware.core.env.EnvConfig;
import core.seller.app.base.infra.env.activity.TopActivityHolder;
import core.seller.app.base.infra.logging.AppLog;
import core.seller.app.base.infra.track.PageTracker;
import core.seller.app.base.infra.ui.titlebar.TitleBarStyle;
import core.seller.app.base.infra.ui.util.UiLog;

import com.alibaba.aliweex.adapter.module.ILocationModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;
import com.taobao.qianniu.qap.plugin.packages.QAPAppPage;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.qianniu.qap.stack.QAPStackInstance;

public class QAPCustomActivity extends AbsBaseActivity implements ILocationModule {

    /**
     * The Bundle key the Android support library uses for saved fragment state.
     * onSaveInstanceState strips it, and onCreate checks for its presence to decide what to hand
     * the stack.
     */
    public static final String FRAGMENTS_STATE_KEY = "android:support:fragments";

    public String logTag = "QAPCustomActivity";
    /**
     * Assigned in onCreate. The forwarding callbacks below dereference it without a null check, so
     * they depend on onCreate having run first.
     */
    public QAPStackInstance stack;

    /**
     * Returns navbar.useImmersivePadding from the page parameters. For example, a navbar of
     * {"useImmersivePadding":true} gives true. A missing record, intent, params, navbar key or
     * flag, an empty navbar string, or unparsable JSON all give false. When this returns true,
     * onCreate skips setupTitleBar.
     */
    public boolean isImmersivePaddingEnabled() {

        QAPAppPageRecord pageRecord = getIntent().getParcelableExtra("qapAppPageRecord");
        if (pageRecord != null && pageRecord.getQAPAppPageIntent() != null) {
            JSONObject pageParams = pageRecord.getQAPAppPageIntent().getPageParams();
            if (pageParams != null && pageParams.containsKey("navbar")) {
                String navbarStr = pageParams.getString("navbar");
                if (navbarStr != null && navbarStr.length() > 0) {
                    // A malformed navbar string makes fastjson throw here. It is logged and treated
                    // as a missing navbar.
                    JSONObject navbar;
                    try {
                        navbar = JSON.parseObject(navbarStr);
                    } catch (Exception e) {
                        AppLog.logException(logTag, e);
                        navbar = null;
                    }
                    if (navbar != null) {
                        Boolean useImmersivePadding = navbar.getBoolean("useImmersivePadding");
                        if (useImmersivePadding != null) {
                            return useImmersivePadding;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The stack sees each touch event first. A true result consumes the event, so the default
        // dispatch never runs.
        if (stack.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        Log.d("qapactivity", "finish");
        // The keyboard is hidden before super.finish(), while the focused view still has a window
        // token to pass to the InputMethodManager.
        hideKeyboard();
        super.finish();
    }

    @Override
    public AssetManager getAssets() {
        // Asset lookups go through this activity's own Resources object, not the base context's
        // default.
        return getResources().getAssets();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info(logTag, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // The base activity handles the result first, then the stack, so QAP pages also receive
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        stack.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the stack consumes the back press, nothing else happens. Otherwise the default back
        // handling runs, and any exception it throws is logged as a warning and swallowed, so the
        // press never crashes the activity.
        if (!stack.onActivityBack()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {

                Log.w(logTag, e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, with 4000 as the bound, so the work below starts after
        // initialization has signalled or the wait has timed out.
        InitWaiter.await(4000);
        super.onCreate(savedInstanceState);
        Log.d("qapactivity", "onCreate");

        // Registered here and cleared in onDestroy.
        TopActivityHolder.set(this);

        if (!isImmersivePaddingEnabled()) {
            setupTitleBar();
        }

        stack = new QAPStackInstance(this, android.R.id.content);

        // A saved Bundle reaches the stack only if it still holds FRAGMENTS_STATE_KEY. Any other
        // Bundle, or no Bundle, leads to onActivityCreate(null).
        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENTS_STATE_KEY)) {
            stack.onActivityCreate(savedInstanceState);
        } else {
            stack.onActivityCreate(null);
        }

        // pageAppear is paired with pageDisappear, and QapSessionCounter.enter with exit; both
        // matching calls are in onDestroy.
        PageTracker.pageAppear(this, "QAP");

        QapSessionCounter.enter();
        // Runs after the stack exists, so calling finish() for a rejected URL tears down a fully
        // created activity.
        validateWeexUrl();
    }

    /**
     * Takes the URL from the QAPAppPage value, falling back to the intent's page value when that
     * is empty. A URL counts as Weex if it contains "wh_weex=true" or "_wx_tpl", or ends with
     * ".wx". For example, "page.wx" is checked, and if WeexUrlValidator rejects it the activity
     * logs an error and finishes. Non-Weex URLs are never checked. Any exception is logged and
     * leaves the activity open.
     */
    private void validateWeexUrl() {
        try {
            QAPAppPageRecord pageRecord = getIntent().getParcelableExtra("qapAppPageRecord");
            if (pageRecord != null) {
                String url = null;
                QAPAppPage qapAppPage = pageRecord.getQAPAppPage();
                if (qapAppPage != null) {
                    url = qapAppPage.getValue();
                }
                if (TextUtils.isEmpty(url)) {
                    QAPAppPageIntent qapAppPageIntent = pageRecord.getQAPAppPageIntent();
                    if (qapAppPageIntent != null) {
                        url = qapAppPageIntent.getPageValue();
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    boolean isWeexUrl = url.contains("wh_weex=true")
                        || url.contains("_wx_tpl")
                        || url.endsWith(".wx");
                    if (isWeexUrl && !WeexUrlValidator.isUrlValid(url)) {
                        AppLog.error(logTag, "weex url not valid: " + url);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(logTag, e);
        }
    }

    @Override
    public void onDestroy() {

        // The jump decision is read from the top page record before stack.onActivityDestroy() runs
        // below.
        String msgType = "";
        boolean needToJump = false;

        Log.d("qapactivity", "onDestroy");

        PageTracker.pageDisappear(this);
        QapSessionCounter.exit();

        if (stack != null && stack.getQAPAppPageStack() != null && stack.getQAPAppPageStack().getTopPageRecord() != null
            && stack.getQAPAppPageStack().getTopPageRecord().getQAPAppPageIntent() != null
            && !TextUtils.isEmpty(stack.getQAPAppPageStack().getTopPageRecord().getQAPAppPageIntent().getPageValue())) {
            String toJs = stack.getQAPAppPageStack().getTopPageRecord().getQAPAppPageIntent().getPageValue();

            // The jump happens only when backnoticeactiviy equals "1". For example,
            // "a.js?backnoticeactiviy=1&msgtype=order_notice" sets needToJump and msgType
            // "order_notice".
            String needToBackToNoticeActiviy = getQueryParam(toJs, "backnoticeactiviy");
            if ("1".equals(needToBackToNoticeActiviy)) {
                msgType = getQueryParam(toJs, "msgtype");
                needToJump = true;
            }

        }

        // Navigation starts only after the stack, the holder and super.onDestroy are done. It uses
        // the application context because this activity is going away.
        stack.onActivityDestroy();
        TopActivityHolder.clear();
        super.onDestroy();
        if (needToJump && !TextUtils.isEmpty(msgType)) {
            // These defaults apply to any msgtype not listed below. For example, msgtype "foo"
            // still opens the campaign category, while "order_notice" gives "Order Notification"
            // with code "order_notice".
            String categoryName = "Campaign Notification";
            String msgTypeToAlgorithm = "campaign_notice";

            switch (msgType) {
                case "business_advisor":
                    categoryName = "Business Notification";
                    msgTypeToAlgorithm = "business_advisor";
                    break;
                case "product_notice":
                    categoryName = "Product Notification";
                    msgTypeToAlgorithm = "product_notice";
                    break;
                case "system_notice":
                    categoryName = "System Notification";
                    msgTypeToAlgorithm = "system_notice";
                    break;
                case "order_notice":
                    categoryName = "Order Notification";
                    msgTypeToAlgorithm = "order_notice";
                    break;
                default:
                    break;
            }
            // Opens /notice_activity on the configured scheme and host, passing the category code
            // and display name as extras.
            Dragon.navigation(getApplicationContext(),
                NavUri.get().host(EnvConfig.getHost()).scheme(EnvConfig.getScheme()).path("/notice_activity"))
                .thenExtra()
                .putString("k_category_code", msgTypeToAlgorithm)
                .putString("k_category_name", categoryName)
                .start();
        }

    }

    /**
     * Does nothing when no view has focus, because a window token is needed. Whether the keyboard
     * was actually hidden is only logged.
     */
    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            boolean ret = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            UiLog.debug(logTag, "hideKeyboard: " + ret);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The stack gets key-up events first. A true result stops the default handling.
        if (stack.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        stack.onActivityNewIntent(intent);
    }

    @Override
    public void onPause() {
        // The stack pauses before the base activity; on resume the order is reversed, and onStop
        // also calls the stack first.
        stack.onActivityPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        stack.onActivityResume();
    }

    /**
     * Splits the text after the first '?' on '&' and returns the first segment that contains
     * param, with "param=" removed. With no '?', indexOf gives -1, so the whole string is split.
     * If no segment matches, the result is "". A null url throws a NullPointerException.
     */
    public String getQueryParam(String url, String param) {
        String value = "";
        String[] params = url.substring(url.indexOf("?") + 1).split("&");
        for (String param1 : params) {
            if (param1.contains(param)) {
                value = param1.replace(param + "=", "");
                break;
            }
        }
        return value;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stack writes its state after the base activity has saved its own. The fragment key
        // is removed afterwards, so Bundles saved here carry no support-library fragment state.
        stack.saveState(outState);
        if (outState.get(FRAGMENTS_STATE_KEY) != null) {
            outState.remove(FRAGMENTS_STATE_KEY);
        }
    }

    @Override
    public void onStop() {
        stack.onActivityStop();
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        stack.onActivityTrimMemory(level);
    }

    @Override
    public void replace(String s) {
    }

    @Override
    public TitleBarStyle getTitleBarStyle() {
        // Tells the base activity to use the QAP title bar style.
        return TitleBarStyle.QAP;
    }

    @Override
    public void reload(boolean b) {
        // The boolean argument is not used; every call reloads the whole stack.
        stack.reload();
    }
}
