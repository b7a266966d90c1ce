package com.taobao.android.pissarro.external;

/**
 * The picture picker and editor: take a picture, pick from the album, either, or edit one.
 */
public interface IService {
    void openCamera(Config config, Callback callback);

    void openAlbum(Config config, Callback callback);

    void openCameraOrAlbum(Config config, Callback callback);

    void editPicture(Config config, String path, Callback callback);

    /**
     * Call this when the caller goes away, so that no callback hears the result after that.
     */
    void onDestory();
}
