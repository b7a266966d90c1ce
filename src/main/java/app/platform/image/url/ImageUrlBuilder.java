package app.platform.image.url;

import android.text.TextUtils;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.TaobaoImageUrlStrategy;

/**
 * Asks the image CDN for an image at the size it is shown and the quality of the strategy, by the
 * CDN's suffix "_{width}x{height}{quality}.jpg". Other URLs, unknown sizes and original quality
 * are left as they are.
 */
public class ImageUrlBuilder {

    public static String build(String url, int width, int height, ImageStrategyConfig config) {
        if (TextUtils.isEmpty(url) || config == null || width <= 0 || height <= 0
                || config.quality == TaobaoImageUrlStrategy.ImageQuality.non) {
            return url;
        }
        // The URL is lower-cased only for the tests below; the returned URL keeps its case.
        String lower = url.toLowerCase();
        if (!lower.startsWith("http") || !(lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".webp"))) {
            return url;
        }
        // For example, ".../a.png" at 200x100 becomes ".../a.png_200x100" followed by the quality
        // text and ".jpg".
        return url + "_" + width + "x" + height + config.quality.getImageQuality() + ".jpg";
    }
}
