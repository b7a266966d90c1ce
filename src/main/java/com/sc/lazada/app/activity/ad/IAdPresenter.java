/*
 * Presenter contract with three ad-loading entry points: background, by version, and local plus
 * network.
 */
package com.sc.lazada.app.activity.ad;

import com.global.seller.center.middleware.ui.view.widget.IPresenter;

/**
 * 描述 ：广告presenter接口
 */
public interface IAdPresenter extends IPresenter{
    void loadAdInBackground();
    void loadData(String version);
    void loadLoacalAndNet();
}
