/*
 * Shares a link through the ShareRequest API after first turning it into a tracking link with an
 * MTOP request. shareLink shows an error toast for an empty URL. Otherwise it asks the tracklink
 * API for a new URL, and on success with a non-empty "model" string it builds and sends a
 * ShareRequest carrying the given biz code, data, title, image and message. A response error shows
 * the same toast. All work after the request happens in the listener callbacks.
 */
package com.sc.lazada.share.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.log.LogUtil;
import common.module.res.share.R;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.zalnotra.android.share.api.ShareRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @desc 分享相关工具类
 */
public class ShareUtil {
    public ShareUtil instance;

    /**
     * Lazily creates a ShareUtil on the first call and returns the same one afterwards; shareLink
     * is static and needs no instance.
     */
    public ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * 分享接口
     *
     * @param context   上下文
     * @param shareUrl  分享路径
     * @param bizCode   BizCode
     * @param title     标题
     * @param imageUrl  封面
     * @param bizData   业务数据
     * @param customMsg 自定义信息
     */
    public static void shareLink(final Context context, String shareUrl, final int bizCode, final String title, final String imageUrl, final String bizData, final String customMsg) {
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.showLong(context, R.string.lazada_share_share_url_error);
            return;
        }
        // The map holds the single "shareUrl" parameter.
        HashMap<String, String> mtopParamsMap = new HashMap<String, String>(1);
        mtopParamsMap.put("shareUrl", shareUrl);
        NetUtil.request("mtop.lazada.lsms.social.tracklink.get", mtopParamsMap, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String apiName, String pageName, JSONObject dataJsonObject) {
                LogUtil.log("StoreBuilder", dataJsonObject.toString());
                // optString gives "" when "model" is absent. Nothing is shared then, and unlike
                // the error path no toast is shown.
                String url = dataJsonObject.optString("model");
                if (!TextUtils.isEmpty(url)) {
                    // Null title, image and message become "" before they reach the builder;
                    // bizData is passed as it is, and no share listener is set.
                    ShareRequest.build(context)
                            .withBizCode(bizCode)
                            .setBizData(bizData)
                            .withTitle(title == null ? "" : title)
                            .withWeb(url)
                            .withImage(imageUrl == null ? "" : imageUrl)
                            .withSubject(customMsg == null ? "" : customMsg)
                            .setShareListener(null).share();
                }
            }

            @Override
            public void onResponseError(String s, String s1, JSONObject jsonObject) {
                // String.valueOf turns a null jsonObject into "null" instead of throwing.
                LogUtil.log("StoreBuilder", s + " " + s1 + " " + String.valueOf(jsonObject));
                ToastUtil.showLong(context, R.string.lazada_share_share_url_error);
            }
        });
    }
}
