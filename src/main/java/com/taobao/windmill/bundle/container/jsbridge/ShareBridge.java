/*
 * Handles a JS-side share call by building an IWMLShareService.ShareInfo from the running
 * mini-app's AppInfoModel and the call's params, then handing it to the share service registered
 * with WMLServiceManager. Fields are filled in order, so values read from the params overwrite
 * those taken from the app info. Errors while building the info or starting the share are logged
 * and reported as Status.EXCEPTION, while the share outcome reaches the JS caller through listener
 * callbacks that resolve the same invokeContext.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.taobao.windmill.WMLServiceManager;
import core.wml.base.bundle.support.utils.UriUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLShareService;

import java.util.ArrayList;
import java.util.List;

public class ShareBridge extends JSBridge {

    @JSBridgeMethod
    public void doShare(JSONObject params, JSInvokeContext invokeContext) {
        IWMLShareService shareService = WMLServiceManager.getService(IWMLShareService.class);
        // The call needs both a registered share service and a context that is an IWMLContext; if
        // either is missing it ends with Status.NOT_SUPPORTED in the else branch.
        if (shareService != null && invokeContext.getContext() instanceof IWMLContext) {
            IWMLShareService.ShareInfo shareInfo;
            try {
                shareInfo = new IWMLShareService.ShareInfo();
                IWMLContext wmlContext = (IWMLContext)invokeContext.getContext();
                // If the app info or its inner appInfo is null, the access throws here, and the
                // RuntimeException catch turns that into Status.EXCEPTION.
                AppInfoModel appInfo = wmlContext.getAppInfo();
                // The app's id and name go to their own share fields; the url and title set here
                // are replaced from the call params below.
                shareInfo.shareUrl = appInfo.appInfo.frameTempType;
                shareInfo.sourceName = appInfo.appInfo.appDesc;
                shareInfo.summary = appInfo.appInfo.appKey;
                shareInfo.thumbUrl = appInfo.appInfo.appLogo;
                shareInfo.appName = appInfo.appInfo.appName;
                shareInfo.title = appInfo.appInfo.version;
                shareInfo.appId = appInfo.appInfo.appId;
                if (params.containsKey("extraParams")) {
                    // platform is set only when extraParams is present, falling back to "default"
                    // when no type is given.
                    shareInfo.platform = params.containsKey("type") ? params.getString("type") : "default";
                }
                shareInfo.title = params.getString("title");
                // The "image" key wins when present, even if its value is null; "imageUrl" is read
                // only without it, so {"imageUrl":"a"} gives "a".
                shareInfo.imageUrl = params.getString(!params.containsKey("image") ? "imageUrl" : "image");
                shareInfo.shareUrl = params.containsKey("url") ? params.getString("url") : "";
                // A page path is used only when no non-empty url was given. A "path" key holding
                // null falls back to the router's current page path, and the app code plus that
                // path become a page Uri; a null Uri leaves shareUrl empty.
                if (TextUtils.isEmpty(shareInfo.shareUrl) && params.containsKey("path")) {
                    shareInfo.bizId = params.getString("path");
                    if (wmlContext.getRouter() != null && shareInfo.bizId == null) {
                        shareInfo.bizId = wmlContext.getRouter().getCurrentPagePath();
                    }
                    Uri url = UriUtils.buildPageUri(wmlContext.getAppCode(), shareInfo.bizId,
                        null);
                    shareInfo.shareUrl = url == null ? "" : url.toString();
                }
                // As with the image, a present "text" key takes precedence over "desc".
                shareInfo.content = params.containsKey("text") ?
                    params.getString("text") : params.getString("desc");
                // 额外字段的透传
                shareInfo.extraData = params;
            } catch (RuntimeException e) {
                Log.e("Bridge", Log.getStackTraceString(e));
                invokeContext.failedWithStatus(Status.EXCEPTION);
                return;
            }

            JSONArray targets;
            // A "targets" value that is missing or cannot be read as an array becomes an empty
            // list instead of failing the call.
            try {
                targets = params.containsKey("targets") ?
                    params.getJSONArray("targets") : new JSONArray();
            } catch (Exception e) {
                targets = new JSONArray();
            }
            try {
                ArrayList<String> imageUrls = new ArrayList<>();
                // Each target entry is read as a string into imageUrls; with no targets the list
                // is empty, not null.
                for (int i = 0; i < targets.size(); i++) {
                    String url = targets.getString(i);
                    imageUrls.add(url);
                }
                shareInfo.imageUrls = imageUrls;
                shareInfo.shareMode = 2;

                // onShare resolves with an empty map, onFail rejects with the service's message
                // appended, and onShareFinish rejects only on false; a true result sends nothing
                // from here.
                shareService.share(invokeContext.getContext(), shareInfo, new IWMLShareService.IWMLShareListener() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        if (invokeContext != null) {
                            invokeContext.failedWithMessage(Status.FAILED, "分享失败 " + message);
                        }
                    }

                    @Override
                    public void onShare() {
                        if (invokeContext != null) {
                            invokeContext.success((Object)new ArrayMap());
                        }
                    }

                    @Override
                    public void onShareFinish(boolean result) {
                        if (!result) {
                            if (invokeContext != null) {
                                invokeContext.failedWithMessage(Status.FAILED, "分享失败 ");
                            }
                        }
                    }
                });
            } catch (RuntimeException e) {
                // Runtime errors from assembling the list or calling share are reported the same
                // way as build errors.
                Log.e("Bridge", Log.getStackTraceString(e));
                invokeContext.failedWithStatus(Status.EXCEPTION);
            }
        } else {
            invokeContext.failedWithStatus(Status.NOT_SUPPORTED);
        }
    }
}
