package c.k.a.a.m.i;

/**
 * The app's user tracking under an obfuscated name: a(page, control) tracks a click (see
 * com.global.seller.center.middleware.track.TrackUtil).
 */
public class TrackUtil extends com.global.seller.center.middleware.track.TrackUtil {

    public static void a(String page, String control) {
        trackClick(page, control);
    }
}
