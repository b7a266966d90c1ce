package webembedtouch;

import com.alibaba.ariver.app.api.App;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The touches on an embedded widget: a tap is reported to analytics as a widget click of its app,
 * with the point tapped.
 */
public class WebEmbedTouchEventHandler {
    /**
     * The event id sent with every widget click.
     */
    private static final int CLICK_EVENT = 2101;

    protected App app;
    protected float downX;
    protected float downY;

    public void setApp(App app) {
        this.app = app;
    }

    public void onTouchDown(float x, float y) {
        downX = x;
        downY = y;
    }

    public void onTap(float x, float y) {
        Map<String, String> args = new HashMap<>();
        // Without an app the id is sent as an empty string, so the key is always present.
        args.put("miniapp_id", app == null ? "" : app.getAppId());
        // Coordinates are truncated toward zero: 12.9 is sent as "12", and -0.5 as "0".
        args.put("x", String.valueOf((int) x));
        args.put("y", String.valueOf((int) y));
        // onTap reports the point it is given, not the stored down point.
        UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder("MiniApp_Widget",
                CLICK_EVENT, "MiniApp_Widget_Click", null, null, args).build());
    }
}
