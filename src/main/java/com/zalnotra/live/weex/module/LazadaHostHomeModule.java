/*
 * Exposes methods that the anchor home Weex page calls from JS to act on a live item. Each method
 * reads the UI context of its Weex instance, converts the liveData JSON into a LiveItem, and then
 * navigates, shares or opens the anchor broadcast flow. The continue and foreshow-start buttons
 * share one path. downLoadInstallAnchorFeature either opens the anchor page directly or first
 * routes through SplitDownloadActivity, and the next page is then tagged with an spm-url property.
 * The JSMethod annotations ask Weex not to dispatch these calls to the UI thread.
 */
package com.zalnotra.live.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.appbundle.activity.SplitDownloadActivity;
import com.zalnotra.android.share.api.ShareRequest;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.zalnotra.live.anchor.LiveAnchorSPMUtils;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.common.AnchorLandActivity;
import com.zalnotra.live.sdk.TBLiveRuntime;
import com.zalnotra.live.fans.utils.IHandler;
import com.zalnotra.live.utils.OSUtils;
import com.zalnotra.live.utils.UIUtils;
import com.zalnotra.live.fans.utils.WeakHandler;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.ut.mini.UTAnalytics;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import s70.b;

public class LazadaHostHomeModule extends WXModule {
    public static final String MODULE_NAME = "lazHostHome";

    @JSMethod(uiThread = false)
    public void clickBottomButton(String pageId) {
        Context context = mWXSDKInstance.getUIContext();
        if (context instanceof FragmentActivity) {
        }
    }

    @JSMethod(uiThread = false)
    public void clickedSummaryButton(boolean fromCache, boolean isStartLive, JSONObject liveData) {
        Context context = mWXSDKInstance.getUIContext();
        LiveItem liveItem = JSON.toJavaObject(liveData,LiveItem.class);
        // An empty panelUrl opens the native live info screen; otherwise liveUid=uuid is appended,
        // so a panelUrl of /summary?tab=1 with uuid abc navigates to /summary?tab=1&liveUid=abc.
        if(TextUtils.isEmpty(liveItem.panelUrl)) {
            AnchorLandActivity.naviAnchorLiveInfoActivity(context,liveItem,1);
        }else {
            Uri summaryUri = Uri.parse(liveItem.panelUrl).buildUpon().appendQueryParameter("liveUid", liveItem.uuid).build();
            TBLiveRuntime.getInstance().getNavigationAdapter().navigation(context, summaryUri.toString());
        }
    }

    @JSMethod(uiThread = false)
    public void clickedContinueOperationButton(boolean fromCache, boolean isStartLive, JSONObject liveData) {
        Context context = mWXSDKInstance.getUIContext();
        LiveItem liveItem = JSON.toJavaObject(liveData,LiveItem.class);
        // Returns without navigating or tracking when liveData did not yield a LiveItem.
        if(liveItem == null) {
            return;
        }
        // approval is false on this path and ends up as needApprove in whichever anchor route is
        // taken.
        downLoadInstallAnchorFeature(context,liveItem,false);
        HashMap<String,String> trackProps = new HashMap<>();
        trackProps.put("spm-url", "a211g0.lazlive_anchor_mgr.list.start");
        // Sets spm-url for the next page view only; it is applied after the navigation call has
        // been made.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(trackProps);
    }

    @JSMethod(uiThread = false)
    public void clickedShareOperationButton(boolean fromCache, boolean isStartLive, JSONObject liveData) {
        Context context = mWXSDKInstance.getUIContext();
        LiveItem liveItem = JSON.toJavaObject(liveData,LiveItem.class);

        // The click is tracked before the share panel is built.
        LiveAnchorSPMUtils.sendClick("lazlive_anchor_mgr", "a211g0.lazlive_anchor_room.top.share", null);
        // The activity id is Lazlive- plus the uuid (uuid abc gives Lazlive-abc), and the title
        // embeds the start time formatted as hour:minute then month/day.
        ShareRequest.build(context)
                .withPanelTitle(context.getString(b.j.lazlive_share_panel_title))
                .withActivityId("Lazlive-" + liveItem.uuid)
                .withWeb(liveItem.shareUrl)
                .withTitle(context.getString(b.j.lazlive_anchor_share_upcoming, new SimpleDateFormat("HH:mm MM/dd").format(liveItem.getStartTime())))
                .withImage(liveItem.ratio_1_1)
                .withBizCode(800)
                .share();
    }

    @JSMethod(uiThread = false)
    public void clickedStartLiveFromForeShow(boolean fromCache, boolean isStartLive, JSONObject liveData) {
        Context context = mWXSDKInstance.getUIContext();
        LiveItem liveItem = JSON.toJavaObject(liveData,LiveItem.class);
        if(liveItem == null) {
            return;
        }
        // Matches clickedContinueOperationButton step for step, including the spm-url value.
        downLoadInstallAnchorFeature(context,liveItem,false);
        HashMap<String,String> trackProps = new HashMap<>();
        trackProps.put("spm-url", "a211g0.lazlive_anchor_mgr.list.start");
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(trackProps);
    }

    // Downloads the anchor feature split first when it is not installed yet, then opens the anchor page.
    private void downLoadInstallAnchorFeature(Context context,LiveItem item,boolean approval) {
        if(context == null) {
            return;
        }
        // The split route is taken only when the runtime reports no dynamic feature and the anchor
        // module is not installed; if either is present, the anchor page opens directly.
        if(!TBLiveRuntime.getInstance().hasDynamicFeature()&&!OSUtils.isInstallAnchorModule()) {
            // The anchor intent is built in advance and carried as orignal_intent, together with
            // the feature name and request code, so SplitDownloadActivity receives the navigation
            // target.
            Intent orignal = getAnchorLiveActivityIntent(context, item, approval);
            Intent intent = new Intent();
            intent.setClass(context,SplitDownloadActivity.class);
            intent.putExtra("feature_name","lazandroid_live_production");
            intent.putExtra("request_code",10001);
            intent.putExtra("orignal_intent",orignal);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } else {
            AnchorLandActivity.naviAnchorLiveActivity(context,item,approval);
        }
    }

    private Intent getAnchorLiveActivityIntent(Context context,LiveItem liveItem,boolean approval) {
        // Builds an internal navigation URI with path /live/anchor that carries liveUuid and
        // needApprove as query parameters.
        NavUri data = NavUri.get().scheme("http").host("native.m.zalnotra.com").path("/live/anchor").param("liveUuid",liveItem.uuid).param("needApprove", approval);

        Intent anchorIntnet = new Intent();
        anchorIntnet.setAction("com.zalnotra.wireless.action.navigator.INTERNAL_NAVIGATION");
        anchorIntnet.addCategory("com.zalnotra.wireless.category.navigator.INTERNAL_NAVIGATION");
        // Setting the package limits resolution to components of this app.
        anchorIntnet.setPackage(context.getPackageName());
        anchorIntnet.setData(data.build());
        return anchorIntnet;
    }

    /**
     * Shows the copy-link confirmation centered over the activity content, not focusable and
     * closable by an outside touch, and dismisses it after 2000 ms; the UI context must be an
     * Activity because of the cast below.
     */
    private void showCopySuccessfullyPopup() {
        Context context = mWXSDKInstance.getUIContext();
        final PopupWindow popupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(b.h.lazlive_popup_pc_stream_copy_link_successfully, null, false);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(UIUtils.dpToPx(44.0f));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation((View) ((Activity) context).getWindow().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

        IHandler iHandler = new IHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        };
        // The delayed message checks isShowing, so a popup already closed by an outside touch is
        // not dismissed again.
        WeakHandler handler = new WeakHandler(iHandler);
        handler.sendEmptyMessageDelayed(1,2000);
    }
}
