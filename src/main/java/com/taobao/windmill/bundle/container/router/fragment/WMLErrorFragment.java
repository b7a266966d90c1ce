/*
 * Shows an app-load error page. The caller passes title, description, code, message, logo and
 * button values in the argument Bundle under the static keys. onCreateView turns them into an
 * error view from the app-load service and adds a nav bar from the nav bar service. onViewCreated
 * then reports the page as shown and binds the close and back clicks, and the lifecycle callbacks
 * forward to the nav bar. When the title is null or empty, no error view and no nav bar are built,
 * so the fragment shows only the empty page layout.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.windmill.lib.res.R;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLErrorFragment extends WMLBaseFragment {
    public INavBarBridge navBar;
    public IWMLNavBarService navBarService;

    /**
     * Bundle keys for the error page values; onCreateView reads the title, description, code,
     * message, logo and button entries as Strings.
     */
    public static String errorTitleKey = "key_error_title";
    public static String errorDescKey = "key_error_desc";
    public static String errorCodeKey = "key_error_code";
    public static String errorMsgKey = "key_error_msg";
    public static String errorLogoKey = "key_error_logo";

    public static String buttonTextKey = "key_button_text";
    public static String buttonNavUrlKey = "key_button_nav_url";

    public static String hideBackBtnKey = "key_hide_back_btn";

    public WMLErrorFragment() {

    }

    @Override
    public INavBarBridge getNavBar() {
        return navBar;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container context the parent view is returned and navBar stays null, so later
        // callbacks skip the nav bar.
        if (getWMContainerContext() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.wml_page_layout,
                container, false);
        navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
        Bundle bundle = getArguments();
        String title = bundle.getString(errorTitleKey);
        String desc = bundle.getString(errorDescKey);
        String errorCode = bundle.getString(errorCodeKey);
        String errorMsg = bundle.getString(errorMsgKey);
        String errorLogo = bundle.getString(errorLogoKey);

        String buttonText = bundle.getString(buttonTextKey);
        String buttonNavUrl = bundle.getString(buttonNavUrlKey);
        // A null or empty title skips both the error view and the nav bar, and navBarService is
        // the only field set.
        if (!TextUtils.isEmpty(title)) {
            IWMLAppLoadService.AppLoadError appLoadError =
                    new IWMLAppLoadService.AppLoadError(title, desc, errorCode, errorMsg, errorLogo);
            // The button text is carried as the error's subTitle and the button URL as its
            // actionUrl; the app-load service's error view decides how they appear.
            appLoadError.subTitle = buttonText;
            appLoadError.actionUrl = buttonNavUrl;
            View view = WMLServiceManager.getService(IWMLAppLoadService.class).getErrorView(getContext(), appLoadError);

            // The error page ignores the app's own window settings and uses a fixed style: a grey
            // title bar, light text, not translucent, with the navigation bar shown.
            AppConfigModel.WindowModel windowModel = new AppConfigModel.WindowModel();
            windowModel.titleBarColor = "#666666";
            windowModel.navigationBarTextStyle = "light";
            windowModel.translucent = false;
            windowModel.showNavigationBar = true;
            navBar = navBarService.getNavBar(getContext(), (IWMLContext) getWMContainerContext(),
                    windowModel, mPageModel, view);

            ViewGroup parent = rootView;
            // The error view fills the layout, and the nav bar below is added second, full width
            // with wrap-content height.
            parent.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            parent.addView(navBar.getContentView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return rootView;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (navBar != null) {
            navBar.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (navBar != null) {
            if (!hidden) {
                navBar.onResume();
            } else {
                navBar.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (navBar != null) navBar.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (navBar != null) navBar.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (navBar != null) navBar.onStart();
    }

    @Override
    public void onStop() {
        // Stops the nav bar before the fragment itself, the reverse of the order in onStart.
        if (navBar != null) navBar.onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // no nav bar is created when the error title is empty
        if (getWMContainerContext() == null || navBar == null) {
            return;
        }
        navBarService.onPageShown(navBar, (IWMLContext) getWMContainerContext());

        navBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Unlike WMH5PageFragment, back never asks the fragment to handle the press first. It pops
        // the router, or finishes the activity when there is no context or router.
        navBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
                    getWMContainerContext().getRouter().pop();
                } else {
                    getActivity().finish();
                }
            }
        });
    }
}
