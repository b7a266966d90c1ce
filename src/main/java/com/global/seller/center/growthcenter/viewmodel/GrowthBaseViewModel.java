/*
 * Shared base for the growth center page view models. It fixes the scene and business names,
 * declares the empty and error section keys each page supplies, and holds the tap handlers the
 * rendered components call. Open and navigate events go to a route or to the navigator service. A
 * URL containing "playVideo" goes to playVideo instead, which plays a link directly or first
 * resolves a video id to a URL, then launches the livestream module and its player activity. The
 * list and load checks read the page JSON: a flag in the empty section hides the list, and the
 * mere presence of the error section stops further loading.
 */
package com.global.seller.center.growthcenter.viewmodel;

import dxevent.EventAction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.global.seller.center.dx.viewmodel.DXDataSource;
import com.global.seller.center.dx.viewmodel.IDXGlobalData;
import com.global.seller.center.foundation.dynamic.base.api.IDynamicService;
import com.global.seller.center.livestream.LivestreamInfo;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.HashMap;
import java.util.Map;

import com.global.seller.center.globalui.toast.ToastUtil;

import dxmodel.ComponentModel;

import org.json.JSONObject;

import com.framework.service.core.manager.ServiceLocator;

import app.seller.base.core.plugin.dynamic.launch.callback.LaunchCallbackAdapter;

public abstract class GrowthBaseViewModel extends DXBasicViewModel {

    public GrowthBaseViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public String getSceneName() {
        return "SellerGrowthCenter";
    }

    public abstract String getEmptyStateKey();

    public abstract String getErrorStateKey();

    @Override
    public String getBizName() {
        return "lazada_seller";
    }

    /**
     * args[0] is the target URL, and an optional args[1] is turned into a string as the data,
     * which otherwise stays empty. Any other URL opens through the route builder with
     * FLAG_ACTIVITY_CLEAR_TOP and the data passed as the "data" extra.
     */
    public void onOpenPageEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {
        String targetUrl = (String) args[0];
        if (!TextUtils.isEmpty(targetUrl)) {
            String data = "";
            if (args.length > 1) {
                data = String.valueOf(args[1]);
            }
            // video links carry the video id or URL in the second argument
            if (targetUrl.contains("playVideo")) {
                playVideo(dxRuntimeContext.e(), data);
            } else {
                Dragon.navigation(dxRuntimeContext.e(), NavUri.get().url(targetUrl))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .thenExtra()
                        .putString("data", data)
                        .start();
            }
        }
    }

    public void onNavigateEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {
        String targetUrl = (String) args[0];
        if (!TextUtils.isEmpty(targetUrl)) {
            Context context = dxRuntimeContext.e();
            ServiceLocator.getInstance().getService(INavigatorService.class)
                    .navigate(context, targetUrl);
        }
    }

    /**
     * Empty hooks that subclasses override; a page that does not override one ignores that event.
     */
    public void onShowPickerEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {

    }

    public void onShowSubActionsEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {

    }

    public void onToggleExpandEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {

    }

    public void onMainActionEvent(EventAction voucherParams, Object[] args, DXRuntimeContext dxRuntimeContext) {

    }

    public final void playVideo(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            if (data.startsWith("http://") || data.startsWith("https://")) {

                openLivestream(context, data);
            } else {
                // a plain video id has to be resolved to a playable URL first
                Map<String, String> params = new HashMap<>();
                params.put("videoId", data);
                NetUtil.requestMtop("mtop.lazada.university.video.getVideoUrlByVideoId", params, new AbsMtopListener() {
                    @Override
                    public void onResponseSuccess(String apiName, String retType, JSONObject retData) {
                        if (retData != null) {
                            String videoUrl = retData.optString("data");
                            if (!TextUtils.isEmpty(videoUrl)) {
                                openLivestream(context, videoUrl);
                                return;
                            }
                        }

                        ToastUtil.showToastRes(context, R.string.global_growthcenter_operation_failed);
                    }

                    @Override
                    public void onResponseError(String apiName, String errorMsg, JSONObject retData) {
                        ToastUtil.showToast(context, "2131820943 " + errorMsg);
                    }
                });
            }
        }
    }

    public final void openLivestream(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            // The livestream module is launched first, and the player activity starts only from
            // its success callback; a failure does nothing. The context is cast to Activity.
            ServiceLocator.getInstance().getService(IDynamicService.class).launch((Activity) context, "livestream", new LaunchCallbackAdapter() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    LivestreamInfo.Model liveData = new LivestreamInfo.Model();
                    // The stream id is the string form of the URL's hashCode, so the same URL
                    // always gives the same id. Start and end times are "0", and the URL is the
                    // single playback entry.
                    liveData.uuid = String.valueOf(data.hashCode());
                    liveData.startTime = "0";
                    liveData.endTime = "0";
                    LivestreamInfo.StreamInfoList streamInfoList = new LivestreamInfo.StreamInfoList();
                    streamInfoList.playbackUrl = data;
                    liveData.streamInfoList = new LivestreamInfo.StreamInfoList[]{streamInfoList};
                    String liveDataJson = JSON.toJSONString(liveData);
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), "com.global.seller.center.livestream.LivestreamActivity");
                    intent.putExtra("param_mode", 2);
                    intent.putExtra("param_live_stream_info", liveDataJson);
                    context.startActivity(intent);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    @Override
    public boolean canShowList() {
        String key = getEmptyStateKey();
        if(!TextUtils.isEmpty(key)) {
            IDXGlobalData pageData = getGlobalData();
            if (pageData instanceof DXDataSource) {
                DXDataSource dataSource = (DXDataSource) pageData;
                com.alibaba.fastjson.JSONObject object = dataSource.getJsonData();
                JSONArray emptyJsonArray = object.getJSONArray(key);
                if (emptyJsonArray != null && !emptyJsonArray.isEmpty()) {
                    com.alibaba.fastjson.JSONObject value = emptyJsonArray.getJSONObject(0);
                    if ("true".equals(value.getString("isRecordListEmpty"))) {
                        return false;
                    }
                }
            }
        }

        return super.canShowList();

    }

    @Override
    public boolean shouldLoadData(ComponentModel component, com.taobao.android.ultron.datamodel.imp.a_2 dataModel) {
        String key = getErrorStateKey();
        if (!TextUtils.isEmpty(key)) {
            IDXGlobalData pageData = getGlobalData();
            if (pageData instanceof DXDataSource) {
                DXDataSource dataSource = (DXDataSource) pageData;
                com.alibaba.fastjson.JSONObject object = dataSource.getJsonData();
                JSONArray errorJsonArray = object.getJSONArray(key);
                if (errorJsonArray != null) {
                    return false;
                }
            }
        }
        return super.shouldLoadData(component, dataModel);
    }
}
