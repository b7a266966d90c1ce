package com.global.seller.center.image.api;

/**
 * Result of an image job such as printing a document.
 */
public interface IImageCallBack {
    void success(String result);

    /**
     * ImageService.print passes -1 when no app can open the document.
     */
    void fail(int code, String message);
}
