// Stand-in for the maker's JS page engine (outside code): the image component. "src" is put into its view by the
// host's image adapter with the component's quality; "resize" sets the view's scale type.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXImageView;

public class WXImage extends WXComponent<ImageView> {

    /** A host view that knows its image's own size. */
    public interface Measurable {
        int getNaturalWidth();

        int getNaturalHeight();
    }

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        return new WXImageView(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if ("src".equals(key)) {
            IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
            if (adapter != null && getHostView() != null) {
                // Here the strategy passed on is empty (no instance id, placeholder, blur or
                // listener), whereas Weex fills it in from the component's attributes.
                adapter.setImage(param == null ? null : param.toString(), getHostView(), getImageQuality(), new WXImageStrategy());
            }
            return true;
        }
        if ("resize".equals(key)) {
            if (getHostView() != null) {
                getHostView().setScaleType(getResizeMode(param == null ? null : param.toString()));
            }
            return true;
        }
        return super.setProperty(key, param);
    }

    public ImageView.ScaleType getResizeMode(String resize) {
        if ("cover".equals(resize)) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if ("contain".equals(resize)) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        return ImageView.ScaleType.FIT_XY;
    }

    public WXImageQuality getImageQuality() {
        // Always AUTO in this stub; the component's "quality" attribute is ignored.
        return WXImageQuality.AUTO;
    }
}
