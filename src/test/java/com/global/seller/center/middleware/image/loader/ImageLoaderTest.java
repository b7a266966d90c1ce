package com.global.seller.center.middleware.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void localFileIsShownAndRemoteUrlKeepsPlaceholder() throws Exception {
        // A 6×4 size is easy to check after decoding; the red fill gives the file real pixel data.
        Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the result.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView local = new ImageView(context);
        ImageLoader.loadImage(local, "file://" + file.getAbsolutePath(), 1.0f);
        // The loaded image must be a BitmapDrawable; any other drawable makes this cast fail.
        Bitmap shown = ((BitmapDrawable) local.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());

        TUrlImageView remote = new TUrlImageView(context);
        // The placeholder is set before the url, so it is in place while the remote image is
        // pending.
        remote.setPlaceHoldImageResId(android.R.drawable.ic_menu_gallery);
        remote.setImageUrl("https://img.example.com/cover.jpg");
        Drawable placeholder = context.getDrawable(android.R.drawable.ic_menu_gallery);
        // The two drawables are separate objects, so their shared constant state is compared to
        // show they come from the same resource.
        assertSame(placeholder.getConstantState(), remote.getDrawable().getConstantState());
    }
}
