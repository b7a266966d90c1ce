package com.sc.lazada.share;

import android.content.Context;
import android.content.Intent;

import com.global.seller.center.router.api.IServiceResultListener;
import com.global.seller.center.share.api.IShareService;
import com.sc.lazada.share.facebook.ShareUtil;

/**
 * The app's share service: a link is turned into a tracked link on the server and shared (ShareUtil.shareLink).
 */
public class ShareService implements IShareService {

    @Override
    public void shareUrl(Context context, String url, int sourceId, String title, String imageUrl, String bizData, String subTitle) {
        // All arguments are passed on unchanged.
        ShareUtil.shareLink(context, url, sourceId, title, imageUrl, bizData, subTitle);
    }

    /**
     * The lifecycle hooks do nothing; this service keeps no per-page state.
     */
    @Override
    public void onCreate(Context context, String pageId, IServiceResultListener listener) {
    }

    @Override
    public void onActivityResult(String pageId, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestory(String pageId) {
    }
}
