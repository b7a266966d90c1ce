/*
 * Wraps the H5 page view built by the parent fragment in the shared page layout, adds a nav bar to
 * it, and drives that nav bar from the fragment lifecycle. onCreateView builds the page view and
 * the nav bar. onViewCreated reports the page as shown and binds the back and close clicks.
 * refreshUIWithPageModel re-applies the page model to the same nav bar and binds the clicks again.
 * Each lifecycle callback reaches the nav bar only once it exists, which never happens when no
 * container context is available.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.windmill.lib.res.R;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.taobao.windmill.service.IWMLNavBarService;

/**
 * WMH5Fragment for Page
 */
public class WMH5PageFragment extends WMH5Fragment implements IBackSelfFragment {

  public AppInfoModel appInfo;
  public INavBarBridge navBar;
  public IWMLNavBarService navBarService;
  public ViewGroup containerView;
  public View pageView;

  /**
   * Back first lets the fragment consume the press through onBackPressed and pops the router only
   * if it did not. Without a container context or router, back finishes the activity. Close always
   * finishes the activity.
   */
  private void setNavBarDataAndClick() {
    // 添加标题栏默认处理事件
    navBar.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getWMContainerContext() == null || getWMContainerContext().getRouter() == null) {
          getActivity().finish();
        } else {
          // if onBackPressed success, then ignore
          if (!onBackPressed()) {
            getWMContainerContext().getRouter().pop();
          }
        }
      }
    });
    navBar.setOnCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().finish();
      }
    });

  }


  /**
   * Writes nothing to outState and does not call the parent implementation.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {

  }

  @Override
  public INavBarBridge getNavBar() {
    return navBar;
  }

  @Override
  public boolean onBack() {
    return onBackPressed();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A direct URL argument replaces pageUrl before super.onCreateView runs.
    if (getArguments().getString("_wml_direct_url") != null) {
      pageUrl = getArguments().getString("_wml_direct_url");
    }
    // Without a container context only the bare parent view is returned, navBar and navBarService
    // stay null, and the lifecycle methods below skip the nav bar.
    if (getWMContainerContext() == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    appInfo = getWMContainerContext().getAppInfo();
    navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
    pageView = super.onCreateView(inflater, container, savedInstanceState);

    containerView = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
    navBar = navBarService.getNavBar(getContext(),
            (IWMLContext) getWMContainerContext(),
            mPageModel == null ? null : mPageModel.getWindow(), mPageModel, pageView);

    // The page view fills the layout (-1 is MATCH_PARENT). The nav bar is added as the second
    // child, full width with -2 (WRAP_CONTENT) height.
    containerView.addView(pageView, new ViewGroup.LayoutParams(-1, -1));
    containerView.addView(navBar.getContentView(), new ViewGroup.LayoutParams(-1, -2));
    return containerView;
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
    if (navBar != null) {
      navBar.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (navBar != null) {
      navBar.onResume();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (navBar != null) {
      navBar.onStart();
    }
  }

  @Override
  public void onStop() {
    // Stops the nav bar before the fragment itself, the reverse of the order in onStart.
    if (navBar != null) {
      navBar.onStop();
    }
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Matches the early return in onCreateView: with no context, navBarService and navBar were
    // never set, so using them here would fail.
    if (getWMContainerContext() == null) {
      return;
    }
    navBarService.onPageShown(navBar, (IWMLContext) getWMContainerContext());
    setNavBarDataAndClick();
  }

  @Override
  public void refreshUIWithPageModel() {
    appInfo = getWMContainerContext().getAppInfo();
    // A WMLNavBar is re-initialised in place and announced as shown again; any other nav bar only
    // updates its info and resets its title. In both cases the click listeners are then bound
    // again.
    if (navBar instanceof WMLNavBar) {
      ((WMLNavBar) navBar).init(appInfo,
              mPageModel == null ? null : mPageModel.getWindow(), mPageModel);
      navBarService.onPageShown(navBar, (IWMLContext) getWMContainerContext());
    } else {
      navBar.updateInfo((IWMLContext) getWMContainerContext(),
              mPageModel == null ? null : mPageModel.getWindow(), mPageModel);
      navBar.resetTitle();
    }
    setNavBarDataAndClick();
  }

  @Override
  public boolean shouldOpenPage(WMLWebView webView, String url) {
    return false;
  }
}
