package common.seller.app.modules.middleware.ui.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Pictures of views, to share them.
 */
public class ShareImageUtil {

    /**
     * Draws the view as laid out on a white background; null when it has no size yet.
     */
    public static Bitmap createBitmap(View view) {
        // Before layout the width and height are 0, and Bitmap.createBitmap throws for a zero
        // size.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first, so transparent parts of the view do not stay transparent in the
        // picture.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
