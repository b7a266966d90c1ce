package com.taobao.android.pissarro.external;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.pissarro.album.entities.MediaImage;

import java.util.ArrayList;

import pissarro.support.album.sdk.AlbumSdk;

/**
 * Opens the camera alone, the picker (camera and album on one screen, the configuration deciding
 * what it offers) or the editor for one picture; the callback hears the pictures or a cancel when that screen
 * ends.
 */
public class ServiceImpl implements IService {
    static final String MIXTURE_SCREEN = "com.taobao.android.pissarro.album.ImageMixtureActivity";
    static final String CAMERA_SCREEN = "com.taobao.android.pissarro.camera.CameraActivity";
    static final String EDIT_SCREEN = "com.taobao.android.pissarro.album.ImageMultipleEditActivity";

    private final Context context;

    public ServiceImpl(Context context) {
        this.context = context;
    }

    private void open(Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; otherwise the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openCamera(Config config, Callback callback) {
        // The config and callback are handed over first, so they are in place when the screen
        // starts.
        AlbumSdk.getInstance().start(config, callback);
        open(new Intent().setClassName(context, CAMERA_SCREEN));
    }

    @Override
    public void openAlbum(Config config, Callback callback) {
        // Album alone opens the same mixed screen as openCameraOrAlbum.
        openCameraOrAlbum(config, callback);
    }

    @Override
    public void openCameraOrAlbum(Config config, Callback callback) {
        AlbumSdk.getInstance().start(config, callback);
        open(new Intent().setClassName(context, MIXTURE_SCREEN));
    }

    @Override
    public void editPicture(Config config, String path, Callback callback) {
        AlbumSdk.getInstance().start(config, callback);
        ArrayList<MediaImage> images = new ArrayList<>();
        MediaImage image = new MediaImage();
        image.setPath(path);
        images.add(image);
        // The one picture goes under "PREVIEW_CHECKED" as a one-item list. Its path is passed as
        // given.
        open(new Intent().setClassName(context, EDIT_SCREEN).putParcelableArrayListExtra("PREVIEW_CHECKED", images));
    }

    /** Drops the caller's callback, so a screen still open tells no one. */
    @Override
    public void onDestory() {
        AlbumSdk.getInstance().takeCallback();
    }
}
