package weex;

import android.util.DisplayMetrics;

import com.taobao.weex.WXSDKInstance;

/**
 * Makes a page-engine instance ready to render ahead of its screen: the screen's size.
 */
public class WeexHelper {
    /**
     * Does nothing without an instance or its context, so the instance keeps whatever size it
     * already had.
     */
    public static void prepareInstance(WXSDKInstance instance) {
        if (instance == null || instance.getContext() == null) {
            return;
        }
        // Takes the whole display's pixel size, not the size of any host view.
        DisplayMetrics metrics = instance.getContext().getResources().getDisplayMetrics();
        instance.setSize(metrics.widthPixels, metrics.heightPixels);
    }
}
