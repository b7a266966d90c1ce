package com.zalnotra.android.videoenable.module.upload;

/**
 * Why an upload failed: the uploader's code and its message.
 */
public class UploadTaskError {
    public final String code;
    public final String info;

    public UploadTaskError(String code, String info) {
        this.code = code;
        this.info = info;
    }

    @Override
    public String toString() {
        // For example "CANCELLED: upload cancelled"; a null part prints as "null".
        return code + ": " + info;
    }
}
