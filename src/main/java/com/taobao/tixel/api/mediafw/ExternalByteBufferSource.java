/*
 * Lets a byte-buffer consumer port start and stop receiving data; stopping returns a Future the
 * caller can wait on.
 */
package com.taobao.tixel.api.mediafw;

import androidx.annotation.NonNull;

import com.taobao.taopai.mediafw.TypedConsumerPort;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public interface ExternalByteBufferSource {
    void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> consumer);

    Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> consumer);
}
