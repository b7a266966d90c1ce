/*
 * The contract between the create-live screen and its presenter: fetch the latest live, hold the
 * live being edited, and submit covers, text, schedule and products.
 */
package com.zalnotra.live.anchor.presenter.create;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.view.imageselector.IImageSelectorResultView;

import java.util.ArrayList;

public interface ICreatePresenter extends IPresenter {

    LiveItem getCurrentLiveItem();

    void reqLastLive();

    void setupItem(LiveItem item);

    /**
     * In the implementation shown, covers given as paths starting with "/" are uploaded first, and
     * the rest are sent unchanged.
     */
    void submit(String cover,String secondCover,String jfyCover, IImageSelectorResultView.ImageInfo imageInfo,boolean isSlimCode,int channelId
            ,String title,String desc,long warmUpTime,String schedule,ArrayList<ProductItem> selectProducts);
}
