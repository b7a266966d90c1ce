package com.taobao.taopai.mediafw;

import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.tixel.api.mediafw.DeviceImageConsumer;

import graphics.DeviceImage;
import graphics.Texture;

public interface TextureOutputLink
    extends DeviceImageConsumer
{

    /**
     * Send the image to the consumer.
     *
     * @param texture the texture of the image
     * @param image the image frame to be sent
     * @param timestamp timestamp of the image
     */
    void write(Texture texture, @PassRef AtomicRefCounted<DeviceImage> image, long timestamp);

}
