/*
 * Navigation contract for a mini app's page stack: opening pages by raw path or by in-app name
 * with an optional page type, popping one page or back to home, checking whether back is possible,
 * showing a load error and reporting the current page path.
 */
package com.taobao.windmill.bundle.container.context;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.service.IWMLAppLoadService;

public interface IWMLRouter {

    void openPage(String rawPath);

    void openPageInApp(String pageName);

    void openPageInApp(String pageName, WMLAppManifest.PageType pageType);

    void pop();

    void popToHome(boolean animated);

    boolean canBack();

    void showErrorFragment(IWMLAppLoadService.AppLoadError error);

    String getCurrentPagePath();
}
