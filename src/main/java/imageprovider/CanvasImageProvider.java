package imageprovider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.android.fcanvas.integration.adapter.ExternalImageProvider;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the images a widget's canvas draws, by url (http(s), or file: for the app's package).
 */
public class CanvasImageProvider implements ExternalImageProvider {
    private final App app;
    private final String appId;

    public CanvasImageProvider(App app, String appId) {
        this.app = app;
        this.appId = appId;
    }

    /**
     * Blocks while it opens and reads the url on the calling thread. Any failure, such as a
     * malformed url or an unsupported scheme, is logged and gives null.
     */
    @Override
    public Bitmap loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream itself gives null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            RVLogger.w("Triver.CanvasImage", "image of " + appId + " not loaded: " + url, e);
            return null;
        }
    }
}
