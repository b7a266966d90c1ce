/*
 * Builds the close-and-more capsule on a mini-app navigation bar, along with the pop-up menu
 * behind the more button. createView inflates the views once, seeds the menu builder with default
 * items and registers a local broadcast receiver. The menu itself is built lazily by getMenu on
 * first show, which also merges entries from the context's action sheet. The static locatingApps
 * map, shared by every instance, records app ids between a location start and end broadcast; the
 * receiver, refreshViews and onResume use it to drive the blinking location icon. Selections
 * return through onSelectMenu and are routed by handleMenuSelect.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.windmill.core.res.WmlResourceIds;
import lib.windmill.core.env.bundle.utils.EventTracker;
import com.windmill.core.bundle.container.utils.PriUrls;
import com.windmill.core.bundle.container.widget.pri.PriAbsPageFrame;
import lib.windmill.core.module.event.GlobalEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.widget.MiniAppMenu;
import com.taobao.windmill.bundle.container.widget.navbar.ICloseableAction;
import com.taobao.windmill.bundle.container.widget.navbar.IHomeAction;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.service.IWMLRouterService;

import java.util.HashMap;
import java.util.Map;

public class PriCloseMoreAction extends PriAbsPageFrame implements ICloseableAction, IMenuAction, MiniAppMenu.SelectMenuListener {

    /**
     * Local broadcast actions the receiver listens for: a start makes the more icon blink as a
     * location icon, and an end restores it.
     */
    public static final String LOCATION_START_ACTION = "location_broadcast_start";
    public static final String LOCATION_END_ACTION = "location_broadcast_end";
    // App ids that are currently using location
    public static Map<String, Boolean> locatingApps = new HashMap<>();

    public View rootView;
    public Context context;
    public LinearLayout menuContainer;
    public ImageView closeIcon;
    public ImageView menuIcon;
    public View divider;
    public MiniAppMenu menu = null;
    /**
     * Set by hideExtraView and applied on every getMenu call, so a menu built later still hides
     * its extra row.
     */
    public boolean extraViewHidden;

    public String themeMode;
    public MiniAppMenu.MenuBuilder menuBuilder = new MiniAppMenu.MenuBuilder();
    /**
     * Listeners for custom items, keyed by event name; handleMenuSelect looks one up only when a
     * custom item has no URL.
     */
    public Map<String, OnMenuItemClickListener> customItemListeners = new HashMap<>();
    public View.OnClickListener closeClickListener;
    /**
     * Registered through LocalBroadcastManager, so it only sees broadcasts sent within this
     * process. Each registered instance reacts to every start or end broadcast and records its own
     * app id, not an id carried by the intent.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), LOCATION_START_ACTION)) {
                startLocationAnimation();
                if (wmlContext.getAppInfo() != null && wmlContext.getAppInfo().appInfo != null) {
                    locatingApps.put(wmlContext.getAppInfo().appInfo.appId, true);
                }
            } else if (TextUtils.equals(intent.getAction(), LOCATION_END_ACTION)) {
                resetMoreIconAnimation();
                if (wmlContext.getAppInfo() != null && wmlContext.getAppInfo().appInfo != null) {
                    locatingApps.remove(wmlContext.getAppInfo().appInfo.appId);
                }
            }
        }
    };
    public IWMLContext wmlContext;
    public INavBarFrame navBarFrame;

    /**
     * Only stores the collaborators; views, default menu items and the receiver are set up later
     * in createView.
     */
    public PriCloseMoreAction(INavBarFrame navBarFrame, IWMLContext context) {
        this.wmlContext = context;
        this.navBarFrame = navBarFrame;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        // Views are inflated once. Later calls reuse rootView and only replace the stored context,
        // so the default items and the receiver registration are not repeated.
        if (rootView == null) {
            rootView = View.inflate(context, WmlResourceIds.layout.wml_close_more_div, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            );
            rootView.setLayoutParams(param);
            menuContainer = (LinearLayout) rootView.findViewById(WmlResourceIds.id.more_close_div);
            menuContainer.setBackgroundResource(WmlResourceIds.drawable.wml_round_horizon_border_more);
            menuContainer.setOrientation(LinearLayout.HORIZONTAL);
            closeIcon = (ImageView) menuContainer.findViewById(WmlResourceIds.id.right_close);
            menuIcon = (ImageView) menuContainer.findViewById(WmlResourceIds.id.menu);
            divider = menuContainer.findViewById(WmlResourceIds.id.menu_divider);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without app info or a router the click does nothing: it is neither tracked
                    // nor opens the menu.
                    if (wmlContext.getAppInfo() != null && null != wmlContext.getRouter()) {
                        EventTracker.track(wmlContext, "More",
                            new Pair<String, String>("miniapp_object_type",
                                getObjectType(navBarFrame.getFrameType(), navBarFrame.getAction(IHomeAction.class))));
                        showMenu();
                    }
                }
            });
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.track(wmlContext, "Close",
                        new Pair<String, String>("miniapp_object_type",
                            getObjectType(navBarFrame.getFrameType(), navBarFrame.getAction(IHomeAction.class))));
                    // Close is tracked even when no listener has been set, in which case the click
                    // has no other effect.
                    if (closeClickListener != null) {
                        closeClickListener.onClick(v);
                    }
                }
            });
            // Default entries present in every menu; the about label ends with the app name, or
            // with nothing when the name is unknown.
            menuBuilder.addItem("我要反馈", WmlResourceIds.drawable.wml_pri_menu_feedback, null, null, MENU_TYPE.COMPLAINTS);
            menuBuilder.addItem("分享", WmlResourceIds.drawable.wml_pri_menu_share, null, null, MENU_TYPE.SHARE);
            String appName = wmlContext.getAppInfo() != null && wmlContext.getAppInfo().appInfo.appName != null
                ? wmlContext.getAppInfo().appInfo.appName
                : "";
            menuBuilder.addItem("关于" + appName, WmlResourceIds.drawable.wml_pri_menu_about, null, null, MENU_TYPE.ABOUT);
            menuBuilder.setSelectMenuListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LOCATION_START_ACTION);
            intentFilter.addAction(LOCATION_END_ACTION);
            // First registration happens here; onDetach removes it and onAttach adds it back.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(locationReceiver, intentFilter);
        }
        return rootView;
    }

    /**
     * Reapplies the theme to the capsule background, the divider (translucent black or translucent
     * white), the close icon and the more icon. The more icon shows the location picture while
     * locatingApps holds this app id, so a theme change keeps the location indicator.
     */
    private void refreshViews() {
        menuContainer.setBackgroundResource(
            useDarkIcons(themeMode) ? WmlResourceIds.drawable.wml_round_horizon_border_more_drak : WmlResourceIds.drawable.wml_round_horizon_border_more);
        divider.setBackgroundColor(Color.parseColor(useDarkIcons(themeMode) ? "#4f000000" : "#4fffffff"));
        closeIcon.setImageResource(useDarkIcons(themeMode) ? WmlResourceIds.drawable.wml_miniapp_bar_close_dark : WmlResourceIds.drawable.wml_miniapp_bar_close_light);
        if (menuIcon != null) {
            if (wmlContext.getAppInfo() != null && locatingApps.get(wmlContext.getAppInfo().appInfo.appId) != null) {
                menuIcon.setImageResource(
                    useDarkIcons(themeMode) ? WmlResourceIds.drawable.wml_miniapp_bar_location_dark : WmlResourceIds.drawable.wml_miniapp_bar_location_light);
            } else {
                menuIcon.setImageResource(
                    useDarkIcons(themeMode) ? WmlResourceIds.drawable.wml_miniapp_bar_more_dark : WmlResourceIds.drawable.wml_miniapp_bar_more_light);
            }
        }
    }

    /**
     * Swaps in the location icon and fades it between opaque and invisible in 400 ms steps,
     * reversing each time and repeating forever. One full blink therefore takes 800 ms, and it
     * runs until resetMoreIconAnimation clears it.
     */
    private void startLocationAnimation() {
        if (menuIcon != null) {
            menuIcon.setImageResource(
                useDarkIcons(themeMode) ? WmlResourceIds.drawable.wml_miniapp_bar_location_dark : WmlResourceIds.drawable.wml_miniapp_bar_location_light);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(400);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        menuIcon.startAnimation(alphaAnimation);
    }

    /**
     * Does not stop the blink at once; it hooks the running animation so it is cleared at a repeat
     * boundary. With 400 ms segments, the icon returns to the more picture between 400 and 800 ms
     * after this call. With no animation running, nothing changes, including the icon picture.
     */
    private void resetMoreIconAnimation() {
        if (menuIcon != null) {
            Animation animation = menuIcon.getAnimation();
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    // False until the first repeat after the listener is attached; that first
                    // repeat only sets it.
                    public boolean started;

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Restore the more icon on the second repeat
                        if (started) {
                            menuIcon.clearAnimation();
                            menuIcon.setImageResource(
                                useDarkIcons(themeMode) ? WmlResourceIds.drawable.wml_miniapp_bar_more_dark : WmlResourceIds.drawable.wml_miniapp_bar_more_light);
                        } else {
                            started = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Before createView only the theme is stored; the views pick it up on the next setTheme after
     * they exist.
     */
    @Override
    public void setTheme(String theme) {
        this.themeMode = theme;
        if (menuContainer != null) {
            refreshViews();
        }
    }

    /**
     * Restarts the blink if this app is still marked as locating, since onPause stops the
     * animation but leaves the map entry.
     */
    @Override
    public void onResume() {
        AppInfoModel appInfo = wmlContext.getAppInfo();
        if (appInfo != null) {
            if (locatingApps.get(appInfo.appInfo.appId) != null) {
                startLocationAnimation();
            }
        }
    }

    /**
     * Only stops the animation; locatingApps keeps the entry so onResume can restart it.
     */
    @Override
    public void onPause() {
        resetMoreIconAnimation();
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.closeClickListener = onCloseClickListener;
    }

    /**
     * Maps each built-in type to its label and icon. Null and CUSTOM are ignored, because custom
     * entries need text and URLs through addCustomItem.
     */
    @Override
    public void addItem(MENU_TYPE type) {
        if (type != null && type != MENU_TYPE.CUSTOM) {
            if (type == MENU_TYPE.ABOUT) {
                String appName = (wmlContext.getAppInfo() != null && wmlContext.getAppInfo().appInfo.appName != null)
                    ? wmlContext.getAppInfo().appInfo.appName
                    : "";
                menuBuilder.addItem("关于" + appName, WmlResourceIds.drawable.wml_pri_menu_about, null, null, MENU_TYPE.ABOUT);
            } else if (type == MENU_TYPE.HOME) {
                menuBuilder.addItem("返回首页", WmlResourceIds.drawable.wml_pri_menu_to_home, null, null, MENU_TYPE.HOME);
            } else if (type == MENU_TYPE.AUTHORIZE_SETTING) {
                menuBuilder.addItem("授权设置", WmlResourceIds.drawable.wml_pri_menu_auth, null, null, MENU_TYPE.AUTHORIZE_SETTING);
            } else if (type == MENU_TYPE.COMPLAINTS) {
                menuBuilder.addItem("我要反馈", WmlResourceIds.drawable.wml_pri_menu_feedback, null, null, MENU_TYPE.COMPLAINTS);
            } else if (type == MENU_TYPE.SHARE) {
                menuBuilder.addItem("分享", WmlResourceIds.drawable.wml_pri_menu_share, null, null, MENU_TYPE.SHARE);
            }
        }
    }

    @Override
    public void addCustomItem(String text, String iconUrl, String openUrl, String eventName, OnMenuItemClickListener listener) {
        menuBuilder.addCustomItem(text, iconUrl, openUrl, eventName);
        // A listener is kept only with a non-empty event name and a non-null listener; a second
        // listener with the same event name replaces the first.
        if (!TextUtils.isEmpty(eventName) && listener != null) {
            customItemListeners.put(eventName, listener);
        }
    }

    /**
     * Custom items cannot be removed by type, so null and CUSTOM are ignored.
     */
    @Override
    public void removeItem(MENU_TYPE type) {
        if (type != null && type != MENU_TYPE.CUSTOM) {
            menuBuilder.removeItem(type);
        }
    }

    @Override
    public void resetMenu() {

    }

    @Override
    public void showMenu() {
        getMenu().show();
    }

    @Override
    public void hideMenu() {
        getMenu().hide();
    }

    @Override
    public void onSelectMenu(MiniAppMenu.MenuItem item) {
        handleMenuSelect(item);
    }

    /**
     * Reads two optional sections of the action sheet map. The first is menuExtra, an object with
     * a title and a list of items, each having name, logo, openUrl and eventName; it fills the
     * extra row only when the list is non-empty. The second is menuList, an array of the same item
     * shape added as regular entries.
     */
    private void addMenuFromActionSheet(Map<String, Object> actionSheet) {
        if (actionSheet != null) {
            try {
                JSONObject menuExtra = (JSONObject) actionSheet.get("menuExtra");
                if (menuExtra != null) {
                    JSONArray array = menuExtra.getJSONArray("list");
                    if (array != null && !array.isEmpty()) {
                        menuBuilder.setTitle(menuExtra.getString("title"));
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            menuBuilder.addExtraItem(item.getString("name"), item.getString("logo"), item.getString("openUrl"),
                                item.getString("eventName"));
                        }
                    }
                }
                JSONArray menuList = (JSONArray) actionSheet.get("menuList");
                if (menuList != null) {
                    for (int i = 0; i < menuList.size(); i++) {
                        JSONObject item = menuList.getJSONObject(i);
                        menuBuilder.addMenuItem(item.getString("name"), item.getString("logo"), item.getString("openUrl"),
                            item.getString("eventName"));
                    }
                }
            } catch (Exception e) {
                // A value of the wrong JSON type ends parsing here; items added before it stay in
                // the builder.
                Log.e("windmill", "PriAbsPageFrame", e);
            }
        }
    }

    /**
     * Builds the menu on the first call only, so action sheet entries are read once, just before
     * that first build.
     */
    private MiniAppMenu getMenu() {
        if (menu == null) {
            addMenuFromActionSheet(wmlContext.getActionSheet());
            menu = menuBuilder.build(context);
        }
        if (menu != null) {
            // Applied on every call, so a hideExtraView made before the menu existed still takes
            // effect.
            if (extraViewHidden) {
                menu.hideExtras();
            } else {
                menu.showExtras();
            }
        }
        return menu;
    }

    /**
     * Dispatches on item type, and every action needs a router; without one the method skips
     * straight to dismissing the menu. Built-in types open feedback, share, open the about page
     * for this app id, pop to home or open authorization settings.
     */
    public void handleMenuSelect(MiniAppMenu.MenuItem item) {
        if (null != wmlContext.getRouter()) {
            if (item.type == MENU_TYPE.COMPLAINTS) {
                WMLServiceManager.getService(IWMLRouterService.class).openFeedback(context, wmlContext.getAppId(),
                    wmlContext.getAppInfo().appInfo.appName, wmlContext.getAppInfo().appInfo.appLogo,
                    wmlContext.getAppInfo().appInfo.version, wmlContext.getAppCode().orgUrl);
            } else if (item.type == MENU_TYPE.SHARE) {
                EventTracker.track(wmlContext, "Share", new Pair<String, String>("miniapp_object_type", "more"));
                share(navBarFrame, wmlContext, context);
            } else if (item.type == MENU_TYPE.ABOUT) {
                EventTracker.track(wmlContext, "About", new Pair<String, String>("miniapp_object_type", "more"));
                // appId and frameTempType=priArea are appended to the about URL as query
                // parameters, after any query it already carries.
                Uri uri = (Uri.parse(PriUrls.getAboutUrl())).buildUpon()
                    .appendQueryParameter("appId", wmlContext.getAppInfo().appInfo.appId)
                    .appendQueryParameter("frameTempType", "priArea").build();
                wmlContext.getRouter().openPageInApp(uri.toString(), WMLAppManifest.PageType.H5);
            } else if (item.type == MENU_TYPE.HOME) {
                wmlContext.getRouter().popToHome(true);
            } else if (item.type == MENU_TYPE.AUTHORIZE_SETTING) {
                wmlContext.getRouter().openPageInApp("native://wml/authorizeSettings", WMLAppManifest.PageType.NATIVE);
            } else if (item.type == MENU_TYPE.CUSTOM) {
                if (item.url != null && item.url.length() > 0) {
                    wmlContext.getRouter().openPage(item.url);
                } else {
                    OnMenuItemClickListener listener = customItemListeners.get(item.eventName);
                    if (listener != null) {
                        listener.onItemClick(item.eventName);
                    }
                }
            } else {
                if (item.url != null && item.url.length() > 0) {
                    wmlContext.getRouter().openPage(item.url);
                } else {
                    GlobalEvent event = GlobalEvent.create();
                    event.setEventName(item.eventName);
                    wmlContext.sendGlobalEvent(event);
                }
            }
        }
        if (getMenu() != null || getMenu().isShowing()) {
            EventTracker.track((IWMLContext) context, "Close", new Pair<String, String>("miniapp_object_type", "more"));
            getMenu().dismiss();
        }
    }

    /**
     * Hides the extra row now if the menu exists, and records the flag for a menu built later.
     */
    @Override
    public void hideExtraView() {
        if (menu != null) {
            menu.hideExtras();
        }
        extraViewHidden = true;
    }

    /**
     * Unregisters the receiver added by createView or onAttach, so a detached frame stops reacting
     * to location broadcasts.
     */
    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(locationReceiver);
        super.onDetach();
    }

    /**
     * Re-registers the receiver after a detach, using the context stored by createView.
     */
    @Override
    public void onAttach() {
        super.onAttach();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOCATION_START_ACTION);
        intentFilter.addAction(LOCATION_END_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(locationReceiver, intentFilter);
    }
}
