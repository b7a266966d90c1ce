/*
 * Weex image component whose host view is a WXBlueImageView, which stretches the image between
 * color-filled top and bottom bands. It adds three properties, topHeight, bottomHeight and radius,
 * converts each to real pixels with getRealPxByWidth and forwards it to the view; every other key
 * goes to WXImage.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXBlueImage extends WXImage {


    public WXBlueImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent,basicComponentData);

    }



    @Override
    public ImageView initComponentHostView(@NonNull Context context) {
        WXBlueImageView imageView = new WXBlueImageView(context);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCropToPadding(true);

        // Lets the view reach back to this component so it can fire its color event.
        imageView.holdComponent(this);
        return imageView;
    }

    @Override
    public boolean setProperty(String key, Object param) {

        switch (key) {
            case "topHeight":
                // The pixel value is truncated to int before it reaches the view, so 150.7 becomes
                // 150.
                int topHeight = (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
                ((WXBlueImageView)getHostView()).setTopHeight(topHeight);
                return true;
            case "bottomHeight":
                int bottomHeight = (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
                ((WXBlueImageView)getHostView()).setBottomHeight(bottomHeight);
                return true;

            case "radius":
                // The view truncates the radius to int when it builds the blur processor. The
                // radius only affects strips cut from images set after it, so it should arrive
                // before the image.
                float radius = WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
                ((WXBlueImageView)getHostView()).setBlurRadius(radius);
                return true;
        }
        return super.setProperty(key, param);
    }
    }
