/*
 * Draws the host's launch screens for a mini app. showAppLoading adds a white, full-size TextView
 * tagged LOADING_TAG to the activity's content view, and later calls find it again by that tag, so
 * update and hide act on whatever cover the activity holds and a second show adds nothing.
 * Rendering success or a load error removes the cover; an app load error then asks the app's
 * router for its error fragment, while a page load error replaces the page's views with the view
 * from getErrorView.
 */
package com.global.seller.center.foundation.miniapp.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.router.api.INavigatorService;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.service.IWMLAppLoadService;

/**
 * The host's loading and error screens of a mini app: a loading cover with the app's name over the
 * screen until its first page is drawn, and an error page (title, message, the app's own button).
 */
public class WMLAppLoadServiceImpl implements IWMLAppLoadService {
    static final String LOADING_TAG = "wml_app_loading";

    /**
     * Returns null for a non-activity context or when no cover is present, which lets every caller
     * treat no cover as nothing to do.
     */
    private static TextView loadingView(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        return content == null ? null : (TextView) content.findViewWithTag(LOADING_TAG);
    }

    /**
     * Null at any missing level of the app context, so the cover falls back to the plain loading
     * text.
     */
    private static String appName(IWMLContext appContext) {
        return appContext == null || appContext.getAppInfo() == null || appContext.getAppInfo().appInfo == null
                ? null : appContext.getAppInfo().appInfo.appName;
    }

    @Override
    public void showAppLoading(Context context, IWMLContext appContext) {
        if (!(context instanceof Activity) || loadingView(context) != null) {
            return;
        }
        TextView cover = new TextView(context);
        cover.setTag(LOADING_TAG);
        cover.setGravity(Gravity.CENTER);
        cover.setBackgroundColor(Color.WHITE);
        cover.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // Clickable, so taps land on the cover and do not reach the page being loaded beneath it.
        cover.setClickable(true);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(cover,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first text is set through the same path later updates use.
        updateAppLoading(context, appContext);
    }

    @Override
    public void updateAppLoading(Context context, IWMLContext appContext) {
        TextView cover = loadingView(context);
        if (cover != null) {
            String name = appName(appContext);
            // A name "Shop" shows as "Shop" with the loading text on a second line; an empty or
            // unknown name shows the loading text alone.
            cover.setText(TextUtils.isEmpty(name) ? "加载中…" : name + "\n加载中…");
        }
    }

    @Override
    public void hideAppLoading(Context context) {
        TextView cover = loadingView(context);
        if (cover != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
    }

    @Override
    public void onRenderSuccess(Context context) {
        hideAppLoading(context);
    }

    /** The launch failed: the loading cover goes and the screen shows the error page. */
    @Override
    public void onAppLoadError(Context context, IWMLContext appContext, AppLoadError appLoadError) {
        hideAppLoading(context);
        if (appContext != null && appContext.getRouter() != null) {
            appContext.getRouter().showErrorFragment(appLoadError);
        }
    }

    @Override
    public View getErrorView(final Context context, final AppLoadError error) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(error.title);
        title.setTextSize(18);
        title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.addView(title);
        TextView message = new TextView(context);
        // A message "Timeout" with code "E1" reads "Timeout (E1)"; with no code the message stands
        // alone.
        message.setText(TextUtils.isEmpty(error.errorCode) ? error.message : error.message + " (" + error.errorCode + ")");
        message.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        view.addView(message);
        // The button is shown only when both a label and a target url are given; a tap opens the
        // url through the navigator service, if one is registered.
        if (!TextUtils.isEmpty(error.subTitle) && !TextUtils.isEmpty(error.actionUrl)) {
            Button button = new Button(context);
            button.setText(error.subTitle);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    INavigatorService navigator = ServiceManager.getInstance().getService(INavigatorService.class);
                    if (navigator != null) {
                        navigator.navigate(context, error.actionUrl);
                    }
                }
            });
            view.addView(button);
        }
        return view;
    }

    @Override
    public void onPageLoadError(ViewGroup view, IWMLContext runtimeContext, WMLPageModel pageModel, AppLoadError appLoadError) {
        // Old page views are cleared first so that the error view fills the container alone.
        view.removeAllViews();
        view.addView(getErrorView(view.getContext(), appLoadError),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
