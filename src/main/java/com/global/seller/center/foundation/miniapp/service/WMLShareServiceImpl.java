/*
 * Hands the share to the app's share service, looked up on each call. If there is none, the
 * listener gets onFail with -1; otherwise it gets onShare, then the hand-off, then
 * onShareFinish(true) once shareUrl returns.
 */
package com.global.seller.center.foundation.miniapp.service;

import android.content.Context;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.share.api.IShareService;
import com.taobao.windmill.service.IWMLShareService;

/**
 * The host's share service for mini apps: hands the link to the app's share service.
 */
public class WMLShareServiceImpl implements IWMLShareService {

    @Override
    public void share(Context context, ShareInfo shareInfo, IWMLShareListener listener) {
        IShareService shareService = ServiceManager.getInstance().getService(IShareService.class);
        if (shareService == null) {
            listener.onFail(-1, "no share service");
            return;
        }
        listener.onShare();
        // A link url wins over the share url when both are set.
        String url = shareInfo.linkUrl != null ? shareInfo.linkUrl : shareInfo.shareUrl;
        shareService.shareUrl(context, url, 0, shareInfo.title, shareInfo.thumbUrl, shareInfo.bizId, shareInfo.content);
        listener.onShareFinish(true);
    }
}
