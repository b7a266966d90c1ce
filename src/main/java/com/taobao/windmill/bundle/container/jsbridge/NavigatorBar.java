/*
 * Lets page script drive the current page's navigation bar through bridge handlers. Each handler
 * takes a parameter map and a JSInvokeContext. Most of them first check that the invoker's context
 * is an IWMLContext and that it has a current nav bar. They then act through the bar itself,
 * through one of its optional actions (drawer, attention, tag), or through the shared
 * IWMLNavBarService field, and answer with success, fail or callError. The item handlers install
 * click listeners that keep the invoker. Later taps either open a page through the context's
 * router or dispatch a named event back through that invoker.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import com.taobao.windmill.bundle.container.widget.navbar.AttentionActionImpl;
import com.taobao.windmill.bundle.container.widget.navbar.IAttentionAction;
import com.taobao.windmill.bundle.container.widget.navbar.IDrawerAction;
import com.taobao.windmill.bundle.container.widget.navbar.ITagAction;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.HashMap;
import java.util.Map;

/**
 * Most handlers check in a fixed order: context type, then whether a nav bar exists, then the
 * operation itself. Both early checks report through callError with the INVALID_OPERATION code.
 * The messages mean "this container does not support the call" and "the nav bar does not exist". A
 * false result from the bar or the service usually becomes fail with Status.NOT_SUPPORTED and a
 * message map.
 */
public class NavigatorBar extends ContainerBaseBridge {
    /**
     * Looked up from WMLServiceManager once, when the bridge is built, and shared by the
     * hide/show, item, title and style handlers. Its calls return a boolean, and most of those
     * handlers turn that into success or NOT_SUPPORTED.
     */
    public IWMLNavBarService mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);

    /**
     * Reaches the bar through getNavBar, which returns null both for a context that is not an
     * IWMLContext and for a missing bar. Both cases therefore give the same "nav bar does not
     * exist" error here. The drawer is optional: when the bar has no IDrawerAction, the lookup
     * yields null and the call fails with NOT_SUPPORTED.
     */
    @JSBridgeMethod(uiThread = true)
    public void closeDrawer(Map<String, Object> record, JSInvokeContext invoker) {
        INavBarFrame frame = getNavBar(invoker);
        if (frame == null) {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
            return;
        }
        IDrawerAction action = frame.getAction(IDrawerAction.class);
        if (action != null) {
            action.closeDrawer();
            invoker.success(null);
        } else {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("message", "当前容器不支持该方法调用");
            invoker.fail(Status.NOT_SUPPORTED, result);
        }

    }

    /**
     * The height is sent under "data" as a string through the + "" concatenation, so a height of
     * 48 arrives as "48". With no current bar the call fails with INVALID_OPERATION instead.
     */
    @JSBridgeMethod(uiThread = true)
    public void getHeight(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarFrame navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar != null) {
                Map<String, Object> rst = new HashMap<String, Object>();
                rst.put("data", navBar.getBarHeight() + "");
                invoker.success(rst);
            } else {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                        , "无法获取当前页面导航栏高度");
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Needs only an IWMLContext, not a nav bar, because WindmillConfig computes the height from
     * the context. The value is stringified under "data" like the bar height.
     */
    @JSBridgeMethod(uiThread = true)
    public void getStatusBarHeight(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            Map<String, Object> rst = new HashMap<String, Object>();
            rst.put("data", WindmillConfig.getStatusBarHeight(invoker.getContext()) + "");
            invoker.success(rst);
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Unlike the height handlers, "data" carries the Boolean itself rather than a string.
     */
    @JSBridgeMethod(uiThread = true)
    public void hasIndexBadge(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean bool = navBar.hasIndexBadge();
            Map<String, Object> rst = new HashMap<String, Object>();
            rst.put("data", bool);
            invoker.success(rst);
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Hides the bar through the service, with an animation chosen from the optional "animation"
     * and "animationType" keys. A false return from the service is reported as NOT_SUPPORTED.
     */
    @JSBridgeMethod(uiThread = true)
    public void hide(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean animation = false;
            String animationType = null;

            if (record.containsKey("animationType")) {
                animationType = record.get("animationType").toString();
            }

            // The flag is compared through toString, so both a Boolean true and the string "true"
            // enable animation. Any other value, or an absent key, leaves it false.
            if (record.containsKey("animation")) {
                animation = "true".equals(record.get("animation").toString());
            }

            // The type only matters when animation is on. For example, animation "true" with type
            // "alpha" gives ALPHA, with "translate" gives TRANS, and with any other type or none
            // gives OTHER. With animation off, the result is NULL whatever the type.
            boolean result = mNavBarService.hideNavBar(navBar, !animation ? NavigatorBarAnimType.NULL
                    : ("alpha".equals(animationType) ? NavigatorBarAnimType.ALPHA
                    : ("translate".equals(animationType) ? NavigatorBarAnimType.TRANS : NavigatorBarAnimType.OTHER)));

            if (result) {
                invoker.success(null);
            } else {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Delegates straight to the bar rather than the service; a false return means the bar has no
     * menu to hide and becomes NOT_SUPPORTED.
     */
    @JSBridgeMethod(uiThread = true)
    public void hideMenu(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean result = navBar.hideMenu();
            if (result) {
                invoker.success(null);
            } else {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Same shape as hideMenu, but for the bar's loading indicator.
     */
    @JSBridgeMethod(uiThread = true)
    public void hideNavigationBarLoading(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean result = navBar.hideLoading();

            if (result) {
                invoker.success(null);
            } else {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Mirrors closeDrawer. When the drawer action is absent, it fails with NOT_SUPPORTED and sends
     * no message map.
     */
    @JSBridgeMethod(uiThread = true)
    public void openDrawer(Map<String, Object> record, JSInvokeContext invoker) {
        INavBarFrame frame = getNavBar(invoker);
        if (frame == null) {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
            return;
        }
        IDrawerAction action = frame.getAction(IDrawerAction.class);
        if (action != null) {
            action.openDrawer();
            invoker.success(null);
        } else {
            invoker.fail(Status.NOT_SUPPORTED);
        }

    }

    /**
     * A false result here is reported through callError with the message "operation failed", not
     * as NOT_SUPPORTED.
     */
    @JSBridgeMethod(uiThread = true)
    public void resetIndexBadge(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean bool = navBar.resetIndexBadge();
            if (bool) {
                invoker.success(null);
            } else {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                        , "操作失败");
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Same handling as resetIndexBadge, including the "operation failed" error on a false result.
     */
    @JSBridgeMethod(uiThread = true)
    public void scaleIndexBadge(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean bool = navBar.scaleIndexBadge();
            if (bool) {
                invoker.success(null);
            } else {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                        , "操作失败");
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Hands the whole record to the context without checking for a nav bar. Once the context type
     * matches, it answers success; how the record is read is up to the context.
     */
    @JSBridgeMethod(uiThread = true)
    public void setActionSheet(Map<String, Object> record, JSInvokeContext invoker) {
        Context context = invoker.getContext();
        if (context instanceof IWMLContext) {
            ((IWMLContext) context).setActionSheet(record);
            invoker.success(null);
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Like setActionSheet, but the record goes to setDrawerInfo.
     */
    @JSBridgeMethod(uiThread = true)
    public void setDrawer(Map<String, Object> record, JSInvokeContext invoker) {
        Context context = invoker.getContext();
        if (context instanceof IWMLContext) {
            ((IWMLContext) context).setDrawerInfo(record);
            invoker.success(null);
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Installs a single left item on the bar. An icon takes precedence over text. A non-empty
     * "url" makes a tap open that page, and otherwise a tap dispatches the "event" name back to
     * script.
     */
    @JSBridgeMethod(uiThread = true)
    public void setLeftItem(Map<String, Object> record, final JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            final IWMLContext context = (IWMLContext) invoker.getContext();
            INavBarBridge navBar = context.getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            // The values are cast straight to String; an absent key gives null, and
            // TextUtils.isEmpty treats that as empty below.
            final String leftIcon = (String) record.get("icon");
            final String leftText = (String) record.get("text");
            final String leftUrl = (String) record.get("url");
            final String leftEvent = (String) record.get("event");

            // result tracks the icon-button call and result1 the text call. Every branch assigns
            // both, so both are defined when they are checked at the end.
            boolean result, result1 = false;
            if (!TextUtils.isEmpty(leftUrl)) {
                if (!TextUtils.isEmpty(leftIcon)) {
                    result = mNavBarService.addLeftButton(navBar,
                            (com.taobao.windmill.bundle.container.context.IWMLContext) context, leftIcon,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures leftUrl and the context, so the page opened on
                            // a tap is the one given at setup time.
                            context.getRouter().openPage(leftUrl);
                        }
                    });
                    result1 = false;
                } else if (!TextUtils.isEmpty(leftText)) {
                    result1 = mNavBarService.addLeftText(navBar,
                            (com.taobao.windmill.bundle.container.context.IWMLContext) context, leftText,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.getRouter().openPage(leftUrl);
                        }
                    });
                    result = false;
                } else {
                    // With neither icon nor text, nothing is added, both flags stay false, and the
                    // call fails with NOT_SUPPORTED.
                    result = false;
                }
            } else {
                if (!TextUtils.isEmpty(leftIcon)) {
                    result = mNavBarService.addLeftButton(navBar,
                            (com.taobao.windmill.bundle.container.context.IWMLContext) context, leftIcon,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The event name is sent as given, with a null payload. If the record
                            // had no "event", the name is null.
                            invoker.dispatchEvent(leftEvent, null);
                        }
                    });
                    result1 = false;
                } else if (!TextUtils.isEmpty(leftText)) {
                    result1 = mNavBarService.addLeftText(navBar,
                            (com.taobao.windmill.bundle.container.context.IWMLContext) context, leftText,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            invoker.dispatchEvent(leftEvent, null);
                        }
                    });
                    result = false;
                } else {
                    result = false;
                }
            }

            // The call succeeds when either add call returned true. For example, an icon plus a
            // url that addLeftButton accepts gives result true and result1 false, which is
            // success.
            if (!(result || result1)) {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            } else {
                invoker.success(null);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Applies background, text style, favour style, title and subtitle in one call, each only when
     * its key is non-empty. The boolean results from the service are not consulted, so once a bar
     * exists the call answers success.
     */
    @JSBridgeMethod(uiThread = true)
    public void setNavigationBar(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarFrame navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            // The background image is read from the "backgroundBg" key, not from a key named after
            // an image.
            String bgColor = (String) record.get("backgroundColor");
            String bgImage = (String) record.get("backgroundBg");
            String barTextType = (String) record.get("barTextStyle");
            String favorType = (String) record.get("favorStyle");
            String titleText = (String) record.get("title");
            String titleIcon = (String) record.get("image");
            String tagIcon = (String) record.get("subTitleIcon");
            String tagText = (String) record.get("subTitleText");

            // The image wins over the colour. With both set, only setNavBarBg runs and the colour
            // is ignored.
            if (!TextUtils.isEmpty(bgImage)) {
                mNavBarService.setNavBarBg(navBar, bgImage);
            } else if (!TextUtils.isEmpty(bgColor)) {
                mNavBarService.setNavBarBgColor(navBar, bgColor);
            }

            // The counter records the caller's original value, because tracking happens before the
            // remap. "black" becomes "dark" and "white" becomes "light"; any other value is passed
            // to the service unchanged.
            if (!TextUtils.isEmpty(barTextType)) {
                WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill"
                        , "api-setStyle-barTextStyle", 1, barTextType);
                if (TextUtils.equals(barTextType, "black")) {
                    barTextType = "dark";
                } else if (TextUtils.equals(barTextType, "white")) {
                    barTextType = "light";
                }
                mNavBarService.setNavBarTextStyle(navBar, barTextType);
            }

            // The style applies only when the bar offers an IAttentionAction, and the cast
            // requires that action to be an AttentionActionImpl.
            if (!TextUtils.isEmpty(favorType)) {
                IAttentionAction action = navBar.getAction(IAttentionAction.class);
                if (action != null) {
                    ((AttentionActionImpl) action).setStyle(favorType);
                }
            }

            // A title image takes precedence over title text, so with both present only
            // setTitleIcon runs.
            if (!TextUtils.isEmpty(titleIcon)) {
                mNavBarService.setTitleIcon(navBar, titleIcon);
            } else if (!TextUtils.isEmpty(titleText)) {
                mNavBarService.setTitle(navBar, titleText);
            }

            // The subtitle is set when either part is present. Both parts are passed, so the
            // absent one arrives as null.
            if (!TextUtils.isEmpty(tagIcon) || !TextUtils.isEmpty(tagText)) {
                ITagAction action = navBar.getAction(ITagAction.class);
                if (action != null) {
                    action.setSubTitle(tagText, tagIcon);
                }
            }
            // "reset" is read as a Boolean; an absent key gives null and is skipped. The reset
            // runs after the background calls above, so a record with both "backgroundColor" and
            // reset true ends with the reset applied last.
            Boolean isReset = (Boolean) record.get("reset");
            if (isReset != null && isReset) {
                mNavBarService.resetNavBarBg(navBar);
            }

            invoker.success(null);
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Installs right-side items in one of two modes. If "items" is present, it adds one entry per
     * array element. Otherwise it adds a single entry from the top-level "icon", "text", "url" and
     * "event" keys, with the same precedence as setLeftItem.
     */
    @JSBridgeMethod(uiThread = true)
    public void setRightItem(Map<String, Object> record, final JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            final IWMLContext context = (IWMLContext) invoker.getContext();
            INavBarBridge navBar = context.getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            String icon = (String) record.get("icon");
            String text = (String) record.get("text");
            final String url = (String) record.get("url");
            final String event = (String) record.get("event");
            boolean set = false; //是否已设置右报
            // result ends up holding the outcome of the icon-button call and set the outcome of
            // the text call; the call succeeds if either is true.
            boolean result = false;
            // A present "items" array, even an empty one, selects list mode, and the top-level
            // icon/text/url/event values are then ignored. An empty array adds nothing and fails
            // with NOT_SUPPORTED.
            JSONArray items = (JSONArray) record.get("items");
            if (items != null) {
                int length = items.size();
                boolean btnSet = false;
                boolean textSet = false;
                // Each element is handled on its own: an icon beats text and a url beats an event.
                // btnSet and textSet are overwritten by later elements, so they keep the outcome
                // of the last element with an icon and of the last text-only element. An element
                // with neither is skipped.
                for (int i = 0; i < length; i++) {
                    JSONObject item = items.getJSONObject(i);
                    final String tIcon = item.getString("icon");
                    final String tText = item.getString("text");
                    final String tUrl = item.getString("url");
                    final String tEvent = item.getString("event");
                    if (!TextUtils.isEmpty(tUrl)) {
                        if (!TextUtils.isEmpty(tIcon)) {
                            btnSet = mNavBarService.addRightButton(navBar,
                                    (com.taobao.windmill.bundle.container.context.IWMLContext) context, tIcon,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each listener captures its own element's tUrl or tEvent, so
                                    // taps on different items route independently.
                                    context.getRouter().openPage(tUrl);
                                }
                            });
                        } else if (!TextUtils.isEmpty(tText)) {
                            textSet = mNavBarService.addRightText(navBar,
                                    (com.taobao.windmill.bundle.container.context.IWMLContext) context, tText,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context.getRouter().openPage(tUrl);
                                }
                            });
                        }
                    } else {
                        if (!TextUtils.isEmpty(tIcon)) {
                            btnSet = mNavBarService.addRightButton(navBar,
                                    (com.taobao.windmill.bundle.container.context.IWMLContext) context, tIcon,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    invoker.dispatchEvent(tEvent, null);
                                }
                            });
                        } else if (!TextUtils.isEmpty(tText)) {
                            textSet = mNavBarService.addRightText(navBar,
                                    (com.taobao.windmill.bundle.container.context.IWMLContext) context, tText,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    invoker.dispatchEvent(tEvent, null);
                                }
                            });
                        }
                    }
                }
                // For example, items [{icon, url} accepted, {text, event} rejected] leave btnSet
                // true and textSet false, and the call answers success.
                result = btnSet;
                set = textSet;
            } else {
                boolean btnSet = false;
                boolean textSet = false;
                // Single-item mode: an icon takes precedence over text, and the url decides
                // between page navigation and event dispatch.
                if (!TextUtils.isEmpty(url)) {
                    //文字或图标型右报按钮
                    if (!TextUtils.isEmpty(icon)) {
                        btnSet = mNavBarService.addRightButton(navBar,
                                (com.taobao.windmill.bundle.container.context.IWMLContext) context, icon,
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.getRouter().openPage(url);
                            }
                        });
                        textSet = false;
                    } else if (!TextUtils.isEmpty(text)) {
                        textSet = mNavBarService.addRightText(navBar,
                                (com.taobao.windmill.bundle.container.context.IWMLContext) context, text,
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.getRouter().openPage(url);
                            }
                        });
                        btnSet = false;
                    }
                } else {
                    //native事件监听型
                    if (!TextUtils.isEmpty(icon)) {
                        btnSet = mNavBarService.addRightButton(navBar,
                                (com.taobao.windmill.bundle.container.context.IWMLContext) context, icon,
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                invoker.dispatchEvent(event, null);
                            }
                        });
                        textSet = false;
                    } else if (!TextUtils.isEmpty(text)) {
                        textSet = mNavBarService.addRightText(navBar,
                                (com.taobao.windmill.bundle.container.context.IWMLContext) context, text,
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                invoker.dispatchEvent(event, null);
                            }
                        });
                        btnSet = false;
                    }
                }
                result = btnSet;
                set = textSet;
            }

            // Fails only when neither kind of add succeeded, including the case where no element
            // or field had an icon or text.
            if (!result && !set) {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            } else {
                invoker.success(null);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setStatusBarStyle(Map<String, Object> record, JSInvokeContext invoker) {

    }

    /**
     * Applies only the style fields, and reports success when at least one background or
     * text-style call returned true. For example, a record with only "favorStyle" sets the style
     * but leaves result false, so it answers NOT_SUPPORTED.
     */
    @JSBridgeMethod(uiThread = true)
    public void setStyle(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarFrame navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            String bgColor = (String) record.get("backgroundColor");
            String bgImage = (String) record.get("backgroundBg");
            String barTextType = (String) record.get("barTextStyle");
            String favorType = (String) record.get("favorStyle");
            boolean result = false;
            // The image wins over the colour here too, and only the call that runs feeds result.
            if (!TextUtils.isEmpty(bgImage)) {
                result = mNavBarService.setNavBarBg(navBar, bgImage);
            } else if (!TextUtils.isEmpty(bgColor)) {
                result = mNavBarService.setNavBarBgColor(navBar, bgColor);
            }
            if (!TextUtils.isEmpty(barTextType)) {
                WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill"
                        , "api-setStyle-barTextStyle", 1, barTextType);
                if (TextUtils.equals(barTextType, "black")) {
                    barTextType = "dark";
                } else if (TextUtils.equals(barTextType, "white")) {
                    barTextType = "light";
                }
                // temp is computed before the OR, so the text-style call still runs when the
                // background call already succeeded.
                boolean temp = mNavBarService.setNavBarTextStyle(navBar, barTextType);
                result = result || temp;
            }

            if (!TextUtils.isEmpty(favorType)) {
                IAttentionAction action = navBar.getAction(IAttentionAction.class);
                if (action != null) {
                    ((AttentionActionImpl) action).setStyle(favorType);
                }
            }

            if (result) {
                invoker.success(null);
            } else {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * The try block turns any exception raised by the lookups below into callError, with the
     * message "abnormal call" followed by the exception text.
     */
    @JSBridgeMethod(uiThread = true)
    public void setTBMenu(Map<String, Object> record, JSInvokeContext invoker) {
        try {
            if (invoker.getContext() instanceof IWMLContext) {
                IWMLContext context = (IWMLContext) invoker.getContext();
                INavBarBridge navBar = context.getCurrentNavBar();
                if (navBar == null) {
                    callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                    return;
                }
                // When the app info has licenseEnable set, the call is refused with Status.FAILED
                // and the message "no permission to call". A null anywhere in this chain lands in
                // the catch below.
                if (context.getAppInfo().appInfo.licenseEnable) {
                    Map<String, Object> rsp = new HashMap<String, Object>();
                    rsp.put("message", "没有调用权限");
                    invoker.fail(Status.FAILED, rsp);
                    return;
                }
                // The record is stored on the context first, and the bar's menu is reset only
                // after that.
                context.setNavigationBarMenu(record);
                navBar.resetMenu();
                invoker.success(null);
            } else {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                        , "当前容器不支持该方法调用");
            }
        } catch (Exception e) {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "异常调用" + e);
        }

    }

    /**
     * With neither icon nor text in the record, nothing changes and the call still answers
     * success.
     */
    @JSBridgeMethod(uiThread = true)
    public void setTitle(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean result = false;
            String text = (String) record.get("title");
            String icon = (String) record.get("icon");
            if (!TextUtils.isEmpty(icon)) {
                result = mNavBarService.setTitleIcon(navBar, icon);
                //当显示图片时，会忽略文字
                if (result) {
                    invoker.success(null);
                } else {
                    Map<String, Object> rsp = new HashMap<String, Object>();
                    rsp.put("message", "当前容器不支持该方法调用");
                    invoker.fail(Status.NOT_SUPPORTED, rsp);
                }
            } else if (!TextUtils.isEmpty(text)) {
                // Text is used only when no icon was given, and a false return from the service
                // becomes NOT_SUPPORTED.
                result = mNavBarService.setTitle(navBar, text);
                if (result) {
                    invoker.success(null);
                } else {
                    Map<String, Object> rsp = new HashMap<String, Object>();
                    rsp.put("message", "当前容器不支持该方法调用");
                    invoker.fail(Status.NOT_SUPPORTED, rsp);
                }
            } else {
                invoker.success(null);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Shows the bar using the same parameter parsing and animation mapping as hide. For example,
     * animation "true" with type "translate" gives TRANS.
     */
    @JSBridgeMethod(uiThread = true)
    public void show(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean animation = false;
            String animationType = null;

            if (record.containsKey("animationType")) {
                animationType = record.get("animationType").toString();
            }

            if (record.containsKey("animation")) {
                animation = "true".equals(record.get("animation").toString());
            }

            boolean result = mNavBarService.showNavBar(navBar, !animation ? NavigatorBarAnimType.NULL
                    : ("alpha".equals(animationType) ? NavigatorBarAnimType.ALPHA
                    : ("translate".equals(animationType) ? NavigatorBarAnimType.TRANS : NavigatorBarAnimType.OTHER)));

            if (result) {
                invoker.success(null);
            } else {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Counterpart of hideMenu: a false return from the bar becomes NOT_SUPPORTED.
     */
    @JSBridgeMethod(uiThread = true)
    public void showMenu(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean result = navBar.showMenu();
            if (result) {
                invoker.success(null);
            } else {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    /**
     * Counterpart of hideNavigationBarLoading, answering the same way.
     */
    @JSBridgeMethod(uiThread = true)
    public void showNavigationBarLoading(Map<String, Object> record, JSInvokeContext invoker) {
        if (invoker.getContext() instanceof IWMLContext) {
            INavBarBridge navBar = ((IWMLContext) invoker.getContext()).getCurrentNavBar();
            if (navBar == null) {
                callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            boolean result = navBar.showLoading();

            if (result) {
                invoker.success(null);
            } else {
                Map<String, Object> rsp = new HashMap<String, Object>();
                rsp.put("message", "当前容器不支持该方法调用");
                invoker.fail(Status.NOT_SUPPORTED, rsp);
            }
        } else {
            callError(invoker, WMLError.ErrorType.INVALID_OPERATION.errorCode
                    , "当前容器不支持该方法调用");
        }
    }

    public final String DRAWER_KEY = "drawerList";
    public final String ACTIONSHEET_KEY = "menuList";
    public final String MENU_EXTRA = "menuExtra";

    /**
     * Returns null both when the context is not an IWMLContext and when the context has no current
     * bar. Only the two drawer handlers use it.
     */
    private INavBarBridge getNavBar(JSInvokeContext invoker) {
        INavBarBridge navBarBridge = null;
        Context context = invoker.getContext();
        if (context instanceof IWMLContext) {
            navBarBridge = ((IWMLContext) context).getCurrentNavBar();
        }
        return navBarBridge;
    }
}
