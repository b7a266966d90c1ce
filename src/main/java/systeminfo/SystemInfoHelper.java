/*
 * Builds a JSON object with the platform, OS release, model, brand and locale. It adds display
 * density and pixel sizes only when the page has an activity; otherwise those keys are absent
 * rather than null.
 */
package systeminfo;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

/**
 * The device facts a mini-app page reads as its system info, as JSON text.
 */
public class SystemInfoHelper {
    public static String getSystemInfo(Page page) {
        JSONObject info = new JSONObject();
        info.put("platform", "Android");
        info.put("system", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("language", Locale.getDefault().toString());
        // A null page, page context or activity skips the screen fields.
        Context context = page != null && page.getPageContext() != null ? page.getPageContext().getActivity() : null;
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // These are the raw density and physical pixel counts, not dp values.
            info.put("pixelRatio", metrics.density);
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
        }
        return info.toJSONString();
    }
}
