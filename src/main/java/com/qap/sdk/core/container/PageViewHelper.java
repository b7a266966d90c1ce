/*
 * Manages the views around a container page's content and answers the navigator bridge's nav-bar
 * calls. The fragment binds whichever views it has through the bind methods and then calls init.
 * Each method that uses a view checks it for null and, when it is missing, does nothing or returns
 * false. Back, close and reload go to the QAPController, which passes them to the page's renderer.
 * The loading view is shown by init and hidden once content is created or refreshed, or when an
 * error is shown; the error view is created on first use inside the view container.
 */
package com.qap.sdk.core.container;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.container.INavigatorSetter;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;

/**
 * The views around a page's content (title bar, progress, loading and error views) and the
 * navigation-bar settings a page makes through the navigator bridge. Buttons, menus and the
 * search bar are not offered by this title bar; those settings answer false.
 */
public class PageViewHelper implements INavigatorSetter {
    /**
     * The hosting fragment; its context creates the error view, so showError does nothing more
     * while the fragment is detached.
     */
    private final Fragment fragment;
    private final QAPController controller;
    private CoTitleBar titleBar;
    private ContentLoadingProgressBar progressBar;
    private View loadingView;
    private ViewGroup viewContainer;
    private CoPageContainer pageContainer;
    /**
     * Created by the first showError and reused by later errors and by onViewCreated to hide it.
     */
    private TextView errorView;

    public PageViewHelper(Fragment fragment, QAPController controller) {
        this.fragment = fragment;
        this.controller = controller;
    }

    public void bindTitleBar(CoTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public void bindProgressBar(ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void bindLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void bindViewContainer(ViewGroup viewContainer) {
        this.viewContainer = viewContainer;
    }

    public void bindPageContainer(CoPageContainer pageContainer) {
        this.pageContainer = pageContainer;
    }

    /**
     * Call after binding the views. A back tap first lets the page handle it through onBack, and
     * only when the page does not consume it does goBack run.
     */
    public void init() {
        if (titleBar != null) {
            titleBar.setBackActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!controller.onBack()) {
                        controller.goBack();
                    }
                }
            });
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // For example, 40 sets the bar to 40 and shows it, while any value of 100 or more
            // hides it.
            if (progress >= 100) {
                progressBar.hide();
            } else {
                progressBar.show();
            }
        }
    }

    public void setHidden(boolean hidden) {
    }

    /**
     * The view argument is not read, which is why onViewRefreshed can pass null. Content being
     * ready hides both the loading view and any error.
     */
    public void onViewCreated(View view) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void onViewRefreshed() {
        onViewCreated(null);
    }

    /**
     * Always hides the loading view. The error text is shown only when a view container is bound
     * and the fragment has a context.
     */
    public void showError(String msg, String e) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (viewContainer == null || fragment.getContext() == null) {
            return;
        }
        if (errorView == null) {
            errorView = new TextView(fragment.getContext());
            errorView.setTextColor(Color.DKGRAY);
            viewContainer.addView(errorView);
        }
        // For example, msg "Load failed" with e "404" shows two lines; a null e shows msg alone.
        errorView.setText(msg + (e == null ? "" : "\n" + e));
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts plain text or a JSON object with a title key. For example, {"title":"Orders"} shows
     * Orders. Text that fails to parse, or JSON without a title key, is shown as given.
     */
    @Override
    public boolean setNavBarTitle(String title) {
        if (titleBar == null) {
            return false;
        }
        String text = title;
        try {
            JSONObject json = JSON.parseObject(title);
            if (json != null && json.containsKey("title")) {
                text = json.getString("title");
            }
        } catch (Exception ignored) {
            // a plain title text
        }
        titleBar.setTitle(text);
        return true;
    }

    @Override
    public boolean setNavBarHide() {
        if (titleBar == null) {
            return false;
        }
        titleBar.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean setNavBarShow() {
        if (titleBar == null) {
            return false;
        }
        titleBar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean setBackground(String jsonParams) {
        if (titleBar == null) {
            return false;
        }
        // Expects something like {"color":"#FF0000"}. Color.parseColor takes #RRGGBB, #AARRGGBB or
        // a color name, and returns false for anything it cannot read.
        JSONObject json = JSON.parseObject(jsonParams);
        String color = json == null ? null : json.getString("color");
        if (color == null) {
            return false;
        }
        try {
            titleBar.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean back(String jsonParams) {
        // The page handles back first; when it does not, the result of goBack is returned.
        return controller.onBack() || controller.goBack();
    }

    @Override
    public boolean close(String jsonParams) {
        // Close skips the page's own back handling and goes straight to goBack.
        return controller.goBack();
    }

    @Override
    public boolean reload(String jsonParams) {
        // Answers true regardless of the outcome of the reload.
        controller.reload();
        return true;
    }

    @Override
    public boolean reset(String jsonParams) {
        // Reset only shows the bar again; the title and background stay as they are.
        return setNavBarShow();
    }

    /**
     * This and every setting below are not supported by this title bar and always answer false, so
     * the caller knows nothing was done.
     */
    @Override
    public boolean addButton(String jsonParams) {
        return false;
    }

    @Override
    public boolean addMenuItem(String jsonParams) {
        return false;
    }

    @Override
    public boolean clearButtons(String jsonParams) {
        return false;
    }

    @Override
    public boolean clearMenuItems(String jsonParams) {
        return false;
    }

    @Override
    public boolean hideBack(String jsonParams) {
        return false;
    }

    @Override
    public boolean hideClose(String jsonParams) {
        return false;
    }

    @Override
    public boolean hideMenu(String jsonParams) {
        return false;
    }

    @Override
    public boolean hideSearchBar(String jsonParams) {
        return false;
    }

    @Override
    public boolean removeButton(String jsonParams) {
        return false;
    }

    @Override
    public boolean removeMenuItem(String jsonParams) {
        return false;
    }

    @Override
    public boolean showBack(String jsonParams) {
        return false;
    }

    @Override
    public boolean showClose(String jsonParams) {
        return false;
    }

    @Override
    public boolean showMenu(String jsonParams) {
        return false;
    }

    @Override
    public boolean showSearchBar(String jsonParams) {
        return false;
    }
}
