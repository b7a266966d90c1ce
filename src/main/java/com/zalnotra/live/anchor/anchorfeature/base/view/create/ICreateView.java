/*
 * View for publishing a live: it receives the last live and its products for reuse, then the
 * result of a submit, and it can show loading.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.create;

import com.zalnotra.live.anchor.anchorfeature.base.view.IView;
import com.zalnotra.live.anchor.anchorfeature.model.ProductItem;
import com.zalnotra.live.anchor.common.ILoadingable;
import com.zalnotra.live.anchor.model.LiveItem;

import java.util.List;

public interface ICreateView extends IView, ILoadingable {

    /**
     * 请求最近一次的Live,进行复用发布
     */
    void onReqLastLive(LiveItem liveItem, List<ProductItem> productItems);

    /**
     * 活动发布成功
     */
    void onSubmitSuccess(LiveItem liveItem);

    /**
     * 活动发布失败
     */
    void onSubmitFailure(String message);
}
