package com.global.seller.center.foundation.miniapp.service;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.windmill.service.IWMLImageService;

/**
 * The host's image loading for the mini-app container (tab icons, page backgrounds): through the
 * app's image loader; an empty url clears the view.
 */
public class WMLImageServiceImpl implements IWMLImageService {

    @Override
    public void setImageUrl(ImageView view, String url, Object options) {
        if (view == null) {
            return;
        }
        // Clearing the view on an empty url keeps a reused view from showing its previous picture.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        Phenix.instance().load(url).into(view);
    }
}
