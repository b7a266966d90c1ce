/*
 * loadImage first checks the url with inWebOrAppPackage, then decodes the stream that
 * URL.openStream gives. A refused url, a failed open or undecodable data each give null; failures
 * that throw are also logged with the app id. The package folder is looked up through the app's
 * cache extension on every check, so file urls load only while that extension answers for the app.
 */
package imageprovider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.taobao.android.fcanvas.integration.adapter.ExternalImageProvider;

import java.io.File;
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

    @Override
    public Bitmap loadImage(String url) {
        // An empty url is refused without any parsing.
        if (TextUtils.isEmpty(url) || !inWebOrAppPackage(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            RVLogger.w("Triver.CanvasImage", "image of " + appId + " not loaded: " + url, e);
            return null;
        }
    }

    /** Whether the url is an http(s) one, or a file one whose path stays inside the app's package folder. */
    private boolean inWebOrAppPackage(String url) {
        try {
            URL location = new URL(url);
            if ("http".equals(location.getProtocol()) || "https".equals(location.getProtocol())) {
                return true;
            }
            // nullable() gives null when no extension is there; the folder then stays null and
            // every file url is refused.
            IZCacheProxy.ZCachePoint zcache = ExtensionPoint.as(IZCacheProxy.ZCachePoint.class).node(app).nullable().create();
            String folder = zcache == null ? null : zcache.getMiniAppFilePath(appId, null);
            // Canonical paths resolve ".." and links, and the added separator stops a sibling such
            // as ".../3000012x" passing for ".../3000012". For example, .../3000012/../other/a.png
            // becomes .../other/a.png and fails.
            return folder != null && "file".equals(location.getProtocol()) && new File(location.toURI()).getCanonicalPath()
                    .startsWith(new File(folder).getCanonicalPath() + File.separator);
        } catch (Exception e) {
            // A malformed url, or one that is not a valid file URI, is refused.
            return false;
        }
    }
}
