/*
 * Opens the camera screen full screen after a camera permission request. The theme and window
 * flags are set before super.onCreate, and the permission task then either adds the camera
 * fragment or reports a cancel and closes. A back press also reports a cancel to the caller.
 */
package com.taobao.android.pissarro.camera;

import android.Manifest;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.fragment.CameraFragment;

import lib.media.album.pissarro.permission.PermissionBuilder;
import lib.media.album.pissarro.utils.CompatUtils;

/**
 * The camera alone (the picker opened to take a picture): the camera fragment full screen with its
 * toolbar and close button, once the camera permission is granted.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * A single fragment is created with the activity and added once, when the permission is
     * granted.
     */
    private final CameraFragment cameraFragment = new CameraFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and no-title feature are set before super.onCreate, ahead of any content,
        // because requestWindowFeature must come before content is added.
        setTheme(R.style.Theme_AppBase_Light);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        PermissionBuilder.build(this, new String[]{Manifest.permission.CAMERA})
                .setRationale(getString(R.string.pissarro_camera_rational_str))
                .setGrantedTask(new Runnable() {
                    @Override
                    public void run() {
                        // The granted task may run after the activity state was saved, where a
                        // plain commit throws. commitAllowingStateLoss avoids that, but the
                        // transaction can be lost on restore.
                        getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameraFragment)
                                .commitAllowingStateLoss();
                        cameraFragment.showToolbar();
                        cameraFragment.showCloseButton();
                    }
                })
                .setDeniedTask(new Runnable() {
                    @Override
                    public void run() {
                        // The caller hears of the cancel before the activity closes.
                        CompatUtils.notifyCancel(CameraActivity.this);
                        finish();
                    }
                })
                .execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity, and the caller is then told that the pick was cancelled.
        CompatUtils.notifyCancel(this);
    }
}
