/*
 * Drives a hosted page's title bar and optional search bar from navbar settings found in the page
 * record. refresh reads the nav type and visibility through getNavbarConfig, switches between the
 * title bar and a search bar that is inflated on first use, and applies a title taken from the
 * page params, which setTitle then keeps. addButton turns a JSON spec into a right-side action: an
 * icon, a text label, or a view rendered from a jsBundle. Each action is stored in the shared
 * action map under its tap event, and a click fires that event to the page. Search bar input
 * reaches the page as named events through the listener built by createSearchListener.
 */
package com.global.seller.center.foundation.plugin.we;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import vendor.mobile.container.core.bridge.QAPCallbackContext;
import vendor.mobile.container.core.navigator.BaseNavigator;
import com.mobile.qap.sdk.util.StringUtils;
import lib.mobile.ui.DisplayUtils;
import com.taobao.qui.component.titlebar.IconAction;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TitleBarAction;
import com.global.seller.center.middleware.log.DebugLogger;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import vendor.seller.base.core.kit.runtime.text.StyleUtils;
import vendor.seller.base.core.module.common.R;
import vendor.seller.base.core.module.common.util.ParseUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.adapter.IQAPImgLoaderAdapter;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.container.INavigatorHandler;
import com.taobao.qianniu.qap.container.h5.QAPUCWebView;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.Map;

import qap.common.runtime.core.QAPGlobalContext;
import java.util.regex.Pattern;

public class LazadaNavigator extends BaseNavigator {
    /**
     * Query parameter name that isWxTransparent reads from the page URL.
     */
    public static final String WX_NAVBAR_TRANSPARENT = "wx_navbar_transparent";
    /**
     * The three search views are set together by inflateSearchBar and stay null until the search
     * type is first applied, which is why hideKeyboard checks searchEditText for null.
     */
    public EditText searchEditText;
    public RelativeLayout searchBar;
    public TextView searchCancelView;
    public String logTag = "LazadaNavigator";
    /**
     * Source of every navbar setting and of the title override; some lookups in getNavbarConfig
     * guard against it being null.
     */
    public QAPAppPageRecord pageRecord;
    /**
     * Optional and set through setBottomNavBar; updateLeftAction only touches it when it is
     * non-null.
     */
    public BottomNavBar bottomNavBar;
    /**
     * Title taken from the page param "title"; while it is non-null, setTitle ignores the titles
     * passed to it.
     */
    public String titleOverride;
    /**
     * Strips non-digits from jsBundle sizes; addButton compiles it on first use and every instance
     * then shares it.
     */
    public static Pattern NON_DIGIT_PATTERN;

    public LazadaNavigator(Fragment fragment, INavigatorHandler handler, QAPAppPageRecord pageRecord) {
        super(fragment, handler);
        this.pageRecord = pageRecord;
    }

    /**
     * Reapplies the whole navbar state from the page record, so the record must be in place before
     * this runs. A visible title bar hides the tab bar and its container; otherwise the tabs are
     * shown and the placeholder is hidden. Then the nav type picks the search or default layout,
     * and a hidden navbar takes precedence over any title.
     */
    @Override
    public void refresh() {
        hasNavigated = true;
        needsRefresh = true;
        if (titleBar.getVisibility() == View.VISIBLE) {
            updateLeftAction();
            tabBar.hide();
            tabContainer.setVisibility(View.GONE);
        } else {
            tabBar.show();
            tabContainer.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }

        // Any type other than "search" (case-insensitive) gives the default title bar, including
        // null when no config source has a "type".
        applyNavType("search".equalsIgnoreCase(getNavType()) ? TYPE.SEARCH : TYPE.DEFAULT, createSearchListener());

        if (!isNavbarVisible()) {
            setNavBarHide();
        } else {
            // Stored so that later setTitle calls coming from the page keep this title instead.
            titleOverride = getTitleFromParams();
            if (titleOverride != null) {
                applyTitle(titleOverride);
            }
        }

        contentView.setPadding(0, 0, 0, 0);
        titleBar.setDividerColor(0);
    }

    /**
     * Replaces the left action with a single icon chosen by the string resource
     * lazada_h5_nav_style. If StyleUtils.isTrue accepts the value, the icon is a back arrow that
     * navigates back; otherwise it is a close icon that closes the page.
     */
    @Override
    public void updateLeftAction() {
        super.updateLeftAction();
        boolean visible = isNavbarVisible();
        String style = AppContextHolder.getContext().getString(R.string.lazada_h5_nav_style);
        final boolean useBackArrow = StyleUtils.isTrue(style);
        final IconAction setCustomActionButton = new IconAction(useBackArrow ? R.drawable.ic_back_arrow : R.drawable.home_close_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useBackArrow) {
                    LazadaNavigator.this.navigateBack();
                } else {
                    LazadaNavigator.this.closePage();
                }
            }
        });
        // Takes the current leftAction off the bar before adding the custom icon, so the two are
        // not shown side by side.
        titleBar.removeAction(leftAction);
        titleBar.addLeftAction(setCustomActionButton);

        if (bottomNavBar != null) {
            // The bottom bar shows only when the navbar is visible and the close icon is in use;
            // the back-arrow style always hides it.
            bottomNavBar.setVisibility(visible && !useBackArrow ? View.VISIBLE : View.GONE);
            try {
                // The web view is taken as the first child of the container. A missing container
                // or a child of another type throws, and the error is logged, leaving the bottom
                // bar without a web view.
                ViewGroup gewebView = contentView.findViewById(R.id.lyt_ge_view_container);
                QAPUCWebView webView = (QAPUCWebView) gewebView.getChildAt(0);
                bottomNavBar.setWebView(webView);
            } catch (Exception e) {
                DebugLogger.logError(logTag, e);
            }
        }
    }

    /**
     * Returns this so the call can be chained; set it before refresh so updateLeftAction can see
     * the bar.
     */
    public LazadaNavigator setBottomNavBar(BottomNavBar bottomNavBar) {
        this.bottomNavBar = bottomNavBar;
        return this;
    }

    @Override
    public void setTitle(String title) {
        // Once a title override exists from page params, it wins over every later title.
        super.setTitle(titleOverride != null ? titleOverride : title);
    }

    /**
     * These static accessors let NavigatorRenderListener reach the inherited customAction,
     * titleBar and actionMap fields. The three getters named after customAction read the same
     * field, and the two named after actionMap read the same map.
     */
    public static TitleBarAction setCustomAction(LazadaNavigator navigator, TitleBarAction customAction) {
        navigator.customAction = customAction;
        return customAction;
    }

    public static CoTitleBar getTitleBar(LazadaNavigator navigator) {
        return navigator.titleBar;
    }

    public static TitleBarAction getCustomActionRef(LazadaNavigator navigator) {
        return navigator.customAction;
    }

    public static Map getActionMap(LazadaNavigator navigator) {
        return navigator.actionMap;
    }

    public static TitleBarAction getCustomActionAlt(LazadaNavigator navigator) {
        return navigator.customAction;
    }

    public static Map getActionMapRef(LazadaNavigator navigator) {
        return navigator.actionMap;
    }

    public static TitleBarAction getCustomAction(LazadaNavigator navigator) {
        return navigator.customAction;
    }

    /**
     * Adds at most one right-side action per tapEvent, trying sources in a fixed order: iconName
     * as an icon font, then iconImg as an image, then jsBundle as a rendered view, and finally
     * plain text. Icon loads and renders finish later, so true means the action was started, not
     * that it is already on the bar. False comes back for a repeated tapEvent or for a jsBundle
     * without a usable size.
     */
    @Override
    public boolean addButton(String json) {
        final JSONObject jsonObject = JSON.parseObject(json);
        final String iconName = jsonObject.getString("iconName");
        final String iconImg = jsonObject.getString("iconImg");
        final JSONObject jsBundle = jsonObject.getJSONObject("jsBundle");
        final String tapEvent = jsonObject.getString("tapEvent");

        // Entries go into the map only once an action is built, so a button whose icon is still
        // loading is not yet counted here.
        if (actionMap.containsKey(tapEvent)) {
            // 已经存在了 不能重复添加
            return false;
        }
        // One callback serves both loaders: a non-null drawable becomes an icon action, and a null
        // drawable falls back to a text action labelled from "text".
        IQAPImgLoaderAdapter.ImageListener imageListener = new IQAPImgLoaderAdapter.ImageListener() {
            @Override
            public void onImageFinish(String s, Drawable drawable) {
                if (drawable != null) {
                    // Only icon-font drawables get the fixed tint. On a light title bar they are
                    // also filtered, multiplying by black and adding white, which turns every
                    // pixel white. Images from iconImg keep their own colors.
                    if (!TextUtils.isEmpty(iconName)) {
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(-10525586));
                        if (lightTitle) {
                            drawable.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
                        }
                    }
                    IconAction titleItem = new IconAction(drawable, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Icon clicks fire tapEvent with null params, while the text buttons
                            // send an empty JSONObject.
                            handler.fireEvent("QAPPageEventCenter", tapEvent, null, new QAPCallbackContext());
                        }
                    });
                    titleItem.setViewId(vendor.mobile.ui.R.id.titlebar_plugin_custom);
                    titleBar.addRightAction(titleItem);
                    actionMap.put(tapEvent, titleItem);
                } else {
                    //显示文字icon
                    String text = jsonObject.getString("text");
                    TextAction titleItem = new TextAction(text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.fireEvent("QAPPageEventCenter", tapEvent, new JSONObject(), new QAPCallbackContext());
                        }
                    });

                    titleItem.setViewId(vendor.mobile.ui.R.id.titlebar_plugin_custom);
                    titleBar.addRightAction(titleItem);
                    if (lightTitle) {
                        titleItem.setTextColor(fragment.getResources().getColor(vendor.mobile.container.core.R.color.white));
                    }
                    actionMap.put(tapEvent, titleItem);
                }
            }
        };

        // iconName takes priority over iconImg and returns before the icon is loaded; with no
        // image loader, both icon sources are skipped.
        if (!TextUtils.isEmpty(iconName) && QAPGlobalContext.getInstance().getImageLoader() != null) {
            QAPGlobalContext.getInstance().getImageLoader().loadIconFont(iconName, imageListener);
            return true;
        }

        // If iconImg is set but no image loader exists and there is no jsBundle, the button falls
        // through to the text path below.
        if (!TextUtils.isEmpty(iconImg) && QAPGlobalContext.getInstance().getImageLoader() != null) {
            QAPGlobalContext.getInstance().getImageLoader().loadImage(iconImg, imageListener);
        } else if (jsBundle != null) {
            // 1. 解析渲染地址与宽高
            if (customAction != null) {
                // Only one rendered-view action is kept: the previous one is removed before a new
                // render starts, even if this spec is then rejected for its size.
                titleBar.removeAction(customAction);
            }
            String url = jsBundle.getString("url");
            JSONObject param = jsBundle.getJSONObject("param");
            if (NON_DIGIT_PATTERN == null) {
                NON_DIGIT_PATTERN = Pattern.compile("[^0-9]");
            }
            // Width and height must both be present; sizes may carry units, since non-digits are
            // stripped next.
            if (jsBundle.getString("width") == null || jsBundle.getString("height") == null) {
                return false;
            }
            // For example "88rpx" becomes "88"; a value with no digits ends up empty and the
            // button is rejected.
            String getNum = NON_DIGIT_PATTERN.matcher(jsBundle.getString("width")).replaceAll("").trim();
            String getNum2 = NON_DIGIT_PATTERN.matcher(jsBundle.getString("height")).replaceAll("").trim();

            int width = fragment.getResources().getDisplayMetrics().widthPixels;
            if (!getNum.isEmpty() && !getNum2.isEmpty() && TextUtils.isDigitsOnly(getNum) && TextUtils.isDigitsOnly(getNum2)) {
                // 以 750 宽度为基准换算成像素
                int wSize = Integer.parseInt(getNum) * width / 750;
                // Both sizes scale against the screen width on a 750-unit base. For example, width
                // "88" on a 1080 px screen gives 88*1080/750 = 126 px, because integer division
                // drops the fraction.
                int hSize = Integer.parseInt(getNum2) * width / 750;
                // 2. 渲染与等待回调
                handler.renderView(url, param, new NavigatorRenderListener(this, wSize, hSize, tapEvent));
            } else {
                return false;
            }

            // The action is added to the bar and the map only later, in
            // NavigatorRenderListener.onViewCreated.
            return true;
        }

        // Text fallback for specs with no usable icon source and no jsBundle; the label comes from
        // "text".
        final String text = jsonObject.getString("text");
        TextAction titleItem = new TextAction(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.fireEvent("QAPPageEventCenter", tapEvent, new JSONObject(), new QAPCallbackContext());
            }
        });

        titleItem.setViewId(vendor.mobile.ui.R.id.titlebar_plugin_custom);
        titleBar.addRightAction(titleItem);
        // On a light title bar the label turns white, matching the filter applied to icon-font
        // drawables.
        if (lightTitle) {
            titleItem.setTextColor(fragment.getResources().getColor(vendor.mobile.container.core.R.color.white));
        }
        actionMap.put(tapEvent, titleItem);
        return true;
    }


    /**
     * The title bar shows only for DEFAULT. SEARCH inflates the search bar if needed, sets its
     * icon and, with a non-null listener, wires every search callback to it. DEFAULT hides a
     * search bar that already exists.
     */
    private void applyNavType(TYPE type, final SearchListener listener) {
        titleBar.setVisibility(type == TYPE.DEFAULT ? View.VISIBLE : View.GONE);
        if (type == TYPE.SEARCH) {
            inflateSearchBar();
            searchBar.setVisibility(View.VISIBLE);
            applySearchIcon();
            if (listener != null) {
                searchCancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text after cancel also triggers afterTextChanged, so a
                        // text-change event with "" follows the cancel event.
                        listener.onCancle();
                        hideKeyboard(false);
                        searchEditText.setText("");
                    }
                });
                searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the keyboard search action is consumed and reported; other actions
                        // return false so the default handling runs.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            listener.onSearchAction(searchEditText.getEditableText().toString());
                            return true;
                        }
                        return false;
                    }
                });
                searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // The tag marks that focus has been seen. The first focus is reported
                            // after a 1000 ms delay and later ones at once, because nothing here
                            // clears the tag.
                            if (searchEditText.getTag() == null) {
                                searchEditText.setTag(new Object());
                                searchEditText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFocus();

                                    }

                                }, 1000);

                            } else {
                                listener.onFocus();
                            }
                        } else {
                            listener.onLostFocus();
                        }
                    }

                });
                // addTextChangedListener adds to any watchers already on the field rather than
                // replacing them, unlike the set* listeners above.
                searchEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs for every edit, including the programmatic clear in the cancel
                        // handler.
                        listener.onTextChange(s.toString());
                    }
                });

            }
        } else if (searchBar != null) {
            searchBar.setVisibility(View.GONE);

        }
    }


    /**
     * Acts only when immediately is false and the search field has focus; passing true does
     * nothing.
     */
    public void hideKeyboard(boolean immediately) {
        if (!immediately) {
            if (searchEditText != null && searchEditText.hasFocus()) {
                InputMethodManager m = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }

        }

    }

    /**
     * Runs once, while searchBar is null. Inflating with contentView as root attaches the layout
     * and returns contentView itself, so the lookups that follow search the whole content view.
     * The page root and the progress bar are then anchored below the search bar, which needs
     * RelativeLayout params on both.
     */
    private void inflateSearchBar() {
        if (searchBar == null) {
            final View searchView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.qap_actionbar_edittext, contentView);
            searchBar = (RelativeLayout) searchView.findViewById(R.id.search_bar);
            RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
            searchParams.addRule(RelativeLayout.BELOW, R.id.titlebar);
            searchBar.setLayoutParams(searchParams);
            searchBar.setBackgroundResource(R.drawable.bg_title_bar);
            // Keeps the search bar clear of the status bar, since it sits where the hidden title
            // bar was.
            applyStatusBarPadding(searchBar);
            View qapView = contentView.findViewById(R.id.qap_frag_root);
            RelativeLayout.LayoutParams qapParams = (RelativeLayout.LayoutParams) qapView.getLayoutParams();
            qapParams.addRule(RelativeLayout.BELOW, R.id.search_bar);
            qapView.setLayoutParams(qapParams);
            View progress = contentView.findViewById(R.id.progress_bar);
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progress.getLayoutParams();
            progressParams.addRule(RelativeLayout.BELOW, R.id.search_bar);
            progress.setLayoutParams(progressParams);
            searchEditText = (EditText) searchView.findViewById(R.id.editext);
            searchCancelView = (TextView) searchView.findViewById(R.id.search_cancel_action);
        }
    }

    /**
     * Puts a 20 dp search icon at the end of the field; it needs inflateSearchBar to have run,
     * because it uses searchEditText.
     */
    public void applySearchIcon() {
        Drawable actionbarFind = fragment.getResources().getDrawable(R.drawable.qap_titlebar_search);
        int iconSize = DisplayUtils.dp2px(fragment.getContext(), 20.0F);
        actionbarFind.setBounds(0, 0, iconSize, iconSize);
        searchEditText.setCompoundDrawables(null, null, actionbarFind, null);
    }

    public boolean isNavbarVisible() {
        JSONObject ret = getNavbarConfig("visible");
        // With no config the navbar counts as visible. Every object getNavbarConfig returns for
        // the key "visible" contains that key, so only an explicit false hides the bar.
        return ret == null || ret.getBoolean("visible");
    }

    /**
     * Sets the top padding to the status bar height and copies the other three sides from
     * contentView; below API 19 nothing changes.
     */
    public void applyStatusBarPadding(View target) {
        // add padding to fix statusbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(fragment.getContext());
            target.setPadding(contentView.getPaddingLeft(),
                    statusBarHeight,
                    contentView.getPaddingRight(),
                    contentView.getPaddingBottom());
        }
    }

    public SearchListener createSearchListener() {
        // All five callbacks of one listener share this single callback context.
        final CallbackContext callbackContext = new QAPCallbackContext();
        return new SearchListener() {

            // Each callback maps to one page event name on QAPPageEventCenter; the text callbacks
            // send the text under "value".
            @Override
            public void onTextChange(String text) {
                JSONObject parma = new JSONObject();
                parma.put("value", text);
                handler.fireEvent("QAPPageEventCenter", "searchBarTextDidChange", parma, callbackContext);

            }

            @Override
            public void onSearchAction(String text) {
                JSONObject parma = new JSONObject();
                parma.put("value", text);
                handler.fireEvent("QAPPageEventCenter", "searchActionDidTrigger", parma, callbackContext);

            }

            @Override
            public void onCancle() {
                handler.fireEvent("QAPPageEventCenter", "searchActionDidCancel", new JSONObject(), callbackContext);
            }

            @Override
            public void onFocus() {
                handler.fireEvent("QAPPageEventCenter", "searchBarDidFocus", new JSONObject(), callbackContext);
            }

            @Override
            public void onLostFocus() {
                handler.fireEvent("QAPPageEventCenter", "searchBarDidBlur", new JSONObject(), callbackContext);
            }
        };
    }

    public enum TYPE {
        DEFAULT,
        SEARCH

    }


    /**
     * Returns "type" from the first config source that holds it, or null when none does.
     */
    public String getNavType() {
        JSONObject ret = getNavbarConfig("type");
        if (ret != null) {
            return ret.getString("type");
        }
        return null;
    }


    /**
     * Reads only the page params. A "title" key holding null still returns null, so no override is
     * set.
     */
    private String getTitleFromParams() {
        if (pageRecord != null && pageRecord.getQAPAppPageIntent() != null) {
            JSONObject map = pageRecord.getQAPAppPageIntent().getPageParams();
            if (map != null && map.containsKey("title")) {
                return map.getString("title");
            }
        }
        return null;

    }


    /**
     * 支持 /url#/home?navbar=1 navbar=1 这两种写法
     */
    public JSONObject getNavbarConfig(String key) {
        // 1. map方式
        try {
            // Sources are tried in order and the first match wins: the page-params "navbar" JSON,
            // the arguments bundle "navbar", the URL query "navbar", the page params again, and
            // finally the page's titlebar config. Each step catches and logs its own exceptions,
            // so a malformed value only skips that source. Null means no source had the key.
            if (pageRecord != null && pageRecord.getQAPAppPageIntent() != null) {
                JSONObject map = pageRecord.getQAPAppPageIntent().getPageParams();
                if (map != null && map.containsKey("navbar")) {
                    String orient = map.getString("navbar");
                    if (orient != null && orient.length() > 0) {
                        JSONObject object = JSON.parseObject(orient);
                        if (object != null && object.containsKey(key)) {
                            // Returns a fresh parse of the same string, not the object that was
                            // checked.
                            return JSON.parseObject(orient);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.logError(logTag, e);
        }

        // 1. bundle
        try {
            // A non-empty navbar bundle answers every key with only "visible", defaulting to
            // false, so asking for "type" here ends the lookup with no type.
            if (pageRecord.getQAPAppPageIntent() != null) {
                Bundle bundle = pageRecord.getQAPAppPageIntent().getArgumentsBundle();
                if (bundle != null && bundle.containsKey("navbar")) {
                    Bundle navbarBundle = bundle.getBundle("navbar");
                    if (navbarBundle != null && navbarBundle.size() > 0) {
                        boolean visible = navbarBundle.getBoolean("visible");
                        JSONObject object = new JSONObject();
                        object.put("visible", visible);
                        return object;
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.logError(logTag, e);
        }


        // 2. 从url里面拿
        try {
            if (pageRecord.getQAPAppPageIntent() != null) {
                String url = pageRecord.getQAPAppPageIntent().getPageValue();
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    // Uri.getQueryParameter decodes the value, so a URL-encoded JSON object such
                    // as {"visible":false} arrives as plain JSON.
                    String name = uri.getQueryParameter("navbar");
                    if (StringUtils.hasText(name)) {
                        JSONObject ret = null;
                        try {
                            ret = JSON.parseObject(name);
                            if (ret != null && ret.containsKey(key)) {
                                return ret;
                            }
                        } catch (Exception e) {
                            DebugLogger.logError(logTag, e);
                        }

                        // A URL navbar value that is not JSON, such as navbar=1, is read as a
                        // visibility boolean and returned for any key; JSON without the key
                        // leaves it to the sources below.
                        if (ret == null) {
                            JSONObject object = new JSONObject();
                            object.put("visible", ParseUtils.parseBoolean(name));
                            return object;
                        }
                    }

                }


            }
        } catch (Exception e) {
            DebugLogger.logError(logTag, e);
        }
// 3. json数据方式
        try {
            if (pageRecord != null && pageRecord.getQAPAppPageIntent() != null) {
                JSONObject params = pageRecord.getQAPAppPageIntent().getPageParams();
                if (params != null) {
                    String json = params.getString("navbar");
                    if (json != null && json.length() > 0) {
                        JSONObject ret = JSON.parseObject(json);
                        if (ret != null && ret.containsKey(key)) {
                            return ret;

                        }

                    }
                }

            }
        } catch (Exception e) {
            DebugLogger.logError(logTag, e);
        }

        // 4. 页面后台配置
        try {
            // Lowest priority: the titlebar string of the page from getQAPAppPage, parsed as JSON,
            // rather than a value from the intent.
            if (pageRecord != null && pageRecord.getQAPAppPage() != null && pageRecord.getQAPAppPage().getTitlebar() != null) {
                JSONObject ret = JSON.parseObject(pageRecord.getQAPAppPage().getTitlebar());
                if (ret != null && ret.containsKey(key)) {
                    return ret;

                }
            }
        } catch (Exception e) {
            DebugLogger.logError(logTag, e);
        }


        return null;
    }

    /**
     * True only when the URL query value of wx_navbar_transparent is "true", ignoring case, as
     * Boolean.valueOf reads it. Any other text, a missing value or an error gives false.
     */
    public boolean isWxTransparent() {
        try {
            if (pageRecord.getQAPAppPageIntent() != null) {
                String url = pageRecord.getQAPAppPageIntent().getPageValue();
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    String name = uri.getQueryParameter(WX_NAVBAR_TRANSPARENT);
                    if (StringUtils.hasText(name)) {
                        return Boolean.valueOf(name);
                    }

                }


            }
        } catch (Exception e) {
            DebugLogger.logError(logTag, e);
        }
        return false;
    }

    /**
     * Callbacks the search bar makes through the listeners set in applyNavType;
     * createSearchListener turns each one into a page event.
     */
    public interface SearchListener {
        void onTextChange(String text);

        void onSearchAction(String text);

        void onCancle();

        void onFocus();

        void onLostFocus();


    }

}
