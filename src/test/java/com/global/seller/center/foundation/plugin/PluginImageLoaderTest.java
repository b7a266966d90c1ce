package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.global.seller.center.foundation.plugin.init.QnQAPImageLoadAdapter;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import qap.common.runtime.core.QAPGlobalContext;

@RunWith(RobolectricTestRunner.class)
public class PluginImageLoaderTest {

    @Test
    public void hostImageLoaderPutsAPageImageIntoItsView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(QAPGlobalContext.getInstance().getImageLoader() instanceof QnQAPImageLoadAdapter);
        File file = new File(app.getCacheDir(), "icon.png");
        // try-with-resources closes the stream, so the PNG is fully written before the loader
        // reads the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // Gives the view a fixed 8×8 size that matches the bitmap written above.
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));

        WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage("file://" + file.getAbsolutePath(), view,
                WXImageQuality.ORIGINAL, new WXImageStrategy("page-1"));
        // Idling the main looper runs any work the adapter posted to it, so the drawable can be
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(view.getDrawable());
    }
}
