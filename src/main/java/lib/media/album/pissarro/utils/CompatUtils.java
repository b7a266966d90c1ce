package lib.media.album.pissarro.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Image;

import java.util.List;

import pissarro.support.album.sdk.AlbumSdk;

/**
 * Helpers of the picture picker: the pick's end told to its caller, screen measures.
 */
public class CompatUtils {
    public static void dispatchResult(Context context, List<Image> images) {
        // With no callback set, the images are dropped and nothing is reported.
        Callback callback = AlbumSdk.getInstance().takeCallback();
        if (callback != null) {
            callback.onComplete(images);
        }
    }

    /**
     * The context is not used. The callback is looked up the same way as for a result.
     */
    public static void notifyCancel(Context context) {
        Callback callback = AlbumSdk.getInstance().takeCallback();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** A picker screen closed by the user: the pick ends without pictures. */
    public static void onActivityFinished(Context context) {
        notifyCancel(context);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 plus 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
