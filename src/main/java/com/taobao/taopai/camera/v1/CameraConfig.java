package com.taobao.taopai.camera.v1;

import android.graphics.ImageFormat;

import cameracommon.CameraCapabilities;
import cameracommon.CameraParameterUtil;

/**
 * The settings a Camera1 session applies: preview and picture size and format ({width, height}),
 * frame rate range, orientation, flash and focus (CameraParameterUtil's settings), zoom,
 * stabilization and the recording hint.
 */
public class CameraConfig {
    /**
     * Null until a builder finds preview sizes. Each size is {width, height}.
     */
    public int[] previewSize;
    public int previewFormat = ImageFormat.NV21;
    public int[] previewFpsRange;
    public int[] pictureSize;
    public int pictureFormat = ImageFormat.JPEG;
    public int displayOrientation;
    public int flashMode = CameraParameterUtil.FLASH_OFF;
    public int focusMode = CameraParameterUtil.FOCUS_CONTINUOUS_VIDEO;
    public int zoom;
    public boolean videoStabilization;
    /**
     * On by default, as the config serves video recording.
     */
    public boolean recordingHint = true;

    /**
     * A config for a camera, starting from its first preview size (also the picture size) at
     * 30 frames a second.
     */
    public static class ConfigBuilder {
        public final CameraConfig config = new CameraConfig();

        public ConfigBuilder(CameraCapabilities capabilities) {
            if (capabilities.previewSizes != null && capabilities.previewSizes.length > 0) {
                // The picture size is the same array object as the preview size, so changing an
                // entry of one changes both.
                config.previewSize = capabilities.previewSizes[0];
                config.pictureSize = capabilities.previewSizes[0];
            }
            // Camera1 ranges are in frames per 1000 seconds, so 30000 means 30 frames a second.
            config.previewFpsRange = new int[]{30000, 30000};
        }
    }
}
