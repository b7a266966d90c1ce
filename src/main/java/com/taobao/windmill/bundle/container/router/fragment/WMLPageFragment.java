/*
 * Hosts a mini-app page rendered by the parent fragment inside the shared page layout with a nav
 * bar, and routes back presses through the page before the router. onBack and the nav bar back
 * button check the same two handlers in order. The first is a registered back event name, sent as
 * a global event to the runtime instance; the second is the WebAppRenderer's own back handling.
 * onViewCreated binds the nav bar clicks and, for a WVAppInstance runtime, a listener that copies
 * web page titles into the nav bar. Lifecycle callbacks forward to the nav bar once it exists.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import common.windmill.lib.res.R;
import lib.windmill.core.module.event.GlobalEvent;
import common.wml.kernel.runtime.web.render.WebAppRenderer;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLPageFragment extends WMLFragment implements IBackSelfFragment {

  public AppInfoModel appInfo;
  public INavBarBridge navBar;
  public IWMLNavBarService navBarService;

  /**
   * True only when both substrings appear anywhere in the URL; a null URL gives false.
   */
  private boolean isRendererUrl(String url) {
    return url != null && url.contains("miniapp-framework") && url.contains("/renderer.html");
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
    // 判断内部webapp是否要处理Back
    if (!TextUtils.isEmpty(backEventName)
            && getWMContainerContext() != null
            && getWMContainerContext().getRuntimeInstance() != null) {
      // Once a back event name is set, the press counts as handled as soon as the event is sent,
      // whatever the script does with it, and the renderer is not asked.
      getWMContainerContext().getRuntimeInstance().sendGlobalEvent(GlobalEvent.getInstance().create(backEventName));
      return true;
    } else if (renderer != null && renderer instanceof WebAppRenderer) {
      // Returns false when the renderer is null, is not a WebAppRenderer, or its handleBack
      // returns false, leaving the press to the caller.
      if (((WebAppRenderer) renderer).handleBack()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without a container context navBar and navBarService stay null, and the callbacks below
    // check for that.
    if (getWMContainerContext() == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    appInfo = getWMContainerContext().getAppInfo();
    navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
    View view = super.onCreateView(inflater, container, savedInstanceState);

    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.wml_page_layout,
            container, false);
    // Passes mContext, not getWMContainerContext(), as the nav bar's context.
    navBar = navBarService.getNavBar(getContext(),
            (IWMLContext) mContext,
            mPageModel == null ? null : mPageModel.getWindow(), mPageModel, view);

    rootView.addView(view, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    rootView.addView(navBar.getContentView(), new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
    if (navBar != null) navBar.onStop();
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getWMContainerContext() == null) {
      return;
    }
    // Without a page model there is no page-shown call, no click listeners and no title listener,
    // although onCreateView still built the nav bar.
    if (mPageModel == null) {
      return;
    }
    navBarService.onPageShown(navBar, (IWMLContext) getWMContainerContext());

    // 添加标题栏默认处理事件
    navBar.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the same precedence as onBack; when neither handler takes the press, the router
        // pops the page, or the activity finishes if there is no router.
        if (!TextUtils.isEmpty(backEventName) && getWMContainerContext() != null && getWMContainerContext().getRuntimeInstance() != null) {
          getWMContainerContext().getRuntimeInstance().sendGlobalEvent(GlobalEvent.getInstance().create(backEventName));
        } else if (renderer != null && renderer instanceof WebAppRenderer && ((WebAppRenderer) renderer).handleBack()) {
          return;
        } else {
          if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
            getWMContainerContext().getRouter().pop();
          } else {
            getActivity().finish();
          }
        }
      }
    });

    navBar.setOnCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });

    if (getWMContainerContext() != null && getWMContainerContext().getRuntimeInstance() != null) {
      // Only a WVAppInstance runtime gets the title listener, so other runtimes never push page
      // titles into the nav bar.
      if (getWMContainerContext().getRuntimeInstance() instanceof WVAppInstance) {
        ((WVAppInstance) getWMContainerContext().getRuntimeInstance()).setTitleChangeListener(new WVAppInstance.TitleChangeListener() {
          @Override
          public void onTitleChanged(String url, String title) {
            // renderer pages and url-like titles do not replace the nav bar title
            if (isRendererUrl(url) || isHttpUrl2(title)) {
              return;
            }
            // Fetches the service again instead of using the field. It switches the service to
            // type 3 only for this setTitle call, then restores the previous type so other callers
            // see it unchanged.
            IWMLNavBarService navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
            int oldType = navBarService.getType();
            navBarService.setType(3);
            navBarService.setTitle(navBar, title);
            navBarService.setType(oldType);
          }
        });
      }
    }
  }

  private boolean isHttpUrl2(String title) {
    return !TextUtils.isEmpty(title) && (title.startsWith("http://") || title.startsWith("https://"));
  }

}
