/*
 * Exposes toolbar and search-bar controls to JavaScript. Each JS method acts on state held by the
 * LazadaNavigationBarMgt singleton, so it needs that singleton to already hold the current page's
 * toolbar or search view. Most methods follow one pattern: fail with "toolbar==null" when no
 * toolbar is held, apply the JSON parameters inside a try block, then report success or a failure
 * object carrying the exception message through the matching callback. Methods marked uiThread run
 * on the main thread because they change views.
 */
package com.zalnotra.android.weex.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.weex.LazadaNavigationBarMgt;
import com.zalnotra.android.weex.LazadaNavigationHandler;
import com.zalnotra.android.weex.R;
import com.zalnotra.android.weex.constant.NavUtil;
import com.zalnotra.android.weex.navigationbar.NavigationBarInteractionMgr;
import com.zalnotra.android.weex.ui.SearchViewContainer;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class LazadaNavigationBarModule extends WXModule {

    private static final String TAG = "weex.navigation";

    /**
     * Reads the toolbar from the root view's tag keyed by R.id.tool_bar, not from the singleton
     * used by the JS methods.
     */
    private LazToolbar getLazToolbar(){
        return (LazToolbar) mWXSDKInstance.getRootView().getTag(R.id.tool_bar);
    }

    /**
     * Sends an object with "message" and "result":"WX_FAILED"; the message may be null when the
     * throwable has no localized message.
     */
    private void setFailedCallBack(String message, JSCallback failedCallback) {
        if (failedCallback != null) {
            JSONObject failedInfo = new JSONObject();
            failedInfo.put("message", message);
            failedInfo.put("result", "WX_FAILED");
            failedCallback.invoke(failedInfo);
        }
    }

    /**
     * Success is reported as the plain string "WX_SUCCESS", not as an object.
     */
    private void setSuccessfullyCallBack(JSCallback successfulCallback) {
        if (successfulCallback != null) {
            successfulCallback.invoke("WX_SUCCESS");
        }
    }


    @JSMethod
    public void addActionBarEvent(final JSCallback callback) {
        try {
            // Params are forwarded with invokeAndKeepAlive, so the same JS callback can fire for
            // every later action-bar event instead of only once.
            LazadaNavigationBarMgt.getInstance().setActionBarEvent(new LazadaNavigationHandler() {
                @Override
                public void handler(Map<String, Object> params) {
                    if (callback != null) {
                        callback.invokeAndKeepAlive(params);
                    }
                }

                @Override
                public boolean isInterceptPhysicalKey() {
                    return false;
                }
            });
        } catch (Throwable throwable) {
            // On failure, the callback that would have received events gets the failure object
            // instead.
            setFailedCallBack(throwable.getLocalizedMessage(), callback);
        }
    }

    @JSMethod(uiThread = true)
    public void appendMenu(String param, JSCallback successfulCallback, JSCallback failedCallback) {
        LazToolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            setFailedCallBack("toolbar==null", failedCallback);
            return;
        }
        try {
            // The only difference from setRightItem is the third argument: true here, false there.
            NavUtil.param2Item(toolbar, param, true);
            setSuccessfullyCallBack(successfulCallback);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), failedCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void hasMenu(boolean show, JSCallback successfulCallback, JSCallback failedCallback) {
        LazToolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            setFailedCallBack("toolbar==null", failedCallback);
            return;
        }
        try {
            // show passes -1 to showMaxCount and false passes 2; the toolbar itself interprets
            // both values.
            if (show) {
                toolbar.showMaxCount(-1);
            } else {
                toolbar.showMaxCount(2);
            }
            setSuccessfullyCallBack(successfulCallback);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), failedCallback);
        }
    }

    @JSMethod
    public void removeActionBarEvent(final JSCallback callback) {
        try {
            // Passing null clears the handler; the callback is used only to report a failure, and
            // success is never reported.
            LazadaNavigationBarMgt.getInstance().setActionBarEvent(null);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), callback);
        }
    }


    @JSMethod(uiThread = true)
    public void setLeftItem(String param, JSCallback successfulCallback, JSCallback failedCallback) {
        LazToolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            setFailedCallBack("toolbar==null", failedCallback);
            return;
        }
        try {
            // Example: {"icon":"back"} becomes ENavIcon.valueOf("BACK"). An unknown name makes
            // valueOf throw IllegalArgumentException, and a null or unparsable param fails before
            // that; both end in the catch. A missing or empty icon reports success with no change.
            JSONObject item = JSON.parseObject(param);
            String icon = item.getString("icon");
            if (!TextUtils.isEmpty(icon)) {
                LazToolbar.ENavIcon navIcon = LazToolbar.ENavIcon.valueOf(icon.toUpperCase());
                if (navIcon != null) {
                    toolbar.setCustomNavigationIcon(navIcon);
                }
            }
            setSuccessfullyCallBack(successfulCallback);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), failedCallback);
        }
    }

    @Deprecated
    @JSMethod(uiThread = true)
    public void setMenu(boolean visible, JSCallback successfulCallback, JSCallback failedCallback) {
        Toolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            setFailedCallBack("toolbar==null", failedCallback);
            return;
        }
        try {
            // Changes the visibility of the whole toolbar, not only its menu items; GONE also
            // gives up the toolbar's layout space.
            if (visible) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
            setSuccessfullyCallBack(successfulCallback);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), failedCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void setRightItem(String param, JSCallback successfulCallback, JSCallback failedCallback) {
        LazToolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            setFailedCallBack("toolbar==null", failedCallback);
            return;
        }
        try {
            NavUtil.param2Item(toolbar, param, false);
            setSuccessfullyCallBack(successfulCallback);
            // After success is reported, the same callback is also stored with the interaction
            // manager for its later use.
            NavigationBarInteractionMgr.getInstance().setShareCallBack(successfulCallback);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), failedCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void setSearchBar(String param, JSCallback successfulCallback, JSCallback failedCallback) {
        try {
            SearchViewContainer searchViewContainer = LazadaNavigationBarMgt.getInstance().getSearchView();
            View toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
            // Only a missing search view aborts the call; a missing toolbar just skips the
            // relayout below.
            if (searchViewContainer == null) {
                setFailedCallBack("viewContainer==null", failedCallback);
                return;
            }
            // Missing keys yield null strings, which go straight to the search view setters.
            JSONObject searchBarInfo = JSON.parseObject(param);
            String iconColor = searchBarInfo.getString("iconColor");
            String textColor = searchBarInfo.getString("titleColor");
            String bgColor = searchBarInfo.getString("bgColor");
            String title = searchBarInfo.getString("title");
            //值为1时隐藏
            String hidden = searchBarInfo.getString("hidden");
            searchViewContainer.setIconColor(iconColor);
            searchViewContainer.setTitleColor(textColor);
            searchViewContainer.setBackground(bgColor);
            searchViewContainer.setTitle(title);
            searchViewContainer.restoreTextSize();

            // Unlike the other methods, success here is replied on this callback with a kept-alive
            // JSON string whose result is "HY_SUCCESS", not "WX_SUCCESS".
            searchViewContainer.setWXCallback(successfulCallback);
            boolean show = true;
            // Only the exact string "1" hides the bar; a missing key, "0" or any other value shows
            // it.
            if (TextUtils.isEmpty(hidden) || !"1".equals(hidden)) {
                show = true;
            } else {
                show = false;
            }
            searchViewContainer.setVisible(show);
            // Asks the toolbar to lay out again so it re-measures after the search view's
            // visibility may have changed.
            if(toolbar!=null){
                toolbar.requestLayout();
            }
            //返回成功
            successfulCallback.invokeAndKeepAlive("{\"result\": \"HY_SUCCESS\"}");
        } catch (Throwable throwable) {
            // Every failure reports the fixed message "exception occur" rather than the
            // throwable's own message.
            setFailedCallBack("exception occur", failedCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void setStyle(String param, JSCallback successfulCallback, JSCallback failedCallback) {
        LazToolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            setFailedCallBack("toolbar==null", failedCallback);
            return;
        }
        try {
            // "iconColor" sets the navigation color and "color" sets the title color, each parsed
            // by Color.parseColor, for example "#FF0000". A malformed value throws
            // IllegalArgumentException, which the catch turns into a failure.
            JSONObject item = JSON.parseObject(param);
            String navigationColor = item.getString("iconColor");
            if (!TextUtils.isEmpty(navigationColor)) {
                toolbar.updateNavigationColor(Color.parseColor(navigationColor));
            }
            String titleColor = item.getString("color");
            if (!TextUtils.isEmpty(titleColor)) {
                toolbar.setTitleTextColor(Color.parseColor(titleColor));
            }
            setSuccessfullyCallBack(successfulCallback);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), failedCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void setTitle(String param, JSCallback successfulCallback, JSCallback failedCallback) {
        Toolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            setFailedCallBack("toolbar==null", failedCallback);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject item = JSON.parseObject(param);
            // A missing "title" key gives a null title, which is passed to the toolbar as is.
            String title = item.getString("title");
            toolbar.setTitle(title);
            setSuccessfullyCallBack(successfulCallback);
        } catch (Throwable throwable) {
            setFailedCallBack(throwable.getLocalizedMessage(), failedCallback);
        }
    }

}
