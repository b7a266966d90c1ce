/*
 * Declares one asynchronous operation that turns a thumbnail request into a bitmap result.
 */
package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

import async.AsyncResult;

import thumbnail.ThumbnailRequest;

/**
 * thumbnail provider
 */
public interface Thumbnailer {
    AsyncResult<Bitmap> requestThumbnail(ThumbnailRequest request);
}
