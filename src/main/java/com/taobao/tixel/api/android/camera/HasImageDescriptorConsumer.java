/*
 * Exposes a consumer of image descriptors, which may be null, so callers must check before using
 * it.
 */
package com.taobao.tixel.api.android.camera;

import androidx.annotation.Nullable;

import com.taobao.tixel.api.function.Consumer;

import image.ImageDescriptor;

/**
 * Provides a consumer of image descriptors.
 */
public interface HasImageDescriptorConsumer {
    @Nullable
    Consumer<ImageDescriptor> getImageDescriptorConsumer();
}
