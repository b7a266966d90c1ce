package com.global.seller.center.middleware.upload;

import common.kit.app.base.middleware.net.FileUploader;
import common.kit.app.base.middleware.net.UploadResult;

import java.util.List;

/**
 * Uploads a local image to the file store (see FileUploader); null when it could not be stored.
 */
public class UploadManager {

    /**
     * Hands the whole upload to FileUploader; keyPrefix and isPublic pass through unchanged.
     */
    public static List<UploadResult> uploadImage(String path, String keyPrefix, boolean isPublic) {
        return FileUploader.uploadFiles(path, keyPrefix, isPublic);
    }
}
