/*
 * Native-page URLs that route to the video production screens, all on one host with distinct
 * paths.
 */
package com.zalnotra.android.videoproduction.constants;

public interface PageUrls {

    String CAMERT_HOME = "http://native.m.shop.example/videoShoot";

    String CAMERT_TEST = "http://native.m.shop.example/cameraTest";

    String VIDEO_PLAYER = "http://native.m.shop.example/videoPlay";

    String VIDEO_UPLOAD = "http://native.m.shop.example/videoUpload";

    String VIDEO_EDIT = "http://native.m.shop.example/videoEdit";

    String VIDEO_ALBUM = "http://native.m.shop.example/videoAlbum";

    String VIDEO_MY_POST = "http://native.m.shop.example/kolPost";
    String SELECT_PRODUCT_ITEM = "http://native.m.shop.example/video/product";
}
