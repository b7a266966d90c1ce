package com.taobao.windmill.bundle.container.frame;

import android.view.View;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

/**
 * The title bar of a mini-app page, as the page and its bridges use it.
 */
public interface INavBarBridge extends INavBarFrame {

    View getContentView();

    void updateInfo(IWMLContext context, AppConfigModel.WindowModel window, WMLPageModel pageModel);

    void resetTitle();

    void setOnBackClickListener(View.OnClickListener listener);

    void setOnCloseClickListener(View.OnClickListener listener);

    boolean showMenu();

    boolean hideMenu();

    void resetMenu();

    boolean showLoading();

    boolean hideLoading();

    boolean hasIndexBadge();

    boolean resetIndexBadge();

    boolean scaleIndexBadge();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
