/*
 * Decodes the picture at IMAGE_PATH, centre-crops it with clip to the SDK's aspect ratio and shows
 * the result. Cancel, or a picture that could not be decoded, just finishes. Done saves the crop
 * through CompressTaskManager. From the editor, the new path goes back as the result. Otherwise
 * the file is compressed and dispatched through CompatUtils as the pick's result.
 */
package com.taobao.android.pissarro.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import lib.media.album.pissarro.utils.CompatUtils;
import pissarro.support.album.sdk.AlbumSdk;

/**
 * Crops the picture at IMAGE_PATH to the pick's aspect ratio (the largest centred part of that
 * shape; the whole picture when no ratio is set) and shows the result. Done ends the pick with the
 * cropped picture; opened by the editor (FROM_EDIT) it hands the cropped file back under IMAGE_PATH
 * instead.
 */
public class ImageClipActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The cropped picture, or null when the source did not decode; when it is null, any click only
     * finishes.
     */
    private Bitmap clipped;
    private CompressTaskManager compressTaskManager;

    /**
     * Keeps the full width first and takes the height that the ratio asks for. If that height does
     * not fit, it keeps the full height and derives the width instead. Example: 1000x800 with 1:1
     * gives height 1000 > 800, so the crop is 800x800 at x offset (1000 - 800) / 2 = 100, y offset
     * 0. A missing or non-positive ratio returns the source itself.
     */
    static Bitmap clip(Bitmap source, AspectRatio ratio) {
        if (ratio == null || ratio.getAspectRatioX() <= 0 || ratio.getAspectRatioY() <= 0) {
            return source;
        }
        int width = source.getWidth();
        // Integer maths, multiplying before dividing: a width of 1000 with ratio 4:3 gives 1000 *
        // 3 / 4 = 750.
        int height = width * ratio.getAspectRatioY() / ratio.getAspectRatioX();
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * ratio.getAspectRatioX() / ratio.getAspectRatioY();
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the inflated layout uses
        // it.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_clip_activity);
        compressTaskManager = new CompressTaskManager(this);
        // decodeFile gives null for a missing or unreadable file; clip is then skipped.
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("IMAGE_PATH"));
        clipped = source == null ? null : clip(source, AlbumSdk.getInstance().getConfig().getAspectRatio());
        ((ImageView) findViewById(R.id.image)).setImageBitmap(clipped);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel || clipped == null) {
            finish();
            return;
        }
        File file;
        try {
            // A failed save shows a toast and keeps the screen open, so the user can tap again or
            // cancel.
            file = compressTaskManager.save(clipped);
        } catch (IOException e) {
            Toast.makeText(this, R.string.pissarro_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Opened by the editor: only the cropped file's path goes back, with no compressing and no
        // dispatch.
        if (getIntent().getBooleanExtra("FROM_EDIT", false)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", file.getAbsolutePath()));
            finish();
            return;
        }
        MediaImage image = new MediaImage();
        image.setPath(file.getAbsolutePath());
        // The result is set and the screen is closed only inside the listener, after the
        // compressed images are reported.
        compressTaskManager.compress(Collections.singletonList(image), new CompressTaskManager.OnCompressListener() {
            @Override
            public void onComplete(List<Image> images) {
                setResult(Activity.RESULT_OK);
                CompatUtils.dispatchResult(ImageClipActivity.this, images);
                finish();
            }
        });
    }
}
