/*
 * Hands a frame encoder the ImageReader's surface to draw into, then turns every image that lands
 * there into a sample for the linked consumer. configure must run first, because getEncoderSurface
 * returns null until it does. The reader's listener runs on a Handler of the host's looper, so the
 * consumer's dequeue and write happen on that looper. If no consumer is linked, or the consumer
 * refuses a sample, the image is closed at once and that frame is lost. The input port only uses
 * end of stream, which it passes on.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import sample.MediaSample;

/**
 * The surface a frame encoder is drawn into (an ImageReader of the encoder's input size, RGBA):
 * each image drawn there goes out of its output port to the encoder, timed as drawn; the end of
 * stream follows.
 */
public class EncoderInputNode extends AbstractMediaNode {
    private ImageReader reader;
    private AllocateBufferSinkPort<Image> consumer;

    /**
     * The input port carries no data: dequeue always lends an empty sample and write ignores it,
     * so only end of stream has an effect.
     */
    private final AllocateBufferSinkPort<Object> sinkPort = new AllocateBufferSinkPort<Object>() {
        @Override
        public MediaSample<Object> dequeue() {
            return new MediaSample<>(null);
        }

        @Override
        public void write(MediaSample<Object> frame) {
        }

        @Override
        public void writeEndOfStream(MediaSample<Object> frame) {
            if (consumer != null) {
                consumer.writeEndOfStream(new MediaSample<>(null));
            }
        }
    };

    public EncoderInputNode(MediaNodeHost host) {
        super(host);
    }

    /**
     * maxImages caps how many images the reader holds open at once; a consumer that keeps an image
     * must close it, as FrameEncoderNode's encode does, or the reader runs out of images.
     */
    public void configure(MediaFormat format, int maxImages) {
        reader = ImageReader.newInstance(format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT), PixelFormat.RGBA_8888, maxImages);
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireNextImage();
            MediaSample<Image> out = consumer != null ? consumer.dequeue() : null;
            // FrameEncoderNode's dequeue returns null once maxPending images are waiting; closing
            // the image here frees the reader's slot for the next frame.
            if (out == null) {
                image.close();
                return;
            }
            out.buffer = image;
            // Image timestamps are in nanoseconds, so dividing by 1000 gives microseconds, e.g.
            // 33,366,000 ns becomes 33,366 us.
            out.timestamp = image.getTimestamp() / 1000;
            consumer.write(out);
        }, new Handler(host.getLooper()));
    }

    public Surface getEncoderSurface() {
        return reader != null ? reader.getSurface() : null;
    }

    @Override
    public void close() {
        if (reader != null) {
            reader.close();
        }
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        // requestSample does nothing: images are pushed as they arrive, never pulled.
        return index == 0 ? () -> { } : null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return index == 0 ? sinkPort : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
        // The port index is ignored, and the cast assumes the linked port takes Image samples.
        consumer = (AllocateBufferSinkPort<Image>) link;
    }
}
