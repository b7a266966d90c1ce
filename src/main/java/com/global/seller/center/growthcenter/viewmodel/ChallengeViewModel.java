/*
 * Drives the challenge list page. The getters give the base view model the page key, section keys,
 * request name and layout name it uses to load and render the page, and three handlers react to
 * taps in the rendered components. A tap on a task's main action, or on a row of its sub-action
 * popup, ends in handleAction. handleAction may first send a network request, then navigates to
 * the action URL or, when that URL is empty, reloads the page. The expand toggle edits the tapped
 * component's field map in place and redraws only that component. The sub-action popup dims the
 * activity window while it is open and restores it on dismiss.
 */
package com.global.seller.center.growthcenter.viewmodel;

import dxevent.EventAction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.growthcenter.beans.ActionBean;
import com.global.seller.center.growthcenter.beans.TaskBean;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.l0_2;

import com.global.seller.center.globalui.toast.ToastUtil;

import dxmodel.ComponentModel;
import dxmodel.ComponentUserContext;

import com.framework.service.core.manager.ServiceLocator;

public class ChallengeViewModel extends GrowthBaseViewModel {

    public ChallengeViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public String getPageKey() {
        return "home_page_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getErrorStateKey() {
        return "page_error_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getEmptyStateKey() {
        return "challenge_list_empty_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getApiName() {
        return "mtop.global.merchant.platform.growth.challenge.query";
    }

    @Override
    public String getBottomContentKey() {
        return "coins_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getLayoutName() {
        return "lazada_seller_growth_center_list_layout";
    }

    @Override
    public void onMainActionEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {
        Context context = dxRuntimeContext.e();
        Object data = args[0];
        String dataString = null;
        if (data instanceof JSONObject) {
            dataString = ((JSONObject) data).toJSONString();
        } else {
            dataString = String.valueOf(data);
        }
        TaskBean bean = JSON.parseObject(dataString, TaskBean.class);
        // Nothing happens when parsing yields null or the task has no main action.
        if (bean != null) {
            if (bean.mainAction != null) {
                handleAction(context, bean.mainAction);
            }
        }
    }

    @Override
    public void onToggleExpandEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {
        new StringBuilder().append("handlePageRefreshEvent ").append(voucherParams).append(" ").append(args);
        String tag = (String) args[0];
        String param = (String) args[1];
        if ("expand_view".equals(tag)) {
            l0_2 userContext = dxRuntimeContext.I();
            if (userContext != null && userContext instanceof ComponentUserContext) {
                ComponentUserContext componentContext = (ComponentUserContext) userContext;
                // The component model comes from a reference held by the user context; if that
                // reference yields null, the tap is ignored.
                ComponentModel model = componentContext.componentRef.get();
                if(model != null){
                    JSONObject obj = model.getFields();
                    if(obj != null) {
                        // flip the expanded flag stored under the given key, defaulting to expanded
                        Boolean proof = obj.getBoolean(param);
                        if (proof != null) {
                            obj.put(param, !proof);
                        } else {
                            obj.put(param, true);
                        }
                        // The fields are marked changed first, and then the renderer redraws just
                        // this one component rather than the whole page.
                        model.notifyFieldsChanged();
                        pageRenderer.refreshComponent(model);
                    }
                }
            }

        }
    }

    @Override
    public void onShowSubActionsEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {
        Context context = dxRuntimeContext.e();
        Object data = args[0];
        String dataString = null;
        if (data instanceof JSONObject) {
            dataString = ((JSONObject) data).toJSONString();
        } else {
            dataString = String.valueOf(data);
        }
        TaskBean bean = JSON.parseObject(dataString, TaskBean.class);
        if (bean != null) {
            if (bean.subActions != null && !bean.subActions.isEmpty()) {
                PopupWindow popupWindow = new PopupWindow(context);
                popupWindow.setBackgroundDrawable(null);
                // The popup is a fixed 180dp wide and as tall as its rows, with no popup
                // background of its own; the rounded background comes from the content layout.
                popupWindow.setWidth(DimenUtils.dp(180));
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                Activity activity = (Activity) context;
                // The window is dimmed before the popup is shown, and the dismiss listener
                // restores full alpha. Every way of closing the popup, including a row tap,
                // therefore undims the window.
                setWindowAlpha(activity, 0.5f);
                popupWindow.setOnDismissListener(() -> resetWindowAlpha(activity));

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setBackgroundResource(R.drawable.popup_corner_bg);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(DimenUtils.dp(18), 0, DimenUtils.dp(8), 0);
                ViewGroup.LayoutParams pLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(pLayoutParams);
                for (int j = 0; j < bean.subActions.size(); j++) {
                    ActionBean subAction = bean.subActions.get(j);
                    // Dividers go only between rows. For three sub-actions the loop adds row,
                    // divider, row, divider, row, which gives two 1dp dividers.
                    if (j > 0) {
                        View divView = new View(context);
                        divView.setBackgroundColor(0xffe9e9e9);
                        LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(1));
                        divView.setLayoutParams(divParams);
                        linearLayout.addView(divView);
                    }
                    TextView textView = new TextView(context);
                    textView.setText(subAction.title);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(43));
                    textView.setLayoutParams(layoutParams);
                    linearLayout.addView(textView);
                    // Each row's listener captures its own sub-action.
                    textView.setOnClickListener(v -> onSubActionClicked(popupWindow, context, subAction, v));
                }
                popupWindow.setContentView(linearLayout);
                // measure(0, 0) passes unspecified measure specs, so the measured height is the
                // natural height of the rows. For example, three 43dp rows plus two 1dp dividers
                // measure 131dp.
                linearLayout.measure(0, 0);
                int height = linearLayout.getMeasuredHeight();
                int width = linearLayout.getMeasuredWidth();
                int[] coors = new int[2];
                View relativeView = dxRuntimeContext.u();
                relativeView.getLocationOnScreen(coors);
                // show the popup directly above the clicked view
                popupWindow.showAtLocation(relativeView, 0, coors[0], coors[1] - height);
            }
        }
    }

    private void onSubActionClicked(PopupWindow window, Context context, ActionBean action, View view) {
        // Dismissing first fires the dismiss listener, which restores the window alpha before the
        // action's request or navigation starts.
        window.dismiss();
        handleAction(context, action);
    }

    private void resetWindowAlpha(Activity activity) {
        setWindowAlpha(activity, 1.0f);
    }

    /**
     * When the action names a request, navigation or reload waits for that request to succeed, and
     * a failure shows a toast with the error message instead. Without a request name, it navigates
     * at once. actionBean must not be null.
     */
    public final void handleAction(Context context, ActionBean actionBean) {
        if (!TextUtils.isEmpty(actionBean.mtopApi)) {
            NetUtil.sendMtopRequest(actionBean.mtopApi, actionBean.mtopParams, new AbsMtopListener() {
                @Override
                public void onResponseSuccess(String apiName, String retType, org.json.JSONObject retData) {
                    navigateToUrl(context, actionBean.actionUrl);
                }

                @Override
                public void onResponseError(String apiName, String errorMsg, org.json.JSONObject retData) {
                    ToastUtil.showToast(context, "2131820943 " + errorMsg);
                }
            });
        } else {
            navigateToUrl(context, actionBean.actionUrl);
        }
    }

    public final void navigateToUrl(Context context, String actionUrl) {
        // With a null or empty URL, the page is reloaded through refresh() instead of navigating.
        if (!TextUtils.isEmpty(actionUrl)) {
            ServiceLocator.getInstance().getService(INavigatorService.class)
                    .navigate(context, actionUrl);
        } else {
            refresh();
        }
    }

    // dims the activity behind the popup; alpha 1.0 restores it
    public final void setWindowAlpha(Activity activity, float alpha) {
        // Alpha exactly 1.0 clears FLAG_DIM_BEHIND and any other value sets it. The closing
        // setAttributes call applies both the alpha and the flag change to the window.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }
}
