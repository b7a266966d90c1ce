/*
 * View callbacks for a create screen: a submit result as a LiveItem or a failure string, the last
 * live item with its product list, and loading state.
 */
package com.zalnotra.live.anchor.view.create;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.base.view.feature.ILoadingable;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.ProductItem;

import java.util.List;

public interface ICreateView extends IView, ILoadingable{
    void onSubmitSuccess(LiveItem pushParams);

    void onSubmitFailure(String liveUrl);

    void onReqLastLive(LiveItem lastLive, List<ProductItem> mWantProducts);
}
