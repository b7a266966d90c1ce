/*
 * View contract that shows ads from a bitmap list plus an AdEntity list.
 */
package com.sc.lazada.app.activity.ad;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 描述 ：广告view接口
 */
interface IAdView {
    void showAd(List<Bitmap> bitmaps, List<AdEntity> ads);
}
