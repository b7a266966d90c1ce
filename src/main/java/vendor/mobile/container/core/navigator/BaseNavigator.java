/*
 * Holds the views of one hosted page and applies the navigation-bar calls that the page makes
 * through the navigator bridge. The host injects views through the setters. setPageContainer also
 * builds a hidden bottom tab bar and a zero-height placeholder inside the container. Buttons the
 * page adds are kept in actionMap keyed by tapEvent, and tapping one fires that event back through
 * the handler. Most bridge methods touch titleBar directly, so setTitleBar has to be called before
 * any of them.
 */
package vendor.mobile.container.core.navigator;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.ui.view.CommonStatusLayout;
import com.taobao.qianniu.qap.container.INavigatorHandler;
import com.taobao.qianniu.qap.container.INavigatorSetter;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.IconAction;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TitleBarAction;

import java.util.LinkedHashMap;
import java.util.Map;

import vendor.mobile.container.core.R;
import vendor.mobile.container.core.bridge.QAPCallbackContext;

/**
 * The title bar of a hosted page and the navigation-bar settings the page makes through the
 * navigator bridge: title, back and close, buttons keyed by their tap event, background, shown or
 * hidden. Menus and the search bar are left to subclasses (they answer false here).
 */
public class BaseNavigator implements INavigatorSetter {
    public final Fragment fragment;
    public final INavigatorHandler handler;
    public CoTitleBar titleBar;
    public ContentLoadingProgressBar loadingBar;
    public View loadingLayout;
    public ViewGroup viewContainer;
    public CoPageContainer pageContainer;
    public ViewGroup contentView;
    public TabBar tabBar;
    public View tabContainer;
    public View placeholderView;
    public TitleBarAction leftAction;
    public TitleBarAction closeAction;
    /**
     * clearButtons removes this action from the title bar together with the page's buttons.
     */
    public TitleBarAction customAction;
    /**
     * Buttons the page added, keyed by their tapEvent. The map keeps insertion order, so
     * clearButtons removes them in the order they were added. addButton refuses a second button
     * with the same tapEvent.
     */
    public final Map<String, TitleBarAction> actionMap = new LinkedHashMap<>();
    public boolean lightTitle;
    public boolean hasNavigated;
    public boolean needsRefresh;
    /**
     * Starts true, so the back arrow built by updateLeftAction is shown until the page calls
     * hideBack.
     */
    public boolean backVisible = true;
    public boolean hidden;
    public View view;

    public BaseNavigator(Fragment fragment, INavigatorHandler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    public void setTitleBar(CoTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public void setLoadingBar(ContentLoadingProgressBar loadingBar) {
        this.loadingBar = loadingBar;
    }

    public void setLoadingLayout(View loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void setViewContainer(ViewGroup viewContainer) {
        this.viewContainer = viewContainer;
    }

    /** The page container is the navigator's content view; the tab bar sits at its bottom. */
    public void setPageContainer(CoPageContainer pageContainer) {
        this.pageContainer = pageContainer;
        // The page container also serves as contentView, so onError looks up the status layout
        // inside it.
        this.contentView = pageContainer;
        LinearLayout tabs = new LinearLayout(pageContainer.getContext());
        tabBar = new TabBar(tabs);
        // The tab row is wrapped in a FrameLayout that starts GONE. tabContainer points at that
        // wrapper, so making tabBar's own view visible leaves the tabs hidden while the wrapper
        // stays GONE.
        FrameLayout container = new FrameLayout(pageContainer.getContext());
        container.addView(tabs);
        container.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper is pinned to the bottom of the container, full width and as tall as its
        // content.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pageContainer.addView(container, params);
        tabContainer = container;
        placeholderView = new View(pageContainer.getContext());
        placeholderView.setVisibility(View.GONE);
        pageContainer.addView(placeholderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void refresh() {
        // Records that the page has navigated, then rebuilds the back arrow.
        hasNavigated = true;
        updateLeftAction();
    }

    /** The back arrow on the left of the title bar. */
    public void updateLeftAction() {
        // The old arrow is removed first, so repeated refreshes leave one back arrow rather than a
        // stack of them.
        if (leftAction != null) {
            titleBar.removeAction(leftAction);
        }
        leftAction = new IconAction(R.drawable.ic_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        titleBar.addLeftAction(leftAction);
        // Visibility is reapplied from backVisible, so a hideBack made before the rebuild still
        // holds for the new arrow.
        leftAction.setVisibleFlag(backVisible);
    }

    public void navigateBack() {
        // The handler's onBack gets the first chance to consume the back press. goBack runs only
        // when onBack returns false.
        if (!handler.onBack()) {
            handler.goBack();
        }
    }

    public void closePage() {
        handler.close();
    }

    public void setTitle(String title) {
        applyTitle(title);
    }

    public void applyTitle(String title) {
        titleBar.setTitle(title);
    }

    public void setBackVisible(boolean visible) {
        backVisible = visible;
        // leftAction is null until updateLeftAction runs. The flag is stored anyway, and the arrow
        // picks it up when it is built.
        if (leftAction != null) {
            leftAction.setVisibleFlag(visible);
        }
    }

    public void setProgress(int progress) {
        if (loadingBar != null) {
            loadingBar.setProgress(progress);
            // A value of 100 or more, or a negative one, counts as finished and hides the bar. For
            // example, 100 hides it, while 99 sets the progress and leaves the bar shown.
            if (progress >= 100 || progress < 0) {
                loadingBar.hide();
            }
        }
    }

    /** A failed page: the loading views go and the page's status layout offers a reload. */
    public void onError(String errorCode, String errorMsg) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (loadingBar != null) {
            loadingBar.hide();
        }
        // contentView is null until setPageContainer runs. The status layout is found by id and
        // changed only when it is a CommonStatusLayout.
        View status = contentView == null ? null : contentView.findViewById(R.id.status_layout);
        if (status instanceof CommonStatusLayout) {
            ((CommonStatusLayout) status).setStatus(CommonStatusLayout.STATUS_ERROR);
        }
    }

    private TitleBarAction textButton(String text, final String tapEvent) {
        TextAction action = new TextAction(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap fires tapEvent on QAPPageEventCenter with empty params.
                handler.fireEvent("QAPPageEventCenter", tapEvent, new JSONObject(), new QAPCallbackContext());
            }
        });
        // Every page button gets this same view id.
        action.setViewId(vendor.mobile.ui.R.id.titlebar_plugin_custom);
        return action;
    }

    private static String tapEvent(String jsonParams) {
        JSONObject json = JSON.parseObject(jsonParams);
        // A null parse result gives a null key, which removeButton then fails to find.
        return json == null ? null : json.getString("tapEvent");
    }

    @Override
    public boolean addButton(String jsonParams) {
        JSONObject json = JSON.parseObject(jsonParams);
        // Unlike the tapEvent helper, this path does not check for a null parse result.
        String tapEvent = json.getString("tapEvent");
        // A tapEvent that is already mapped is refused with false, and the existing button stays.
        // For example, adding "onSave" twice keeps the first button only.
        if (actionMap.containsKey(tapEvent)) {
            return false;
        }
        TitleBarAction action = textButton(json.getString("text"), tapEvent);
        titleBar.addRightAction(action);
        actionMap.put(tapEvent, action);
        return true;
    }

    @Override
    public boolean removeButton(String jsonParams) {
        // remove both drops the mapping and returns the action. The result is false when the page
        // never added that tapEvent.
        TitleBarAction action = actionMap.remove(tapEvent(jsonParams));
        if (action == null) {
            return false;
        }
        titleBar.removeAction(action);
        return true;
    }

    @Override
    public boolean clearButtons(String jsonParams) {
        for (TitleBarAction action : actionMap.values()) {
            titleBar.removeAction(action);
        }
        actionMap.clear();
        // The custom action goes too, so afterwards the title bar holds neither page buttons nor
        // the custom action.
        if (customAction != null) {
            titleBar.removeAction(customAction);
            customAction = null;
        }
        return true;
    }

    @Override
    public boolean back(String jsonParams) {
        navigateBack();
        return true;
    }

    @Override
    public boolean close(String jsonParams) {
        closePage();
        return true;
    }

    @Override
    public boolean reload(String jsonParams) {
        handler.reload();
        return true;
    }

    @Override
    public boolean reset(String jsonParams) {
        // Removes all buttons, then shows the title bar again, and returns setNavBarShow's true.
        clearButtons(jsonParams);
        return setNavBarShow();
    }

    @Override
    public boolean showBack(String jsonParams) {
        setBackVisible(true);
        return true;
    }

    @Override
    public boolean hideBack(String jsonParams) {
        setBackVisible(false);
        return true;
    }

    /** A close icon on the left of the title bar. */
    @Override
    public boolean showClose(String jsonParams) {
        // The close icon is created and added only once, then only toggled, so repeated showClose
        // calls never add a second icon.
        if (closeAction == null) {
            closeAction = new IconAction(R.drawable.home_close_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            titleBar.addLeftAction(closeAction);
        }
        closeAction.setVisibleFlag(true);
        return true;
    }

    @Override
    public boolean hideClose(String jsonParams) {
        // Calling hideClose before any showClose does nothing but still reports success.
        if (closeAction != null) {
            closeAction.setVisibleFlag(false);
        }
        return true;
    }

    @Override
    public boolean setBackground(String jsonParams) {
        JSONObject json = JSON.parseObject(jsonParams);
        // A missing color gives false. Color.parseColor throws IllegalArgumentException on text it
        // cannot read, which also gives false. "#FF0000", by contrast, paints the bar red.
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
    public boolean setNavBarHide() {
        titleBar.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean setNavBarShow() {
        titleBar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean setNavBarTitle(String title) {
        String text = title;
        try {
            // The title may be JSON such as {"title":"Orders"}, which shows "Orders", or plain
            // text. A parse failure, or JSON without a title key, leaves the raw string as the
            // title.
            JSONObject json = JSON.parseObject(title);
            if (json != null && json.containsKey("title")) {
                text = json.getString("title");
            }
        } catch (Exception ignored) {
            // a plain title text
        }
        setTitle(text);
        return true;
    }

    @Override
    public boolean addMenuItem(String jsonParams) {
        // Menu and search-bar calls are not handled by this class and answer false.
        return false;
    }

    @Override
    public boolean removeMenuItem(String jsonParams) {
        return false;
    }

    @Override
    public boolean clearMenuItems(String jsonParams) {
        return false;
    }

    @Override
    public boolean showMenu(String jsonParams) {
        return false;
    }

    @Override
    public boolean hideMenu(String jsonParams) {
        return false;
    }

    @Override
    public boolean showSearchBar(String jsonParams) {
        return false;
    }

    @Override
    public boolean hideSearchBar(String jsonParams) {
        return false;
    }
}
