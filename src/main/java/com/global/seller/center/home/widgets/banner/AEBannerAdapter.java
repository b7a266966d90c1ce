/*
 * Supplies one ImageView per banner entry to an infinite-scrolling pager and forwards taps to the
 * click listener with the banner entity and type 1. Each picture is loaded through Phenix, with
 * 6dp rounded corners when requested. After a bitmap is processed, its height is stored in the
 * static bannerHeight and then, through a post on the container view, written into the container's
 * layout height, so the container takes the height of the most recently processed image. setData
 * must supply the list before pages are built, because getView indexes banners directly, while
 * getCount reports 0 while banners is null.
 */
package com.global.seller.center.home.widgets.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import common.kit.android.app.middleware.core.utils.DensityUtils;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.middleware.ui.view.autoscrollviewpager.InfinitePagerAdapter;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

public class AEBannerAdapter extends InfinitePagerAdapter {

    /**
     * Static, so it is shared by every adapter instance, and whichever bitmap was processed last
     * decides the value.
     */
    public static int bannerHeight = 0;//banner的高度

    public Context context;
    public List<BannerEntity> banners;
    public WidgetClickListener clickListener;
    public View containerView;
    public boolean roundedCorners;

    public AEBannerAdapter(Context context, WidgetClickListener clickListener, View containerView, boolean roundedCorners) {
        this.context = context;
        this.clickListener = clickListener;
        this.containerView = containerView;
        this.roundedCorners = roundedCorners;
    }

    public int getCurrentBannerHeight(){
        return bannerHeight;
    }

    public void setData(List<BannerEntity> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Only a fresh view gets new layout params; a recycled convertView keeps the ones it was
        // given here.
        if (convertView == null) {
            convertView = new ImageView(context);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final BannerEntity banner = banners.get(position);
        // The listener is reattached on every bind, so a recycled view reports the banner at its
        // current position, not the one it first showed.
        convertView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, banner, 1);
            }
        });

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A radius of 0 is passed when rounding is off, so the same processor class handles both
        // cases.
        int radius = roundedCorners ? DensityUtils.dp2px(6) : 0;

        Phenix.instance().load(banner.picUrl).bitmapProcessors(new RoundedCornersBitmapProcessor(metrics.widthPixels, 1, radius, 0) {
            @Override
            public Bitmap process(String url, BitmapProcessor.BitmapSupplier supplier, Bitmap source) {
                final Bitmap bitmap = super.process(url, supplier, source);
                //根据图片的大小计算图片应该显示的高度
                AEBannerAdapter.setBannerHeight(bitmap.getHeight());
                // The post queues the layout change on the container's message queue instead of
                // applying it inside the image processing step.
                containerView.post(() -> {
                    //只有图片完成加载的时候，真正的图片尺寸就获取到了
                    AEBannerAdapter.setBannerHeight(bitmap.getHeight());
                    ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
                    layoutParams.height = AEBannerAdapter.getBannerHeight();
                    containerView.setLayoutParams(layoutParams);
                });
                return bitmap;
            }
        }).into((ImageView) convertView);

        return convertView;
    }

    /**
     * Returns the value it just stored, which is the argument unchanged.
     */
    public static int setBannerHeight(int bannerHeight) {
        AEBannerAdapter.bannerHeight = bannerHeight;
        return bannerHeight;
    }

    public static int getBannerHeight() {
        return AEBannerAdapter.bannerHeight;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }
}
