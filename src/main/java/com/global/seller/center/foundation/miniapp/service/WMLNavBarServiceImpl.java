/*
 * getNavBar builds one WMLNavBar per page from the app info, window model and page model, and the
 * later calls reach that bar through the INavBarFrame they are given. Each setter casts the frame
 * with bar(), acts only when it is a WMLNavBar, and returns whether it did, so false tells the
 * container the call was not handled. Calls for icons, pictures, the logo and the app name's
 * visibility return false without touching the bar.
 */
package com.global.seller.center.foundation.miniapp.service;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.service.IWMLNavBarService;

/**
 * The host's title bars for mini-app pages: the container's own bar, over the page (the page's
 * content starts below it unless the window is translucent).
 */
public class WMLNavBarServiceImpl implements IWMLNavBarService {
    /**
     * Stored and returned as given; nothing else here reads it.
     */
    public int type = TYPE_WINDOW;

    @Override
    public INavBarBridge getNavBar(Context context, IWMLContext appContext, AppConfigModel.WindowModel windowModel,
                                   WMLPageModel pageModel, final View pageContentView) {
        // A new bar on each call; the page keeps it and passes it back as the frame in later
        // calls.
        final WMLNavBar bar = new WMLNavBar(context);
        // With no app context the bar is set up with null app info.
        bar.init(appContext == null ? null : appContext.getAppInfo(), windowModel, pageModel);
        // The content's top padding becomes the bar's height so content starts under the bar, and
        // the left, right and bottom padding are kept. A translucent bar leaves the content
        // beneath it. This is done only here: setTranslucent later changes the flag but not this
        // padding.
        if (pageContentView != null && !bar.isTranslucent()) {
            pageContentView.setPadding(pageContentView.getPaddingLeft(), bar.getBarHeight(),
                    pageContentView.getPaddingRight(), pageContentView.getPaddingBottom());
        }
        return bar;
    }

    /**
     * Null for any frame that is not this container's bar, including a null frame.
     */
    private static WMLNavBar bar(INavBarFrame frame) {
        return frame instanceof WMLNavBar ? (WMLNavBar) frame : null;
    }

    @Override
    public boolean setTitle(INavBarFrame navBarFrame, String title) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            bar.setTitle(title);
        }
        // Reports whether the frame was a WMLNavBar, not whether the title changed.
        return bar != null;
    }

    /** The bar shows no icon beside its title. */
    @Override
    public boolean setTitleIcon(INavBarFrame navBarFrame, String type) {
        return false;
    }

    @Override
    public boolean showNavBar(INavBarFrame navBarFrame, NavigatorBarAnimType windowAnimType) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            // Only the bar's visibility changes; the animation type is ignored and the content
            // padding set in getNavBar stays.
            bar.getContentView().setVisibility(View.VISIBLE);
        }
        return bar != null;
    }

    @Override
    public boolean hideNavBar(INavBarFrame navBarFrame, NavigatorBarAnimType windowAnimType) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            bar.getContentView().setVisibility(View.GONE);
        }
        return bar != null;
    }

    @Override
    public boolean setTranslucent(INavBarFrame navBarFrame, boolean translucent) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            bar.translucent = translucent;
        }
        return bar != null;
    }

    /**
     * Shared by addLeftText and addRightText; right is true for the right side.
     */
    private boolean addItem(INavBarFrame navBarFrame, boolean right, String text, View.OnClickListener listener) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            bar.addItem(right, text, listener);
        }
        return bar != null;
    }

    /** A button is shown by its text: the bar loads no pictures. */
    @Override
    public boolean addLeftButton(INavBarFrame navBarFrame, IWMLContext appContext, String iconUrl, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(INavBarFrame navBarFrame, IWMLContext appContext, String text, View.OnClickListener clickListener) {
        return addItem(navBarFrame, false, text, clickListener);
    }

    @Override
    public boolean addRightButton(INavBarFrame navBarFrame, IWMLContext appContext, String iconUrl, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addRightText(INavBarFrame navBarFrame, IWMLContext appContext, String text, View.OnClickListener clickListener) {
        return addItem(navBarFrame, true, text, clickListener);
    }

    @Override
    public boolean setNavBarBgColor(INavBarFrame navBarFrame, String color) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            bar.setBackgroundColor(color);
        }
        return bar != null;
    }

    @Override
    public boolean resetNavBarBg(INavBarFrame navBarFrame) {
        // Falls back to white when there is no bar, the bar has no window model, or the window
        // gives no title bar colour; otherwise restores the window's colour. With no bar the
        // fallback still goes to setNavBarBgColor, which then returns false.
        return setNavBarBgColor(navBarFrame, bar(navBarFrame) == null || bar(navBarFrame).window == null
                || bar(navBarFrame).window.titleBarColor == null ? "#FFFFFF" : bar(navBarFrame).window.titleBarColor);
    }

    /** The bar has no background pictures. */
    @Override
    public boolean setNavBarBg(INavBarFrame navBarFrame, String image) {
        return false;
    }

    @Override
    public boolean setNavBarTextStyle(INavBarFrame navBarFrame, String textColor) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            bar.setTextStyle(textColor);
        }
        return bar != null;
    }

    /** The bar always shows the app's name as its title, and no logo. */
    @Override
    public boolean setAppLogoVisible(INavBarFrame navBarFrame, int flag) {
        return false;
    }

    @Override
    public boolean setAppNameVisible(INavBarFrame navBarFrame, int flag) {
        return false;
    }

    @Override
    public void onPageShown(INavBarFrame navBarFrame, IWMLContext appContext) {
        WMLNavBar bar = bar(navBarFrame);
        if (bar != null) {
            // The bar's title is reset each time the page shows.
            bar.resetTitle();
        }
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
