/*
 * Presenter contract that starts an image pick for a caller tag and target size, and tears it
 * down.
 */
package com.zalnotra.live.anchor.presenter.imageselector;

import com.zalnotra.live.anchor.base.IPresenter;

public interface IImageSelectorPresenter extends IPresenter{

    void select(Object tag,int expectWidth,int expectHeight);

    void onDestroy();

}
