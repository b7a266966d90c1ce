package com.global.seller.center.share.api;

import android.content.Context;
import android.content.Intent;

import com.global.seller.center.router.api.IServiceResultListener;

/**
 * Shares a url; a page that shares registers itself with onCreate / onActivityResult / onDestory.
 */
public interface IShareService {

    void shareUrl(Context context, String url, int sourceId, String title, String imageUrl, String bizData, String subTitle);

    /**
     * pageId ties the later onActivityResult and onDestory calls to the listener registered here.
     */
    void onCreate(Context context, String pageId, IServiceResultListener listener);

    void onActivityResult(String pageId, int requestCode, int resultCode, Intent data);

    void onDestory(String pageId);
}
