/*
 * Image component that keeps the behaviour of AliWXImage except for two fixed choices: every
 * resize value maps to FIT_CENTER, and images are always requested at ORIGINAL quality. The nested
 * Create class builds it through the ComponentCreator interface.
 */
package com.alibaba.aliweex.adapter.component;

import android.widget.ImageView;

import androidx.annotation.RestrictTo;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public class AliGifImage extends AliWXImage {

    public AliGifImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The resize argument is ignored, so any resize value scales the image to fit inside the view
     * with its aspect ratio kept.
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ImageView.ScaleType getResizeMode(String resize) {
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public WXImageQuality getImageQuality() {
        return WXImageQuality.ORIGINAL;
    }

    /**
     * Factory for this component; each call builds a new instance.
     */
    public static class Create implements ComponentCreator {

        public AliGifImage createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new AliGifImage(instance, parent, basicComponentData);
        }

    }

}
