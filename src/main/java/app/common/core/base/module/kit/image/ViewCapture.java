package app.common.core.base.module.kit.image;

import android.graphics.Bitmap;
import android.view.View;

import common.seller.app.modules.middleware.ui.share.ShareImageUtil;

/**
 * A picture of a view as it is drawn now (see ShareImageUtil).
 */
public class ViewCapture {

    public static Bitmap capture(View view) {
        // The bitmap is made by ShareImageUtil.createBitmap from the view's current drawing.
        return ShareImageUtil.createBitmap(view);
    }
}
