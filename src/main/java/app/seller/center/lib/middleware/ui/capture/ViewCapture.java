package app.seller.center.lib.middleware.ui.capture;

import android.graphics.Bitmap;
import android.view.View;

import common.seller.app.modules.middleware.ui.share.ShareImageUtil;

/**
 * A picture of a view as it is drawn now (see ShareImageUtil).
 */
public class ViewCapture {

    /**
     * The bitmap is whatever ShareImageUtil makes of the view at the moment of the call.
     */
    public static Bitmap toBitmap(View view) {
        return ShareImageUtil.createBitmap(view);
    }
}
