/*
 * Shows the captured bitmap, taken from BitmapCache in onCreate. Retake, or a missing bitmap, just
 * closes this screen. Use first saves the bitmap to a file and wraps its path in a MediaImage.
 * That picture is then compressed alone, and on completion it is dispatched with RESULT_OK and the
 * screen finishes.
 */
package com.taobao.android.pissarro.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import lib.media.album.pissarro.utils.CompatUtils;
import media.album.sdk.core.data.BitmapCache;

/**
 * The picture just taken: retake goes back to the camera; use hands the picture (as a file, fitted
 * to the pick's bitmap size) to the caller and ends the pick.
 */
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * It is null when the cache held no preview, and onClick then treats any tap as retake.
     */
    private Bitmap bitmap;
    /**
     * One manager both saves the bitmap and compresses the saved file.
     */
    private CompressTaskManager compressTaskManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_camera_preview_activity);
        compressTaskManager = new CompressTaskManager(this);
        bitmap = BitmapCache.getPreviewBitmap();
        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
        findViewById(R.id.retake).setOnClickListener(this);
        findViewById(R.id.use_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null bitmap leaves nothing to save, so it is handled like retake.
        if (v.getId() == R.id.retake || bitmap == null) {
            finish();
            return;
        }
        MediaImage photo = new MediaImage();
        try {
            // If saving fails, a toast is shown and the screen stays open, so the user can try
            // again or retake.
            photo.setPath(compressTaskManager.save(bitmap).getAbsolutePath());
        } catch (IOException e) {
            Toast.makeText(this, R.string.pissarro_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // A one-element list carries the single photo through the same compress path the album
        // uses.
        compressTaskManager.compress(Collections.singletonList(photo), new CompressTaskManager.OnCompressListener() {
            @Override
            public void onComplete(List<Image> images) {
                // OK is set before dispatching, and finishing comes last.
                setResult(Activity.RESULT_OK);
                CompatUtils.dispatchResult(CameraPreviewActivity.this, images);
                finish();
            }
        });
    }
}
