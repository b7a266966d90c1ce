package systeminfo;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

/**
 * The device and screen as a mini-app page sees them (JSON text): platform, model, system version, pixel ratio,
 * screen and window size in dp, language and the host's version; null when the page has no screen.
 */
public class SystemInfoProvider {
    public static String getSystemInfo(Page page) {
        // Returns null when the page has no activity.
        Activity activity = page == null || page.getPageContext() == null ? null : page.getPageContext().getActivity();
        if (activity == null) {
            return null;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("platform", "Android");
        info.put("model", Build.MODEL);
        info.put("system", Build.VERSION.RELEASE);
        info.put("pixelRatio", metrics.density);
        // Pixels are converted to dp; for example, 1080 px at density 2.75 gives 393.
        info.put("screenWidth", Math.round(metrics.widthPixels / metrics.density));
        info.put("screenHeight", Math.round(metrics.heightPixels / metrics.density));
        // The decor view is 0x0 before layout, so the window size then falls back to the screen
        // size.
        android.view.View content = activity.getWindow().getDecorView();
        info.put("windowWidth", Math.round((content.getWidth() > 0 ? content.getWidth() : metrics.widthPixels) / metrics.density));
        info.put("windowHeight", Math.round((content.getHeight() > 0 ? content.getHeight() : metrics.heightPixels) / metrics.density));
        // A BCP 47 tag, for example "en-US".
        info.put("language", Locale.getDefault().toLanguageTag());
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        // The version is null when the environment service is missing.
        info.put("version", environment == null ? null : environment.getProductVersion());
        return info.toJSONString();
    }
}
